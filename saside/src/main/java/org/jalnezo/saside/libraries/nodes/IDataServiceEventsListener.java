package org.jalnezo.saside.libraries.nodes;

import com.sas.iom.SASEvents._IDataServiceEventsImplBase;

/**
 * This class represents an event listener that will be notified by the SAS workspace when libraries are assigned or deassigned.
 */
public class IDataServiceEventsListener extends _IDataServiceEventsImplBase {

    /**
     * {@inheritDoc}
     */
    @Override
    public void LibraryAssign(String libraryName) {
        // Any assign or deassign reloads every library. The name that is passed in is not used.
        LibraryFactory.loadLibraries(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void LibraryDeassign(String libraryName) {
        LibraryFactory.loadLibraries(false);
    }
}
