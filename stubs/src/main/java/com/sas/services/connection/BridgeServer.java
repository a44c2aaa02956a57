// Stand-in for the SAS connection services type com.sas.services.connection.BridgeServer (see README.md, "Stand-ins").
package com.sas.services.connection;

/** A server of the class {@code classID} listening at {@code host:port}. */
public class BridgeServer implements Server {

    final String classID;
    final String host;
    final int port;

    public BridgeServer(String classID, String host, int port) {
        this.classID = classID;
        this.host = host;
        this.port = port;
    }
}
