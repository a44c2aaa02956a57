// Stand-in for the SAS IOM Java client type com.sas.iom.SASEvents._IDataServiceMemEventsImplBase (see README.md, "Stand-ins").
package com.sas.iom.SASEvents;

/** Sink of member events: a data set is created, deleted, replaced or renamed. */
public abstract class _IDataServiceMemEventsImplBase {

    public abstract void MemberCreate(String libref, String member);

    public abstract void MemberDelete(String libref, String member);

    public abstract void MemberReplace(String libref, String member);

    public abstract void MemberRename(String libref, String member);
}
