// Stand-in for the SAS IOM Java client type com.sas.iom.SASIOMDefs.ConnectionPointHolder (see README.md, "Stand-ins").
package com.sas.iom.SASIOMDefs;

/** Out-parameter of an IOM call. */
public final class ConnectionPointHolder {

    public ConnectionPoint value;
}
