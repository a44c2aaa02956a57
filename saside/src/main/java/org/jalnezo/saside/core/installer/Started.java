/*
 * Runs once the main window is showing. It first shows a login or license dialog, switches to the
 * standard toolbar and keeps a persistent installation UUID. It then loads SAS libraries and/or R
 * environments on a single background thread while a progress indicator runs, and finally rewrites
 * the main window title. The load flags and the custom title come from the StartupPanel module
 * preferences, and the activation flag comes from the LicensePanel preferences. The progress
 * handle is started before the loader task is scheduled, and a task listener finishes it when the
 * task completes.
 */
package org.jalnezo.saside.core.installer;

import java.awt.Frame;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jalnezo.ride.environment.nodes.REnvironmentFactory;
import org.jalnezo.saside.core.license.LicenseManager;
import org.jalnezo.saside.core.license.LicensePanel;
import org.jalnezo.saside.core.option.StartupPanel;
import org.jalnezo.saside.core.wpauth.Authentication;
import org.jalnezo.saside.core.wpauth.EZLoginDialog;
import org.jalnezo.saside.core.wpauth.RememberMe;
import org.jalnezo.saside.libraries.nodes.LibraryFactory;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.awt.ToolbarPool;
import org.openide.util.NbPreferences;
import org.openide.util.RequestProcessor;
import org.openide.util.Task;
import org.openide.util.TaskListener;
import org.openide.windows.OnShowing;
import org.openide.windows.WindowManager;

@OnShowing
public class Started implements Runnable {
	/**
	 * A single-thread, interruptible processor created anew on each run; it and the task below
	 * serve only the SAS/R loader.
	 */
	private RequestProcessor RUN_THREAD_POOL;
	private RequestProcessor.Task task;
	private ProgressHandle ph;

	@Override
	public void run() {

		Logger.getLogger(getClass().getCanonicalName()).log(Level.INFO, "OnShowing - Start");

		// Both load flags default to true, matching the checkbox defaults in StartupPanel.
		boolean loadSAS = NbPreferences.forModule(StartupPanel.class).getBoolean("LoadSAS", true);
		boolean loadR = NbPreferences.forModule(StartupPanel.class).getBoolean("LoadR", true);
		boolean activated = NbPreferences.forModule(LicensePanel.class).getBoolean("Activated", false);

		// Without activation, a login dialog appears only if no remembered login exists; with
		// activation, the license dialog is shown instead.
		if (!activated) {
			if (!RememberMe.isLoggedin()) {
				EZLoginDialog lblLogin = new EZLoginDialog();
				lblLogin.createLoginDialog();
			}
		}
		else {
			LicenseManager licenseManager = new LicenseManager(true);
			licenseManager.createLicenseDialog();
		}
		ToolbarPool.getDefault().setConfiguration("StandardToolbar");
		// An empty stored value means first start: a random UUID is generated and saved, so later
		// starts reuse the same value.
		String strID = NbPreferences.forModule(Started.class).get("UUID", "");
		if (strID.isEmpty()) {
			strID = UUID.randomUUID().toString();
			NbPreferences.forModule(Started.class).put("UUID", strID);
		}

		// Throughput 1 runs the loads one after another on one thread, off the window thread.
		RUN_THREAD_POOL = new RequestProcessor("SAS and R Loader Processor", 1, true);

		// create() only builds the task; nothing runs until schedule(0). With both flags set, SAS
		// libraries load before R environments; with neither set, the task does nothing.
		this.task = RUN_THREAD_POOL.create(new Runnable() {
			@Override
			public void run() {
				if (loadSAS && loadR) {
					LibraryFactory.loadLibraries(true);
					REnvironmentFactory.loadEnvironments(true);
				}
				if (loadSAS && !loadR)
					LibraryFactory.loadLibraries(true);

				if (!loadSAS && loadR)
					REnvironmentFactory.loadEnvironments(true);

			}

		});
		// ph stays null when both flags are false, and the null checks below rely on that.
		if (loadSAS && loadR) {
			ph = ProgressHandleFactory.createHandle("Loading SAS and R ...");
			Logger.getLogger(getClass().getCanonicalName()).log(Level.INFO, "Loading SAS and R ...");
		}
		if (loadSAS && !loadR) {
			ph = ProgressHandleFactory.createHandle("Loading SAS ...");
			Logger.getLogger(getClass().getCanonicalName()).log(Level.INFO, "Loading SAS ...");
		}
		if (!loadSAS && loadR) {
			ph = ProgressHandleFactory.createHandle("Loading R ...");
			Logger.getLogger(getClass().getCanonicalName()).log(Level.INFO, "Loading R ...");
		}
		// The listener is attached before scheduling, so a task that finishes quickly still closes
		// the progress handle.
		task.addTaskListener(new TaskListener() {
			public void taskFinished(Task task) {
				if (ph != null) {
					ph.finish();
				}
			}

		});
		// no progress handle when neither SAS nor R is loaded
		if (ph != null) {
			ph.start();
		}
		task.schedule(0);
		Frame f = WindowManager.getDefault().getMainWindow();
		String customTitle = NbPreferences.forModule(StartupPanel.class).get("Title", "");
		String newTitle = "";
		// Example: window title "App " with custom title " Lab" becomes "App Registered to Lab"; a
		// blank custom title keeps just the trimmed window title.
		if (customTitle.trim().isEmpty()) {
			newTitle = f.getTitle().trim();
		}
		else {
			newTitle = f.getTitle().trim() + " Registered to " + customTitle.trim();
		}

		// The user suffix is added only when someone is logged in.
		if (Authentication.getCurrentUser() != null) {
			newTitle = newTitle + " [" + Authentication.getCurrentUser() + "]";
		}
		f.setTitle(newTitle);
		Logger.getLogger(getClass().getCanonicalName()).log(Level.INFO, "OnShowing - End");

	}

}
