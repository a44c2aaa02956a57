// Stand-in for the SAS JDBC client type com.sas.rio.MVAConnection (see README.md, "Stand-ins").
package com.sas.rio;

import java.sql.Connection;

/**
 * A JDBC connection to the workspace server's libraries (schemas) and data sets (tables). Get one with
 * {@code DriverManager.getConnection("jdbc:sasiom://host:port", user, password)} after loading
 * {@code com.sas.rio.MVADriver}; its {@code getMetaData()} is an {@link MVADatabaseMetaData}.
 */
public interface MVAConnection extends Connection {
}
