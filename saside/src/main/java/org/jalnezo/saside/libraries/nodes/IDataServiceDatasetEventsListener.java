package org.jalnezo.saside.libraries.nodes;

import com.sas.iom.SASEvents._IDataServiceMemEventsImplBase;

/**
 * This class represents an event listener that will be notified by the SAS workspace when DataSets are created, deleted, replaced or renamed
 * inside the libraries that are then assigned in the server. 
 */
public class IDataServiceDatasetEventsListener extends _IDataServiceMemEventsImplBase {
    private final Library library;
    
    public IDataServiceDatasetEventsListener(Library library) {
        this.library= library;
    }
    
    /**
     * {@inheritDoc }
     */
    @Override
    public void MemberCreate(String libraryName, String memberName) {
        // Events for other libraries are ignored. Names are trimmed and compared without regard to
        // case.
        if (library.getName().equalsIgnoreCase(libraryName.trim())) {
            library.refresh();
            // The raw, untrimmed names are passed on, so consumers must trim them themselves.
            library.openedDataRefresh(new DatasetUpdateEvent(DatasetUpdateEvent.CREATE, libraryName, memberName));
        }
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void MemberDelete(String libraryName, String memberName) {
        if (library.getName().equalsIgnoreCase(libraryName.trim())) {
            library.refresh();
            library.openedDataRefresh(new DatasetUpdateEvent(DatasetUpdateEvent.DELETE, libraryName, memberName));
        }
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void MemberReplace(String libraryName, String memberName) {
        if (library.getName().equalsIgnoreCase(libraryName.trim())) {
            library.refresh();
            library.openedDataRefresh(new DatasetUpdateEvent(DatasetUpdateEvent.REPLACE, libraryName, memberName));
        }
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void MemberRename(String libraryName, String memberName) {
        if (library.getName().equalsIgnoreCase(libraryName.trim())) {
            library.refresh();
            library.openedDataRefresh(new DatasetUpdateEvent(DatasetUpdateEvent.RENAME, libraryName, memberName));
        }
    }
}
