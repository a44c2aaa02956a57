package org.jalnezo.saside.dataset.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jalnezo.saside.libraries.nodes.Dataset;

/**
 * Reloads the dataset from its source.
 */
public final class RefreshDatasetAction implements ActionListener {

    private final Dataset dataset;

    public RefreshDatasetAction(Dataset dataset) {
        this.dataset = dataset;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dataset.refresh();
    }
}
