package org.jalnezo.saside.dataset.uiutils;

import org.jalnezo.saside.dataset.table.TableValue;

/**
 * One entry of the filter dialog's check list: a cell value of a column, or the "All" entry that
 * ticks or clears every other entry. Entries sort "All" first, then by column position, then by
 * value in the column's own native order.
 */
public class CheckListItem implements Comparable<CheckListItem> {

    private final TableValue tableValue;
    /**
     * New entries start ticked.
     */
    private boolean selected = true;

    /**
     * The "All" entry.
     */
    public CheckListItem() {
        this(null);
    }

    public CheckListItem(TableValue tableValue) {
        this.tableValue = tableValue;
    }

    public boolean isAll() {
        return tableValue == null;
    }

    public TableValue getTableValue() {
        return tableValue;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compareTo(CheckListItem other) {
        if (isAll() || other.isAll()) {
            // When this is "All" and the other is not, this gives -1, so "All" sorts first. Two
            // "All" entries compare equal.
            return Boolean.compare(other.isAll(), isAll());
        }
        int byColumn = Integer.compare(tableValue.getColumn().getColumnIndex(), other.tableValue.getColumn().getColumnIndex());
        if (byColumn != 0) {
            return byColumn;
        }
        // A fresh comparator is in NATIVE mode, so values order natively whatever their own modes
        // are.
        return new TableValue(tableValue.getColumn()).compare(tableValue, other.tableValue);
    }

    @Override
    public String toString() {
        if (isAll()) {
            return "All";
        }
        return tableValue.getColumn().getColumnName() + ": " + tableValue.getNativeValue().toString().trim();
    }
}
