/*
 * Customizes the SwingX login pane with its own buttons and a dialog wrapper in which login,
 * cancelling and closing the window decide whether the application keeps running. init builds the
 * buttons right after the superclass constructor, and they must exist before
 * createLoginDialogDescriptor places them in the dialog. A listener on the pane's status property
 * drives the dialog. It disables Cancel while authentication runs, repacks after a failure or a
 * cancel, and disposes the dialog on success. Both Cancel and closing the window end the
 * application through exit.
 */
package org.jalnezo.saside.core.auth;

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
  private JButton forgotUserButton;
  private JButton forgotPassButton;
  private JButton newButton;

  public EZLoginPane(LoginService service, PasswordStore passwordStore, UserNameStore userStore, List<String> servers) {
    super(service, passwordStore, userStore, servers);
    init();
  }

  /**
   * Runs after the superclass constructor has filled the action map that createOkButton reads.
   */
  protected void init() {
    okButton = createOkButton();
    cancelButton = createCancelButton();
    forgotUserButton = createForgotUserButton();
    forgotPassButton = createForgotPassButton();
    newButton = createNewButton();
    // A null banner removes the pane's default banner image.
    setBanner(null);

    addPropertyChangeListener("status", new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // The value is a JXLoginPane.Status; any status not matched below leaves the buttons and
        // the window unchanged.
        Status status = (Status) evt.getNewValue();

        switch (status) {
          case IN_PROGRESS:
            // While a login attempt runs, Cancel is disabled, so that button cannot end the
            // application mid-attempt.
            cancelButton.setEnabled(false);
            break;
          case CANCELLED:
            // After a cancelled or failed attempt, Cancel works again and the window is refitted
            // to the pane's current preferred size.
            cancelButton.setEnabled(true);
            EZLoginPane.this.pack();
            break;
          case FAILED:
            cancelButton.setEnabled(true);
            EZLoginPane.this.pack();
            break;
          case SUCCEEDED:
            // Success closes only the dialog window; the application keeps running.
            SwingUtilities.getWindowAncestor(EZLoginPane.this).dispose();
            break;
        }
      }
    });
  }

  protected JButton createOkButton() {
    // Reuses the superclass login action, so pressing this button starts authentication through
    // the service.
    return new JButton(getActionMap().get(JXLoginPane.LOGIN_ACTION_COMMAND));
  }

  protected JButton createCancelButton() {
    JButton button = new JButton("Cancel");
    button.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The dialog is disposed first, and the shutdown request in exit is deferred until the
        // window system is ready.
        SwingUtilities.getWindowAncestor(EZLoginPane.this).dispose();
        exit();
      }
    });
    return button;
  }

  protected JButton createForgotUserButton() {
    JButton button = new JButton("Forgot Username");
    button.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Opens the page in the system browser. A malformed URI or an I/O failure is logged as a
        // warning, and the dialog stays open.
        try {
          URI uri = new URI("https://northwind.example/index.php?option=com_users&view=remind");
          Desktop.getDesktop().browse(uri);
        } catch (IOException ex) {
          Logger.getLogger(EZLoginPane.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } catch (URISyntaxException ex) {
          Logger.getLogger(EZLoginPane.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
      }
    });
    return button;
  }

  protected JButton createForgotPassButton() {
    JButton button = new JButton("Forgot Password");
    button.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Same handling as the username button, for the password reset page.
        try {
          URI uri = new URI("https://northwind.example/index.php?option=com_users&view=reset");
          Desktop.getDesktop().browse(uri);
        } catch (IOException ex) {
          Logger.getLogger(EZLoginPane.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } catch (URISyntaxException ex) {
          Logger.getLogger(EZLoginPane.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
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
        // Same handling as the other help buttons, for the registration page.
        try {
          URI uri = new URI("https://northwind.example/index.php?option=com_users&view=registration");
          Desktop.getDesktop().browse(uri);
        } catch (IOException ex) {
          Logger.getLogger(EZLoginPane.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } catch (URISyntaxException ex) {
          Logger.getLogger(EZLoginPane.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
      }
    });
    return button;
  }

  protected DialogDescriptor createLoginDialogDescriptor() {
    DialogDescriptor dd = new DialogDescriptor(
            this,
            "Northwind Login",
            true,
            new Object[]{newButton, forgotPassButton, forgotUserButton, okButton, cancelButton},
            okButton,
            DialogDescriptor.DEFAULT_ALIGN,
            null,
            null);
    // With no closing options, no button closes the dialog by itself. It closes only through the
    // dispose calls above or the window's own close control.
    dd.setClosingOptions(new Object[]{});
    // A window close shows up as the descriptor's value property becoming CLOSED_OPTION; the
    // property name is compared without regard to case.
    dd.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // closing the dialog window quits the application
        if ("value".equalsIgnoreCase(evt.getPropertyName()) && NotifyDescriptor.CLOSED_OPTION.equals(evt.getNewValue())) {
          exit();
        }
      }
    });

    return dd;
  }

  /**
   * invokeWhenUIReady postpones the shutdown until the window system has started, so exit can be
   * requested even before the main window is shown.
   */
  protected void exit() {
    WindowManager.getDefault().invokeWhenUIReady(new Runnable() {
      @Override
      public void run() {
        LifecycleManager.getDefault().exit();
      }
    });
  }

  /**
   * The layout is revalidated first so that the window's pack uses the pane's updated preferred
   * size.
   */
  private void pack() {
    revalidate();
    SwingUtilities.getWindowAncestor(EZLoginPane.this).pack();
  }
}
