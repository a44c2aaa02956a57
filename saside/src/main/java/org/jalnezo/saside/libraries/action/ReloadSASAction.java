/*
 * A toolbar action that reloads the libraries on a background thread while a progress handle shows
 * activity. Each press of actionPerformed creates a new single-thread RequestProcessor, task and
 * handle. performTask then attaches a listener that finishes the handle, starts the handle and
 * schedules run. run calls LibraryFactory.loadLibraries(true) unless its thread is already
 * interrupted.
 */
package org.jalnezo.saside.libraries.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jalnezo.saside.libraries.nodes.LibraryFactory;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.util.RequestProcessor;
import org.openide.util.Task;
import org.openide.util.TaskListener;

@ActionID(category = "Window",
        id = "org.jalnezo.saside.libraries.action.ReloadSASAction")
@ActionRegistration(displayName = "#CTL_ReloadSASAction")
@ActionReference(path = "Toolbars/SAS", position = 100)

public final class ReloadSASAction implements ActionListener, Runnable {

    /**
     * Each press replaces this field with a new processor of throughput 1. Two quick presses
     * therefore get separate processors, and their reloads can overlap.
     */
    private RequestProcessor RUN_THREAD_POOL;
    private RequestProcessor.Task task;
    private ProgressHandle ph;

    @Override
    public void actionPerformed(ActionEvent e) {
        RUN_THREAD_POOL = new RequestProcessor("SAS ReLoader Processor", 1);
        task = RUN_THREAD_POOL.create(this);
        ph = ProgressHandleFactory.createHandle("Reloading SAS ...");
        performTask();
    }

    @Override
    public void run() {
        // Thread.interrupted also clears the flag. On this early return the task still finishes,
        // so the listener still ends the progress handle.
        if (Thread.interrupted()) {
            return;
        }
        LibraryFactory.loadLibraries(true);
    }

    public void performTask() {
        // The listener is added before scheduling, so the finish event cannot be missed. It
        // finishes this reload's own handle: a second click replaces the field.
        final ProgressHandle handle = ph;
        task.addTaskListener(new TaskListener() {
            @Override
            public void taskFinished(Task task) {
                handle.finish();
            }
        });
        ph.start();
        // A delay of 0 runs the task as soon as the processor's single thread is free.
        task.schedule(0);          //  Start running thread
    }
}
