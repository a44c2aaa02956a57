// Stand-in for the SAS JDBC client type com.sas.rio.MVAResultSet (see README.md, "Stand-ins").
package com.sas.rio;

import java.sql.ResultSet;

/** Every result set the stand-in's JDBC objects hand out is one of these. */
public interface MVAResultSet extends ResultSet {
}
