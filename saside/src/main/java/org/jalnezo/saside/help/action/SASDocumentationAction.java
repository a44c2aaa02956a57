/*
 * Adds a Help menu entry, registered through NetBeans action annotations with its label taken from
 * the bundle key, that opens a fixed documentation page in the system's default browser; failures
 * are only logged.
 */
package org.jalnezo.saside.help.action;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

/**
 * Opens the SAS documentation in the default browser when the action is
 * performed.
 */
@ActionID(category = "Help", id = "org.jalnezo.saside.help.action.SASDocumentationAction")
@ActionRegistration(displayName = "#CTL_SASDocumentationAction")
@ActionReference(path = "Menu/Help", position = 150)
public class SASDocumentationAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Built anew on each click from a constant address.
            URI uri = new URI("http://support.sas.com/documentation/index.html");
            // Hands the URI to the desktop's default browser; an IOException here means the
            // browser could not be launched.
            Desktop.getDesktop().browse(uri);
        } catch (IOException ex) {
            // Logs the whole stack trace as a warning; the user sees no dialog.
            Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } catch (URISyntaxException ex) {
            // Needed because the URI constructor declares this checked exception; it is handled
            // like the I/O failure.
            Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
    }
}
