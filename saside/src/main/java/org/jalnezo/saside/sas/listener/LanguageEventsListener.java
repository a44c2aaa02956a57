package org.jalnezo.saside.sas.listener;

import com.sas.iom.SASEvents._ILanguageEventsImplBase;

import org.openide.windows.FoldHandle;
import org.openide.windows.IOFolding;
import org.openide.windows.InputOutput;

/**
 * Turns step start and end events into folds in the log and output windows. The step callbacks
 * only raise flags, and SubmitComplete acts on them.
 */
public class LanguageEventsListener extends _ILanguageEventsImplBase {

    private InputOutput logIO = null;
    private InputOutput outputIO = null;
    /**
     * Static like the flags below, so a listener made anew (Reload SAS) still finishes the folds
     * that the one before it left open.
     */
    private static FoldHandle lfold, ofold;
    /**
     * Set when the step of the open folds has ended; the folds are finished at the next
     * SubmitComplete, once the output of the submit that ended the step has been written.
     */
    private static boolean stepEnded;
    /**
     * The flags are static, so every instance shares them, and each new listener clears them for
     * all.
     */
    private static boolean procStatusStart;
    private static boolean dataStatusStart;
    private static boolean procStatusStop;
    private static boolean dataStatusStop;

    public LanguageEventsListener() {
        procStatusStart = false;
        dataStatusStart = false;
        procStatusStop = false;
        dataStatusStop = false;
    }

    @Override
    public void ProcStart(String s) {
        procStatusStart = true;
    }

    @Override
    public void SubmitComplete(int debug) {
        // Code the IDE submits itself (the utility macros, the data set actions) runs before or
        // without a program run, which alone sets the log and output tabs: no folds for it.
        if (logIO == null || outputIO == null) {
            procStatusStart = dataStatusStart = procStatusStop = dataStatusStop = false;
            return;
        }
        // SubmitComplete comes before the run writes this submit's output. So a fold starts here,
        // and the fold of a step that ended is finished only at the next call: a step that begins
        // and ends within one submit still folds that submit's output. Only one pair of handles is
        // kept, so a later start replaces the earlier handles.
        finishEndedStep();
        if (dataStatusStart) {
            lfold = IOFolding.startFold(logIO, true);
            ofold = IOFolding.startFold(outputIO, true);

            dataStatusStart = false;
        }
        if (dataStatusStop) {

            stepEnded = true;
            dataStatusStop = false;
        }
        if (procStatusStart) {
            // A data step that ended in this same submit gives up its folds first.
            finishEndedStep();
            lfold = IOFolding.startFold(logIO, true);
            ofold = IOFolding.startFold(outputIO, true);
            procStatusStart = false;
        }
        if (procStatusStop) {

            stepEnded = true;
            procStatusStop = false;
        }
    }

    /**
     * This relies on a start having been handled in an earlier call, because the handles are set
     * only there.
     */
    private void finishEndedStep() {
        if (stepEnded) {
            lfold.finish();
            ofold.finish();
            stepEnded = false;
        }
    }

    @Override
    public void ProcComplete(String s) {
        procStatusStop = true;
    }

    @Override
    public void DatastepStart() {
        dataStatusStart = true;
    }

    @Override
    public void DatastepComplete() {
        dataStatusStop = true;
    }

    @Override
    public void StepError() {
    }

    public InputOutput getLogIO() {
        return logIO;
    }

    /**
     * Must be set before the first start is handled, since startFold is given this value.
     */
    public void setLogIO(InputOutput logIO) {
        this.logIO = logIO;
    }

    public InputOutput getOutputIO() {
        return outputIO;
    }

    public void setOutputIO(InputOutput outputIO) {
        this.outputIO = outputIO;
    }
}
