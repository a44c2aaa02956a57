// Stand-in for the SAS IOM Java client type com.sas.iom.SASIOMDefs.GenericError (see README.md, "Stand-ins").
package com.sas.iom.SASIOMDefs;

/** A failure of an IOM call, as the server reports it. */
public class GenericError extends Exception {

    public GenericError() {
    }

    public GenericError(String message) {
        super(message);
    }
}
