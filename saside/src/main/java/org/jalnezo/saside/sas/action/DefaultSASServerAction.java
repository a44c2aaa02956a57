/*
 * Context action that makes the given server the default. It sets the flag on the server object
 * first and then passes that same object to the registry's edit call, so the registry receives the
 * changed flag.
 */
package org.jalnezo.saside.sas.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jalnezo.saside.sas.node.SASServer;
import org.jalnezo.saside.sas.node.SASServerRegistry;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;

@ActionID(category = "SAS", id = "org.jalnezo.saside.sas.action.DefaultSASServerAction")
@ActionRegistration(displayName = "#CTL_DefaultSASServerAction")
public final class DefaultSASServerAction implements ActionListener {

    private final SASServer server;

    public DefaultSASServerAction(SASServer server) {
        this.server = server;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        server.setDefaultServer(true);
        SASServerRegistry.editSASServer(server);
    }
}
