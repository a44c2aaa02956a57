// Stand-in for the SAS IOM Java client type com.sas.iom.SAS.IODS (see README.md, "Stand-ins").
package com.sas.iom.SAS;

/** The ODS object: only a source of ODS file events. */
public interface IODS {
}
