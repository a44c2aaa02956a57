// Stand-in for the SAS IOM Java client type com.sas.iom.SASEvents._ILanguageEventsImplBase (see README.md, "Stand-ins").
package com.sas.iom.SASEvents;

/** Sink of the language service's events: steps start and end, a submit completes. */
public abstract class _ILanguageEventsImplBase {

    public abstract void ProcStart(String procName);

    public abstract void SubmitComplete(int sasrc);

    public abstract void ProcComplete(String procName);

    public abstract void DatastepStart();

    public abstract void DatastepComplete();

    public abstract void StepError();
}
