/*
 * Opens a dataset in a table window when the action fires. actionPerformed builds a single-thread
 * RequestProcessor and a progress handle, then performTask attaches a listener that finishes the
 * handle and schedules run on that processor. run moves the window work onto the UI thread once
 * the window system is ready. That UI step reuses an open window whose display name is library
 * name plus dataset name, rebuilds it when the dataset is out of sync while keeping its row filter
 * and condition, or warns when the dataset has no variables.
 */
package org.jalnezo.saside.dataset.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import org.jalnezo.saside.dataset.TableTopComponent;
import org.jalnezo.saside.dataset.table.SASTable;
import org.jalnezo.saside.libraries.nodes.Dataset;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.RequestProcessor;
import org.openide.util.Task;
import org.openide.util.TaskListener;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;

@ActionID(category = "File", id = "org.jalnezo.saside.dataset.action.OpenDatasetAction")
@ActionRegistration(displayName = "#CTL_OpenDatasetAction")
public class OpenDatasetAction implements ActionListener, Runnable {

    private RequestProcessor RUN_THREAD_POOL;
    private RequestProcessor.Task task;
    private ProgressHandle ph;
    private final Dataset dataset;

    public OpenDatasetAction(final Dataset dataset) {
        this.dataset = dataset;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Each invocation gets its own processor with throughput 1, so the fields refer only to
        // the latest run.
        RUN_THREAD_POOL = new RequestProcessor("Open Dataset", 1);
        task = RUN_THREAD_POOL.create(this);
        // An unstopable progressbar
        ph = ProgressHandleFactory.createHandle("Opening dataset ...");
        performTask();
    }

    /**
     * Task runner
     */
    @Override
    public void run() {
        // Thread.interrupted also clears the flag; an interrupted pool thread skips all work.
        if (Thread.interrupted()) {
            return;
        }
        // run returns right after posting this, so the task listener can finish the progress bar
        // before the window appears.
        WindowManager.getDefault().invokeWhenUIReady(new Runnable() {

            @Override
            public void run() {
                SASTable table = null;
                // With no dataset infos nothing opens and no message is shown.
                if (dataset.getDatasetInfos() != null) {
                    // doubleValue lets the zero check work for whatever Number type the count
                    // uses.
                    if (dataset.getDatasetInfos().getNumberOfVariables().doubleValue() != 0) {
                        Set<TopComponent> topComponents = TopComponent.getRegistry().getOpened();
                        TableTopComponent tableComponent = null;
                        for (TopComponent topComponent : topComponents) {
                            // Matching is on the display name "library.dataset"; if several
                            // windows match, the last one iterated wins, and the match is cast to
                            // TableTopComponent.
                            if (topComponent.getDisplayName() == null
                                    ? dataset.getLibrary().getName() + "." + dataset.getName() == null
                                    : topComponent.getDisplayName().equals(
                                            dataset.getLibrary().getName() + "." + dataset.getName())) {
                                tableComponent = (TableTopComponent) topComponent;
                            }
                        }
                        if (tableComponent != null) {
                            // An out-of-sync window is closed but its table is kept so its view
                            // state can be copied, and the flag is cleared so the next open simply
                            // reuses the new window.
                            if (dataset.isOutOfSync()) {
                                table = tableComponent.getTable();
                                tableComponent.close();
                                tableComponent = null;
                                dataset.setOutOfSync(false);
                            }
                        }
                        
                        // Null here means either no matching window was open or the stale one was
                        // just closed.
                        if (tableComponent == null) {
                            tableComponent = new TableTopComponent();
                            tableComponent.setData(dataset);
                            tableComponent.open();
                            if (table != null) {
                                // Copying the old filter and condition keeps the user's view
                                // across a refresh.
                                tableComponent.getTable().setRowFilter((javax.swing.RowFilter) table.getRowFilter());
                                tableComponent.getTable().setTableCondition(table.getTableCondition());
                            }
                        }
                        // Brings either the reused or the newly opened window to the front.
                        tableComponent.requestActive();
                    } else {
                        // Dataset has no variable
                        NotifyDescriptor.Message message = new NotifyDescriptor.Message(
                                "Dataset " + dataset.getLibraryName() + "." + dataset.getName() + " has no columns."
                                + " Dataset cannot be opened!", NotifyDescriptor.WARNING_MESSAGE);
                        DialogDisplayer.getDefault().notify(message);
                    }
                }

            }
        });
    }

    /**
     * Run thread
     */
    public void performTask() {
        // Listener must be added before scheduling so a task finishing at once still stops the
        // progress bar; it keeps this run's handle, as a second action replaces the field.
        final ProgressHandle handle = ph;
        task.addTaskListener(new TaskListener() {

            @Override
            public void taskFinished(Task task) {
                handle.finish();
            }
        });
        // The bar starts before scheduling, so it is running whenever the listener finishes it.
        ph.start();
        task.schedule(0);
    }
}
