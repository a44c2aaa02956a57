// Stand-in for the SAS connection services type com.sas.services.connection.ConnectionFactoryConfiguration (see README.md, "Stand-ins").
package com.sas.services.connection;

/** Which server a connection factory connects to. */
public interface ConnectionFactoryConfiguration {
}
