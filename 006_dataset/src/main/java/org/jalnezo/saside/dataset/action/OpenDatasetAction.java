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

/**
 * Opens a dataset in a table tab, reusing an open tab unless the dataset is out of sync.
 */
public class OpenDatasetAction implements ActionListener, Runnable {

    private RequestProcessor RUN_THREAD_POOL;
    private RequestProcessor.Task task;

    private ProgressHandle ph;
    private final Dataset dataset;

    public OpenDatasetAction(Dataset dataset) {
        this.dataset = dataset;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        RUN_THREAD_POOL = new RequestProcessor("Open Dataset", 1);
        task = RUN_THREAD_POOL.create(this);
        ph = ProgressHandleFactory.createHandle("Opening dataset ...");
        performTask();

    }

    @Override
    public void run() {
        if (Thread.interrupted()) {
            return;
        }
        // The window work is handed to the UI thread, so the task and progress bar may finish
        // before the tab is shown.
        WindowManager.getDefault().invokeWhenUIReady(new Runnable() {

            @Override
            public void run() {
                SASTable table = null;
                // A dataset without variables is refused with a warning and no tab is opened.
                if (dataset.getDatasetInfos().getNumberOfVariables().doubleValue() != 0.0) {
                    Set<TopComponent> topComponents = TopComponent.getRegistry().getOpened();
                    TableTopComponent tableComponent = null;
                    for (TopComponent topComponent : topComponents) {
                        if (topComponent.getDisplayName() == null ? dataset.getLibrary().getName() + "." + dataset.getName() == null : topComponent.getDisplayName().equals(dataset.getLibrary().getName() + "." + dataset.getName())) {
                            tableComponent = ((TableTopComponent) topComponent);
                        }
                    }
                    // An out-of-sync tab is closed and rebuilt, carrying over its row filter and
                    // condition text.
                    if (tableComponent != null && dataset.isOutOfSync()) {
                        table = tableComponent.getTable();
                        tableComponent.close();
                        tableComponent = null;
                        dataset.setOutOfSync(false);
                    }
                    if (tableComponent == null) {
                        tableComponent = new TableTopComponent();
                        tableComponent.setData(dataset);
                        tableComponent.open();
                        // The filter is carried over as is, so it still points at the old columns
                        // even if the columns have changed.
                        if (table != null) {
                            tableComponent.getTable().setRowFilter(table.getRowFilter());
                            tableComponent.getTable().setTableCondition(table.getTableCondition());
                        }

                    }
                    tableComponent.requestActive();

                } else {
                    NotifyDescriptor.Message message = new NotifyDescriptor.Message("Dataset " + dataset.getLibraryName() + "." + dataset.getName() + " has no columns. Dataset cannot be opened!", NotifyDescriptor.WARNING_MESSAGE);
                    DialogDisplayer.getDefault().notify(message);
                }
            }
        });
    }

    public void performTask() {
        // Taskstate Listener to interact with the
        // progress handle.
        task.addTaskListener(new TaskListener() {

            @Override
            public void taskFinished(Task task) {
                ph.finish();
            }
        });
        ph.start();
        task.schedule(0);
    }
}
