/*
 * Forwards each trigger to the dataset held since construction, as a refresh carrying the
 * NATIVEORDER library event. What that refresh changes is decided by Dataset, not by this action.
 */
package org.jalnezo.saside.dataset.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jalnezo.saside.libraries.nodes.Dataset;
import org.jalnezo.saside.libraries.nodes.LibraryEvent;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;

@ActionID(category = "File", id = "org.jalnezo.saside.dataset.action.NativeOrderColumnsAction")
@ActionRegistration(displayName = "#CTL_NativeOrderColumnsAction")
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
