// Stand-in for the SAS IOM Java client type com.sas.iom.SAS.IFileServicePackage.AssignmentContextSeqHolder (see README.md, "Stand-ins").
package com.sas.iom.SAS.IFileServicePackage;

/** Out-parameter of an IOM call. */
public final class AssignmentContextSeqHolder {

    public String[] value;
}
