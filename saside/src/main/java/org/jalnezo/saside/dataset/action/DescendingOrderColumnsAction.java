/*
 * Menu action that asks its dataset to refresh with the descending-order event. The dataset is
 * given to the constructor and stays fixed for the action's lifetime.
 */
package org.jalnezo.saside.dataset.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jalnezo.saside.libraries.nodes.Dataset;
import org.jalnezo.saside.libraries.nodes.LibraryEvent;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;

@ActionID(category = "File", id = "org.jalnezo.saside.dataset.action.DescendingOrderColumnsAction")
@ActionRegistration(displayName = "#CTL_DescendingOrderColumnsAction")
public final class DescendingOrderColumnsAction implements ActionListener {

    private final Dataset dataset;

    public DescendingOrderColumnsAction(Dataset dataset) {
        this.dataset = dataset;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The ordering happens inside Dataset.refresh; this action only chooses which LibraryEvent
        // value to pass.
        this.dataset.refresh(LibraryEvent.DESCENDING);
    }
}
