// Stand-in for the SAS IOM Java client type com.sas.iom.SAS.IDataServicePackage.NoWorkDeassign (see README.md, "Stand-ins").
package com.sas.iom.SAS.IDataServicePackage;

/** A failure of an IOM call, as the server reports it. */
public class NoWorkDeassign extends Exception {

    public NoWorkDeassign() {
    }

    public NoWorkDeassign(String message) {
        super(message);
    }
}
