/*
 * Opens a dataset's table window focused on one chosen column, running the work as a one-thread
 * background task with a progress indicator. Each actionPerformed builds a fresh request
 * processor, task and progress handle. performTask then hooks the handle to the task's end and
 * schedules the task at once. The background run only posts the real work to the window system's
 * UI thread. There an open window titled LIB.DATASET is reused or a new one is opened, and a
 * warning is shown instead when the dataset has no variables.
 */
package org.jalnezo.saside.dataset.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import org.jalnezo.saside.dataset.TableTopComponent;
import org.jalnezo.saside.libraries.nodes.Column;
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

@ActionID(category = "File", id = "org.jalnezo.saside.dataset.action.SelectColumnAction")
@ActionRegistration(displayName = "#CTL_SelectColumnAction")
public final class SelectColumnAction implements ActionListener, Runnable {
   
    /**
     * Replaced, together with task and ph, on every actionPerformed, so each click gets its own
     * processor with a throughput of one.
     */
    private RequestProcessor RUN_THREAD_POOL;
    private RequestProcessor.Task task;
    private ProgressHandle ph;
    
    private final Dataset dataset;
    private final Column column;
    
    public SelectColumnAction(Column column) {
        this.dataset = column.getDataset();
        this.column  = column;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        RUN_THREAD_POOL = new RequestProcessor("Select Column", 1);
        task = RUN_THREAD_POOL.create(this);
        ph = ProgressHandleFactory.createHandle("Selecting Column ...");
        // Must follow the three assignments above, because performTask uses task and ph.
        performTask();
    }

    @Override
    public void run() {
        // Thread.interrupted also clears the flag; a task interrupted before it starts posts
        // nothing to the UI.
        if (Thread.interrupted()) {
            return;
        }
        WindowManager.getDefault().invokeWhenUIReady(new Runnable() {
                                                         public void run() { 
                                                             // A variable count of zero means there is no column
                                                             // to show, so the warning branch runs instead.
                                                             if (dataset.getDatasetInfos().getNumberOfVariables().doubleValue() != 0.0) {
                                                                 Set<TopComponent> topComponents = TopComponent.getRegistry().getOpened();
                                                                 TableTopComponent tableComponent = null;
                                                                 for(TopComponent topComponent : topComponents){
                                                                     // Every open window whose title equals the
                                                                     // library-qualified dataset name gets the column;
                                                                     // the loop does not stop at the first match.
                                                                     if ( topComponent.getDisplayName() == null ? (column.getLibrary().getName() + "." + column.getDataset().getName()) == null 
                                                                                                                : topComponent.getDisplayName().equals((column.getLibrary().getName() + "." + column.getDataset().getName()))) {
                                                                         tableComponent = (TableTopComponent) topComponent;
                                                                         tableComponent.setColumn(column);
                                                                     }
                                                                 }
                                                                 if(tableComponent==null) {
                                                                     // The dataset is set before the column, and open
                                                                     // comes last, after both are in place.
                                                                     tableComponent = new TableTopComponent();
                                                                     tableComponent.setData(column.getDataset());
                                                                     tableComponent.setColumn(column);
                                                                     tableComponent.open();
                                                                 }
                                                                 tableComponent.requestActive(); 
                                                             } else {
                                                                 NotifyDescriptor.Message message = new NotifyDescriptor.Message("Dataset " + dataset.getLibraryName() + "." + 
                                                                                                             dataset.getName() + " has no columns." + 
                                                                                                             " Dataset cannot be opened!", NotifyDescriptor.WARNING_MESSAGE);
                                                                 DialogDisplayer.getDefault().notify(message);
                                                             }
                                                         }
                                                     });   
    }
    
    /**
     * Needs task and ph from actionPerformed; calling it first fails on null fields. The listener
     * is added before scheduling so the handle is finished when the task ends, and schedule(0)
     * runs the task without delay.
     */
    public void performTask() {
        task.addTaskListener( new TaskListener() {
            public void taskFinished(Task task) {
                ph.finish();
            }
        } );
        ph.start();
        task.schedule(0);
    }
}
