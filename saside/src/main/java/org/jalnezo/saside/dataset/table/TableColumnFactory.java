/*
 * Sets up each table column for a dataset. It finds the dataset Column at the column's model
 * index, then gives the table column an HTML title, a label renderer, a TableValue comparator and
 * an HTML tooltip. The sort indicator in the title and tooltip comes from the column's order
 * sequence: its sign picks an ascending or descending arrow, and its magnitude becomes a
 * superscript.
 */
package org.jalnezo.saside.dataset.table;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jalnezo.saside.libraries.nodes.Column;
import org.jalnezo.saside.libraries.nodes.Dataset;
import org.jdesktop.swingx.renderer.DefaultTableRenderer;
import org.jdesktop.swingx.renderer.LabelProvider;
import org.jdesktop.swingx.table.ColumnFactory;
import org.jdesktop.swingx.table.TableColumnExt;

public class TableColumnFactory extends ColumnFactory
{
  private final Dataset dataset;

  public TableColumnFactory(Dataset dataset)
  {
    this.dataset = dataset;
  }

  @Override
  public void configureTableColumn(javax.swing.table.TableModel model, TableColumnExt columnExt)
  {
    super.configureTableColumn(model, columnExt);

    // The model index is used, not the view index, so the lookup stays correct after columns are
    // moved or hidden.
    Column column = dataset.getColumns(columnExt.getModelIndex());

    final Column.Info info = column.getColumnInfos();
    Double sortvar = null;
    double sortedby = 0;

    if (info != null)
    {
      sortvar = info.getOrderSequence();
      if (sortvar != null)
      {
        sortedby = sortvar.doubleValue();
      }
    }

    // With no info or no order sequence, the column counts as unsorted: it gets the blank arrow
    // and no superscript.
    if (sortvar == null)
    {
      sortedby = 0;
    }

    // Magnitude is the sort position and sign the direction; for example -2.0 shows a descending
    // arrow with superscript "2".
    String sortNum = "";
    if (sortedby != 0)
    {
      // Rounded to a whole position, so an order sequence of -2.6 gives the superscript 3.
      sortNum = "" + Math.round(Math.abs(sortedby));
    }
    String sortIcon = this.getClass().getClassLoader().getResource("org/jalnezo/saside/dataset/resource/blankArrow.png").toString();
    if (sortedby > 0)
    {
      sortIcon = this.getClass().getClassLoader().getResource("org/jalnezo/saside/dataset/resource/ascendingArrow.png").toString();
    }
    if (sortedby < 0)
    {
      sortIcon = this.getClass().getClassLoader().getResource("org/jalnezo/saside/dataset/resource/descendingArrow.png").toString();
    }

    final String title = "<HTML>" +
      "<TABLE>" +
      "<TR>" +
      "<TD>" +
      "<IMG SRC=\"" + column.getClass().getClassLoader().getResource(column.getIconResource()).toString() + "\">" +
      "<IMG SRC=\"" + sortIcon + "\">" +
      "<SUP>" + sortNum + "</SUP>" +
      "</TD>" +
      "<TD>" +
      "<CENTER>" + StringEscapeUtils.escapeHtml3(column.getColumnLabel()) + "<BR>" +
      "<FONT COLOR='BLUE'><B>" + column.getColumnName() + "</B></FONT>" +
      "</CENTER>" +
      "</TD>" +
      "</TR>" +
      "</TABLE>" +
      "</HTML>";

    columnExt.setTitle(title);
    // The label provider shows each TableValue through its toString, which already returns HTML
    // for the value's display type.
    DefaultTableRenderer renderer = new DefaultTableRenderer(new LabelProvider());

    columnExt.setCellRenderer(renderer);

    // This value has only this column and the default NATIVE type, so sorting compares native
    // values, and the instance's own empty values play no part.
    columnExt.setComparator(new TableValue(column));
    
    // Repeats the header block of the title, then adds the column's format, informat, type, size
    // and index.
    String tooltip = "<HTML>" +
      "<TABLE>" +
      "<TR>" +
      "<TD>" +
      "<IMG SRC=\"" + column.getClass().getClassLoader().getResource(column.getIconResource()).toString() + "\">" +
      "<IMG SRC=\"" + sortIcon + "\">" +
      "<SUP>" + sortNum + "</SUP>" +
      "</TD>" +
      "<TD><CENTER>" +
      StringEscapeUtils.escapeHtml3(column.getColumnLabel()) + "<BR>" +
      "<FONT COLOR='BLUE'><B>" + column.getColumnName() + "</B>" + "</FONT></CENTER>" +
      "</TD>" +
      "</TR>" +
      "</TABLE>" +
      "<HR>" +
      "<TABLE>" +
      "<TR>" +
      "<TD><B>Format</B>: </TD>" +
      "<TD>" + column.getFormat() + "</TD>" +
      "</TR>" +
      "<TR>" +
      "<TD><B>Informat</B>: </TD>" +
      "<TD>" + column.getInformat() + "</TD>" +
      "</TR>" +
      "<TR>" +
      "<TD><B>Type</B>: </TD>" +
      "<TD>" + column.getSASDataType() + "</TD>" +
      "</TR>" +
      "<TR>" +
      "<TD><B>Size</B>: </TD>" +
      "<TD>" + column.getColumnSize() + "</TD>" +
      "</TR>" +
      "<TR>" +
      "<TD><B>Index</B>: </TD>" +
      "<TD>" + column.getColumnIndex() + "</TD>" +
      "</TR>" +
      "</TABLE>" +
      "</HTML>";
    
    columnExt.setToolTipText(tooltip);        
  }
}
