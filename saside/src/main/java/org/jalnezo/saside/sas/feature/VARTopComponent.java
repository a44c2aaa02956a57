package org.jalnezo.saside.sas.feature;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * The "SAS Variables" window: the server's macro variables (scope, name, value).
 */
@TopComponent.Description(preferredID = "VARTopComponent", persistenceType = TopComponent.PERSISTENCE_NEVER)
@TopComponent.Registration(mode = "output", openAtStartup = false, position = 1033)
@ActionID(category = "Window", id = "org.jalnezo.saside.sas.feature.VARTopComponent")
@ActionReference(path = "Menu/Window", position = 1033)
@TopComponent.OpenActionRegistration(displayName = "#CTL_VARAction", preferredID = "VARTopComponent")
public final class VARTopComponent extends TopComponent {

    /**
     * Each row array passed to setVariables must follow this column order: scope, name, value. No
     * rows exist until then.
     */
    private final DefaultTableModel model = new DefaultTableModel(new Object[]{"Scope", "Name", "Value"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            // Read-only cells keep the displayed values exactly as the server reported them.
            return false;
        }
    };

    public VARTopComponent() {
        setName("SAS Variables");
        setLayout(new BorderLayout());
        JTable table = new JTable(model);
        // Clicking a header sorts the view alone, comparing cells as text. The model order is
        // untouched.
        table.setAutoCreateRowSorter(true);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * The window the window system holds for this id, or a new one if it has none.
     */
    public static VARTopComponent getInstance() {
        TopComponent win = WindowManager.getDefault().findTopComponent("VARTopComponent");
        if (win instanceof VARTopComponent) {
            return (VARTopComponent) win;
        }
        // The new window is not opened here.
        return new VARTopComponent();
    }

    /**
     * Replaces the rows shown with the given ones, one array per row.
     */
    public void setVariables(String[][] variables) {
        // Every call drops all earlier rows. A short or empty array leaves only what it holds.
        model.setRowCount(0);
        for (String[] row : variables) {
            model.addRow(row);
        }
    }
}
