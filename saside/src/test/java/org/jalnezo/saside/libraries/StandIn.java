package org.jalnezo.saside.libraries;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import javax.swing.AbstractButton;
import javax.swing.Timer;
import org.jalnezo.saside.core.option.StartupPanel;
import org.jalnezo.saside.core.wpauth.RememberMe;
import org.jalnezo.saside.libraries.nodes.LibrariesRootNode;
import org.jalnezo.saside.libraries.nodes.LibraryFactory;
import org.jalnezo.saside.sas.node.SASServer;
import org.jalnezo.saside.sas.node.SASServerRegistry;
import org.jalnezo.saside.stubs.SasServer;
import org.openide.nodes.Node;
import org.openide.util.NbPreferences;

import static org.junit.Assert.assertTrue;

/** What the libraries tests share: the stand-in server registered as SASServerRegistry keeps it, waits, dialog answers. */
public final class StandIn {

    /** Starts the stand-in on a free port, registers it as the default server and loads its libraries. */
    public static SasServer start() throws Exception {
        // The window system's start (Started), whenever a test first uses it, loads nothing behind
        // these tests and asks for no sign-in.
        NbPreferences.forModule(StartupPanel.class).putBoolean("LoadSAS", false);
        // Remembers a sign-in as of now, under the same user the server is started with.
        NbPreferences.forModule(RememberMe.class).put("LoginUser", "sas");
        NbPreferences.forModule(RememberMe.class).putLong("LoginTime", System.currentTimeMillis());
        // Port 0 lets the server choose a free port. The user and password "sas" match the entry
        // that register saves.
        SasServer server = SasServer.start(0, "sas", "sas");
        register(server, "sas");
        assertTrue(LibraryFactory.loadLibraries(true));
        return server;
    }

    /**
     * Replaces the saved server list with this one entry. The password decides whether signing in
     * succeeds.
     */
    public static void register(SasServer server, String password) {
        SASServerRegistry.saveSASServers(Arrays.asList(
                new SASServer(1, "localhost", "stand-in", server.getPort(), "sas", password.toCharArray(), true, true)));
    }

    /** A new root of the Libraries tree. */
    public static Node root() {
        // Each call builds a new root, so its children are computed afresh.
        return new LibrariesRootNode(new LibraryFactory());
    }

    /** The display names of the node's children, once they are computed. */
    public static List<String> names(Node node) {
        List<String> names = new ArrayList<>();
        // getNodes(true) waits until the children are computed.
        for (Node child : node.getChildren().getNodes(true)) {
            names.add(child.getDisplayName());
        }
        return names;
    }

    public static Node child(Node node, String name) {
        for (Node child : node.getChildren().getNodes(true)) {
            if (child.getDisplayName().equals(name)) {
                return child;
            }
        }
        // The failure lists the names that are present.
        throw new AssertionError(name + " is not in " + names(node));
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 100 ms up to 200 times, about 20 seconds. The final assertion fails if the
        // condition still does not hold.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }

    public interface Job {
        void run() throws Exception;
    }

    /** Runs the job pressing {@code button} in every dialog it shows; returns how many it answered. */
    public static int answering(String button, Job job) throws Exception {
        AtomicInteger answered = new AtomicInteger();
        // A Swing timer fires on the event thread. A modal dialog keeps dispatching events, so the
        // click reaches it while the job waits on it.
        Timer timer = new Timer(100, e -> {
            AbstractButton b = button(button);
            if (b != null) {
                // Each tick clicks at most one button, so the count equals the dialogs answered,
                // provided each click closes its dialog.
                answered.incrementAndGet();
                b.doClick();
            }
        });
        timer.start();
        try {
            job.run();
        } finally {
            // Stopped even when the job throws, so no dialog of a later test gets clicked.
            timer.stop();
        }
        return answered.get();
    }

    /** The showing button with that text in a dialog, or null. */
    public static AbstractButton button(String text) {
        for (Window w : Window.getWindows()) {
            // Window.getWindows also returns hidden and disposed windows, so only showing ones are
            // searched.
            Component found = w.isShowing() ? find(w, c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) : null;
            if (found != null) {
                return (AbstractButton) found;
            }
        }
        return null;
    }

    public static Component find(Container c, java.util.function.Predicate<Component> wanted) {
        for (Component child : c.getComponents()) {
            // Depth first, returning the first match in component order. The children of a
            // matching component are not searched.
            Component found = wanted.test(child) ? child : child instanceof Container ? find((Container) child, wanted) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
