/*
 * Removes the row filter and clears the stored condition of a SASTable, then refreshes the icon
 * and tooltip of the window that shows the same dataset. The dataset is found through the first
 * model cell, so an empty table or a null first cell ends the action before anything changes. The
 * window is matched by its "LIBRARY.DATASET" display name.
 */
package org.jalnezo.saside.dataset.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import org.jalnezo.saside.dataset.TableTopComponent;
import org.jalnezo.saside.dataset.table.SASTable;
import org.jalnezo.saside.dataset.table.TableModel;
import org.jalnezo.saside.dataset.table.TableValue;
import org.jalnezo.saside.libraries.nodes.Dataset;
import org.openide.util.ImageUtilities;
import org.openide.windows.TopComponent;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;

@ActionID(category = "SASTable", id = "org.jalnezo.saside.dataset.action.FilterClearTableAction")
@ActionRegistration(displayName = "#CTL_FilterClearTableAction")
public final class FilterClearTableAction implements ActionListener {

    private final SASTable context;
    private final TableModel tableModel;
    private Dataset dataset;

    public FilterClearTableAction(SASTable context) {
        this.context = context;
        this.tableModel = (TableModel) context.getModel();
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // Returning here leaves any current filter in place; the dataset can only be reached
        // through a cell.
        if (tableModel.getRowCount() == 0) {
            return;
        }
        TableValue val = (TableValue) tableModel.getValueAt(0, 0);
        if (val == null) {
            return;
        }
        // Filter and condition are cleared before the window lookup, so they are gone even if no
        // window matches.
        context.setRowFilter(null);
        context.setTableCondition("");
        dataset = val.getColumn().getDataset();
        if (dataset != null) {
            Set<TopComponent> topComponents = TopComponent.getRegistry().getOpened();
            TableTopComponent tableComponent = null;
            for (TopComponent topComponent : topComponents) {
                // The loop does not stop at a match, so the last window with this display name is
                // the one updated.
                if ((topComponent.getDisplayName() == null ? dataset.getLibrary().getName() + "." + dataset.getName() == null : topComponent.getDisplayName().equals(dataset.getLibrary().getName() + "." + dataset.getName()))) {
                    tableComponent = (TableTopComponent) topComponent;
                }
            }


        if (tableComponent != null) {
            tableComponent.setIcon(ImageUtilities.loadImage(dataset.getIconResource()));
            // The tooltip is HTML with the dataset icon, label, LIBRARY.DATASET name and the
            // counts from the dataset infos. The icon URL is resolved through the dataset class's
            // loader, from the same resource as the window icon.
            String tooltip = "<HTML><TABLE><TR><TD><IMG SRC=\"" + dataset.getClass().getClassLoader().getResource(dataset.getIconResource()).toString() + "\"></TD><TD><CENTER>" + dataset.getDatasetInfos().getLabel() + "<BR>" + "<FONT COLOR='BLUE'><B>" + dataset.getLibrary().getName() + "." + dataset.getName() + "</B></FONT>" + "</CENTER>" + "</TD></TR></TABLE><HR>" + "<DIV WIDTH = 300><TABLE><TR><TD><B>Type</B>: </TD><TD>" + dataset.getDatasetInfos().getType().trim() + "</TD></TR>" + "<TR><TD><B>Number of observations</B>: </TD><TD>" + dataset.getDatasetInfos().getNumberOfPgysicalObs() + "</TD></TR>" + "<TR><TD><B>Number of variables</B>: </TD><TD>" + dataset.getDatasetInfos().getNumberOfVariables() + "</TD></TR>" + "<TR><TD><B>Longest variable name</B>: </TD><TD>" + dataset.getDatasetInfos().getLongestVariableName() + "</TD></TR>" + "<TR><TD><B>Longest variable label</B>: </TD><TD>" + dataset.getDatasetInfos().getLongestLabel() + "</TD></TR>" + "</TABLE></DIV></HTML>";
            tableComponent.setToolTipText(tooltip);
        }
    }
    }
}
