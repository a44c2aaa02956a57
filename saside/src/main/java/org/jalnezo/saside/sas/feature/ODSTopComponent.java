package org.jalnezo.saside.sas.feature;

import java.awt.BorderLayout;

import javax.swing.JTabbedPane;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * The "SAS ODS Files" window: one ODSPanel tab per program (editor name) listing the ODS files the
 * server created for it.
 */
@TopComponent.Description(preferredID = "ODSTopComponent", persistenceType = TopComponent.PERSISTENCE_NEVER)
@TopComponent.Registration(mode = "output", openAtStartup = false, position = 1039)
@ActionID(category = "Window", id = "org.jalnezo.saside.sas.feature.ODSTopComponent")
@ActionReference(path = "Menu/Window", position = 1039)
@TopComponent.OpenActionRegistration(displayName = "#CTL_ODSAction", preferredID = "ODSTopComponent")
public final class ODSTopComponent extends TopComponent {

    private final JTabbedPane tabs = new JTabbedPane();

    public ODSTopComponent() {
        setName("SAS ODS Files");
        setLayout(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
    }

    /**
     * The window the window system holds for this id, or a new one if it has none.
     */
    public static ODSTopComponent getInstance() {
        // The id matches preferredID in the annotations, so an existing window and its tabs are
        // reused.
        TopComponent win = WindowManager.getDefault().findTopComponent("ODSTopComponent");
        if (win instanceof ODSTopComponent) {
            return (ODSTopComponent) win;
        }
        // Falls back to a new window with no tabs.
        return new ODSTopComponent();
    }

    /**
     * Lists the server file in the tab of the given program, making the tab if there is none.
     */
    public void setODSPanel(String editorName, String filePath) {
        // indexOfTab returns the first tab with exactly this title, so programs with the same
        // editor name share one tab.
        int index = tabs.indexOfTab(editorName);
        if (index < 0) {
            tabs.addTab(editorName, new ODSPanel());
            // addTab appends, so the new tab is the last one.
            index = tabs.getTabCount() - 1;
        }
        ((ODSPanel) tabs.getComponentAt(index)).setCreatedFile(filePath);
        // The tab that just got a file is brought to the front.
        tabs.setSelectedIndex(index);
    }

    /**
     * Removes every program's tab; with close set the window is closed as well.
     */
    public void closeAll(boolean close) {
        // The panels and their file lists are dropped, so a later file starts a fresh tab.
        tabs.removeAll();
        if (close) {
            close();
        }
    }
}
