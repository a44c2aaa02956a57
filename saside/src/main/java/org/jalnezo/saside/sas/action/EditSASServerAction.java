/*
 * Edit dialog for one stored server. The constructor fills a form panel from the server and builds
 * the dialog once, and each invocation shows that same dialog again. An inner button listener
 * validates the form on OK, writes a new server record through the registry and only then lets the
 * dialog close; Cancel just lets it close. While the closing options are empty, the dialog stays
 * open with a warning on its notification line.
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

@ActionID(category = "SAS", id = "org.jalnezo.saside.sas.action.EditSASServerAction")
@ActionRegistration(displayName = "#CTL_EditSASServerAction")
public final class EditSASServerAction implements ActionListener {

    private final NewSASServerPanel newSASServerPanel;
    private final DialogDescriptor d;
    private final NotificationLineSupport supp;
    private final Dialog dialog;
    private final SASServer server;

    /**
     * Everything is built once per action instance, and the form is loaded only here, so reopening
     * shows the field values left from the last close rather than a fresh copy of the server.
     */
    public EditSASServerAction(SASServer server) {
        this.server = server;
        this.newSASServerPanel = new NewSASServerPanel();
        this.newSASServerPanel.loadServer(server);
        d = new DialogDescriptor(newSASServerPanel, "Edit SAS Server");
        d.setButtonListener(new DialogListener());
        this.supp = d.createNotificationLineSupport();
        // With no closing options, pressing OK or Cancel does not close the dialog by itself;
        // DialogListener decides when closing is allowed.
        d.setClosingOptions(new Object[]{});
        dialog = DialogDisplayer.getDefault().createDialog(d);

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // OK or Cancel of an earlier opening restored the default closing options; emptied again,
        // they keep the dialog open on invalid input.
        d.setClosingOptions(new Object[]{});
        dialog.setVisible(true);
    }

    private class DialogListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Checks run in form order and stop at the first failure, showing one warning; e.g. a
            // filled form with an empty password reports only the password.
            if (e.getSource() == DialogDescriptor.OK_OPTION) {

                // Validate form
                if (newSASServerPanel.getServerName().isEmpty()) {
                    supp.setWarningMessage("Please specify server name");
                    return;
                }
                if (newSASServerPanel.getDescription().isEmpty()) {
                    supp.setWarningMessage("Please specify description");
                    return;
                }
                // getPort gives 0 for an empty or non-numeric port, so this warning shows.
                if (newSASServerPanel.getPort() <= 0) {
                    supp.setWarningMessage("Please specify port");
                    return;
                }
                if (newSASServerPanel.getUsername().isEmpty()) {
                    supp.setWarningMessage("Please specify user name");
                    return;
                }
                if (newSASServerPanel.getPassword().length == 0) {
                    supp.setWarningMessage("Please specify password");
                    return;
                }
                // Even a fully filled form is refused until the form's connection-tested flag is
                // set.
                if (!newSASServerPanel.isServerChecked()) {
                    supp.setWarningMessage("Please test server connection");
                    return;
                }

                // A new record is built from the form, including its ID field, instead of changing
                // the server given to the constructor; this local shadows that field.
                SASServer server = new SASServer(newSASServerPanel.getId(), newSASServerPanel.getServerName(), newSASServerPanel.getDescription(), newSASServerPanel.getPort(), newSASServerPanel.getUsername(), newSASServerPanel.getPassword(), newSASServerPanel.isDefaultServer(), newSASServerPanel.isServerChecked());
                SASServerRegistry.editSASServer(server);

                d.setClosingOptions(null);

            }
            if (e.getSource() == DialogDescriptor.CANCEL_OPTION) {
                d.setClosingOptions(null);
            }
        }
    }
}
