// Stand-in for the SAS IOM Java client type com.sas.iom.SAS.IFormatService (see README.md, "Stand-ins").
package com.sas.iom.SAS;

import com.sas.iom.SAS.IFormatServicePackage.IFType;
import com.sas.iom.SAS.IFormatServicePackage.InvalidID;
import com.sas.iom.SAS.IFormatServicePackage.WrongType;
import com.sas.iom.SASIOMDefs.BooleanSeqHolder;
import com.sas.iom.SASIOMDefs.GenericError;
import com.sas.iom.SASIOMDefs.LongSeqHolder;
import com.sas.iom.SASIOMDefs.StringSeqHolder;
import com.sas.iom.SASIOMDefs.VariableArray2dOfStringHolder;

/** Applies SAS formats to values. */
public interface IFormatService {

    /** Loads the named formats; {@code ids} gets one id per name (-1 and a message for an unknown one). */
    void Load(IFType[] types, String[] names, LongSeqHolder ids, StringSeqHolder failureMessages) throws GenericError;

    void FormatCharacterValues(int[] ids, int[] widths, String[][] values, VariableArray2dOfStringHolder formatted,
            LongSeqHolder exceptionRows, LongSeqHolder exceptionColumns, BooleanSeqHolder exceptionIsError,
            StringSeqHolder exceptionMessages) throws InvalidID, WrongType, GenericError;

    void FormatNumericValues(int[] ids, int[] widths, int[] decimals, double[][] values, byte[][] missings,
            VariableArray2dOfStringHolder formatted, LongSeqHolder exceptionRows, LongSeqHolder exceptionColumns,
            BooleanSeqHolder exceptionIsError, StringSeqHolder exceptionMessages) throws InvalidID, WrongType, GenericError;

    void Unload(int[] ids) throws InvalidID, GenericError;
}
