/*
 * Builds a one-column, non-editable table for use as a row header beside another table. It holds
 * no data of its own: row count, row heights and cell values are read from the main table on every
 * call, and it shares the main table's selection model. Listeners on the main table's model, row
 * sorter and chosen properties trigger a revalidate and repaint. That way the header redraws when
 * the rows, their order or their heights change.
 */
package org.jalnezo.saside.dataset.table.rowheader;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.RowSorterListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Row header for a table: one column holding each view row's observation number (its model row
 * plus one), following the main table's rows, row heights and row selection.
 */
public class RowTable extends JTable {

    private final JTable main;
    /**
     * Kept in fields so the same instances can be removed from a replaced model or sorter.
     */
    private final TableModelListener modelListener = e -> rowsChanged();
    private final RowSorterListener sorterListener = e -> rowsChanged();

    public RowTable(JTable table) {
        main = table;
        setFocusable(false);
        // Columns come only from the single column added below, not from any model.
        setAutoCreateColumnsFromModel(false);
        // Sharing the selection model makes a row selection in either table show in both.
        setSelectionModel(main.getSelectionModel());
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        renderer.setHorizontalAlignment(SwingConstants.CENTER);
        renderer.setBackground(UIManager.getColor("TableHeader.background"));
        // Model column 0, width 50, the centred header-coloured renderer and no editor.
        TableColumn column = new TableColumn(0, 50, renderer, null);
        column.setHeaderValue(" ");
        addColumn(column);
        setPreferredScrollableViewportSize(getPreferredSize());

        main.getModel().addTableModelListener(modelListener);
        if (main.getRowSorter() != null) {
            main.getRowSorter().addRowSorterListener(sorterListener);
        }
        main.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent e) {
                if ("model".equals(e.getPropertyName())) {
                    ((TableModel) e.getOldValue()).removeTableModelListener(modelListener);
                    ((TableModel) e.getNewValue()).addTableModelListener(modelListener);
                } else if ("rowSorter".equals(e.getPropertyName())) {
                    if (e.getOldValue() != null) {
                        ((RowSorter<?>) e.getOldValue()).removeRowSorterListener(sorterListener);
                    }
                    if (e.getNewValue() != null) {
                        ((RowSorter<?>) e.getNewValue()).addRowSorterListener(sorterListener);
                    }
                } else if ("selectionModel".equals(e.getPropertyName())) {
                    setSelectionModel(main.getSelectionModel());
                } else if (!"rowHeight".equals(e.getPropertyName())) {
                    return;
                }
                rowsChanged();
            }
        });
    }

    @Override
    public int getRowCount() {
        // main is still null while JTable's own constructor runs and calls these overrides, so
        // they fall back to defaults then.
        return main == null ? 0 : main.getRowCount();
    }

    @Override
    public int getRowHeight() {
        return main == null ? super.getRowHeight() : main.getRowHeight();
    }

    @Override
    public int getRowHeight(int row) {
        return main == null ? super.getRowHeight(row) : main.getRowHeight(row);
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Shows the model row plus one, so numbers stay with the data after sorting. Example: view
        // row 0 showing model row 4 reads 5.
        return Integer.toString(main.convertRowIndexToModel(row) + 1);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    private void rowsChanged() {
        revalidate();
        repaint();
    }
}
