/*
 * Declares a transfer data flavor whose representation class is Dataset, with one shared static
 * instance.
 */
package org.jalnezo.saside.libraries.nodes;

import java.awt.datatransfer.DataFlavor;

/*
* The dataFlavor associated with Dataset
*/
public class DatasetFlavor extends DataFlavor {

    public static final DataFlavor DATASET_FLAVOR = new DatasetFlavor();

    public DatasetFlavor() {
        super(Dataset.class, "Dataset");
    }

}
