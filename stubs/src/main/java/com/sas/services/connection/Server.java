// Stand-in for the SAS connection services type com.sas.services.connection.Server (see README.md, "Stand-ins").
package com.sas.services.connection;

/** A server to connect to. */
public interface Server {
}
