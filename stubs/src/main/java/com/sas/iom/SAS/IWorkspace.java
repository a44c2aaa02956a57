// Stand-in for the SAS IOM Java client type com.sas.iom.SAS.IWorkspace (see README.md, "Stand-ins").
package com.sas.iom.SAS;

import com.sas.iom.SASIOMDefs.GenericError;

/** A workspace session on the server and its services. */
public interface IWorkspace {

    ILanguageService LanguageService();

    IFileService FileService();

    IODS ODS();

    IDataService DataService();

    IUtilities Utilities();

    /** Ends the session. */
    void Close() throws GenericError;
}
