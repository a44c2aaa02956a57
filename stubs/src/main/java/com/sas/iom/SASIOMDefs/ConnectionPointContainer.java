// Stand-in for the SAS IOM Java client type com.sas.iom.SASIOMDefs.ConnectionPointContainer (see README.md, "Stand-ins").
package com.sas.iom.SASIOMDefs;

/** A server object that fires events: it hands out the connection point of an event interface. */
public interface ConnectionPointContainer {

    /** Puts the connection point of the interface {@code id} in {@code point}, or null if there is none. */
    void FindConnectionPoint(CP_ID id, ConnectionPointHolder point);
}
