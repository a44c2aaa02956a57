/*
 * Asks the user to confirm before removing one SAS server from SASServerRegistry, naming the
 * server in the prompt.
 */
package org.jalnezo.saside.sas.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jalnezo.saside.sas.node.SASServer;
import org.jalnezo.saside.sas.node.SASServerRegistry;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;

@ActionID(category = "SAS", id = "org.jalnezo.saside.sas.action.RemoveSASServerAction")
@ActionRegistration(displayName = "#CTL_RemoveSASServerAction")
public final class RemoveSASServerAction implements ActionListener {

    /**
     * The server is fixed when the action is built, so each instance can remove only that server.
     */
    private final SASServer server;

    public RemoveSASServerAction(SASServer server) {
        this.server = server;
    }

    @ Override
    public void actionPerformed(ActionEvent e) {
        NotifyDescriptor d = new NotifyDescriptor.Confirmation(
                "Are you sure you want to remove the server named "
                + server.getName() + "?", "Remove SAS Server",
                NotifyDescriptor.OK_CANCEL_OPTION);
        // Cancel or any other answer leaves the registry unchanged.
        if (DialogDisplayer.getDefault().notify(d) == NotifyDescriptor.OK_OPTION) {
            SASServerRegistry.removeSASServer(server);
        }
    }

}
