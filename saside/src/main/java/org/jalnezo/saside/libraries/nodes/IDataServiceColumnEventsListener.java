package org.jalnezo.saside.libraries.nodes;

import com.sas.iom.SASEvents._IDataServiceMemEventsImplBase;

/**
 * This class represents an event listener that will be notified by the SAS workspace when DataSets are created, deleted, replaced or renamed
 * inside the libraries that are then assigned in the server. 
 */
public class IDataServiceColumnEventsListener extends _IDataServiceMemEventsImplBase {
    /**
     * This is taken from the dataset once at construction, so later changes to the dataset's
     * library are not seen.
     */
    private final Library library;
    private final Dataset dataset;

    
    public IDataServiceColumnEventsListener(Dataset dataset) {
        this.dataset= dataset;
        this.library= dataset.getLibrary();
    }
    
    /**
     * {@inheritDoc }
     */
    @Override
    public void MemberCreate(String libraryName, String memberName) {
        // The incoming name is trimmed before comparing, because workspace names can carry
        // padding. A create always refreshes the whole library.
        if (library.getName().equalsIgnoreCase(libraryName.trim())) {
            library.refresh();
            // Only the part before the first dot is compared, so a member name such as NAME.DATA
            // matches dataset NAME.
            if ((dataset != null) && dataset.getName().equalsIgnoreCase(memberName.trim().split("\\.")[0])) {
                dataset.refresh();
            }
        }
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void MemberDelete(String libraryName, String memberName) {
        // Unlike MemberCreate, a delete refreshes only the matching dataset and not the library.
        if (library.getName().equalsIgnoreCase(libraryName.trim()) && (dataset != null) && dataset.getName().equalsIgnoreCase(memberName.trim().split("\\.")[0]))
            dataset.refresh();
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void MemberReplace(String libraryName, String memberName) {
        if (library.getName().equalsIgnoreCase(libraryName.trim()) && (dataset != null) && dataset.getName().equalsIgnoreCase(memberName.trim().split("\\.")[0]))
            dataset.refresh();
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void MemberRename(String libraryName, String memberName) {
        if (library.getName().equalsIgnoreCase(libraryName.trim()) && (dataset != null)  && dataset.getName().equalsIgnoreCase(memberName.trim().split("\\.")[0]))
            dataset.refresh();
    }
}
