/*
 * Context action that tests the connection of one server record. The platform passes the server to
 * the constructor, and the handler hands its name, port, user name and password to a checker that
 * runs under a progress dialog.
 */
package org.jalnezo.saside.sas.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jalnezo.saside.sas.node.SASServer;
import org.netbeans.api.progress.BaseProgressUtils;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;

@ActionID(category = "SAS", id = "org.jalnezo.saside.sas.action.CheckSASServerAction")
@ActionRegistration(displayName = "#CTL_CheckSASServerAction")
public final class CheckSASServerAction implements ActionListener {

    private final SASServer server;

    public CheckSASServerAction(SASServer server) {
        this.server = server;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The port is cast to int and the password turned into a String for the checker's
        // constructor; unlike the form's test button, no panel is attached to this checker.
        BaseProgressUtils.showProgressDialogAndRun(new SASServerChecker(server.getName(), (int) server.getPort(), server.getUsername(), new String(server.getPassword())), "Connecting");
    }
}
