// Stand-in for the SAS IOM Java client type com.sas.iom.SASIOMDefs.VariableArray2dOfStringHolder (see README.md, "Stand-ins").
package com.sas.iom.SASIOMDefs;

/** Out-parameter of an IOM call. */
public final class VariableArray2dOfStringHolder {

    public String[][] value;
}
