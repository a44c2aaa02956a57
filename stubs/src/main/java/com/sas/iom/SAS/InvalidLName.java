// Stand-in for the SAS IOM Java client type com.sas.iom.SAS.InvalidLName (see README.md, "Stand-ins").
package com.sas.iom.SAS;

/** A failure of an IOM call, as the server reports it. */
public class InvalidLName extends Exception {

    public InvalidLName() {
    }

    public InvalidLName(String message) {
        super(message);
    }
}
