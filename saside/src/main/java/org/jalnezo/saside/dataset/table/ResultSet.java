/*
 * Declares the table-style operations a data source offers to the dataset views: column lookup,
 * types and names, row and column counts, cell reads and writes, and row insertion and removal.
 */
package org.jalnezo.saside.dataset.table;

public interface ResultSet{

    public int findColumn(String colName);

    public Class getColumnClass(int column);

    public int getColumnCount();

    public String getColumnName(int column);

    public int getRowCount();

    public Object getValueAt(int row, int col);

    public boolean isCellEditable(int row, int col);

    public void setValueAt(Object value, int row, int col);

    public void addRow(Object[] objects);

    public void removeRow(int index);
    
    public void removeRows(int[] indexes);
        
    public void insertRow(int index, Object[] objects);
}
