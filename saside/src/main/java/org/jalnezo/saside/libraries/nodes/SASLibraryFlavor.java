/*
 * Data flavor under which LibraryNode adds its Library to cut and copy transferables.
 */
package org.jalnezo.saside.libraries.nodes;

import java.awt.datatransfer.DataFlavor;

public class SASLibraryFlavor extends DataFlavor {
     public static final DataFlavor SAS_LIBRARY_FLAVOR = new SASLibraryFlavor();

     public SASLibraryFlavor() {
          super(Library.class, "SAS Library");
     }
}
