/*
 * Ties the options dialog's lifecycle to one ServerPanel. update loads the panel, applyChanges
 * stores it, and isValid defers to the panel's own check. Every method reaches the panel through
 * getPanel, so whichever call comes first creates it and all later calls share the same instance.
 * cancel leaves the panel untouched, and the next update reloads it from storage.
 */
package org.jalnezo.saside.sas.option;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;

/**
 * Tools > Options > SAS > Server: loads the ServerPanel when shown and stores it on OK.
 */
@OptionsPanelController.SubRegistration(location = "SAS",
        displayName = "#AdvancedOption_DisplayName_Server",
        keywords = "#AdvancedOption_Keywords_Server",
        keywordsCategory = "SAS/Server")
public final class ServerOptionsPanelController extends OptionsPanelController {

    private ServerPanel panel;
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    @Override
    public void update() {
        getPanel().load();
    }

    @Override
    public void applyChanges() {
        getPanel().store();
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean isValid() {
        return getPanel().valid();
    }

    /**
     * The panel's fields are read-only, so it never holds an edit of its own.
     */
    @Override
    public boolean isChanged() {
        return false;
    }

    @Override
    public HelpCtx getHelpCtx() {
        // Null means the page offers no help topic.
        return null;
    }

    @Override
    public JComponent getComponent(Lookup masterLookup) {
        return getPanel();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }

    /**
     * Created on first use rather than in the constructor. The controller passes itself so the
     * panel can refer back to it.
     */
    private ServerPanel getPanel() {
        if (panel == null) {
            panel = new ServerPanel(this);
        }
        return panel;
    }
}
