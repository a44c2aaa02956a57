// Stand-in for the SAS JDBC client type com.sas.rio.MVAStatement (see README.md, "Stand-ins").
package com.sas.rio;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/** Opens data sets by library and member name. */
public class MVAStatement {

    private final MVAConnection connection;
    private Statement statement;

    public MVAStatement(MVAConnection connection) {
        this.connection = connection;
    }

    /** All rows and columns of the data set {@code libref.member}; the result is an {@link MVAResultSet}. */
    public ResultSet getTable(String libref, String member) throws SQLException {
        close();
        statement = connection.createStatement();
        return statement.executeQuery("select * from " + quote(libref) + "." + quote(member));
    }

    public void close() throws SQLException {
        if (statement != null) {
            statement.close();
        }
    }

    private static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }
}
