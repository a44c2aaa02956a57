// Stand-in for the SAS connection services type com.sas.services.connection.ConnectionFactoryInterface (see README.md, "Stand-ins").
package com.sas.services.connection;

/** Logs on to the configured server. */
public interface ConnectionFactoryInterface {

    /** Logs on; a wrong host, port, user, password or server class fails. */
    ConnectionInterface getConnection(String user, String password) throws ConnectionFactoryException;
}
