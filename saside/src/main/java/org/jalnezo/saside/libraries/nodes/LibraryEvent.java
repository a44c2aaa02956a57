/*
 * Carries a change notice through lookups. It holds a type code for the level affected (root,
 * library, dataset or column), the library and dataset involved, and, for dataset events, a sort
 * order code.
 */
package org.jalnezo.saside.libraries.nodes;

public class LibraryEvent {

    /**
     * These codes are plain mutable statics compared with ==. Type codes 1 to 4 and order codes 10
     * to 12 do not overlap.
     */
    public static int ROOT = 1;
    public static int LIBRARY = 2;
    public static int DATASET = 3;
    public static int COLUMN = 4;
      
    public static int ASCENDING = 10;
    public static int DESCENDING = 11;
    public static int NATIVEORDER = 12;
    
    private int type;
    private Library library;
    private Dataset dataset;
    private int order;

    /**
     * Constructors without a dataset leave dataset null and order at 0, which matches no order
     * code. This type-only form also leaves library null.
     */
    public LibraryEvent(int type){
        this.type=type;
    }
    
    public LibraryEvent(int type, Library library) {
        this.type = type;
        this.library = library;
    }

    public LibraryEvent(int type, Dataset dataset) {
        this.type = type;
        this.dataset = dataset;
        // The library is taken from the dataset, so dataset must not be null. Order defaults to
        // ASCENDING here.
        this.library = dataset.getLibrary();
        this.order = ASCENDING;
    }

    public LibraryEvent(int type, Dataset dataset, int order) {
        this.type = type;
        this.dataset = dataset;
        this.library = dataset.getLibrary();
        this.order = order;

    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Library getLibrary() {
        return library;
    }

    public Dataset getDataset() {
        return dataset;
    }

    public int getOrder() {
        return order;
    }
}
