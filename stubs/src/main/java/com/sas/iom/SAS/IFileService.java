// Stand-in for the SAS IOM Java client type com.sas.iom.SAS.IFileService (see README.md, "Stand-ins").
package com.sas.iom.SAS;

import com.sas.iom.SAS.IFileServicePackage.AssignmentContextSeqHolder;
import com.sas.iom.SASIOMDefs.GenericError;
import com.sas.iom.SASIOMDefs.StringSeqHolder;
import org.omg.CORBA.StringHolder;

/** The session's filerefs. */
public interface IFileService {

    /** Lists the assigned filerefs: names, contexts, paths and device types, as parallel arrays. */
    void ListFilerefs(boolean[] fieldMask, StringSeqHolder names, AssignmentContextSeqHolder contexts,
            StringSeqHolder paths, StringSeqHolder types) throws InvalidFieldMask, GenericError;

    /** Assigns a fileref (an empty name lets the server choose one) to a file. */
    IFileref AssignFileref(String name, String device, String path, String options, StringHolder assignedName) throws GenericError;
}
