// Stand-in for the SAS IOM Java client type com.sas.iom.SASEvents.ILanguageEventsHelper (see README.md, "Stand-ins").
package com.sas.iom.SASEvents;

public final class ILanguageEventsHelper {

    private ILanguageEventsHelper() {
    }

    /** The IDL id of the ILanguageEvents interface; its GUID is the stand-in's own. */
    public static String id() {
        return "IDL:09e393cf-5894-4ff2-9cb7-d81ee4aa8b15:1.0";
    }
}
