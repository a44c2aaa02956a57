package org.jalnezo.saside.libraries.nodes;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import javax.swing.SwingUtilities;
import org.jalnezo.saside.libraries.LibrariesTopComponent;
import org.jalnezo.saside.sas.connection.IOMConnection;
import org.jalnezo.saside.stubs.SasServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

import static org.jalnezo.saside.libraries.StandIn.*;
import static org.junit.Assert.*;

/** The Libraries tree on the stand-in SAS server; needs a display (CI runs the tests under xvfb-run). */
public class LibraryNodesTest {

    /**
     * Holds the files of the OTHER library for the whole class.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static SasServer server;
    /**
     * Cached library nodes, fetched again after any reload so they stay the tree's current nodes.
     */
    private static Node work;
    private static Node other;

    @BeforeClass
    public static void startServer() throws Exception {
        server = start();
        // OTHER must be assigned and listed before child can find its node below.
        assertTrue(IOMConnection.executeSASStatement("libname other '" + tmp.getRoot() + "';"));
        waitFor(() -> names(root()).contains("OTHER"));
        work = child(root(), "WORK");
        other = child(root(), "OTHER");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void table(String name) {
        // Every table the tests make has two rows, the label Pupils, a character NAME column and a
        // numeric AGE column. The assertions on counts, label and types rest on this.
        assertTrue(IOMConnection.executeSASStatement("proc sql; create table " + name + "(label='Pupils') as select * from "
                + "(values ('Al', 14), ('Bo', 13)) as t(NAME, AGE); quit;"));
    }

    /**
     * Searches every property set for the first property with this name and returns its value. It
     * fails the test when none matches.
     */
    private static Object property(Node node, String name) throws Exception {
        for (Node.PropertySet set : node.getPropertySets()) {
            for (Node.Property<?> p : set.getProperties()) {
                if (p.getName().equals(name)) {
                    return p.getValue();
                }
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void theWindowListsTheServersLibraries() throws Exception {
        // A one-element array lets the lambda hand back the component it builds on the event
        // thread.
        LibrariesTopComponent[] window = new LibrariesTopComponent[1];
        SwingUtilities.invokeAndWait(() -> window[0] = new LibrariesTopComponent());
        Node root = window[0].getExplorerManager().getRootContext();
        assertTrue(names(root).containsAll(Arrays.asList("SASHELP", "SASUSER", "WORK", "OTHER")));
        // The Libraries property must equal the number of child nodes.
        assertEquals(names(root).size(), property(root, "Libraries"));
    }

    @Test
    public void aWrongPasswordLoadsNoLibraries() throws Exception {
        // Registers the server with a wrong password, so loading the libraries must fail.
        register(server, "wrong");
        try {
            assertFalse(LibraryFactory.loadLibraries(true));
        } finally {
            // The finally block restores the right password and reloads even when the assertion
            // fails. It then fetches WORK and OTHER again, because the reload builds the tree
            // anew.
            register(server, "sas");
            assertTrue(LibraryFactory.loadLibraries(true));
            work = child(root(), "WORK");
            other = child(root(), "OTHER");
        }
    }

    @Test
    public void aTableMadeByProcSqlShowsUpAndExpandsIntoItsColumns() throws Exception {
        // The table must not exist yet, so the wait below really sees it appear.
        assertFalse(names(work).contains("CLASS"));
        table("work.class");
        waitFor(() -> names(work).contains("CLASS"));
        Node dataset = child(work, "CLASS");
        // The table declares NAME before AGE, but the children are listed as AGE, NAME, in
        // ascending name order.
        assertEquals(Arrays.asList("AGE", "NAME"), names(dataset));
        assertEquals("Pupils", property(dataset, "Label"));
        // The two rows come back as the double 2.0.
        assertEquals(2.0, property(dataset, "Number Of Physical Observations"));
        assertEquals("char", property(child(dataset, "NAME"), "Type"));
        assertEquals("num", property(child(dataset, "AGE"), "Type"));
        assertEquals(names(work).size(), property(work, "Datasets"));
    }

    @Test
    public void aDatasetCountsItsRowsAnewAfterAChange() throws Exception {
        table("work.grow");
        waitFor(() -> names(work).contains("GROW"));
        Dataset grow = child(work, "GROW").getLookup().lookup(Dataset.class);
        // The count is read again right after the insert without any wait. It must then be 3, not
        // the cached 2.
        assertEquals(2.0, grow.getDatasetInfos().getNumberOfPgysicalObs(), 0);
        assertTrue(IOMConnection.executeSASStatement("proc sql; insert into work.grow values ('Cy', 12); quit;"));
        assertEquals(3.0, grow.getDatasetInfos().getNumberOfPgysicalObs(), 0);
    }

    @Test
    public void aDatasetListsOnlyItsOwnColumnsBesideALikeNamedOneAndNoneOnceDropped() throws Exception {
        // The two names differ only where PUPIL_1 has an underscore, which a SQL LIKE pattern
        // would match to any one character. Two columns, not four, means only PUPIL_1's own
        // columns are listed.
        table("work.pupil_1");
        table("work.pupils1");
        waitFor(() -> names(work).containsAll(Arrays.asList("PUPIL_1", "PUPILS1")));
        Dataset pupil = child(work, "PUPIL_1").getLookup().lookup(Dataset.class);
        assertEquals(2, pupil.getColumns().size());
        assertTrue(IOMConnection.executeSASStatement("proc sql; drop table work.pupil_1; quit;"));
        // Once the table is dropped, the same Dataset must report no columns.
        assertTrue(pupil.getColumns().isEmpty());
    }

    @Test
    public void aChangeToADatasetSortedTwiceRefreshesItOnce() throws Exception {
        table("work.sorted");
        waitFor(() -> names(work).contains("SORTED"));
        Node node = child(work, "SORTED");
        Dataset sorted = node.getLookup().lookup(Dataset.class);
        assertEquals(Arrays.asList("AGE", "NAME"), names(node));
        // DESCENDING turns the column order to NAME, AGE, and ASCENDING turns it back.
        sorted.refresh(LibraryEvent.DESCENDING);
        waitFor(() -> names(node).equals(Arrays.asList("NAME", "AGE")));
        sorted.refresh(LibraryEvent.ASCENDING);
        waitFor(() -> names(node).equals(Arrays.asList("AGE", "NAME")));

        AtomicInteger refreshes = new AtomicInteger();
        Lookup.Result<LibraryEvent> events = sorted.getLookup().lookupResult(LibraryEvent.class);
        // Reads the result once before listening, because a Lookup.Result may send no change
        // events until its content has been asked for.
        events.allInstances();
        events.addLookupListener(e -> refreshes.incrementAndGet());
        // the server's events come in order, so once the marker's has come, the insert's all have
        AtomicBoolean marked = new AtomicBoolean();
        Lookup.Result<DatasetUpdateEvent> updates = sorted.getLibrary().getLookup().lookupResult(DatasetUpdateEvent.class);
        updates.allInstances();
        // Sets marked once an update for MARKER appears. The dataset name is trimmed and compared
        // ignoring case.
        updates.addLookupListener(e -> marked.compareAndSet(false,
                updates.allInstances().stream().anyMatch(u -> u.getDataset().trim().equalsIgnoreCase("MARKER"))));
        assertTrue(IOMConnection.executeSASStatement("proc sql; insert into work.sorted values ('Cy', 12); "
                + "create table work.marker as select * from work.sorted; quit;"));
        waitFor(marked::get);
        // The listener is added after the two sorts, so it counts only the insert. That one change
        // must bring exactly one refresh.
        assertEquals(1, refreshes.get());
    }

    @Test
    public void renameShowsInTheTreeAndABadNameIsRefused() throws Exception {
        table("work.old");
        waitFor(() -> names(work).contains("OLD"));
        // A name with a space is refused with one dialog, and OLD keeps its name.
        assertEquals(1, answering("OK", () -> child(work, "OLD").setName("no good")));
        assertTrue(names(work).contains("OLD"));
        child(work, "OLD").setName("NEWER");
        waitFor(() -> names(work).contains("NEWER") && !names(work).contains("OLD"));
    }

    @Test
    public void deleteShowsInTheTree() throws Exception {
        table("work.doomed");
        waitFor(() -> names(work).contains("DOOMED"));
        // The delete asks for confirmation, which is answered with OK.
        answering("OK", () -> child(work, "DOOMED").destroy());
        waitFor(() -> !names(work).contains("DOOMED"));
    }

    @Test
    public void copyToTheOtherLibraryShowsInBothAndTheSameLibraryIsRefused() throws Exception {
        table("work.twin");
        waitFor(() -> names(work).contains("TWIN"));
        Transferable copied = child(work, "TWIN").clipboardCopy();
        // Pasting into the library the table came from is refused with one dialog.
        assertEquals(1, answering("OK", () -> work.getPasteTypes(copied)[0].paste()));
        other.getPasteTypes(copied)[0].paste();
        waitFor(() -> names(other).contains("TWIN") && names(work).contains("TWIN"));
    }

    @Test
    public void moveToTheOtherLibraryByDragShowsInBoth() throws Exception {
        table("work.mover");
        waitFor(() -> names(work).contains("MOVER"));
        // A cut Transferable stands in for the dragged one. It is dropped on OTHER as a move at
        // index -1.
        Transferable dragged = child(work, "MOVER").clipboardCut();
        other.getDropType(dragged, DnDConstants.ACTION_MOVE, -1).paste();
        waitFor(() -> names(other).contains("MOVER") && !names(work).contains("MOVER"));
    }
}
