package org.jalnezo.saside.sas.connection.pool;

import com.sas.rio.MVAConnection;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jalnezo.saside.sas.node.SASServer;
import org.jalnezo.saside.sas.node.SASServerRegistry;

/**
 * Pool of JDBC connections to the SAS server the workspace uses (the default server, or else the
 * last one registered). A released connection is handed out again; releasing the pool closes all.
 */
public class DataSource {

    private static final String DRIVER = "com.sas.rio.MVADriver";
    private static final String URL = "jdbc:sasiom://";

    private static final List<MVAConnection> connections = new ArrayList<>();
    private static final List<MVAConnection> free = new ArrayList<>();

    /**
     * Makes the pool ready: loads the JDBC driver.
     */
    public static synchronized void getSASConnectionPool() throws ClassNotFoundException {
        // Loading the class lets the driver register itself with DriverManager before the first
        // getConnection.
        Class.forName(DRIVER);
    }

    public static synchronized MVAConnection getConnection() throws SQLException, ClassNotFoundException {
        if (!free.isEmpty()) {
            // Taking from the end reuses the most recently released connection and avoids shifting
            // the list.
            return free.remove(free.size() - 1);
        }
        getSASConnectionPool();
        SASServer server = null;
        // Picks the first server marked default; if none is marked, the last one listed is used.
        // An empty registry leaves server null.
        for (SASServer candidate : SASServerRegistry.getSASServers()) {
            server = candidate;
            if (candidate.isDefaultServer()) {
                break;
            }
        }
        if (server == null) {
            throw new SQLException("No SAS Server has been configured");
        }
        MVAConnection con = (MVAConnection) DriverManager.getConnection(URL + server.getName() + ":" + server.getPort(),
                server.getUsername(), new String(server.getPassword()));
        connections.add(con);
        return con;
    }

    /**
     * Gives the connection back for reuse; null, or a connection of a pool released since, is
     * ignored.
     */
    public static synchronized void releaseConnection(MVAConnection con) {
        // The membership checks keep one connection from entering the free list twice and being
        // handed to two callers.
        if (con != null && connections.contains(con) && !free.contains(con)) {
            free.add(con);
        }
    }

    /**
     * Closes every connection, including any still handed out. A failed close is logged and does
     * not stop the others.
     */
    public static synchronized void releaseSASConnectionPool() {
        for (MVAConnection con : connections) {
            try {
                con.close();
            } catch (SQLException ex) {
                Logger.getLogger(DataSource.class.getCanonicalName()).log(Level.WARNING, null, ex);
            }
        }
        // After clearing, a connection from before is no longer in connections, so releasing it
        // later does nothing.
        connections.clear();
        free.clear();
    }
}
