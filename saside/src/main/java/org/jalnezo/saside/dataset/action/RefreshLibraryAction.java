/*
 * Holds one library from construction and, on each trigger, calls its refresh, leaving what is
 * reloaded to Library itself.
 */
package org.jalnezo.saside.dataset.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jalnezo.saside.libraries.nodes.Library;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;

@ActionID(category = "File", id = "org.jalnezo.saside.dataset.action.RefreshLibraryAction")
@ActionRegistration(displayName = "#CTL_RefreshLibraryAction")
public final class RefreshLibraryAction implements ActionListener {

    private final Library library;

    public RefreshLibraryAction(Library library) {
        this.library = library;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        library.refresh();
    }
}
