/*
 * Shows a form for a new SAS server and checks it when OK is pressed. The checks run in a fixed
 * order, and only the first failing one is reported on the dialog's notification line. When all
 * pass, a SASServer is built from the form, added to SASServerRegistry, and the dialog is allowed
 * to close. Each menu press builds a fresh form, descriptor and dialog before showing it.
 */
package org.jalnezo.saside.sas.action;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jalnezo.saside.sas.node.SASServer;
import org.jalnezo.saside.sas.node.SASServerRegistry;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotificationLineSupport;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.awt.ActionReference;

/**
 * Registers the action under the SAS category and puts it in the Tools menu at position 1337.
 */
@ActionID(category = "SAS", id = "org.jalnezo.saside.sas.action.NewServiceSASServerAction")
@ActionRegistration(displayName = "#CTL_NewSASServerAction")
@ActionReference(path = "Menu/Tools", position = 1337)
public final class NewServiceSASServerAction implements ActionListener {

    /**
     * These four are replaced together by createDialog on every run, so the listener always reads
     * the current form and descriptor.
     */
    private NewSASServerPanel newSASServerPanel;
    private DialogDescriptor d;
    private NotificationLineSupport supp;
    private Dialog dialog;

    /**
     * A new form and dialog for each adding: the platform keeps one instance of this action, a
     * closed dialog shows its form blank when opened again, and the form would keep the ID and the
     * Test Connection result of the server added before.
     */
    private void createDialog() {
        newSASServerPanel = new NewSASServerPanel();
        d = new DialogDescriptor(newSASServerPanel, "Add SAS Server");
        d.setButtonListener(new DialogListener());
        supp = d.createNotificationLineSupport();
        // An empty array means no button closes the dialog on its own, so invalid input keeps it
        // open; the listener sets null, which lets the buttons close it again, only after a save
        // or Cancel.
        d.setClosingOptions(new Object[]{});
        dialog = DialogDisplayer.getDefault().createDialog(d);
    }

    /**
     * Runs on each dialog button press and decides whether the dialog may close.
     */
    private class DialogListener implements ActionListener {

        @ Override
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == DialogDescriptor.OK_OPTION) {
                if (newSASServerPanel.getServerName().isEmpty()) {
                    supp.setWarningMessage("Please specify server name");
                    return;
                }
                if (newSASServerPanel.getDescription().isEmpty()) {
                    supp.setWarningMessage("Please specify description");
                    return;
                }
                // Zero or any negative port is rejected, e.g. a port of 0 shows "Please specify
                // port".
                if (newSASServerPanel.getPort() <= 0) {
                    supp.setWarningMessage("Please specify port");
                    return;
                }

                if (newSASServerPanel.getUsername().isEmpty()) {
                    supp.setWarningMessage("Please specify user name");
                    return;
                }

                // The password is read as a char array, so emptiness is checked by its length.
                if (newSASServerPanel.getPassword().length == 0) {
                    supp.setWarningMessage("Please specify password");
                    return;
                }

                // The form must report a tested connection, which is a separate step from filling
                // in the fields.
                if (!newSASServerPanel.isServerChecked()) {
                    supp.setWarningMessage(
                            "Unverified connection. Please test server connection");
                    return;
                }

                // Clears any warning left from an earlier failed check before the server is saved.
                supp.setWarningMessage("");
                SASServer server = new SASServer(newSASServerPanel.getId(),
                        newSASServerPanel.getServerName(),
                        newSASServerPanel.getDescription(),
                        newSASServerPanel.getPort(),
                        newSASServerPanel.getUsername(),
                        newSASServerPanel.getPassword(),
                        newSASServerPanel.isDefaultServer(),
                        newSASServerPanel.isServerChecked());
                SASServerRegistry.addSASServer(server);
                d.setClosingOptions(null);
            }
            // Cancel skips every check and only lets the dialog close.
            if (e.getSource() == DialogDescriptor.CANCEL_OPTION) {
                d.setClosingOptions(null);
            }
        }

    }

    @ Override
    public void actionPerformed(ActionEvent e) {
        createDialog();
        dialog.setVisible(true);
    }

}
