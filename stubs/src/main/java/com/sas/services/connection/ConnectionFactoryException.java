// Stand-in for the SAS connection services type com.sas.services.connection.ConnectionFactoryException (see README.md, "Stand-ins").
package com.sas.services.connection;

/** A connection could not be made. */
public class ConnectionFactoryException extends Exception {

    public ConnectionFactoryException(String message, Throwable cause) {
        super(message, cause);
    }
}
