package org.jalnezo.saside.sas.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jalnezo.saside.sas.node.SASServer;
import org.jalnezo.saside.sas.node.SASServerRegistry;

/**
 * Marks one server as the default and persists it through the registry.
 */
public final class DefaultSASServerAction implements ActionListener {

    private final SASServer server;

    public DefaultSASServerAction(SASServer server) {
        this.server = server;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The flag must be set before editSASServer, which receives this same object.
        server.setDefaultServer(true);
        SASServerRegistry.editSASServer(server);
    }
}
