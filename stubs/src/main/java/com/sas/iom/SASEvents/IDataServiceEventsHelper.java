// Stand-in for the SAS IOM Java client type com.sas.iom.SASEvents.IDataServiceEventsHelper (see README.md, "Stand-ins").
package com.sas.iom.SASEvents;

public final class IDataServiceEventsHelper {

    private IDataServiceEventsHelper() {
    }

    /** The IDL id of the IDataServiceEvents interface; its GUID is the stand-in's own. */
    public static String id() {
        return "IDL:4f276d65-03d9-4673-a189-9b71c3e397e2:1.0";
    }
}
