// Stand-in for the SAS IOM Java client type com.sas.iom.SASEvents.IDataServiceMemEventsHelper (see README.md, "Stand-ins").
package com.sas.iom.SASEvents;

public final class IDataServiceMemEventsHelper {

    private IDataServiceMemEventsHelper() {
    }

    /** The IDL id of the IDataServiceMemEvents interface; its GUID is the stand-in's own. */
    public static String id() {
        return "IDL:426c2efb-b359-44ad-871f-bdca94e65ba4:1.0";
    }
}
