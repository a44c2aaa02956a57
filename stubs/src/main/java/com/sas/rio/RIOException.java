// Stand-in for the SAS JDBC client type com.sas.rio.RIOException (see README.md, "Stand-ins").
package com.sas.rio;

/** A failure of the SAS JDBC layer that is not an SQLException. */
public class RIOException extends RuntimeException {

    public RIOException(String message) {
        super(message);
    }
}
