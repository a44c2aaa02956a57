/*
 * Exercises the start-up Runnable registered under Modules/UIReady against a local stub sign-in
 * site. One test drives the sign-in dialog through a wrong and then a right password and checks
 * the main window title. The other saves start-up options and checks their effect on the next run.
 * Before each test, remembered sign-in and start-up preferences are cleared and the current user
 * is reset, so one test's choices do not carry into the next. All Swing work runs on the event
 * thread, and waitFor polls for results.
 */
package org.jalnezo.saside.core.installer;

import com.sun.net.httpserver.HttpServer;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.jalnezo.saside.core.option.StartupOptionsPanelController;
import org.jalnezo.saside.core.option.StartupPanel;
import org.jalnezo.saside.core.wpauth.Authentication;
import org.jalnezo.saside.core.wpauth.EZLoginPane;
import org.jalnezo.saside.core.wpauth.EZLoginService;
import org.jalnezo.saside.core.wpauth.RememberMe;
import org.jalnezo.stubs.signin.SignInSite;
import org.jdesktop.swingx.JXLoginPane;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.openide.util.lookup.Lookups;
import org.openide.windows.WindowManager;

import static org.junit.Assert.*;

/**
 * The start as the program registers it (Modules/UIReady); needs a display.
 */
public class StartedTest {

    private static HttpServer site;
    private static Runnable started;
    private Frame main;

    @BeforeClass
    public static void startSite() throws Exception {
        started = registeredStarted();
        // Port 0 lets the system pick a free port, and the actual port is read back from the
        // server's address.
        site = SignInSite.start(0, "demo", "demo123");
        System.setProperty("saside.signin.url", "http://127.0.0.1:" + site.getAddress().getPort());
        // The window system runs the registered start once, when it is first used (here or by an
        // earlier test): let it run now, signed in and loading nothing, and sign in to its dialog if
        // it showed one, so that the tests below start it themselves.
        assertTrue(new EZLoginService().authenticate("demo", "demo123".toCharArray(), null));
        NbPreferences.forModule(StartupPanel.class).putBoolean("LoadSAS", false);
        WindowManager.getDefault().getRegistry();
        // An empty invokeAndWait flushes the event queue, so a dialog the window system posted
        // exists before loginPane looks for it.
        SwingUtilities.invokeAndWait(() -> { });
        EZLoginPane earlier = loginPane();
        if (earlier != null) {
            login(earlier, "demo123");
            // Waits for the dialog to close, then flushes again so that work queued by the sign-in
            // finishes before any test runs.
            waitFor(() -> !earlier.isShowing());
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    @AfterClass
    public static void stopSite() {
        if (site != null) {
            site.stop(0);
        }
    }

    @Before
    public void newUser() throws Exception {
        NbPreferences.forModule(RememberMe.class).clear();
        NbPreferences.forModule(StartupPanel.class).clear();
        Authentication.setCurrentUser(null);
        main = WindowManager.getDefault().getMainWindow();
        // Resets the title to its base text, so the endsWith("[demo]") check reflects this test's
        // sign-in rather than an earlier one.
        main.setTitle("SAS IDE");
    }

    @Test
    public void signInDialogShowsAtStartFailsOnAWrongPasswordAndSignsIn() throws Exception {
        NbPreferences.forModule(StartupPanel.class).putBoolean("LoadSAS", false);
        // invokeLater leaves the test thread free to find and drive the sign-in dialog while the
        // start runs on the event thread.
        SwingUtilities.invokeLater(started);
        waitFor(() -> loginPane() != null);
        EZLoginPane pane = loginPane();

        login(pane, "wrong");
        // A rejected password sets the pane's status to FAILED, and the dialog stays open for
        // another try.
        waitFor(() -> pane.getStatus() == JXLoginPane.Status.FAILED);
        assertTrue(pane.isShowing());

        login(pane, "demo123");
        // Waits for both conditions, since the title may be updated after the pane has already
        // hidden.
        waitFor(() -> !pane.isShowing() && main.getTitle().endsWith("[demo]"));
        assertEquals("SAS IDE [demo]", main.getTitle());
    }

    @Test
    public void startupOptionsTakeEffectAtTheNextStart() throws Exception {
        // Signs in as demo beforehand, so this run finds a current user and the title is expected
        // to end in [demo] without the dialog being driven.
        assertTrue(new EZLoginService().authenticate("demo", "demo123".toCharArray(), null));
        StartupOptionsPanelController options = new StartupOptionsPanelController();
        Container panel = (Container) options.getComponent(Lookup.EMPTY);
        // update loads the stored values into the panel. The test then puts Acme in the first text
        // field, clears every checkbox, and applyChanges saves them.
        options.update();
        List<Component> fields = components(panel, new ArrayList<>());
        fields.stream().filter(c -> c instanceof JTextField).map(c -> (JTextField) c).findFirst().get().setText("Acme");
        fields.stream().filter(c -> c instanceof JCheckBox).forEach(c -> ((JCheckBox) c).setSelected(false));
        options.applyChanges();

        List<String> logged = new ArrayList<>();
        // Collects the raw, unformatted messages logged under the runnable's class name during the
        // run.
        Logger log = Logger.getLogger(started.getClass().getName());
        Handler h = new Handler() {
            public void publish(LogRecord r) { logged.add(r.getMessage()); }
            public void flush() { }
            public void close() { }
        };
        log.addHandler(h);
        try {
            // invokeAndWait is possible here because no dialog is expected. The finally block
            // removes the handler even if the run throws, so it collects nothing in later tests.
            SwingUtilities.invokeAndWait(started);
        } finally {
            log.removeHandler(h);
        }
        assertEquals("SAS IDE Registered to Acme [demo]", main.getTitle());
        assertTrue(logged.contains("OnShowing - End"));
        // With every checkbox cleared, the test expects no message starting with Loading.
        assertTrue(logged.stream().noneMatch(m -> m.startsWith("Loading")));
    }

    /**
     * Matches the class by its name string among all Runnables in Modules/UIReady. The
     * AssertionError stops setup if it is not registered.
     */
    private static Runnable registeredStarted() {
        for (Runnable r : Lookups.forPath("Modules/UIReady").lookupAll(Runnable.class)) {
            if (r.getClass().getName().equals("org.jalnezo.saside.core.installer.Started")) {
                return r;
            }
        }
        throw new AssertionError("Started is not registered in Modules/UIReady");
    }

    /**
     * Fills in the pane on the event thread and fires its login action, just as pressing the
     * button would.
     */
    private static void login(EZLoginPane pane, String password) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            pane.setUserName("demo");
            pane.setPassword(password.toCharArray());
            pane.getActionMap().get(JXLoginPane.LOGIN_ACTION_COMMAND).actionPerformed(new ActionEvent(pane, 0, null));
        });
    }

    /**
     * Scans every window's component tree and returns the first EZLoginPane that is showing, or
     * null if there is none.
     */
    private static EZLoginPane loginPane() {
        for (Window w : Window.getWindows()) {
            for (Component c : components(w, new ArrayList<>())) {
                if (c instanceof EZLoginPane && c.isShowing()) {
                    return (EZLoginPane) c;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first and pre-order: each child is added before its own children. For example, a
     * window holding a panel that holds a field yields panel, then field.
     */
    private static List<Component> components(Container c, List<Component> all) {
        for (Component k : c.getComponents()) {
            all.add(k);
            if (k instanceof Container) {
                components((Container) k, all);
            }
        }
        return all;
    }

    /**
     * Polls at most 200 times, 100 ms apart (about 20 s), then checks once more, so a timeout
     * fails as an assertion.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }
}
