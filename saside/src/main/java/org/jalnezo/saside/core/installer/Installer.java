/*
 * Runs when the module is restored: it opens the login dialog, switches the toolbar setup once the
 * window system is ready, and makes sure the module's preferences hold a random identifier. It
 * then loads libraries and R environments in the background while a progress indicator is shown.
 * restored() must run first, because it creates the pool, the task and the progress handle that
 * performTask() and the listener use. run() is the background work the task executes.
 */
package org.jalnezo.saside.core.installer;

import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jalnezo.ride.environment.nodes.REnvironmentFactory;
import org.jalnezo.saside.core.wpauth.EZLoginDialog;
import org.jalnezo.saside.libraries.nodes.LibraryFactory;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.awt.ToolbarPool;
import org.openide.modules.ModuleInstall;
import org.openide.util.NbPreferences;
import org.openide.util.RequestProcessor;
import org.openide.util.Task;
import org.openide.util.TaskListener;
import org.openide.windows.WindowManager;

public class Installer extends ModuleInstall implements Runnable {

    private RequestProcessor RUN_THREAD_POOL;

    private RequestProcessor.Task task;

    private ProgressHandle ph;


    @Override
    public void restored() {
        EZLoginDialog login=new EZLoginDialog();
        login.createLoginDialog();
        WindowManager.getDefault().invokeWhenUIReady(new Runnable() {
            @Override
            public void run() {
                ToolbarPool.getDefault().setConfiguration("StandardToolbar");
            }
        });

        // An empty default marks the first start. The identifier is generated once and stored, so
        // later starts read back the same value.
        String strID = NbPreferences.forModule(Installer.class).get("UUID", "");
        if (strID.isEmpty()) {
            strID = UUID.randomUUID().toString(); //Random Identifier
            NbPreferences.forModule(Installer.class).put("UUID",strID);
        }

        // A throughput of 1 means only one load runs at a time on this pool, and the final true
        // lets the task be interrupted.
        RUN_THREAD_POOL = new RequestProcessor("SAS and R Loader Processor", 1, true);
        // Passing this makes run() the task's body.
        task = RUN_THREAD_POOL.create(this);
        ph=ProgressHandleFactory.createHandle("Loading SAS and R ...");
        Logger.getLogger(this.getClass().getCanonicalName()).log(Level.INFO,"Loading SAS and R ...");
        performTask();

    }

    @Override
    public void run() {
        LibraryFactory.loadLibraries(true);
        REnvironmentFactory.loadEnvironments(true);


    }

    public void performTask(){

        // The listener ends the progress indicator after run() returns, so ph must already exist.
        task.addTaskListener(new TaskListener() {
            @Override
            public void taskFinished(Task task) {
                ph.finish();
            }
        });
        ph.start();
        // A delay of 0 starts the load on the pool thread right away, after the indicator has
        // started.
        task.schedule(0);
    }

}
