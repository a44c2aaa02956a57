// Stand-in for the SAS JDBC client type com.sas.rio.MVADriver (see README.md, "Stand-ins"): takes the
// SAS client's URLs jdbc:sasiom://host:port and hands them over to the stand-in's own driver.
package com.sas.rio;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;
import org.jalnezo.saside.stubs.Driver;

/** Load it with {@code Class.forName("com.sas.rio.MVADriver")}; its connections are {@link MVAConnection}s. */
public final class MVADriver implements java.sql.Driver {

    private static final String PREFIX = "jdbc:sasiom://";

    static {
        try {
            DriverManager.registerDriver(new MVADriver());
        } catch (SQLException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        return acceptsURL(url) ? new Driver().connect(Driver.PREFIX + url.substring(PREFIX.length()), info) : null;
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() {
        return Logger.getLogger(MVADriver.class.getName());
    }
}
