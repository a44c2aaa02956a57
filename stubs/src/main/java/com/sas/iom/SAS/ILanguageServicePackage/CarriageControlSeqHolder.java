// Stand-in for the SAS IOM Java client type com.sas.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder (see README.md, "Stand-ins").
package com.sas.iom.SAS.ILanguageServicePackage;

/** Out-parameter of an IOM call. */
public final class CarriageControlSeqHolder {

    public int[] value;
}
