package org.jalnezo.saside.core.installer;

import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jalnezo.saside.core.auth.EZLoginDialog;
import org.jalnezo.saside.libraries.nodes.LibraryFactory;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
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
    EZLoginDialog login = new EZLoginDialog();
    // This blocks inside a modal dialog, so everything below runs only after the dialog closes.
    login.createLoginDialog();

    WindowManager.getDefault().invokeWhenUIReady(new Runnable() {
      @Override
      public void run() {
      }
    });

    // A random identifier is created once and stored in the module preferences; later starts reuse
    // the stored value.
    String strID = NbPreferences.forModule(Installer.class).get("UUID", "");
    if (strID.isEmpty()) {
      strID = UUID.randomUUID().toString();
      NbPreferences.forModule(Installer.class).put("UUID", strID);
    }

    // The pool has one thread, and true lets its tasks be interrupted.
    RUN_THREAD_POOL = new RequestProcessor("SAS Loader Processor", 1, true);
    task = RUN_THREAD_POOL.create(this);
    ph = ProgressHandleFactory.createHandle("Loading SAS ...");
    Logger.getLogger(this.getClass().getCanonicalName()).log(Level.INFO, "Loading SAS...");

    performTask();
  }

  @Override
  public void run() {
    // Runs on the RequestProcessor thread, not on the event dispatch thread.
    LibraryFactory.loadLibraries(true);
  }

  public void performTask() {
    // The listener is added before scheduling so the progress handle is finished even if the task
    // completes at once.
    task.addTaskListener(new TaskListener() {
      @Override
      public void taskFinished(Task task) {
        ph.finish();
      }
    });
    ph.start();
    // A delay of 0 starts the task as soon as the processor thread is free.
    task.schedule(0);
  }
}
