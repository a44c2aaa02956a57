// Stand-in for the SAS IOM Java client type com.sas.iom.SAS.IDataService (see README.md, "Stand-ins").
package com.sas.iom.SAS;

import com.sas.iom.SAS.IDataServicePackage.InvalidEngine;
import com.sas.iom.SAS.IDataServicePackage.LibraryInUse;
import com.sas.iom.SAS.IDataServicePackage.NoLibrary;
import com.sas.iom.SAS.IDataServicePackage.NoWorkDeassign;
import com.sas.iom.SASIOMDefs.GenericError;

/** The session's libraries. */
public interface IDataService {

    void AssignLibref(String libref, String engine, String path, String options)
            throws InvalidPName, NoAccessMethod, InvalidLName, LNameNoAssign, NoLibrary, InvalidEngine, GenericError;

    void DeassignLibref(String libref) throws LNameNoAssign, NoWorkDeassign, LibraryInUse, GenericError;
}
