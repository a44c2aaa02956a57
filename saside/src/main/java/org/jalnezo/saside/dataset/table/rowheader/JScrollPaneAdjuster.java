/*
 * Keeps the positions of a scroll pane's main viewport and of its row and column header viewports
 * in step. One listener instance watches each viewport's change events and the pane's property
 * changes. When a viewport is replaced, the listener moves from the old viewport to the new one.
 * stateChanged copies the matching coordinate from whichever viewport moved to the others, and an
 * adjusting flag stops the change events this causes from echoing back.
 */
package org.jalnezo.saside.dataset.table.rowheader;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Keeps a scroll pane's headers in step with its view: the row header scrolls vertically with the
 * view (and the view with it, when the row header scrolls), the column header horizontally. It
 * follows the pane when its viewport or headers are replaced.
 */
public class JScrollPaneAdjuster implements PropertyChangeListener, ChangeListener {

    private final JScrollPane pane;
    private boolean adjusting;

    public JScrollPaneAdjuster(JScrollPane pane) {
        this.pane = pane;
        pane.addPropertyChangeListener(this);
        listen(pane.getViewport());
        listen(pane.getRowHeader());
        listen(pane.getColumnHeader());
    }

    private void listen(JViewport viewport) {
        if (viewport != null) {
            // Removing first means a viewport seen twice gets only one registration.
            viewport.removeChangeListener(this);
            viewport.addChangeListener(this);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        String name = e.getPropertyName();
        // Only these three properties carry viewports; all other pane property events are ignored.
        if ("viewport".equals(name) || "rowHeader".equals(name) || "columnHeader".equals(name)) {
            if (e.getOldValue() instanceof JViewport) {
                ((JViewport) e.getOldValue()).removeChangeListener(this);
            }
            listen((JViewport) e.getNewValue());
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        // setViewPosition in align fires this method again for the viewport it moves; the flag
        // makes that nested call return at once, so positions do not bounce between views.
        if (adjusting) {
            return;
        }
        adjusting = true;
        try {
            JViewport source = (JViewport) e.getSource();
            JViewport view = pane.getViewport();
            JViewport rowHeader = pane.getRowHeader();
            JViewport columnHeader = pane.getColumnHeader();
            // When the view moves, the row header takes its y and the column header its x. When a
            // header moves, only the matching axis of the view follows.
            if (source == view) {
                Point p = view.getViewPosition();
                align(rowHeader, null, p.y);
                align(columnHeader, p.x, null);
            } else if (source == rowHeader && view != null) {
                align(view, null, rowHeader.getViewPosition().y);
            } else if (source == columnHeader && view != null) {
                align(view, columnHeader.getViewPosition().x, null);
            }
        } finally {
            adjusting = false;
        }
    }

    private static void align(JViewport viewport, Integer x, Integer y) {
        // A missing viewport, or one without a view, is left alone.
        if (viewport == null || viewport.getView() == null) {
            return;
        }
        Point p = viewport.getViewPosition();
        Point q = new Point(x == null ? p.x : x, y == null ? p.y : y);
        // Setting the position only when it really differs avoids needless change events.
        if (!q.equals(p)) {
            viewport.setViewPosition(q);
        }
    }
}
