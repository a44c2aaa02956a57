// Stand-in for the SAS JDBC client type com.sas.rio.MVADatabaseMetaData (see README.md, "Stand-ins").
package com.sas.rio;

import java.sql.DatabaseMetaData;

/** Metadata of the server: the schemas are the assigned librefs, the tables their data sets (TABLE or VIEW). */
public interface MVADatabaseMetaData extends DatabaseMetaData {
}
