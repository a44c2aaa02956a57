// Stand-in for the SAS IOM Java client type com.sas.iom.SAS.StreamOpenMode (see README.md, "Stand-ins").
package com.sas.iom.SAS;

public enum StreamOpenMode {
    StreamOpenModeForReading
}
