/*
 * Adapts a ResultSet to Swing's table model. Every read, edit, lookup and row change is handed to
 * the wrapped result, so the table shows whatever state that object holds.
 */
package org.jalnezo.saside.dataset.table;

import javax.swing.table.AbstractTableModel;

public class TableModel extends AbstractTableModel
{
  private final ResultSet result;
  
  public TableModel(final ResultSet result)
  {
    this.result = result;
  }

  public ResultSet getResult()
  {
    return result;
  }

  @Override
  public int getRowCount()
  {
    return result.getRowCount();
  }

  @Override
  public int getColumnCount()
  {
    return result.getColumnCount();
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex)
  {
    return result.getValueAt(rowIndex, columnIndex);
  }

  @Override
  public String getColumnName(int column)
  {
    return result.getColumnName(column);
  }

  @Override
  public Class<?> getColumnClass(int columnIndex)
  {
    // When the result reports no class for a column, the base model's default, Object, is used.
    if (result.getColumnClass(columnIndex) != null)
    {
      return result.getColumnClass(columnIndex);
    }
    return super.getColumnClass(columnIndex);
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    return result.isCellEditable(rowIndex, columnIndex);
  }

  @Override
  public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex)
  {
    result.setValueAt(aValue, rowIndex, columnIndex);
    // Listeners are notified after the result changes, so the table repaints just the edited cell.
    fireTableCellUpdated(rowIndex, columnIndex);
  }

  @Override
  public int findColumn(final String columnName)
  {
    return result.findColumn(columnName);
  }

  public void addRow(final Object[] objects)
  {
    result.addRow(objects);
  }

  public void insertRow(final int index, final Object[] objects)
  {
    result.insertRow(index, objects);
  }

  public void removeRow(final int index)
  {
    result.removeRow(index);
  }

  public void removeRows(final int[] indexes)
  {
    result.removeRows(indexes);
  }
}
