package org.jalnezo.saside.dataset.table;

import org.apache.commons.lang3.StringEscapeUtils;
import org.jalnezo.saside.libraries.nodes.Column;
import org.jalnezo.saside.libraries.nodes.Dataset;
import org.jdesktop.swingx.renderer.DefaultTableRenderer;
import org.jdesktop.swingx.renderer.LabelProvider;
import org.jdesktop.swingx.table.ColumnFactory;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * Builds HTML header titles and tooltips per column from the dataset's column metadata.
 */
public class TableColumnFactory extends ColumnFactory {

    private final Dataset dataset;
    
    public TableColumnFactory(final Dataset dataset) {
        this.dataset = dataset;
    }

    @Override
    public void configureTableColumn(javax.swing.table.TableModel model, TableColumnExt columnExt) {
        super.configureTableColumn(model, columnExt);
        // Model index maps straight to the dataset column, so model column order must match the
        // dataset's.
        Column column = dataset.getColumns(columnExt.getModelIndex());
        Column.Info info = column.getColumnInfos();
        Double orderSequenceObj = null;
        // Order sequence sign gives direction and its magnitude the sort position; zero or missing
        // means unsorted.
        double orderSequence = 0;
        if (info != null) {
            orderSequenceObj = info.getOrderSequence();
            if (orderSequenceObj != null) {
                orderSequence = orderSequenceObj;
            }
        }
        if (orderSequenceObj == null) {
            orderSequence = 0;
        }
        String sortNum = "";
        if (orderSequence != 0) {
            // Shown as a superscript after the arrow, e.g. -2.0 gives a descending arrow with "2".
            sortNum = "" + Math.round(Math.abs(orderSequence));
        }
        String sortIcon = this.getClass().getClassLoader().getResource("org/jalnezo/saside/dataset/resource/blankArrow.png").toString();
        if (orderSequence > 0) {
            sortIcon = this.getClass().getClassLoader().getResource("org/jalnezo/saside/dataset/resource/ascendingArrow.png").toString();
        }
        if (orderSequence < 0) {
            sortIcon = this.getClass().getClassLoader().getResource("org/jalnezo/saside/dataset/resource/descendingArrow.png").toString();
        }
        String title = "<HTML><TABLE><TR><TD><IMG SRC=\"" + column.getClass().getClassLoader().getResource(column.getIconResource()).toString() 
                + "\"><IMG SRC=\"" + sortIcon + "\"><SUP>"+ sortNum +"</SUP>"
                + "</TD><TD><CENTER>" + StringEscapeUtils.escapeHtml3(column.getColumnLabel()) + "<BR><FONT COLOR='BLUE'><B>" + column.getColumnName() + "</B></FONT></CENTER></TD></TR></TABLE></HTML>";
        columnExt.setTitle(title);
        columnExt.setCellRenderer(new DefaultTableRenderer(new LabelProvider()));
        // The TableValue for this column is used as the sort comparator.
        columnExt.setComparator(new TableValue(column));
        String tooltip = "<HTML><TABLE><TR><TD><IMG SRC=\"" + column.getClass().getClassLoader().getResource(column.getIconResource()).toString()+ "\"><IMG SRC=\"" + sortIcon + "\"><SUP>"+ sortNum +"</SUP>"
                + "</TD><TD><CENTER>" + StringEscapeUtils.escapeHtml3(column.getColumnLabel()) + "<BR><FONT COLOR='BLUE'><B>" + column.getColumnName() + "</B></FONT></CENTER></TD></TR></TABLE><HR>"
                + "<TABLE><TR><TD><B>Format</B>: </TD><TD>" + column.getFormat() + "</TD></TR>"
                + "<TR><TD><B>Informat</B>: </TD><TD>" + column.getInformat() + "</TD></TR>"
                + "<TR><TD><B>Type</B>: </TD><TD>" + column.getSASDataType() + "</TD></TR>"
                + "<TR><TD><B>Size</B>: </TD><TD>" + column.getColumnSize() + "</TD></TR>"
                + "<TR><TD><B>Index</B>: </TD><TD>" + column.getColumnIndex() + "</TD></TR>"
                + "</TABLE></HTML>";
        columnExt.setToolTipText(tooltip);
    }
}
