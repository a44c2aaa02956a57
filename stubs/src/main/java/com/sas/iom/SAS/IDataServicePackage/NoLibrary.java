// Stand-in for the SAS IOM Java client type com.sas.iom.SAS.IDataServicePackage.NoLibrary (see README.md, "Stand-ins").
package com.sas.iom.SAS.IDataServicePackage;

/** A failure of an IOM call, as the server reports it. */
public class NoLibrary extends Exception {

    public NoLibrary() {
    }

    public NoLibrary(String message) {
        super(message);
    }
}
