package org.jalnezo.saside.libraries.nodes;

/**
 * Stores the information about the event that occurred on the dataset node. 
 * See the event type constants to know when this event can be used.
 */
public class DatasetUpdateEvent {
    
    /**
     * Constant used to indicate that this event was generated when a dataset is created.
     */
    public static final int CREATE= 1;

    /**
     * Constant used to indicate that this event was generated when a dataset is deleted.
     */
    public static final int DELETE= 2;

    /**
     * Constant used to indicate that this event was generated when a dataset is replaced.
     */
    public static final int REPLACE= 3;

    /**
     * Constant used to indicate that this event was generated when a dataset is renamed.
     */
    public static final int RENAME= 4;
    
    /**
     * The type holds one of CREATE, DELETE, REPLACE or RENAME. The constructor does not check it.
     */
    private final int type;
    private final String library;
    /**
     * The library and dataset values are stored exactly as the workspace sent them, without
     * trimming.
     */
    private final String dataset;
    
    
    /**
     * No argument is validated, so a getter may return null or an unknown type code.
     */
    public DatasetUpdateEvent(final int type, final String library, final String dataset) {
        this.type= type;
        this.library= library;
        this.dataset= dataset;
    }

    /**
     * The type of the Dataset node update.
     * @return 
     *      The type of the Dataset node update.
     */
    public int getType() {
        return type;
    }

    /**
     * The name of the library where the dataset belongs.
     * @return 
     *      The name of the library where the dataset belongs.
     */
    public String getLibrary() {
        return library;
    }

    /**
     * The name of the Dataset the event refers to.
     * @return 
     *      The name of the Dataset the event refers to.
     */
    public String getDataset() {
        return dataset;
    }
}
