// Stand-in for the SAS JDBC client type com.sas.rio.MVADriver (see README.md, "Stand-ins"): takes the
// SAS client's URLs jdbc:sasiom://host:port to the stand-in server.
package com.sas.rio;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;
import org.jalnezo.saside.stubs.Driver;
import org.jalnezo.saside.stubs.SasServer;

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
        if (!acceptsURL(url)) {
            return null;
        }
        String hostPort = url.substring(PREFIX.length()).replaceAll("[/;].*", "");
        int colon = hostPort.lastIndexOf(':');
        String host = colon < 0 ? hostPort : hostPort.substring(0, colon);
        int port = colon < 0 ? SasServer.DEFAULT_PORT : Integer.parseInt(hostPort.substring(colon + 1));
        // In this stub the connection is an H2 connection over TCP, whereas the SAS driver talks
        // to a SAS workspace server.
        return Driver.wrap(Driver.open(host, port, info.getProperty("user", ""), info.getProperty("password", "")));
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
