// Stand-in for the SAS IOM Java client type com.sas.iom.SASEvents._IDataServiceEventsImplBase (see README.md, "Stand-ins").
package com.sas.iom.SASEvents;

/** Sink of library events: a libref is assigned or cleared. */
public abstract class _IDataServiceEventsImplBase {

    public abstract void LibraryAssign(String libref);

    public abstract void LibraryDeassign(String libref);
}
