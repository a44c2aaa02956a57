// Stand-in for the SAS IOM Java client type that IWorkspace.Utilities() returns (see README.md, "Stand-ins").
package com.sas.iom.SAS;

/** The workspace's utility services. */
public interface IUtilities {

    IFormatService FormatService();
}
