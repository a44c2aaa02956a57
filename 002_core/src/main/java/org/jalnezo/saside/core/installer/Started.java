package org.jalnezo.saside.core.installer;

import java.awt.Frame;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jalnezo.ride.environment.nodes.REnvironmentFactory;
import org.jalnezo.saside.core.wpauth.Authentication;
import org.jalnezo.saside.libraries.nodes.LibraryFactory;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.awt.ToolbarPool;
import org.openide.util.NbPreferences;
import org.openide.util.RequestProcessor;
import org.openide.util.Task;
import org.openide.util.TaskListener;
import org.openide.windows.WindowManager;

/**
 * Runs when the main window is showing: it applies the toolbar setup, keeps a per-install ID,
 * starts background loading of SAS and R, and labels the window with the signed-in user.
 */
public class Started implements Runnable {
    
    private RequestProcessor RUN_THREAD_POOL;    
    private RequestProcessor.Task task;
    private ProgressHandle ph;
    
    @Override
    public void run() {        
       
        Level infoLevel = Level.INFO;     
        Logger.getLogger(this.getClass().getCanonicalName()).log(infoLevel,"OnShowing - Start");        
        ToolbarPool.getDefault().setConfiguration("StandardToolbar");
        
        // The ID is created once and stored in module preferences, so later starts reuse it; an
        // empty stored value counts as missing.
        String strID = NbPreferences.forModule(Started.class).get("UUID", "");        
        if(strID.isEmpty()) {
            strID = UUID.randomUUID().toString();
            NbPreferences.forModule(Started.class).put("UUID",strID);
        }
        // Single-threaded, interruptible processor, so the library load always runs before the
        // environment load and neither blocks the window thread.
        RUN_THREAD_POOL = new RequestProcessor("SAS and R Loader Processor",1,true);
        task = RUN_THREAD_POOL.create(new Runnable() {
            @Override
            public void run() {                    
                    LibraryFactory.loadLibraries(true);
                    REnvironmentFactory.loadEnvironments(true);                                        
                }
        });        
        ph = ProgressHandleFactory.createHandle("Loading SAS and R ...");        
        Logger.getLogger(this.getClass().getCanonicalName()).log(infoLevel,"Loading SAS and R ...");       
        // The listener is added before scheduling so the progress bar is always finished, even if
        // the task ends at once.
        task.addTaskListener(new TaskListener()
        {
            @Override
            public void taskFinished(Task task)
            {
                ph.finish();
            }
        });
        ph.start();
        task.schedule(0);
        
        Frame f = WindowManager.getDefault().getMainWindow();
        // Relies on the login at startup having set the current user; with no login the title
        // shows "[null]".
        final String title = f.getTitle().trim() + " ["  + Authentication.getCurrentUser() + "]";
        f.setTitle(title);        
        
        Logger.getLogger(this.getClass().getCanonicalName()).log(infoLevel,"OnShowing - End");        
    }
    
}
