/*
 * A JXLoginPane that builds its own four buttons and puts them in a modal NetBeans dialog
 * descriptor. init() creates the buttons and listens to the pane's status. During a login attempt
 * it disables Cancel. On failure or cancellation it re-enables Cancel and resizes the window, and
 * on success it closes the window. Cancel, or closing the dialog, shuts the whole application down
 * through exit(). Register and Forgot Password open pages of the EZLoginService.site() address in
 * the desktop browser. The pane has to sit inside a window before its status changes, because the
 * status handling and pack() work on its window ancestor.
 */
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
import org.openide.windows.WindowManager;

public class EZLoginPane extends JXLoginPane {

    private JButton okButton;
    private JButton cancelButton;
    private JButton forgotPassButton;
    private JButton newButton;

    public EZLoginPane(LoginService service, PasswordStore passwordStore, UserNameStore userStore, List<String> servers) {
        super(service, passwordStore, userStore, servers);
        init();
    }


    protected void init() {

        // The button wraps the pane's "login" action, so clicking it starts the JXLoginPane login.
        okButton = createOkButton();

        cancelButton = createCancelButton();

        forgotPassButton = createForgotPassButton();

        newButton = createNewButton();

        setBanner(null);


        addPropertyChangeListener("status", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // The "status" property carries JXLoginPane.Status values.
                Status  status = (Status)evt.getNewValue();

                switch (status)
                {
                    case IN_PROGRESS:
                        // Disabled so the user cannot cancel while an attempt is running.
                        cancelButton.setEnabled(false);
                        break;
                    case CANCELLED:
                        // Cancel becomes usable again, and the window is repacked to fit the
                        // pane's changed content.
                        cancelButton.setEnabled(true);
                        pack();
                        break;
                    case FAILED:
                        cancelButton.setEnabled(true);
                        pack();
                        break;
                    case SUCCEEDED:
                        // On success only the dialog window is closed; the application keeps
                        // running.
                        SwingUtilities.getWindowAncestor(EZLoginPane.this).dispose();
                        break;
                    // Other statuses, such as NOT_STARTED, change nothing.
                    default:
                        break;


                }
            }
        });

    }




    protected JButton createOkButton() {
        return new JButton(getActionMap().get("login"));
    }

    protected JButton createCancelButton() {
        JButton button = new JButton("Cancel");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The window is disposed first, then the application exit is queued.
                SwingUtilities.getWindowAncestor(EZLoginPane.this).dispose();
                exit();
            }
        });

        return button;
    }


    protected JButton createForgotPassButton() {
        JButton button = new JButton("Forgot Password");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                try {

                    // An IOException or URISyntaxException is only logged as a warning, and the
                    // dialog stays open.
                    URI uri = new URI(EZLoginService.site() + "/wp-login.php?action=lostpassword");
                    Desktop.getDesktop().browse(uri);


                } catch (IOException ex) {
                    Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                } catch (URISyntaxException ex) {
                    Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                }

            }
        });

        return button;

    }


    protected JButton createNewButton() {
        JButton button = new JButton("Register");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                try {
                    // Same handling as Forgot Password, with the registration page instead.
                    URI uri = new URI(EZLoginService.site() + "/wp-login.php?action=register");
                    Desktop.getDesktop().browse(uri);


                } catch (IOException ex) {
                    Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                } catch (URISyntaxException ex) {
                    Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));

                }
            }
        });

        return button;
    }

    protected DialogDescriptor createLoginDialogDescriptor() {
        // The dialog is modal, shows the buttons in the order Register, Forgot Password, Login,
        // Cancel, and makes Login the default.
        DialogDescriptor dd = new DialogDescriptor(this, "JalneZo Login",
                true,
                new Object[]{newButton, forgotPassButton, okButton, cancelButton},
                okButton,
                DialogDescriptor.DEFAULT_ALIGN,
                null, null);
        // With no closing options, no button click closes the dialog by itself. Closing happens
        // only through the status listener or Cancel.
        dd.setClosingOptions(new Object[]{});

        dd.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Closing the window directly makes the descriptor's value CLOSED_OPTION, and that
                // is treated like Cancel.
                if ("value".equalsIgnoreCase(evt.getPropertyName()) && NotifyDescriptor.CLOSED_OPTION.equals(evt.getNewValue()))
                    exit();
            }
        });
        return dd;
    }

    protected void exit() {

        WindowManager.getDefault().invokeWhenUIReady(new Runnable() {
            @Override
            public void run() {
                // This ends the whole application, not just the dialog, and waits until the UI is
                // ready.
                LifecycleManager.getDefault().exit();
            }
        });

    }


    private void pack() {

        // revalidate() runs first so that pack() sizes the window from updated preferred sizes.
        revalidate();
        SwingUtilities.getWindowAncestor(this).pack();

    }




}
