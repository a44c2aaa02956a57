// Stand-in for the SAS IOM Java client type com.sas.iom.SASIOMDefs.ConnectionPoint (see README.md, "Stand-ins").
package com.sas.iom.SASIOMDefs;

import org.omg.CORBA.IntHolder;

/** Where the sinks of one event interface are advised. */
public interface ConnectionPoint {

    void Advise(Object sink, IntHolder cookie);
}
