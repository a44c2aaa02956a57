/*
 * Data flavor under which a Column is passed through clipboard and drag-and-drop transfers.
 */
package org.jalnezo.saside.libraries.nodes;

import java.awt.datatransfer.DataFlavor;

public class SASColumnFlavor extends DataFlavor {
     public static final DataFlavor SAS_COLUMN_FLAVOR = new SASColumnFlavor();

     public SASColumnFlavor() {
          super(Column.class, "SAS Column");
     }
}
