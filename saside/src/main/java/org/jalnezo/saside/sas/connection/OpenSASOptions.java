/*
 * Opens the IDE's Services window, then runs the SAS action for adding a new server, passing the
 * same event to each action it looks up by ID.
 */
package org.jalnezo.saside.sas.connection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

import org.openide.awt.Actions;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;

/**
 * This category and ID are what IOMConnection passes to Actions.forID when it prompts for a
 * server.
 */
@ActionID(category = "SAS", id = "org.jalnezo.saside.sas.connection.OpenSASOptions")
@ActionRegistration(displayName = "#CTL_OpenSASOptions")
public class OpenSASOptions implements ActionListener{
    @Override
    public void actionPerformed(ActionEvent e) {
        Action action = Actions.forID("Window", "org.netbeans.core.ide.ServicesTabAction");
        action.actionPerformed(e);

        Action action2 = Actions.forID("SAS", "org.jalnezo.saside.sas.action.NewMenuSASServerAction");
        action2.actionPerformed(e);
    }
}
