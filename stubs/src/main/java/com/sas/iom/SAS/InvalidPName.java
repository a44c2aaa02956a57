// Stand-in for the SAS IOM Java client type com.sas.iom.SAS.InvalidPName (see README.md, "Stand-ins").
package com.sas.iom.SAS;

/** A failure of an IOM call, as the server reports it. */
public class InvalidPName extends Exception {

    public InvalidPName() {
    }

    public InvalidPName(String message) {
        super(message);
    }
}
