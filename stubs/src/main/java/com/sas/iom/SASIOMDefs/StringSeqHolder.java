// Stand-in for the SAS IOM Java client type com.sas.iom.SASIOMDefs.StringSeqHolder (see README.md, "Stand-ins").
package com.sas.iom.SASIOMDefs;

/** Out-parameter of an IOM call. */
public final class StringSeqHolder {

    public String[] value;
}
