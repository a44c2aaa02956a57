// Stand-in for the SAS IOM Java client type com.sas.iom.SAS.IDataServicePackage.InvalidEngine (see README.md, "Stand-ins").
package com.sas.iom.SAS.IDataServicePackage;

/** A failure of an IOM call, as the server reports it. */
public class InvalidEngine extends Exception {

    public InvalidEngine() {
    }

    public InvalidEngine(String message) {
        super(message);
    }
}
