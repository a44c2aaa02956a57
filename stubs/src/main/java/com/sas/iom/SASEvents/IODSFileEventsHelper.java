// Stand-in for the SAS IOM Java client type com.sas.iom.SASEvents.IODSFileEventsHelper (see README.md, "Stand-ins").
package com.sas.iom.SASEvents;

public final class IODSFileEventsHelper {

    private IODSFileEventsHelper() {
    }

    /** The IDL id of the IODSFileEvents interface; its GUID is the stand-in's own. */
    public static String id() {
        return "IDL:16e50b80-0162-4754-b901-74fe7b1a08ff:1.0";
    }
}
