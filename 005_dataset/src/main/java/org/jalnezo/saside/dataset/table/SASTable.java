package org.jalnezo.saside.dataset.table;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jalnezo.saside.libraries.nodes.Column;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTableHeader;

/**
 * Table whose cells and header show HTML tooltips and that supports optional row and column
 * resizing by mouse.
 */
public class SASTable extends JXTable {

    protected MouseInputAdapter rowResizer = null;

    @Override
    protected JTableHeader createDefaultTableHeader() {
        return new JXTableHeader(columnModel) {

            @Override
            public void updateUI() {
                super.updateUI();
                // Runs on every look-and-feel change, so the centering is reapplied after the
                // renderer is replaced.
                if (getDefaultRenderer() instanceof JLabel) {
                    JLabel lblHeader = (JLabel) getDefaultRenderer();
                    lblHeader.setHorizontalAlignment(JLabel.CENTER);
                    lblHeader.setVerticalAlignment(JLabel.CENTER);
                }
            }
        };
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int col) {
        Component c = super.prepareRenderer(renderer, row, col);
        if (c instanceof JComponent) {
            JComponent jc = (JComponent) c;
            // Every cell value must be a TableValue; any other model value makes this cast fail.
            TableValue tableValue = (TableValue) this.getValueAt(row, col);
            Column column = tableValue.getColumn();
            // Label and values are HTML-escaped, but the column name is inserted raw into the
            // markup.
            String tooltip = "<HTML><TABLE><TR><TD><IMG SRC=\"" + column.getClass().getClassLoader().getResource(column.getIconResource()).toString() + "\"></TD><TD><CENTER>"
                    + StringEscapeUtils.escapeHtml3(column.getColumnLabel())+"<BR><FONT COLOR='BLUE'><B>"+column.getColumnName()+"</B></FONT></CENTER></TD></TR></TABLE><HR>"
                    + "<DIV WIDTH = 300><TABLE><TR><TD><B>Native Value</B>: </TD><TD>" + StringEscapeUtils.escapeHtml3(tableValue.getNativeValue().toString().trim()) + "</TD></TR>";
            // Tests the formatted object but prints the formatted value; the row appears only when
            // the object is non-blank.
            if (tableValue.getFormattedObject() != null && !tableValue.getFormattedObject().toString().trim().isEmpty()) {
                tooltip += "<TR><TD><B>Formatted Value</B>: </TD><TD><FONT COLOR = BLUE>" + StringEscapeUtils.escapeHtml3((tableValue.getFormattedValue().toString().trim())) + "</FONT></TD></TR>";
            }
            tooltip += "</TABLE></DIV></HTML>";
            jc.setToolTipText(tooltip);
        }
        return c;
    }
    
    /**
     * This adds table row and column resizing capability.
     * @param row true if rows should be allowed to be resized
     * @param column true if columns should be allowed to be resized
     */
    public void setResizable(boolean row, boolean column) {
        if (row) {
            if (rowResizer == null) {
                rowResizer = new TableRowResizer(this);
            }
        } else {
            if (rowResizer != null) {
                this.removeMouseListener(rowResizer);
                this.removeMouseMotionListener(rowResizer);
                rowResizer = null;
            }
        }
        if (column) {
            if (columnResizer == null) {
                columnResizer = new TableColumnResizer(this);
            }
        } else {
            if (columnResizer != null) {
                this.removeMouseListener(columnResizer);
                this.removeMouseMotionListener(columnResizer);
                columnResizer = null;
            }
        }
    }
    protected MouseInputAdapter columnResizer = null;

    @Override
    public void changeSelection(int row, int column, boolean toggle, boolean extend) {
        // no selection change while a resize cursor is shown
        if (getCursor() == TableColumnResizer.resizeCursor || getCursor() == TableRowResizer.resizeCursor) {
            return;
        }
        super.changeSelection(row, column, toggle, extend);
    }
    
    /**
     * Starts empty rather than null, so callers can read it before any condition is set.
     */
    private String tableCondition = "";

    public String getTableCondition() {
        return tableCondition;
    }

    public void setTableCondition(String tableCondition) {
        this.tableCondition = tableCondition;
    }
}
