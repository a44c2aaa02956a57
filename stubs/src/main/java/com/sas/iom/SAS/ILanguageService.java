// Stand-in for the SAS IOM Java client type com.sas.iom.SAS.ILanguageService (see README.md, "Stand-ins").
package com.sas.iom.SAS;

import com.sas.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.sas.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.sas.iom.SASIOMDefs.GenericError;
import com.sas.iom.SASIOMDefs.StringSeqHolder;

/** Runs submitted SAS code and hands back the log and listing lines it wrote. */
public interface ILanguageService {

    /** Runs the code; each call's text counts as one or more whole lines. Returns when it has run. */
    void Submit(String code) throws GenericError;

    /** Hands back (and forgets) up to {@code max} log lines with their types. */
    void FlushLogLines(int max, CarriageControlSeqHolder carriageControls, LineTypeSeqHolder lineTypes, StringSeqHolder lines) throws GenericError;

    /** Hands back (and forgets) up to {@code max} listing lines with their types. */
    void FlushListLines(int max, CarriageControlSeqHolder carriageControls, LineTypeSeqHolder lineTypes, StringSeqHolder lines) throws GenericError;

    void Cancel() throws GenericError;
}
