// Stand-in for the SAS connection services type com.sas.services.connection.ConnectionInterface (see README.md, "Stand-ins").
package com.sas.services.connection;

/** A logged-on connection and the server object it reaches. */
public interface ConnectionInterface {

    /** The server object: for a workspace server, the workspace (narrow it with IWorkspaceHelper). */
    Object getObject() throws ConnectionFactoryException;

    /** Closes the connection; closing again does nothing. */
    void close();
}
