/*
 * Data flavor that the LibraryNode drop and paste types check before copying or moving a Dataset.
 */
package org.jalnezo.saside.libraries.nodes;

import java.awt.datatransfer.DataFlavor;

public class SASDatasetFlavor extends DataFlavor {
     public static final DataFlavor SAS_DATASET_FLAVOR = new SASDatasetFlavor();

     public SASDatasetFlavor() {
          super(Dataset.class, "SAS Dataset");
     }
}
