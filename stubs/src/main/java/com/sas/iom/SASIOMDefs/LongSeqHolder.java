// Stand-in for the SAS IOM Java client type com.sas.iom.SASIOMDefs.LongSeqHolder (see README.md, "Stand-ins").
package com.sas.iom.SASIOMDefs;

/** Out-parameter of an IOM call. */
public final class LongSeqHolder {

    public int[] value;
}
