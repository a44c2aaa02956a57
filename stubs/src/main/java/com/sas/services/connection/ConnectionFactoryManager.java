// Stand-in for the SAS connection services type com.sas.services.connection.ConnectionFactoryManager (see README.md, "Stand-ins").
package com.sas.services.connection;

import java.sql.SQLException;
import org.jalnezo.saside.stubs.Workspace;

/** Makes connection factories; the stand-in's workspace server is the H2 server of org.jalnezo.saside.stubs.SasServer. */
public class ConnectionFactoryManager {

    public ConnectionFactoryInterface getFactory(ConnectionFactoryConfiguration configuration) throws ConnectionFactoryException {
        BridgeServer server = (BridgeServer) ((ManualConnectionFactoryConfiguration) configuration).server;
        return (user, password) -> {
            try {
                // In this stub logging on opens a workspace over an H2 connection rather than an
                // IOM bridge connection, and its SQLException becomes the
                // ConnectionFactoryException below.
                Workspace workspace = Workspace.connect(server.classID, server.host, server.port, user, password);
                return new ConnectionInterface() {
                    @Override
                    public Object getObject() {
                        return workspace;
                    }

                    @Override
                    public void close() {
                        workspace.Close();
                    }
                };
            } catch (SQLException ex) {
                throw new ConnectionFactoryException("Could not connect to " + server.host + ":" + server.port + ": " + ex.getMessage(), ex);
            }
        };
    }
}
