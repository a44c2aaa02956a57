/*
 * Reopens the tab showing a table's dataset so it reflects the dataset's current state, while
 * keeping the tab's icon, tooltip, row filter and condition text. The dataset is taken from the
 * first cell of the model. Its tab is found by the LIB.NAME display name, closed, and replaced by
 * a new tab built from a dataset object fetched again from its library.
 */
package org.jalnezo.saside.dataset.action;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import org.jalnezo.saside.dataset.TableTopComponent;
import org.jalnezo.saside.dataset.table.SASTable;
import org.jalnezo.saside.dataset.table.TableModel;
import org.jalnezo.saside.dataset.table.TableValue;
import org.jalnezo.saside.libraries.nodes.Dataset;
import org.openide.windows.TopComponent;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;

@ActionID(category = "SASTable", id = "org.jalnezo.saside.dataset.action.ReloadDataTableAction")
@ActionRegistration(displayName = "#CTL_ReloadDataTableAction")
public final class ReloadDataTableAction implements ActionListener {

    private final SASTable context;
    private final TableModel tableModel;
    private Dataset dataset;

    public ReloadDataTableAction(SASTable context) {
        this.context = context;
        tableModel = (TableModel) context.getModel();
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // The first model cell is the only source of the dataset, so an empty table or a null
        // first value leaves everything as it is.
        if (tableModel.getRowCount() == 0) {
            return;
        }
        TableValue val = (TableValue) tableModel.getValueAt(0, 0);
        SASTable table = null;
        String tooltip = "";
        Image icon = null;
        if (val == null) {
            return;
        }
        dataset = val.getColumn().getDataset();
        if (dataset != null) {
            Set<TopComponent> topComponents = TopComponent.getRegistry().getOpened();
            TableTopComponent tableComponent = null;
            for (TopComponent topComponent : topComponents) {
                if (topComponent.getDisplayName() == null ? dataset.getLibrary().getName() + "." + dataset.getName() == null : topComponent.getDisplayName().equals(dataset.getLibrary().getName() + "." + dataset.getName())) {
                    tableComponent = ((TableTopComponent) topComponent);
                }
            }
            // With no open tab for the dataset, nothing is reloaded.
            if (tableComponent != null) {
                // Table, tooltip and icon are read before close because the new tab is a different
                // component that starts without them. Restoring the icon keeps any filter badge.
                table = tableComponent.getTable();
                tooltip = tableComponent.getToolTipText();
                icon = tableComponent.getIcon();
                tableComponent.close();
                // A fresh Dataset from its library, so the reload reads the data set's current rows
                // and columns rather than the ones kept since it was opened.
                for (Dataset candidate : dataset.getLibrary().getDatasets()) {
                    if (candidate.getName().equalsIgnoreCase(dataset.getName())) {
                        dataset = candidate;
                    }
                }
                tableComponent = new TableTopComponent();
                tableComponent.setData(dataset);
                tableComponent.open();
                tableComponent.setIcon(icon);
                tableComponent.setToolTipText(tooltip);
                // The old table's row filter and condition are carried over, so a reload keeps
                // filtering done through the filter action.
                if (table != null) {
                    tableComponent.getTable().setRowFilter((javax.swing.RowFilter) table.getRowFilter());
                    tableComponent.getTable().setTableCondition(table.getTableCondition());
                }
                tableComponent.requestActive();
            }
        }
    }
}
