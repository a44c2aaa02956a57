/*
 * Exports the SAS format attached to one column into a WORK dataset and opens that dataset in a
 * table tab. actionPerformed prepares a single-thread request processor, a task wrapping this
 * object and a progress handle. performTask then starts the handle and schedules the task at once.
 * run builds the dataset name, calls a SAS macro, looks up the result in WORK and hands tab work
 * to the window system; the progress handle is finished when the task ends.
 */
package org.jalnezo.saside.dataset.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.jalnezo.saside.dataset.TableTopComponent;
import org.jalnezo.saside.libraries.nodes.Column;
import org.jalnezo.saside.libraries.nodes.Dataset;
import org.jalnezo.saside.libraries.nodes.Library;
import org.jalnezo.saside.libraries.nodes.LibraryFactory;
import org.jalnezo.saside.sas.connection.IOMConnection;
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

@ActionID(category = "File", id = "org.jalnezo.saside.dataset.action.OpenColumnFormatAction")
@ActionRegistration(displayName = "#CTL_OpenColumnFormatAction")
public final class OpenColumnFormatAction implements ActionListener, Runnable {

    /**
     * Created fresh on each invocation, along with task and ph. performTask relies on
     * actionPerformed having set all three first.
     */
    private RequestProcessor RUN_THREAD_POOL;
    private RequestProcessor.Task task;
    private ProgressHandle ph;
    private final Dataset dataset;
    /**
     * The format dataset once found; written on the worker thread and read by the UI runnable.
     */
    private Dataset data;
    private final Column column;

    public OpenColumnFormatAction(Column column) {
        this.dataset = column.getDataset();
        this.column = column;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        RUN_THREAD_POOL = new RequestProcessor("Open Format", 1);
        task = RUN_THREAD_POOL.create(this);
        ph = ProgressHandleFactory.createHandle("Opening Format ...");
        performTask();
    }

    @Override
    public void run() {
        // A task interrupted before it does any work returns at once; the task listener still
        // finishes the progress handle.
        if (Thread.interrupted()) {
            return;
        }
        // For a character format $SEXFMT. the macro gets $SEXFMT and the dataset is named
        // SEXFMT_FORMATC; a numeric format AGEFMT. gives AGEFMT_FORMATN. Only one trailing dot is
        // removed from the name passed to the macro, while the dataset name drops every $ and
        // every dot.
        String format = StringUtils.removeEnd(column.getColumnInfos().getFormat(), ".");
        String dsn = format.replace("$", "").replace(".", "");
        if (column.getSASType().equals("CHARACTER")) {
            dsn = dsn.trim().toUpperCase() + "_FORMATC";
        } else {
            dsn = dsn.trim().toUpperCase() + "_FORMATN";
        }
        String label = "Format dataset for column " + column.getColumnName() + " in dataset " + dataset.getLibraryName() + "." + dataset.getName();
        // Launch SAS Workspace Macro for export format
        boolean ret = IOMConnection.executeSASStatement("%ezGetFormatDataset(formatName=" + format + ", label=" + label + ", dsn=" + dsn + ");");

        if (ret) {
            // Iterate libraries to get the WORK library
            List<Library> libraries = LibraryFactory.getLibraries();
            Library work = null;
            for (Library library : libraries) {
                if (library.getName().equalsIgnoreCase("WORK")) {
                    work = library;
                    break;
                }
            }
            // Get all datasets and find the format one
            List<Dataset> datasets = work.getDatasets();
            for (Dataset d : datasets) {
                if (d.getName().equalsIgnoreCase(dsn)) {
                    data = d;
                    break;
                }
            }
            // Tab handling runs through invokeWhenUIReady rather than on this worker thread. An
            // open tab named LIB.NAME for the format dataset is reused; otherwise a new one is
            // opened. Either way it is then activated.
            WindowManager.getDefault().invokeWhenUIReady(new Runnable() {
                @Override
                public void run() {
                    Set<TopComponent> topComponents = TopComponent.getRegistry().getOpened();
                    TableTopComponent tableComponent = null;
                    for (TopComponent topComponent : topComponents) {
                        if (topComponent.getDisplayName() == null ? data.getLibrary().getName() + "." + data.getName() == null : topComponent.getDisplayName().equals(data.getLibrary().getName() + "." + data.getName())) {
                            tableComponent = (TableTopComponent) topComponent;
                        }
                    }
                    if (tableComponent == null) {
                        tableComponent = new TableTopComponent();
                        tableComponent.setData(data);
                        tableComponent.open();
                    }
                    tableComponent.requestActive();
                }
            });
        } else {
            NotifyDescriptor.Message message = new NotifyDescriptor.Message("SAS reported some issues while opening " + format + " in dataset " + dataset.getLibraryName() + "." + dataset.getName() + ".\nFormat cannot be opened!", NotifyDescriptor.WARNING_MESSAGE);
            DialogDisplayer.getDefault().notify(message);
        }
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
