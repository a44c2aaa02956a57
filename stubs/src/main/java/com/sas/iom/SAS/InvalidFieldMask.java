// Stand-in for the SAS IOM Java client type com.sas.iom.SAS.InvalidFieldMask (see README.md, "Stand-ins").
package com.sas.iom.SAS;

/** A failure of an IOM call, as the server reports it. */
public class InvalidFieldMask extends Exception {

    public InvalidFieldMask() {
    }

    public InvalidFieldMask(String message) {
        super(message);
    }
}
