/*
 * Registers a Startup page under the Advanced options category and connects it to a StartupPanel.
 * The options dialog calls update to load the panel's values, isValid to check them and
 * applyChanges to store them. The panel is created on first use and then reused, so every call
 * acts on the same instance.
 */
package org.jalnezo.saside.core.option;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;

/**
 * Tools > Options > Advanced > Startup: the controller of StartupPanel.
 */
@OptionsPanelController.SubRegistration(location = "Advanced",
        displayName = "#AdvancedOption_DisplayName_Startup",
        keywords = "#AdvancedOption_Keywords_Startup",
        keywordsCategory = "Advanced/Startup")
public final class StartupOptionsPanelController extends OptionsPanelController {

    /**
     * Holds the listeners the options framework registers; no code in this class fires property
     * changes through it.
     */
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private StartupPanel panel;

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

    @Override
    public boolean isChanged() {
        // Reports no pending change whatever the panel holds.
        return false;
    }

    @Override
    public HelpCtx getHelpCtx() {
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
     * Creates the panel on the first call, with this controller as its owner, and returns that
     * same instance on every later call.
     */
    StartupPanel getPanel() {
        if (panel == null) {
            panel = new StartupPanel(this);
        }
        return panel;
    }
}
