package org.jalnezo.saside.sas.listener;

import org.junit.Test;

public class LanguageEventsListenerTest {

    /** The data set actions submit PROC SQL through the utility macros before any program run gave the tabs. */
    @Test
    public void stepsSubmittedWithoutAProgramRunAreLeftUnfolded() {
        LanguageEventsListener listener = new LanguageEventsListener();
        listener.ProcStart("SQL");
        listener.ProcComplete("SQL");
        listener.SubmitComplete(0);
    }
}
