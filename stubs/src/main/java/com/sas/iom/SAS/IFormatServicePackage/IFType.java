// Stand-in for the SAS IOM Java client type com.sas.iom.SAS.IFormatServicePackage.IFType (see README.md, "Stand-ins").
package com.sas.iom.SAS.IFormatServicePackage;

public enum IFType {
    IFTypeFormat
}
