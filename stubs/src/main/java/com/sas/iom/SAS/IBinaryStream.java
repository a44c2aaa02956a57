// Stand-in for the SAS IOM Java client type com.sas.iom.SAS.IBinaryStream (see README.md, "Stand-ins").
package com.sas.iom.SAS;

import com.sas.iom.SASIOMDefs.GenericError;
import com.sas.iom.SASIOMDefs.OctetSeqHolder;

/** A file opened through a fileref. */
public interface IBinaryStream {

    /** Reads up to {@code max} bytes; an empty array means the end of the file. */
    void Read(int max, OctetSeqHolder data) throws GenericError;

    void Close() throws GenericError;
}
