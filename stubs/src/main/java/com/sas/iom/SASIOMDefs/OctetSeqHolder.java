// Stand-in for the SAS IOM Java client type com.sas.iom.SASIOMDefs.OctetSeqHolder (see README.md, "Stand-ins").
package com.sas.iom.SASIOMDefs;

/** Out-parameter of an IOM call. */
public final class OctetSeqHolder {

    public byte[] value;
}
