/*
 * Copies the selected cells of a SASTable to the system clipboard as tab-separated text, one line
 * per selected row. View indices from the selection are converted to model indices before each
 * cell is read, so sorting or reordering in the view does not change which values are copied. Each
 * cell is turned into plain text before it is joined.
 */
package org.jalnezo.saside.dataset.action;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jalnezo.saside.dataset.table.SASTable;
import org.jalnezo.saside.dataset.table.TableModel;
import org.jalnezo.saside.dataset.table.TableValue;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;

@ActionID(category = "SASTable", id = "org.jalnezo.saside.dataset.action.CopySelectedTableContentAction")
@ActionRegistration(displayName = "#CTL_CopySelectedTableContentAction")
public final class CopySelectedTableContentAction implements ActionListener {

    private final SASTable context;
    private final TableModel tableModel;

    public CopySelectedTableContentAction(SASTable context) {
        this.context = context;
        this.tableModel = (TableModel) context.getModel();
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        int[] selectRows = context.getSelectedRows();
        int[] selectColumns = context.getSelectedColumns();

        String data = "";
        for (int row : selectRows) {
            for (int col : selectColumns) {
                // Rows and columns are mapped separately, so a moved column or a sorted row still
                // reads the right model cell; the cast expects every cell to be a TableValue.
                TableValue value = (TableValue) tableModel.getValueAt(context.convertRowIndexToModel(row), context.convertColumnIndexToModel(col));
                // Cell text may be HTML; tags are stripped first and entities decoded after, so
                // "&lt;b&gt;" becomes the literal "<b>" rather than being stripped too.
                String valueString = StringEscapeUtils.unescapeHtml3(value.toString().replaceAll("\\<.*?\\>", ""));
                // Every cell, including the last in a row, is followed by a tab, so a 2x2
                // selection gives "a\tb\t\nc\td\t\n".
                data += valueString + "\t";
            }
            data += "\n";
        }
        StringSelection ss = new StringSelection(data);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // No clipboard owner is passed, so nothing is notified when other content later replaces
        // this text.
        clipboard.setContents(ss, null);

    }
}
