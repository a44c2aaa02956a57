/*
 * Adds row resizing by mouse drag in a table's body. One instance listens for clicks and motion.
 * Moves switch to the vertical resize cursor near a row border, a press picks the row and records
 * the pointer's offset against its height, and drags set that row's height.
 */
package org.jalnezo.saside.dataset.table;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.event.MouseInputAdapter;

/**
 * Lets the user change a row's height by dragging its lower border in the table body. While the
 * pointer is over a border the table shows resizeCursor.
 */
public class TableRowResizer extends MouseInputAdapter {

    public static Cursor resizeCursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);

    private final JTable table;
    /**
     * Holds whichever cursor is not shown; swapCursor exchanges it with the table's cursor.
     */
    private Cursor otherCursor = resizeCursor;
    private int resizingRow = -1;
    private int mouseYOffset;

    public TableRowResizer(JTable table) {
        this.table = table;
        table.addMouseListener(this);
        table.addMouseMotionListener(this);
    }

    /**
     * The row whose lower border lies within 3 pixels of the point, or -1.
     */
    private int getResizingRow(Point p) {
        int row = table.rowAtPoint(p);
        int col = table.columnAtPoint(p);
        if (row == -1 || col == -1) {
            return -1;
        }
        Rectangle r = table.getCellRect(row, col, true);
        // Shrinks the cell by 3 pixels at top and bottom; a point still inside is away from any
        // row border.
        r.grow(0, -3);
        if (r.contains(p)) {
            return -1;
        }
        // Above the cell's middle means the upper edge, which is the previous row's lower border;
        // for row 0 this gives -1.
        return p.y < r.y + r.height / 2 ? row - 1 : row;
    }

    private void swapCursor() {
        Cursor tmp = table.getCursor();
        table.setCursor(otherCursor);
        otherCursor = tmp;
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        if ((getResizingRow(e.getPoint()) >= 0) != (table.getCursor() == resizeCursor)) {
            swapCursor();
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        Point p = e.getPoint();
        resizingRow = getResizingRow(p);
        if (resizingRow >= 0) {
            // Example: a row height of 20 and a press at y 60 give offset 40; dragging to y 75
            // sets the height to 35.
            mouseYOffset = p.y - table.getRowHeight(resizingRow);
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (resizingRow >= 0) {
            int newHeight = e.getY() - mouseYOffset;
            // Heights of zero or less are skipped, so a row cannot be dragged shut.
            if (newHeight > 0) {
                table.setRowHeight(resizingRow, newHeight);
            }
        }
    }
}
