// Stand-in for the SAS IOM Java client type com.sas.iom.SAS.IFileref (see README.md, "Stand-ins").
package com.sas.iom.SAS;

import com.sas.iom.SASIOMDefs.GenericError;

/** An assigned fileref. */
public interface IFileref {

    IBinaryStream OpenBinaryStream(StreamOpenMode mode) throws GenericError;
}
