package org.jalnezo.saside.dataset.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jalnezo.saside.libraries.nodes.Library;

/**
 * Reloads the library's contents.
 */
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
