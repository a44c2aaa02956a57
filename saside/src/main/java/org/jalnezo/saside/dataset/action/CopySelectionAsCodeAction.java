/*
 * Builds a SAS DATA step that recreates the selected cells and places it on the system clipboard.
 * Selections wider than 50 columns or longer than 100 rows are refused with a warning dialog. The
 * first selected row supplies the column definitions: an ATTRIB entry per column with length,
 * format, informat and label, plus an INPUT list. Every row supplies its native values as
 * tab-separated card lines. The code is copied only when a source dataset was found.
 */
package org.jalnezo.saside.dataset.action;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.commons.lang3.StringUtils;
import org.jalnezo.saside.dataset.table.SASTable;
import org.jalnezo.saside.dataset.table.TableModel;
import org.jalnezo.saside.dataset.table.TableValue;
import org.jalnezo.saside.libraries.nodes.Dataset;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;

@ActionID(category = "SASTable", id = "org.jalnezo.saside.dataset.action.CopySelectionAsCodeAction")
@ActionRegistration(displayName = "#CTL_CopySelectionAsCodeAction")
public final class CopySelectionAsCodeAction implements ActionListener {
    private final SASTable context;
    private final TableModel tableModel;

    public CopySelectionAsCodeAction(SASTable context) {
        this.context = context;
        this.tableModel = (TableModel) context.getModel();
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        int[] selectRows = context.getSelectedRows();
        int[] selectColumns = context.getSelectedColumns();
        // Limits are checked before any work, columns first; each returns right after its warning,
        // so nothing reaches the clipboard.
        if (selectColumns.length > 50) {
            NotifyDescriptor.Message message = new NotifyDescriptor.Message("Selection contains too many columns to be copied as code. Copy As Code will not proceed!" , NotifyDescriptor.WARNING_MESSAGE);
            DialogDisplayer.getDefault().notify(message);
            return;
        }
        
        if (selectRows.length > 100) {
            NotifyDescriptor.Message message = new NotifyDescriptor.Message("Selection contains too many rows to be copied as code. Copy As Code will not proceed!" , NotifyDescriptor.WARNING_MESSAGE);
            DialogDisplayer.getDefault().notify(message);
            return;
        }
        
        String data = "";
        String attributes = "";
        String variables = "";
        Dataset dataset = null;
        // count starts at 1 and rises after each row, so the attribute and input lists are built
        // once, from the first selected row only.
        int count = 1;
        for (int row : selectRows) {
            for (int col : selectColumns) {
                TableValue value = (TableValue) tableModel.getValueAt(context.convertRowIndexToModel(row), context.convertColumnIndexToModel(col));
                if (count == 1) {
                    variables += " " + value.getColumn().getColumnName();
                    // Character columns get "$" after the name in the INPUT list, e.g. " NAME $
                    // AGE" for a character NAME and a numeric AGE.
                    if (value.getColumn().getSASType().equals("CHARACTER")) {
                        variables += " $";
                    }
                    attributes += " " + value.getColumn().getColumnName();
                    if (value.getColumn().getSASType().equals("CHARACTER")) {
                        attributes += "\tlength = $";
                    }
                    else {
                        attributes += "\tlength = ";
                    }
                   
                    // The column's stored length is written as an integer, giving for example "
                    // NAME\tlength = $8" for an 8-byte character column.
                    attributes +=  value.getColumn().getColumnInfos().getLength().intValue();
                    // A format or informat is written only when there is one (a name with its
                    // period).
                    if (value.getColumn().getFormat().contains(".")) {
                        attributes +=  "\tformat = " + value.getColumn().getFormat();
                    }
                    if (value.getColumn().getInformat().contains(".")) {
                        attributes +=  "\tinformat = " + value.getColumn().getInformat();
                    }
                    attributes +=  "\tlabel = '" + StringUtils.replace(value.getColumn().getColumnLabel(), "'", "''") + "'";
                    attributes +=  "\n\t";
                    // This is assigned once per column of the first row; the last one assigned
                    // names the DATA step.
                    dataset = value.getColumn().getDataset();
                }
                // Native values are used rather than the formatted display text, so INPUT reads
                // the raw values; each value is followed by a tab.
                data += value.getNativeValue().toString() + "\t";
            }
            data += "\n";
            count++;
        }
        // With an empty selection the loops never run, dataset stays null and nothing is copied.
        if (dataset != null) {
            // Output dataset name is the source name trimmed plus _COPY, labelled with the source
            // dataset's label; quotes in labels are doubled inside the quoted SAS strings.
            String sasCode = "data " + dataset.getName().trim() + "_COPY(label = '" + StringUtils.replace(dataset.getDatasetInfos().getLabel(), "'", "''") + "');\n";
            sasCode += "\tattrib\n";
            sasCode += "\t" + attributes + ";\n";
            // The cards are tab-separated, and an empty value between two tabs is a value.
            sasCode += "\tinfile cards dlm='09'x dsd;\n";
            // Variables appear in selection order, which matches the column order of each card
            // line.
            sasCode += "\tinput " + variables + ";\n";
            sasCode += "\tcards;\n";
            sasCode += data + ";\n";
            sasCode += "run;";
            
            StringSelection ss = new StringSelection(sasCode);
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            clipboard.setContents(ss, null);
        }

    }
}
