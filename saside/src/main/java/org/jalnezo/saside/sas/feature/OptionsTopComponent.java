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
 * The "SAS Options" window: the server's system options (name, type, setting, description).
 */
@TopComponent.Description(preferredID = "OptionsTopComponent", persistenceType = TopComponent.PERSISTENCE_NEVER)
@TopComponent.Registration(mode = "output", openAtStartup = false, position = 1037)
@ActionID(category = "Window", id = "org.jalnezo.saside.sas.feature.OptionsTopComponent")
@ActionReference(path = "Menu/Window", position = 1037)
@TopComponent.OpenActionRegistration(displayName = "#CTL_OptionsAction", preferredID = "OptionsTopComponent")
public final class OptionsTopComponent extends TopComponent {

    /**
     * The column order here fixes the order each row array passed to setVariables must follow:
     * name, type, setting, description. The table starts with zero rows.
     */
    private final DefaultTableModel model = new DefaultTableModel(new Object[]{"Name", "Type", "Setting", "Description"}, 0) {
        @Override
        public boolean isCellEditable(int row, int column) {
            // No cell can be edited, so the table only ever shows what setVariables last supplied.
            return false;
        }
    };

    public OptionsTopComponent() {
        setName("SAS Options");
        setLayout(new BorderLayout());
        JTable table = new JTable(model);
        // Sorting reorders the view only; the model keeps the order rows were added in. Every
        // column sorts as text, since the model reports Object as each column's class.
        table.setAutoCreateRowSorter(true);
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * The window the window system holds for this id, or a new one if it has none.
     */
    public static OptionsTopComponent getInstance() {
        TopComponent win = WindowManager.getDefault().findTopComponent("OptionsTopComponent");
        if (win instanceof OptionsTopComponent) {
            return (OptionsTopComponent) win;
        }
        // A window made here is not opened yet; opening it is up to the caller.
        return new OptionsTopComponent();
    }

    /**
     * Replaces the rows shown with the given ones, one array per row.
     */
    public void setVariables(String[][] variables) {
        // Clearing first means an empty array leaves an empty table rather than the old rows.
        model.setRowCount(0);
        for (String[] row : variables) {
            model.addRow(row);
        }
    }
}
