// Stand-in for the SAS IOM Java client type com.sas.iom.SAS.IDataServicePackage.LibraryInUse (see README.md, "Stand-ins").
package com.sas.iom.SAS.IDataServicePackage;

/** A failure of an IOM call, as the server reports it. */
public class LibraryInUse extends Exception {

    public LibraryInUse() {
    }

    public LibraryInUse(String message) {
        super(message);
    }
}
