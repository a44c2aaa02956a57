package org.jalnezo.saside.dataset.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jalnezo.saside.libraries.nodes.Dataset;
import org.jalnezo.saside.libraries.nodes.LibraryEvent;

/**
 * Reloads the dataset with its columns in their native order.
 */
public final class NativeOrderColumnsAction implements ActionListener {

    private final Dataset dataset;

    public NativeOrderColumnsAction(Dataset dataset) {
        this.dataset = dataset;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dataset.refresh(LibraryEvent.NATIVEORDER);
    }
}
