/*
 * Collects a library name, path and options in a NewLibraryPanel and assigns them on the server as
 * a new libref. actionPerformed resets and opens the dialog. DialogListener handles the OK press:
 * it checks that name and path are not empty, gets the data service from a new workspace and calls
 * AssignLibref. Missing input and failures are shown on the dialog's notification line and keep
 * the dialog open. Only a successful assignment lets the OK press close it.
 */
package org.jalnezo.saside.libraries.action;

import com.sas.iom.SAS.IDataService;
import com.sas.iom.SAS.IDataServicePackage.InvalidEngine;
import com.sas.iom.SAS.IDataServicePackage.NoLibrary;
import com.sas.iom.SAS.InvalidLName;
import com.sas.iom.SAS.IWorkspace;
import com.sas.iom.SAS.InvalidPName;
import com.sas.iom.SAS.LNameNoAssign;
import com.sas.iom.SAS.NoAccessMethod;
import com.sas.iom.SASIOMDefs.GenericError;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.sas.connection.IOMConnection;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotificationLineSupport;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;

/**
 * The descriptor is built once and reused, the dialog anew on each use. Fields keep their
 * last-entered text between invocations.
 */
@ActionID(category = "File", id = "org.jalnezo.saside.libraries.action.NewLibraryAction")
@ActionRegistration(displayName = "#CTL_NewLibraryAction")
public final class NewLibraryAction implements ActionListener {

    /**
     * One panel serves for the whole life of the action, and its text fields are what carry the
     * last entries from one opening to the next.
     */
    private final NewLibraryPanel newLibraryPanel = new NewLibraryPanel();
    private final DialogDescriptor d = new DialogDescriptor(newLibraryPanel, "Assign New Library");
    /**
     * The notification line belongs to d, so messages set on it appear under the panel in the
     * dialog.
     */
    private final NotificationLineSupport supp;
    private Dialog dialog;

    public NewLibraryAction() {
        d.setButtonListener(new DialogListener());
        // The notification line must be created on the descriptor before any dialog is built from
        // it, which the constructor guarantees.
        supp = d.createNotificationLineSupport();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only Cancel closes the dialog by itself. For OK, DialogListener decides when
        // it may close.
        d.setClosingOptions(new Object[]{DialogDescriptor.CANCEL_OPTION});
        // Clears any warning or error left from the previous opening.
        supp.clearMessages();
        // Each opening builds a new Dialog from the same descriptor and panel.
        dialog = DialogDisplayer.getDefault().createDialog(d);
        dialog.setVisible(true);
    }

    private class DialogListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // The button listener receives every button press. Only OK is handled here, and Cancel
            // closes through the closing options.
            if (e.getSource() == DialogDescriptor.OK_OPTION) {
                // Only an empty string fails this check; a name of spaces goes on to the server.
                // The name is checked first, so with both fields empty only the name warning is
                // shown.
                if (newLibraryPanel.getLibraryName().isEmpty()) {
                    supp.setWarningMessage("Please specify library name");
                    return;
                }
                if (newLibraryPanel.getLibraryPath().isEmpty()) {
                    supp.setWarningMessage("Please specify library path");
                    return;
                }
                try {
                    // The data service of the current workspace, taken at use: a reload replaces it.
                    IWorkspace workspace = IOMConnection.createWorkspace();
                    // A null workspace shows the same error as a server failure but logs nothing,
                    // and the dialog stays open.
                    if (workspace == null) {
                        supp.setErrorMessage("Error while creating library!");
                        return;
                    }
                    IDataService iDataService = workspace.DataService();
                    // The panel's values are passed exactly as typed, untrimmed, with an empty
                    // string as the second argument.
                    iDataService.AssignLibref(newLibraryPanel.getLibraryName(), "", newLibraryPanel.getLibraryPath(), newLibraryPanel.getLibraryOptions());
                    // Null closing options let every option close the dialog, so the OK press that
                    // reached this line closes it. actionPerformed restores Cancel-only on the
                    // next opening.
                    d.setClosingOptions(null);
                } catch (InvalidPName ex) {
                    // All seven catches set the same message and leave the dialog open, so the
                    // user can edit the fields and press OK again. Only the log says which error
                    // occurred.
                    supp.setErrorMessage("Error while creating library!");
                    Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                } catch (NoAccessMethod ex) {
                    supp.setErrorMessage("Error while creating library!");
                    Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                } catch (InvalidLName ex) {
                    supp.setErrorMessage("Error while creating library!");
                    Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                } catch (LNameNoAssign ex) {
                    supp.setErrorMessage("Error while creating library!");
                    Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                } catch (NoLibrary ex) {
                    supp.setErrorMessage("Error while creating library!");
                    Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                } catch (InvalidEngine ex) {
                    supp.setErrorMessage("Error while creating library!");
                    Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                } catch (GenericError ex) {
                    supp.setErrorMessage("Error while creating library!");
                    Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                }
            }
        }
    }
}
