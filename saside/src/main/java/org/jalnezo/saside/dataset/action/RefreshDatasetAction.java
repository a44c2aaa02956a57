/*
 * Holds one dataset from construction and, on each trigger, calls its no-argument refresh. Unlike
 * the native-order action, it passes no library event.
 */
package org.jalnezo.saside.dataset.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jalnezo.saside.libraries.nodes.Dataset;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;

@ActionID(category = "File", id = "org.jalnezo.saside.dataset.action.RefreshDatasetAction")
@ActionRegistration(displayName = "#CTL_RefreshDatasetAction")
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
