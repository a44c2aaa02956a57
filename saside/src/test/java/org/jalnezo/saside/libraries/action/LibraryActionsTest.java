package org.jalnezo.saside.libraries.action;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.Action;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.jalnezo.saside.libraries.nodes.Library;
import org.jalnezo.saside.libraries.nodes.LibraryFactory;
import org.jalnezo.saside.sas.connection.IOMConnection;
import org.jalnezo.saside.stubs.SasServer;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.awt.Actions;
import org.openide.util.ContextAwareAction;
import org.openide.util.lookup.Lookups;

import static org.jalnezo.saside.libraries.StandIn.*;
import static org.junit.Assert.*;

/** New, Delete Library and Reload SAS on the stand-in SAS server; needs a display (CI runs the tests under xvfb-run). */
public class LibraryActionsTest {

    /**
     * One folder serves the whole class. Every library the tests assign points at it.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static SasServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void closeDialogs() throws Exception {
        // Runs on the event thread and disposes every open Dialog. Other windows stay open.
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof Dialog).forEach(Window::dispose));
    }

    /**
     * Collects the names of the libraries LibraryFactory holds now. Its elements come back as
     * Object, so each one is cast to Library.
     */
    private static List<String> librefs() {
        List<String> names = new ArrayList<>();
        for (Object library : LibraryFactory.getLibraries()) {
            names.add(((Library) library).getName());
        }
        return names;
    }

    private static NewLibraryPanel panel() {
        // Finds the NewLibraryPanel inside the window that owns the Cancel button, so it only
        // works while the dialog is showing.
        return (NewLibraryPanel) find(SwingUtilities.getWindowAncestor(button("Cancel")), c -> c instanceof NewLibraryPanel);
    }

    /** Opens the New Library dialog with the action, fills it in and presses OK. */
    private static void assign(Action newLibrary, String name) throws Exception {
        // Uses invokeLater, so the test thread does not wait for actionPerformed to return while
        // the dialog it opens is up. waitFor then polls until the dialog's Cancel button exists.
        SwingUtilities.invokeLater(() -> newLibrary.actionPerformed(new ActionEvent(newLibrary, 0, null)));
        waitFor(() -> button("Cancel") != null);
        // Both fields are filled and OK is pressed in one event-thread task, so the dialog sees
        // the values at the moment it checks them.
        SwingUtilities.invokeAndWait(() -> {
            type("txtName", name);
            type("txtPath", tmp.getRoot().getPath());
            button("OK").doClick();
        });
    }

    private static void type(String field, String text) {
        try {
            // txtName and txtPath are private fields of the panel. Any reflection failure becomes
            // an AssertionError, so the test fails instead of typing nothing.
            Field f = NewLibraryPanel.class.getDeclaredField(field);
            f.setAccessible(true);
            ((JTextField) f.get(panel())).setText(text);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }

    /** Presses Cancel if the dialog is still open (the test's dialog displayer keeps it open after a successful OK). */
    private static void cancel() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            if (button("Cancel") != null) {
                button("Cancel").doClick();
            }
        });
        // Waits until the Cancel button is gone, so the next assign does not find the old dialog.
        waitFor(() -> button("Cancel") == null);
    }

    @Test
    public void newLibraryFromTheRootRefusesAnEmptyNameCancelsAndAssignsAcrossAReload() throws Exception {
        // Takes the root node's first action as New Library.
        Action newLibrary = root().getActions(true)[0];
        // With an empty name, OK must leave the dialog open, so Cancel can still be found.
        assign(newLibrary, "");
        assertNotNull(button("Cancel"));
        cancel();

        assign(newLibrary, "FIRST");
        waitFor(() -> librefs().contains("FIRST"));
        cancel();

        // Keeps the first library object so the reload can be noticed. The wait below ends only
        // when the list is filled again and its first element is a different object.
        Object before = LibraryFactory.getLibraries().get(0);
        SwingUtilities.invokeAndWait(() -> Actions.forID("Window", "org.jalnezo.saside.libraries.action.ReloadSASAction").actionPerformed(null));
        waitFor(() -> !LibraryFactory.getLibraries().isEmpty() && LibraryFactory.getLibraries().get(0) != before);
        // This assign fills the path but leaves the name empty, so the dialog stays open. Only the
        // name is then typed before a second OK.
        assign(newLibrary, "");
        assertNotNull(button("Cancel"));
        SwingUtilities.invokeAndWait(() -> {
            type("txtName", "SECOND");
            button("OK").doClick();
        });
        // FIRST was assigned before the reload, so both names showing means the reload kept it.
        waitFor(() -> librefs().contains("SECOND") && librefs().contains("FIRST"));
        cancel();
    }

    /**
     * Matches the name exactly and fails the test when no library has it.
     */
    private static Library library(String name) {
        for (Object library : LibraryFactory.getLibraries()) {
            if (((Library) library).getName().equals(name)) {
                return (Library) library;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void deleteLibraryDeassignsItButNotWork() throws Exception {
        // Assigns the library by a plain libname statement, so the tree learns of it from the
        // server and not from the action.
        assertTrue(IOMConnection.executeSASStatement("libname gone '" + tmp.getRoot() + "';"));
        waitFor(() -> librefs().contains("GONE"));
        // Binds the action to a lookup that holds only the GONE library, as a selected node would.
        Action delete = ((ContextAwareAction) Actions.forID("File", "org.jalnezo.saside.libraries.action.DeleteLibraryAction"))
                .createContextAwareInstance(Lookups.singleton(library("GONE")));
        // answering counts the dialogs it answers with OK. Here there is one, the delete
        // confirmation.
        assertEquals(1, answering("OK", () -> SwingUtilities.invokeAndWait(() -> delete.actionPerformed(null))));
        waitFor(() -> !librefs().contains("GONE"));

        // confirmed, then refused by the server with an error message
        assertEquals(2, answering("OK", () -> new DeleteLibraryAction(library("WORK")).actionPerformed(null)));
        // WORK must survive the refused delete.
        assertTrue(librefs().contains("WORK"));
    }
}
