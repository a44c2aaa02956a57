/*
 * Shows a dataset as a JXTable whose cells carry TableValue objects, and gives every rendered cell
 * an HTML tooltip. The tooltip holds the column's icon, label and name, the native value and, when
 * one is present, the formatted value. Headers are centered, and setResizable attaches or detaches
 * optional row and column resizers. While either resizer's cursor is showing, changeSelection
 * ignores clicks, so a drag starts a resize instead of moving the selection. A free-form condition
 * string is also kept with the table.
 */
package org.jalnezo.saside.dataset.table;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jalnezo.saside.libraries.nodes.Column;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTableHeader;

public class SASTable extends JXTable
{
  /**
   * Held so that setResizable can detach the same listener later; null means the feature is off.
   */
  protected MouseInputAdapter rowResizer = null;
  protected MouseInputAdapter columnResizer = null;
  private String tableCondition = "";
  

  @Override
  protected JTableHeader createDefaultTableHeader()
  {
    return new JXTableHeader(columnModel)
    {
      @Override
      public void updateUI()
      {
        super.updateUI();
        // Runs on every look-and-feel change, because the parent's updateUI can install a new
        // default renderer that would otherwise lose the centering.
        if (getDefaultRenderer() instanceof JLabel)
        {
          JLabel lblHeader = (JLabel) getDefaultRenderer();
          lblHeader.setHorizontalAlignment(SwingConstants.CENTER);
          lblHeader.setVerticalAlignment(SwingConstants.CENTER);
        }
      }
    };
  }  
  
  @Override
  public Component prepareRenderer(TableCellRenderer renderer, int row, int col)
  {
    final Component c = super.prepareRenderer(renderer, row, col);

    if (c instanceof JComponent)
    {
      final JComponent jc = (JComponent) c;
      // Every cell value must be a TableValue; getValueAt converts the view row and column passed
      // in to model indices.
      final TableValue tableValue = (TableValue) getValueAt(row, col);
      final Column column = tableValue.getColumn();
      String tooltip = "<HTML>" +
	"<TABLE>" +
	  "<TR><TD><IMG SRC=\"" + column.getClass().getClassLoader().getResource(column.getIconResource()).toString() + "\">" + "</TD>"+
	    "<TD><CENTER>" + StringEscapeUtils.escapeHtml3(column.getColumnLabel()) + "<BR><FONT COLOR='BLUE'><B>" + column.getColumnName() + "</B></FONT>" + "</CENTER></TD>" +
	  "</TR>" +
	"</TABLE>" +
	  "<HR>" +
	  "<DIV WIDTH = 300>" +
	    "<TABLE>" +
	      "<TR><TD><B>Native Value</B>: </TD><TD>" + StringEscapeUtils.escapeHtml3(tableValue.getNativeValue().toString().trim()) + "</TD></TR>";

      // The formatted row is shown only once a formatted value is known (not null, not blank).
      if (tableValue.getFormattedObject() != null && !tableValue.getFormattedObject().toString().trim().isEmpty())
      {
	// The stored object is checked before getFormattedValue is called, so a blank formatted object
	// never triggers server formatting from a tooltip.
	tooltip = tooltip + "<TR><TD><B>Formatted Value</B>: </TD><TD><FONT COLOR = BLUE>" + StringEscapeUtils.escapeHtml3(tableValue.getFormattedValue().toString().trim())+ "</FONT></TD></TR>";
      }
      
      tooltip = tooltip + "</TABLE>" +
	"</DIV>" +
	"</HTML>";
      
      jc.setToolTipText(tooltip);
    }

    return c;
  }
  
  // <editor-fold desc="Table resizing functions" defaultstate="collapsed">    
  /**
   * Sets whether the rows and columns of this table can be resized by dragging with the mouse.
   *
   * @param row true to enable row resizing, false otherwise
   * @param column true to enable column resizing, false otherwise
   */
  public void setResizable(boolean row, boolean column)
  {
    // Turning a resizer on twice keeps the existing instance. Turning it off removes it as a mouse
    // and motion listener and clears the field, so a later true builds a fresh one.
    if (row)
    {
      if (rowResizer == null)
      {
        rowResizer = new TableRowResizer(this);
      }
    }
    else
    {
      if (rowResizer != null)
      {
        removeMouseListener(rowResizer);
        removeMouseMotionListener(rowResizer);
        rowResizer = null;
      }
    }

    if (column)
    {
      if (columnResizer == null)
      {
        columnResizer = new TableColumnResizer(this);
      }
    }
    else
    {
      if (columnResizer != null)
      {
        removeMouseListener(columnResizer);
        removeMouseMotionListener(columnResizer);
        columnResizer = null;
      }
    }
  }
  // </editor-fold>
  
  @Override
  public void changeSelection(final int row, final int column, final boolean toggle, final boolean extend)
  {
    // The cursor is compared by identity with the resizers' shared cursor objects, so only those
    // exact cursors suppress the selection change.
    if ( (super.getCursor() == TableColumnResizer.resizeCursor) || (super.getCursor() == TableRowResizer.resizeCursor) )
    {
      return; // Do not reset selection if going to resize something
    }

    super.changeSelection(row, column, toggle, extend);
  }

  public String getTableCondition()
  {
    return tableCondition;
  }

  public void setTableCondition(final String tableCondition)
  {
    this.tableCondition = tableCondition;
  }  
}
