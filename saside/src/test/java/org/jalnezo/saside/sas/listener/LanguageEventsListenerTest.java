/*
 * Feeds PROC and submit events to LanguageEventsListener. Without log or output windows the event
 * sequence must only complete without an exception. With both windows set to one proxy
 * InputOutput, whose lookup holds a recording IOFolding, the test checks where folds start and
 * finish.
 */
package org.jalnezo.saside.sas.listener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.windows.IOFolding;
import org.openide.windows.InputOutput;

import static org.junit.Assert.*;

public class LanguageEventsListenerTest {

    /** The data set actions submit PROC SQL through the utility macros before any program run gave the tabs. */
    @Test
    public void stepsSubmittedWithoutAProgramRunAreLeftUnfolded() {
        // No log or output window is set here; the test passes if the three events raise nothing.
        LanguageEventsListener listener = new LanguageEventsListener();
        listener.ProcStart("SQL");
        listener.ProcComplete("SQL");
        listener.SubmitComplete(0);
    }

    /** As a run submits a line: its events fire inside Submit, then its output is written; then the next line. */
    @Test
    public void aStepWithinOneSubmitFoldsTheOutputOfThatSubmit() {
        // lines[0] is the current line count; each fold records its start line when opened and
        // "start-end" when finished.
        int[] lines = {0};
        List<String> folds = new ArrayList<>();
        IOFolding folding = new IOFolding() {
            @Override
            protected FoldHandleDefinition startFold(boolean expanded) {
                int start = lines[0];
                return new FoldHandleDefinition() {
                    @Override
                    public void finish() {
                        folds.add(start + "-" + lines[0]);
                    }

                    @Override
                    public FoldHandleDefinition startFold(boolean expanded) {
                        return null;
                    }

                    @Override
                    public void setExpanded(boolean expanded) {
                    }
                };
            }
        };
        // Every proxied method except getLookup returns null; a null returned for a primitive
        // result type would throw NullPointerException.
        InputOutput io = (InputOutput) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{InputOutput.class, Lookup.Provider.class},
                (proxy, method, args) -> method.getName().equals("getLookup") ? Lookups.singleton(folding) : null);
        LanguageEventsListener listener = new LanguageEventsListener();
        listener.setLogIO(io);
        listener.setOutputIO(io);
        listener.ProcStart("SQL");
        listener.ProcComplete("SQL");
        listener.SubmitComplete(0);
        // Three lines are written between the two SubmitComplete calls.
        lines[0] += 3;
        listener.SubmitComplete(0);
        // Log and output share the folding, so two folds each span 0-3; the first SubmitComplete
        // finished neither.
        assertEquals("[0-3, 0-3]", folds.toString());
    }
}
