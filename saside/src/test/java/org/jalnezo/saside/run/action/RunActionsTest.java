package org.jalnezo.saside.run.action;

import java.awt.event.ActionListener;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import org.jalnezo.saside.core.option.StartupPanel;
import org.jalnezo.saside.core.wpauth.RememberMe;
import org.jalnezo.saside.filetype.SASDataObject;
import org.jalnezo.saside.sas.connection.IOMConnection;
import org.jalnezo.saside.sas.connection.pool.DataSource;
import org.jalnezo.saside.sas.node.SASServer;
import org.jalnezo.saside.sas.node.SASServerRegistry;
import org.jalnezo.saside.stubs.SasServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.netbeans.api.editor.EditorRegistry;
import org.openide.cookies.EditorCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.NbPreferences;

import static org.junit.Assert.*;

/**
 * The run actions on .sas editors (needs a display) and the stand-in server; a run's marks show
 * which lines it submitted.
 */
public class RunActionsTest {

    /**
     * Four lines that each log an error. With the trailing newline the document has five lines, so
     * four full marks read [1, 1, 1, 1, 0].
     */
    private static final String FOUR = "%put ERROR: 1;\n%put ERROR: 2;\n%put ERROR: 3;\n%put ERROR: 4;\n";
    private static SasServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // A signed-in user whose start loads nothing: the window system's first use runs the start.
        NbPreferences.forModule(RememberMe.class).put("LoginUser", "demo");
        NbPreferences.forModule(RememberMe.class).putLong("LoginTime", System.currentTimeMillis());
        NbPreferences.forModule(StartupPanel.class).putBoolean("LoadSAS", false);
        // Port 0 leaves the choice of port to the server, and getPort below reads back the one in
        // use.
        server = SasServer.start(0, "sas", "sas");
        SASServerRegistry.saveSASServers(Arrays.asList(
                new SASServer(1, "localhost", "Stand-in", server.getPort(), "sas", "sas".toCharArray(), true, true)));
        IOMConnection.closeWorkspace();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Clears the preferences so later test classes do not start signed in or without loading
        // SAS.
        NbPreferences.forModule(RememberMe.class).clear();
        NbPreferences.forModule(StartupPanel.class).clear();
        IOMConnection.closeWorkspace();
        DataSource.releaseSASConnectionPool();
        SASServerRegistry.saveSASServers(new ArrayList<>());
        server.stop();
    }

    @Test
    public void runsTheWholeFileAndMarksTheErrorLine() throws Exception {
        SASDataObject program = open("whole.sas", "proc sql;\n"
                + "create table work.cars as select * from (values ('Audi', 30000), ('BMW', 40000)) as t(make, price);\n"
                + "select * from work.nosuch;\nquit;\n%put done;\n");
        // The text has five lines plus an empty sixth. Only the third line, the select from the
        // missing table, is marked.
        run(program, RunAction::new, "[0, 0, 1, 0, 0, 0]");
        // The create table before the failing select still ran, so the table has its two rows.
        ResultSet rows = DataSource.getConnection().createStatement().executeQuery("select count(*) from work.cars");
        assertTrue(rows.next());
        assertEquals(2, rows.getInt(1));
    }

    @Test
    public void runsTheSelectionOrTheLinesBeforeOrFromTheCaret() throws Exception {
        SASDataObject program = open("ranges.sas", FOUR);
        JEditorPane pane = pane(program);
        int third = FOUR.indexOf("%put ERROR: 3");
        SwingUtilities.invokeAndWait(() -> pane.select(FOUR.indexOf("%put ERROR: 2"), FOUR.indexOf("%put ERROR: 4")));
        run(program, RunAction::new, "[0, 1, 1, 0, 0]");
        SwingUtilities.invokeAndWait(() -> pane.setCaretPosition(third));
        run(program, RunToLineAction::new, "[1, 1, 0, 0, 0]");
        run(program, RunFromLineAction::new, "[0, 0, 1, 1, 0]");
    }

    @Test
    public void aSecondRunWaitsForTheFirstInsteadOfStopping() throws Exception {
        // Sixteen error lines in each file.
        String lines = FOUR + FOUR + FOUR + FOUR;
        SASDataObject first = open("first.sas", lines);
        SASDataObject second = open("second.sas", lines);
        SwingUtilities.invokeAndWait(() -> {
            new RunAction(first).actionPerformed(null);
            new RunAction(second).actionPerformed(null);
        });
        // Expects sixteen marked lines and the empty last line unmarked, for each file.
        List<Integer> all = new ArrayList<>(Collections.nCopies(16, 1));
        all.add(0);
        // Both files fully marked means the second run waited for the first and did not stop it.
        waitFor(() -> marks(first).equals(all.toString()) && marks(second).equals(all.toString()));
    }

    @Test
    public void withoutAnOpenEditorTheActionsRunNothing() throws Exception {
        // The file is never opened in an editor.
        FileObject file = FileUtil.createMemoryFileSystem().getRoot().createData("closed.sas");
        SASDataObject program = (SASDataObject) DataObject.find(file);
        SwingUtilities.invokeAndWait(() -> {
            new RunAction(program).actionPerformed(null);
            new RunToLineAction(program).actionPerformed(null);
            new RunFromLineAction(program).actionPerformed(null);
        });
        // A null document shows the actions did not open the file.
        assertNull(program.getLookup().lookup(EditorCookie.class).getDocument());
    }

    private static SASDataObject open(String name, String text) throws Exception {
        FileObject file = FileUtil.createMemoryFileSystem().getRoot().createData(name);
        try (OutputStream out = file.getOutputStream()) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        SASDataObject program = (SASDataObject) DataObject.find(file);
        EditorCookie editor = program.getLookup().lookup(EditorCookie.class);
        // The editor is opened on the event thread. Its document is fetched afterwards on the test
        // thread.
        SwingUtilities.invokeAndWait(editor::open);
        // Asking for the panes before the editor is made would hold the event thread it needs.
        Document doc = editor.openDocument();
        // Waits until a registered pane shows this document, which means the editor is built.
        waitFor(() -> EditorRegistry.componentList().stream().anyMatch(pane -> pane.getDocument() == doc));
        return program;
    }

    private static JEditorPane pane(SASDataObject program) throws Exception {
        AtomicReference<JEditorPane[]> panes = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> panes.set(program.getLookup().lookup(EditorCookie.class).getOpenedPanes()));
        // Returns null when there are no panes, otherwise the first pane.
        return panes.get() == null ? null : panes.get()[0];
    }

    /** Runs the action and waits for the marks the run should leave and for its end (it holds the lock). */
    private static void run(SASDataObject program, Function<SASDataObject, ActionListener> action, String marks) throws Exception {
        SwingUtilities.invokeAndWait(() -> action.apply(program).actionPerformed(null));
        waitFor(() -> marks.equals(marks(program)));
        // The lock is taken only once the run has let it go, so getting it means the run has
        // ended. It is released at once.
        IOMConnection.waitForLock();
        IOMConnection.releaseLock();
        // Checked again after the run's end, so marks added late would fail the test.
        assertEquals(marks, marks(program));
    }

    /** The number of marks on each line of the program. */
    private static String marks(SASDataObject program) {
        EditorCookie editor = program.getLookup().lookup(EditorCookie.class);
        List<Integer> marks = new ArrayList<>();
        // One entry per line of the document, holding the count of annotations on that line.
        for (int i = 0; i < editor.getDocument().getDefaultRootElement().getElementCount(); i++) {
            marks.add(editor.getLineSet().getCurrent(i).getAnnotationCount());
        }
        return marks.toString();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 200 times, 100 ms apart, about twenty seconds. The last check fails the test
        // if the condition is still false.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.call());
    }
}
