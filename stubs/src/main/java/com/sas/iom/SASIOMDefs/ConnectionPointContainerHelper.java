// Stand-in for the SAS IOM Java client type com.sas.iom.SASIOMDefs.ConnectionPointContainerHelper (see README.md, "Stand-ins").
package com.sas.iom.SASIOMDefs;

public final class ConnectionPointContainerHelper {

    private ConnectionPointContainerHelper() {
    }

    public static ConnectionPointContainer narrow(Object o) {
        // A wrong type throws ClassCastException here, not CORBA's BAD_PARAM.
        return (ConnectionPointContainer) o;
    }
}
