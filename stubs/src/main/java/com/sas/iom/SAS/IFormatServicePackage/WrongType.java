// Stand-in for the SAS IOM Java client type com.sas.iom.SAS.IFormatServicePackage.WrongType (see README.md, "Stand-ins").
package com.sas.iom.SAS.IFormatServicePackage;

/** A failure of an IOM call, as the server reports it. */
public class WrongType extends Exception {

    public WrongType() {
    }

    public WrongType(String message) {
        super(message);
    }
}
