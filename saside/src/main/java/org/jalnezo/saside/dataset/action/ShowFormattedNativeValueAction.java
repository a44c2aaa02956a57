/*
 * For each cell in the table's current selection, switches the shown value to the native-formatted
 * display type.
 */
package org.jalnezo.saside.dataset.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jalnezo.saside.dataset.table.SASTable;
import org.jalnezo.saside.dataset.table.TableModel;
import org.jalnezo.saside.dataset.table.TableValue;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;

@ActionID(category = "SASTable", id = "org.jalnezo.saside.dataset.action.ShowFormattedNativeValueAction")
@ActionRegistration(displayName = "#CTL_ShowFormattedNativeValueAction")
public final class ShowFormattedNativeValueAction implements ActionListener {

    private final SASTable context;
    private final TableModel tableModel;

    public ShowFormattedNativeValueAction(SASTable context) {
        this.context = context;
        this.tableModel = (TableModel) context.getModel();
    }
    
    @Override
    public void actionPerformed(ActionEvent ev) {
        int[] selectRows;
        selectRows = context.getSelectedRows();
        int[] selectColumns;
        selectColumns = context.getSelectedColumns();
        // Visits the cross product of selected rows and columns: rows {1,3} with columns {0,2}
        // gives four cells, and an empty selection does nothing.
        for (int row : selectRows) {
            for(int col : selectColumns) {
                // View indexes are mapped to model indexes so that sorting or moved columns still
                // hit the right cell.
                int modRow = context.convertRowIndexToModel(row);
                int modCol = context.convertColumnIndexToModel(col);
                TableValue tableValue = (TableValue) tableModel.getValueAt(modRow, modCol);
                tableValue.setType(TableValue.NATIVEFORMATTED);
                // The same TableValue object is written back through the model after its type
                // changes.
                tableModel.setValueAt(tableValue, modRow, modCol);
            }
        }    
    }
}
