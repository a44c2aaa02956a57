// Stand-in for the SAS IOM Java client type com.sas.iom.SAS.IFormatServicePackage.InvalidID (see README.md, "Stand-ins").
package com.sas.iom.SAS.IFormatServicePackage;

/** A failure of an IOM call, as the server reports it. */
public class InvalidID extends Exception {

    public InvalidID() {
    }

    public InvalidID(String message) {
        super(message);
    }
}
