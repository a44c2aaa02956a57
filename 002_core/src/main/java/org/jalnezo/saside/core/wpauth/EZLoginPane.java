package org.jalnezo.saside.core.wpauth;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jdesktop.swingx.JXLoginPane;
import org.jdesktop.swingx.auth.LoginService;
import org.jdesktop.swingx.auth.PasswordStore;
import org.jdesktop.swingx.auth.UserNameStore;
import org.openide.DialogDescriptor;
import org.openide.LifecycleManager;
import org.openide.NotifyDescriptor;

/**
 * Login form with custom Register, Forgot Password, Login and Cancel buttons. Closing it without
 * logging in exits the application.
 */
public class EZLoginPane extends JXLoginPane
{
    
    private JButton okButton;
    private JButton cancelButton;
    private JButton forgotPassButton;
    private JButton newButton;        
    
    public EZLoginPane(LoginService service, PasswordStore passwordStore, UserNameStore userStore, List<String> servers)
    {
        super(service, passwordStore, userStore, servers);
        init();
    }   
    
    /**
     * The buttons must exist before the dialog descriptor is built, because the descriptor uses
     * these fields as its options.
     */
    protected void init()
    {
        okButton = createOkButton();
        cancelButton = createCancelButton();
        forgotPassButton = createForgotPassButton();
        newButton = createNewButton();      
        setBanner(null);        
        // Ties the button state to the login status: Cancel is disabled while a login is in
        // progress.
        this.addPropertyChangeListener("status",                                        
            new PropertyChangeListener()
            {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    Status status = (Status) evt.getNewValue();
                    switch (status)
                    {
                        case IN_PROGRESS:
                            cancelButton.setEnabled(false);
                            break;
                        case CANCELLED:
                            cancelButton.setEnabled(true);                        
                            // Re-packs the window after a cancel or failure so the error text
                            // fits.
                            pack();
                            break;
                        case FAILED:
                            cancelButton.setEnabled(true);
                            pack();
                            break;
                        case SUCCEEDED:                        
                            // Success closes only the dialog; the application then keeps starting.
                            SwingUtilities.getWindowAncestor(EZLoginPane.this).dispose();
                            break;
                    }
                }
            }
        );
        
    }
               
    protected JButton createOkButton()
    {
        // Uses the pane's own "login" action, so pressing it starts authentication through the
        // service.
        return new JButton(getActionMap().get("login"));
    }
   
    protected JButton createCancelButton()
    {
        JButton button = new JButton("Cancel");
            
        button.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Cancel closes the dialog and then quits the whole application.
                SwingUtilities.getWindowAncestor(EZLoginPane.this).dispose();
                exit();
            }
        });
        return button;
    }
    
    protected JButton createForgotPassButton()
    {
        JButton button = new JButton("Forgot Password");
        button.addActionListener(new ActionListener()
        {
            
            @Override
            public void actionPerformed(ActionEvent e)
            {                                
                try { 
                    // If no desktop browser can be opened, the error is only logged and the dialog
                    // stays open.
                    URI uri = new URI("https://sampleco.example/wp-login.php?action=lostpassword");
                    Desktop.getDesktop().browse(uri);
                 } catch(IOException ex) {
                    Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING,ExceptionUtils.getStackTrace(ex));
                }
                catch(URISyntaxException ex){
                    Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING,ExceptionUtils.getStackTrace(ex));
                }
               
            }
        
        });
        return button;
    }
    
    protected JButton createNewButton()
    {
        JButton button = new JButton("Register");
        button.addActionListener(new ActionListener()
        {
            
            @Override
            public void actionPerformed(ActionEvent e)
            {                
                try { 
                    URI uri = new URI("https://sampleco.example/wp-login.php?action=register");
                    Desktop.getDesktop().browse(uri);
                 } catch(IOException ex) {
                    Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING,ExceptionUtils.getStackTrace(ex));
                }
                catch(URISyntaxException ex){
                    Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING,ExceptionUtils.getStackTrace(ex));
                }
            }
        
        });
        return button;
    }
    
    protected  DialogDescriptor createLoginDialogDescriptor()
    {        
        // Login is the default option, so pressing Enter submits the form.
        DialogDescriptor dd = new DialogDescriptor(this,"SampleCo Login",true,new Object[]{newButton,forgotPassButton,okButton,cancelButton},okButton,DialogDescriptor.DEFAULT_ALIGN,null,null);                        
        // An empty closing-option list means no button closes the dialog on its own. Closing
        // happens only through the status listener, Cancel, or the window close button.
        dd.setClosingOptions(new Object[0]);
        dd.addPropertyChangeListener(new PropertyChangeListener()
        {
            
            @Override
            public void propertyChange(PropertyChangeEvent evt)
            {
                if ("value".equalsIgnoreCase(evt.getPropertyName()))
                {
                    // The window close button reports CLOSED_OPTION, which is treated the same as
                    // Cancel and quits the application.
                    if (NotifyDescriptor.CLOSED_OPTION.equals(evt.getNewValue()))
                    {
                        exit();
                    }
                }
            }
            
        });        
        return dd;
    }    
    
    protected void exit()
    {
        LifecycleManager.getDefault().exit();
    }  
    
    /**
     * Re-lays out the pane, then resizes its containing window to fit the new content.
     */
    private void pack()
    {
        revalidate();
        SwingUtilities.getWindowAncestor(this).pack();
    }
    
}
