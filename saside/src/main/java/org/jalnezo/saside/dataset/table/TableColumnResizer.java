/*
 * Adds column resizing by mouse drag in a table's body, not only in its header. The constructor
 * registers one instance as both mouse and motion listener. mouseMoved switches the cursor as the
 * pointer enters or leaves a border zone. mousePressed picks the column and records the offset
 * between the pointer and the column width. mouseDragged applies the new width, and mouseReleased
 * ends the drag.
 */
package org.jalnezo.saside.dataset.table;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.TableColumn;

/**
 * Lets the user change a column's width by dragging its right border in the table body. While the
 * pointer is over a border the table shows resizeCursor.
 */
public class TableColumnResizer extends MouseInputAdapter {

    public static Cursor resizeCursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);

    private final JTable table;
    /**
     * Holds whichever cursor is not currently shown, and swapCursor exchanges it with the table's
     * cursor; starting with resizeCursor means the first swap shows it.
     */
    private Cursor otherCursor = resizeCursor;
    private TableColumn resizingColumn;
    private int mouseXOffset;

    public TableColumnResizer(JTable table) {
        this.table = table;
        table.addMouseListener(this);
        table.addMouseMotionListener(this);
    }

    /**
     * The view column whose right border lies within 3 pixels of the point, or -1.
     */
    private int getResizingColumn(Point p) {
        int row = table.rowAtPoint(p);
        int col = table.columnAtPoint(p);
        if (row == -1 || col == -1) {
            return -1;
        }
        Rectangle r = table.getCellRect(row, col, true);
        // Shrinks the cell by 3 pixels on each side; a point still inside lies in the cell's
        // middle, away from any border.
        r.grow(-3, 0);
        if (r.contains(p)) {
            return -1;
        }
        // A point left of the shrunk cell's centre is on the left border, which belongs to the
        // previous column. Example: a cell at x 100 with width 80 shrinks to x 103, width 74, so
        // the centre is at 140; p.x 101 gives col - 1, which is -1 for the first column.
        return p.x < r.x + r.width / 2 ? col - 1 : col;
    }

    private void swapCursor() {
        Cursor tmp = table.getCursor();
        table.setCursor(otherCursor);
        otherCursor = tmp;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        // Swaps only when "over a border" and "showing resizeCursor" disagree, so further moves in
        // the same state do nothing.
        if ((getResizingColumn(e.getPoint()) >= 0) != (table.getCursor() == resizeCursor)) {
            swapCursor();
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        Point p = e.getPoint();
        int col = getResizingColumn(p);
        resizingColumn = col >= 0 ? table.getColumnModel().getColumn(col) : null;
        if (resizingColumn != null) {
            // The offset lets the pointer's movement become the width change. Example: width 80
            // and a press at x 180 give offset 100; dragging to x 200 gives width 100.
            mouseXOffset = p.x - resizingColumn.getWidth();
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (resizingColumn != null) {
            int newWidth = e.getX() - mouseXOffset;
            // Widths of zero or less are ignored; the preferred width is set as well, so the
            // table's column layout uses the new size too.
            if (newWidth > 0) {
                resizingColumn.setPreferredWidth(newWidth);
                resizingColumn.setWidth(newWidth);
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        resizingColumn = null;
    }
}
