/*
 * Drives the data set actions end to end against a local SasServer on a free port, registered as
 * the only SAS server, with WORK loaded through LibraryFactory. Each test recreates WORK.CLASS,
 * opens it in a TableTopComponent and acts through the same action classes the menus and tree use.
 * Actions run on the AWT event thread through run, invokeAndWait or invokeLater, while the test
 * thread polls with await for the windows, dialogs and row counts they bring. SAS code reaches the
 * server through submit, and closeWindows closes every opened window so lookups by title start
 * fresh.
 */
package org.jalnezo.saside.dataset;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;

import com.sas.iom.SAS.ILanguageService;
import com.sas.iom.SAS.ILanguageServicePackage.CarriageControlSeqHolder;
import com.sas.iom.SAS.ILanguageServicePackage.LineTypeSeqHolder;
import com.sas.iom.SASIOMDefs.StringSeqHolder;

import org.jalnezo.saside.core.option.StartupPanel;
import org.jalnezo.saside.core.wpauth.RememberMe;
import org.jalnezo.saside.dataset.action.AscendingOrderColumnsAction;
import org.jalnezo.saside.dataset.action.CopySelectionAsCodeAction;
import org.jalnezo.saside.dataset.action.CopyTableConditionAction;
import org.jalnezo.saside.dataset.action.DescendingOrderColumnsAction;
import org.jalnezo.saside.dataset.action.DescriptiveStatisticsColumnAction;
import org.jalnezo.saside.dataset.action.FilterClearTableAction;
import org.jalnezo.saside.dataset.action.FilterTableAction;
import org.jalnezo.saside.dataset.action.FrequencyCountColumnAction;
import org.jalnezo.saside.dataset.action.NativeOrderColumnsAction;
import org.jalnezo.saside.dataset.action.OpenColumnFormatAction;
import org.jalnezo.saside.dataset.action.OpenDatasetAction;
import org.jalnezo.saside.dataset.action.RefreshDatasetAction;
import org.jalnezo.saside.dataset.action.RefreshLibraryAction;
import org.jalnezo.saside.dataset.action.ReloadDataTableAction;
import org.jalnezo.saside.dataset.action.SaveTableContentAction;
import org.jalnezo.saside.dataset.action.SelectAllTableAction;
import org.jalnezo.saside.dataset.action.SelectColumnAction;
import org.jalnezo.saside.dataset.action.ShowFormattedNativeValueAction;
import org.jalnezo.saside.dataset.action.ShowFormattedValueAction;
import org.jalnezo.saside.dataset.action.ShowNativeValueAction;
import org.jalnezo.saside.dataset.table.SASFindBar;
import org.jalnezo.saside.dataset.table.SASResultSet;
import org.jalnezo.saside.dataset.table.SASTable;
import org.jalnezo.saside.dataset.table.TableValue;
import org.jalnezo.saside.dataset.table.rowheader.RowTable;
import org.jalnezo.saside.libraries.nodes.Column;
import org.jalnezo.saside.libraries.nodes.Dataset;
import org.jalnezo.saside.libraries.nodes.Library;
import org.jalnezo.saside.libraries.nodes.LibraryFactory;
import org.jalnezo.saside.libraries.nodes.LibraryNode;
import org.jalnezo.saside.sas.connection.IOMConnection;
import org.jalnezo.saside.sas.connection.pool.DataSource;
import org.jalnezo.saside.sas.node.SASServer;
import org.jalnezo.saside.sas.node.SASServerRegistry;
import org.jalnezo.saside.stubs.SasServer;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.awt.NotificationDisplayer;
import org.openide.nodes.Node;
import org.openide.util.NbPreferences;
import org.openide.util.lookup.Lookups;
import org.openide.windows.TopComponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The data set jobs from the Libraries tree and the table window, on the stand-in SAS server with
 * WORK.CLASS made by PROC SQL (character, numeric with a missing value, and date columns).
 */
public class DatasetJobsTest {

    /**
     * O'Brien's height comes from a CASE with no ELSE, so it is missing, and the fourth row's name
     * is a single blank; O'Brien makes NAME seven characters long, which is why it copies as $7
     * below.
     */
    private static final String CLASS = "proc sql; create table work.class as"
            + " select 'Alice' as name, 'F' as sex, 13 as age, 56.5 as height, date '2020-07-01' as born"
            + " union all select 'Bob', 'M', 14, 69.0, date '2020-01-15'"
            + " union all select \"O'Brien\", 'M', 12, case when 1=0 then 0 end, date '2019-08-31'"
            + " union all select ' ', 'F', 15, 62.5, date '2021-03-28'"
            + " union all select 'Carol', 'F', 13, 59.8, date '2020-10-25'; quit;";

    private static SasServer server;
    /**
     * Set once in startServer; dataset() looks every data set up through it.
     */
    private static Library work;
    /**
     * Set again before each test by openClass.
     */
    private TableTopComponent window;
    private SASTable table;

    @BeforeClass
    public static void startServer() throws Exception {
        // The window system's start (core's Started) asks for no sign-in and loads nothing behind these tests.
        NbPreferences.forModule(StartupPanel.class).putBoolean("LoadSAS", false);
        // A user name with the current time is stored as a recent sign-in before anything starts.
        NbPreferences.forModule(RememberMe.class).put("LoginUser", "sas");
        NbPreferences.forModule(RememberMe.class).putLong("LoginTime", System.currentTimeMillis());
        server = SasServer.start(0, "sas", "sas");
        // Emptying the registry first leaves the local server as the only one registered.
        SASServerRegistry.saveSASServers(new ArrayList<>());
        SASServerRegistry.addSASServer(new SASServer(7, "localhost", "stand-in", server.getPort(), "sas", "sas".toCharArray(), true, true));
        // Loading must succeed before WORK can be picked out below; if no library is named WORK,
        // work stays null.
        assertTrue(LibraryFactory.loadLibraries(true));
        for (Object library : LibraryFactory.getLibraries()) {
            if (((Library) library).getName().equals("WORK")) {
                work = (Library) library;
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        // The shared workspace and the connection pool are closed before the server stops, and the
        // registry is emptied again.
        IOMConnection.closeWorkspace();
        DataSource.releaseSASConnectionPool();
        SASServerRegistry.saveSASServers(new ArrayList<>());
        server.stop();
    }

    @Before
    public void openClass() throws Exception {
        // Each test starts from a freshly made WORK.CLASS, because several of them insert rows
        // into it or replace it.
        submit(CLASS);
        window = open("CLASS");
        table = window.getTable();
    }

    @After
    public void closeWindows() throws Exception {
        // Closing every opened window keeps window() from finding one left by an earlier test
        // under the same title.
        EventQueue.invokeAndWait(() -> TopComponent.getRegistry().getOpened().forEach(TopComponent::close));
    }

    @Test
    public void opensADataSetAndAViewWithRowNumbersHeadersTooltipsAndPopup() throws Exception {
        assertEquals(5, table.getRowCount());
        // The row header is the view of the scroll pane around the table's viewport and numbers
        // rows from one, so row index 4 reads 5.
        RowTable rows = (RowTable) ((JScrollPane) table.getParent().getParent()).getRowHeader().getView();
        assertEquals("5", rows.getValueAt(4, 0));
        // Column 4 is BORN, whose tooltip carries its format.
        assertTrue(table.getColumnExt(4).getToolTipText().contains("DATE9."));
        EventQueue.invokeAndWait(() -> assertTrue(((JComponent) table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0))
                .getToolTipText().contains("Alice")));
        List<Object> popup = new ArrayList<>();
        // The popup is built from the actions registered under Actions/SASTable, in this order.
        Lookups.forPath("Actions/SASTable").lookupAll(Action.class).forEach(a -> popup.add(a.getValue(Action.NAME)));
        assertEquals("[Copy, Copy As Code, Copy Table Condition, Select All, Filter..., Clear Filter, Save Table Content, Reload,"
                + " Show Native Values, Show Formatted Values, Show Native and Formatted Values]", popup.toString());
        Node node = child(new LibraryNode(work), "CLASS");
        assertEquals("Open", node.getPreferredAction().getValue(Action.NAME));
        // KIDS copies CLASS and GIRLS is a view of its three rows with sex F (Alice, the blank
        // name and Carol), so a view opens like a table.
        submit("proc sql; create table work.kids as select * from work.class;"
                + " create view work.girls as select * from work.kids where sex = 'F'; quit;");
        assertEquals(3, open("GIRLS").getTable().getRowCount());
    }

    @Test
    public void ctrlFShowsTheFindBarThatFindsAValue() throws Exception {
        // The find bar is the window's second child; hiding it first means the keystroke is what
        // shows it.
        SASFindBar bar = (SASFindBar) window.getComponent(1);
        EventQueue.invokeAndWait(() -> {
            bar.cancel();
            assertFalse(bar.isVisible());
            // Ctrl+F is bound in the map used while focus is inside the table, so its action is
            // found through that key.
            Object key = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke("ctrl F"));
            table.getActionMap().get(key).actionPerformed(null);
            assertTrue(bar.isVisible());
            // Bob is view row 1.
            assertEquals(1, table.getSearchable().search("Bob"));
        });
    }

    @Test
    public void sortsByAColumnAndSelectsAColumnFromTheTreeAndNoneByAHeaderClickRightOfTheColumns() throws Exception {
        // Column 3 is HEIGHT; the first toggle sorts ascending, so O'Brien's missing height comes
        // first, then 56.5, 59.8, 62.5, and Bob's 69.0 last.
        EventQueue.invokeAndWait(() -> table.toggleSortOrder(3));
        assertEquals("O'Brien", cell(0, 0));
        assertEquals("Bob", cell(4, 0));
        // Selecting HEIGHT from the tree selects view column 3 in all five rows.
        new SelectColumnAction(dataset("CLASS").getColumns("HEIGHT")).actionPerformed(null);
        await(() -> table.getSelectedColumnCount() == 1 && table.getSelectedRowCount() == 5);
        assertEquals(3, table.getSelectedColumn());
        EventQueue.invokeAndWait(() -> {
            JTableHeader header = table.getTableHeader();
            // A click at x = 5000 falls right of the last column, so no column is hit and the
            // selection stays on HEIGHT.
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, 5000, 5, 1, false, MouseEvent.BUTTON1));
        });
        assertEquals(3, table.getSelectedColumn());
    }

    @Test
    public void readsTheLastRowOfADataSetStillLoading() throws Exception {
        // A five-way cross join of five rows gives 5^5 = 3125 rows, so index 3124 is the last,
        // read while later rows may still be fetched.
        submit("proc sql; create table work.many as select a.name from work.class a, work.class b, work.class c,"
                + " work.class d, work.class e; quit;");
        SASResultSet rows = new SASResultSet(dataset("MANY"));
        assertEquals("NAME", ((TableValue) rows.getValueAt(3124, 0)).getColumn().getColumnName());
    }

    @Test
    public void copiesTheSelectionByCtrlCAndAsSasCode() throws Exception {
        EventQueue.invokeAndWait(() -> {
            table.setRowSelectionInterval(2, 3);
            table.setColumnSelectionInterval(0, 4);
            table.getActionForKeyStroke(KeyStroke.getKeyStroke("ctrl C")).actionPerformed(null);
        });
        // Each value ends with a tab and each row with a newline; numbers come as doubles (12.0),
        // the missing height as a dot, dates as SAS day numbers, and the blank name as an empty
        // string.
        assertEquals("O'Brien\tM\t12.0\t.\t21792\t\n\tF\t15.0\t62.5\t22367\t\n", clipboard());
        // Copy as code gives a data step with an attrib line per column (lengths from the data
        // set, $7 for NAME and 8 for numbers, a format only on BORN), then the selected rows as
        // cards lines; here the blank name keeps its space.
        run(new CopySelectionAsCodeAction(table));
        assertEquals("data CLASS_COPY(label = '');\n\tattrib\n"
                + "\t NAME\tlength = $7\tformat = $7.\tinformat = $7.\tlabel = ''\n"
                + "\t SEX\tlength = $1\tformat = $1.\tinformat = $1.\tlabel = ''\n"
                + "\t AGE\tlength = 8\tlabel = ''\n\t HEIGHT\tlength = 8\tlabel = ''\n"
                + "\t BORN\tlength = 8\tformat = DATE9.\tlabel = ''\n\t;\n"
                + "\tinfile cards dlm='09'x dsd;\n\tinput  NAME $ SEX $ AGE HEIGHT BORN;\n\tcards;\n"
                + "O'Brien\tM\t12.0\t.\t21792\t\n \tF\t15.0\t62.5\t22367\t\n;\nrun;", clipboard());
    }

    @Test
    public void filtersByTheSelectedValuesCopiesTheConditionAndClearsIt() throws Exception {
        EventQueue.invokeAndWait(() -> {
            // Selects the NAME cells of rows 2 and 3 (O'Brien and the blank), the second with the
            // toggle flag so both stay selected.
            table.changeSelection(2, 0, false, false);
            table.changeSelection(3, 0, true, false);
        });
        run(new FilterTableAction(table));
        closeDialog("Filter...");
        await(() -> table.getRowCount() == 2);
        // After the first filter the rows are O'Brien and the blank; view row 1, column 4 is the
        // blank row's BORN, 22367.
        EventQueue.invokeAndWait(() -> table.changeSelection(1, 4, false, false));
        run(new FilterTableAction(table));
        closeDialog("Filter...");
        await(() -> table.getRowCount() == 1);
        // Only the blank-named row is left, and its trimmed name is empty.
        assertEquals("", cell(0, 0));
        run(new CopyTableConditionAction(table));
        // Successive filters are joined by and; the quote in O'Brien is doubled and the blank name
        // becomes ''.
        assertEquals("(NAME in ('' 'O''Brien')) and (BORN in (22367))", clipboard());
        run(new FilterClearTableAction(table));
        // Clearing drops the whole condition, not only the last filter.
        assertEquals(5, table.getRowCount());
        assertEquals("", table.getTableCondition());
    }

    @Test
    public void reloadsTheTableWithItsNewRowsAndFilter() throws Exception {
        // Row 0, column 1 is Alice's SEX, F, so the filter keeps the three F rows.
        EventQueue.invokeAndWait(() -> table.changeSelection(0, 1, false, false));
        run(new FilterTableAction(table));
        closeDialog("Filter...");
        // Dave is M, so after the reload the model holds six rows while the kept filter still
        // shows three.
        submit("proc sql; insert into work.class (name, sex, age) values ('Dave', 'M', 16); quit;");
        run(new ReloadDataTableAction(table));
        SASTable reloaded = window("WORK.CLASS").getTable();
        assertEquals(6, reloaded.getModel().getRowCount());
        assertEquals(3, reloaded.getRowCount());
    }

    @Test
    public void savesTheFilteredRowsToWorkAndOpensThem() throws Exception {
        EventQueue.invokeAndWait(() -> {
            // Bob and O'Brien.
            table.changeSelection(1, 0, false, false);
            table.changeSelection(2, 0, true, false);
        });
        run(new FilterTableAction(table));
        closeDialog("Filter...");
        // The save is posted rather than waited for; the test thread then polls for the
        // WORK.CLASS_NEW window it opens.
        EventQueue.invokeLater(() -> new SaveTableContentAction(table).actionPerformed(null));
        // Model values, sorted: the missing height reads as a dot and BORN as a day count, 21929
        // for 2020-01-15.
        assertEquals("[Bob M 14.0 69.0 21929, O'Brien M 12.0 . 21792]", rows(window("WORK.CLASS_NEW").getTable()));
    }

    @Test
    public void countsFrequenciesAndStatisticsOfColumnsAndWarnsOfAFormatItCannotOpen() throws Exception {
        Dataset dataset = dataset("CLASS");
        // SEX holds 3 F and 2 M of five rows, so 60 and 40 percent.
        EventQueue.invokeLater(() -> new FrequencyCountColumnAction(Collections.singletonList(dataset.getColumns("SEX"))).actionPerformed(null));
        assertEquals("[F 3.0 60.0, M 2.0 40.0]", rows(window("WORK.CLASS_FREQ").getTable()));
        // The last column given is the one analysed and those before it group: HEIGHT by SEX gives
        // F from 56.5, 62.5 and 59.8 (mean 59.6) and M from Bob's 69.0 alone, as O'Brien's height
        // is missing, so M has no standard deviation.
        EventQueue.invokeLater(() -> new DescriptiveStatisticsColumnAction(Arrays.asList(dataset.getColumns("SEX"), dataset.getColumns("HEIGHT")))
                .actionPerformed(null));
        assertEquals("[F 3.0 59.6 3.004995840263344 56.5 62.5, M 1.0 69.0 . 69.0 69.0]", rows(window("WORK.CLASS_DESC").getTable()));
        // Opening the format of BORN fails, and a warning dialog names the format and the data
        // set.
        new OpenColumnFormatAction(dataset.getColumns("BORN")).actionPerformed(null);
        assertTrue(closeDialog("Warning").contains("while opening DATE9 in dataset WORK.CLASS"));
    }

    @Test
    public void selectsAllAndShowsFormattedValues() throws Exception {
        run(new SelectAllTableAction(table));
        // Select all covers the five rows times five columns.
        assertEquals(25, table.getSelectedRowCount() * table.getSelectedColumnCount());
        run(new ShowFormattedValueAction(table));
        // Formatted values show in blue; BORN 22097 reads 01JUL2020 and the missing HEIGHT a dot.
        assertEquals("<HTML><FONT COLOR = BLUE>01JUL2020</FONT>", table.getValueAt(0, 4).toString());
        assertEquals("<HTML><FONT COLOR = BLUE>.</FONT>", table.getValueAt(2, 3).toString());
        // Both together: native value in black, a green dash, formatted value in blue.
        run(new ShowFormattedNativeValueAction(table));
        assertEquals("<HTML><FONT COLOR = BLACK>22097</FONT><FONT COLOR = GREEN> - </FONT><FONT COLOR = BLUE>01JUL2020</FONT>",
                table.getValueAt(0, 4).toString());
        run(new ShowNativeValueAction(table));
        assertEquals("<HTML><FONT COLOR = BLACK>22097</FONT>", table.getValueAt(0, 4).toString());
    }

    @Test
    public void ordersColumnsInTheTreeAndRefreshesDataSetAndLibraryNodes() throws Exception {
        Node library = new LibraryNode(work);
        Node node = child(library, "CLASS");
        Dataset dataset = node.getLookup().lookup(Dataset.class);
        // The ninth action of a data set node is Descending Order.
        assertEquals("Descending Order", node.getActions(true)[8].getValue(Action.NAME));
        new DescendingOrderColumnsAction(dataset).actionPerformed(null);
        // Column nodes follow the chosen order: by name descending, then the data set's own order,
        // then by name ascending.
        await(() -> names(node).equals("[SEX, NAME, HEIGHT, BORN, AGE]"));
        new NativeOrderColumnsAction(dataset).actionPerformed(null);
        await(() -> names(node).equals("[NAME, SEX, AGE, HEIGHT, BORN]"));
        new AscendingOrderColumnsAction(dataset).actionPerformed(null);
        await(() -> names(node).equals("[AGE, BORN, HEIGHT, NAME, SEX]"));
        // EXTRA is created after the library was listed, so it shows only once the library is
        // refreshed.
        submit("proc sql; create table work.extra as select 1 as a from work.class; quit;");
        new RefreshLibraryAction(work).actionPerformed(null);
        await(() -> names(library).contains("EXTRA"));
        Node extra = child(library, "EXTRA");
        assertEquals("[A]", names(extra));
        // EXTRA is replaced with a second column, which shows only once that data set is
        // refreshed.
        submit("proc sql; create table work.extra as select 1 as a, 2 as b from work.class; quit;");
        new RefreshDatasetAction(extra.getLookup().lookup(Dataset.class)).actionPerformed(null);
        await(() -> names(extra).equals("[A, B]"));
    }

    @Test
    public void noticesThatTheOpenDataSetWasReplacedInItsWindowOnly() throws Exception {
        new LibraryNode(work); // the Libraries tree, which listens for the server's member events
        submit("proc sql; create table work.other as select * from work.class; quit;");
        // A second table window, of WORK.OTHER, stays open for the rest of the test.
        open("OTHER");
        // Clears earlier notifications so only the ones raised from here on are read.
        notices(true);
        // Replacing CLASS while its window is open must raise the update notice.
        submit("proc sql; create table work.class as select * from work.class where age > 12; quit;");
        await(() -> notices(false).contains("Dataset WORK.CLASS has been updated"));
        EventQueue.invokeAndWait(window::close);
        // With CLASS's window closed, replacing it again must raise no notice, even with OTHER's
        // window still open.
        notices(true);
        submit("proc sql; create table work.class as select * from work.class where age > 13; quit;");
        Thread.sleep(1000); // the window of WORK.OTHER has had the event
        assertEquals("", notices(false));
    }

    @Test
    public void warnsOfStatisticsOnACharacterColumnAndOfCodeForTooManyRowsAndDoesNothingOnAnEmptyTable() throws Exception {
        // NAME is character and, being the only column, is also the one analysed.
        List<Column> name = Collections.singletonList(dataset("CLASS").getColumns("NAME"));
        EventQueue.invokeLater(() -> new DescriptiveStatisticsColumnAction(name).actionPerformed(null));
        assertTrue(closeDialog("Warning").contains("The last column selected should be numeric!"));
        // A three-way cross join gives 5^3 = 125 rows, more than copy as code takes.
        submit("proc sql; create table work.many as select a.name from work.class a, work.class b, work.class c; quit;");
        SASTable many = open("MANY").getTable();
        // Selecting all and copying run together on the event thread; the test thread then waits
        // for the warning.
        EventQueue.invokeLater(() -> {
            many.selectAll();
            new CopySelectionAsCodeAction(many).actionPerformed(null);
        });
        assertTrue(closeDialog("Warning").contains("too many rows to be copied as code"));
        // An empty data set: reload, clear filter and save run on it with no dialog to close, and
        // it keeps zero rows.
        submit("proc sql; create table work.none as select * from work.class where age > 99; quit;");
        // Assigns the field, so cell() would read NONE from here on.
        table = open("NONE").getTable();
        run(new ReloadDataTableAction(table));
        run(new FilterClearTableAction(table));
        run(new SaveTableContentAction(table));
        assertEquals(0, window("WORK.NONE").getTable().getRowCount());
    }

    // ---- helpers ----

    /** Submits SAS code as the workspace's language service takes it, and drops its log. */
    private static void submit(String code) throws Exception {
        // FlushLogLines with Integer.MAX_VALUE takes every pending log line into holders that are
        // then dropped.
        ILanguageService language = IOMConnection.createWorkspace().LanguageService();
        language.Submit(code);
        language.FlushLogLines(Integer.MAX_VALUE, new CarriageControlSeqHolder(), new LineTypeSeqHolder(), new StringSeqHolder());
    }

    private static Node child(Node parent, String name) {
        // getNodes(true) asks for the full list of children, so nodes added since the last listing
        // are seen.
        for (Node node : parent.getChildren().getNodes(true)) {
            if (node.getDisplayName().equals(name)) {
                return node;
            }
        }
        // The error lists the children that were found.
        throw new AssertionError(name + " not in " + names(parent));
    }

    private static String names(Node parent) {
        List<String> names = new ArrayList<>();
        for (Node node : parent.getChildren().getNodes(true)) {
            names.add(node.getDisplayName());
        }
        return names.toString();
    }

    private static Dataset dataset(String name) {
        // Only the data sets WORK holds at this moment are searched; an unknown name fails the
        // test.
        for (Dataset dataset : work.getDatasets()) {
            if (dataset.getName().equals(name)) {
                return dataset;
            }
        }
        throw new AssertionError(name);
    }

    /** Opens a WORK data set as the Open action of its node does. */
    private static TableTopComponent open(String name) throws Exception {
        new OpenDatasetAction(dataset(name)).actionPerformed(null);
        // A window's title is the library and the member, as in WORK.CLASS.
        return window("WORK." + name);
    }

    private static TableTopComponent window(String name) throws Exception {
        // The one-element array lets the lambda hand the window back; when several windows share
        // the title, the last one found is kept.
        TableTopComponent[] found = new TableTopComponent[1];
        await(() -> {
            for (TopComponent tc : TopComponent.getRegistry().getOpened()) {
                if (name.equals(tc.getDisplayName())) {
                    found[0] = (TableTopComponent) tc;
                }
            }
            // A window counts only once its table is loaded.
            return found[0] != null && loaded(found[0].getTable());
        });
        return found[0];
    }

    private static boolean loaded(SASTable table) {
        try {
            // An empty model counts as loaded; otherwise the last row's first cell must be
            // non-null, and an index error while the model is still changing counts as not loaded.
            return table.getModel().getRowCount() == 0 || table.getModel().getValueAt(table.getModel().getRowCount() - 1, 0) != null;
        } catch (IndexOutOfBoundsException ex) {
            return false;
        }
    }

    /** Runs a table action on the event thread, as its menu item does. */
    private static void run(ActionListener action) throws Exception {
        // The event has the action as source, id 0 and an empty command.
        EventQueue.invokeAndWait(() -> action.actionPerformed(new ActionEvent(action, 0, "")));
    }

    /** Waits for the dialog of that title, presses its OK button and returns the dialog's text. */
    private static String closeDialog(String title) throws Exception {
        Dialog[] dialog = new Dialog[1];
        await(() -> {
            for (Window w : Window.getWindows()) {
                // Only showing dialogs count, so hidden ones with the same title are passed over.
                if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
                    dialog[0] = (Dialog) w;
                }
            }
            return dialog[0] != null;
        });
        StringBuilder text = new StringBuilder();
        // Reading and pressing run on the event thread, collecting the text of every text
        // component in the dialog.
        EventQueue.invokeAndWait(() -> press(dialog[0], "OK", text));
        return text.toString();
    }

    private static void press(Container container, String button, StringBuilder text) {
        for (Component c : container.getComponents()) {
            // Text components are tested first because they are containers too; a button whose
            // text does not match is searched like any other container.
            if (c instanceof JTextComponent) {
                text.append(((JTextComponent) c).getText());
            } else if (c instanceof AbstractButton && button.equals(((AbstractButton) c).getText())) {
                ((AbstractButton) c).doClick();
            } else if (c instanceof Container) {
                press((Container) c, button, text);
            }
        }
    }

    /** The table's rows, each its native values, sorted. */
    private static String rows(SASTable table) {
        List<String> rows = new ArrayList<>();
        for (int row = 0; row < table.getModel().getRowCount(); row++) {
            List<String> values = new ArrayList<>();
            for (int column = 0; column < table.getModel().getColumnCount(); column++) {
                // Reads the model, not the view, so sorting and filters do not change the result;
                // sorting the rows makes the check independent of the order SAS returns them in.
                values.add(((TableValue) table.getModel().getValueAt(row, column)).getNativeValue().toString());
            }
            rows.add(String.join(" ", values));
        }
        Collections.sort(rows);
        return rows.toString();
    }

    private String cell(int row, int column) {
        // Uses view coordinates, so it follows sort and filter; trimming turns the blank name into
        // an empty string.
        return ((TableValue) table.getValueAt(row, column)).getNativeValue().toString().trim();
    }

    private static String clipboard() throws Exception {
        return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    }

    /** The titles of the notifications shown; with clear, they are cleared. */
    private static String notices(boolean clear) throws Exception {
        // getNotifications is not public on the displayer's implementation, so it is reached by
        // reflection.
        Method notifications = NotificationDisplayer.getDefault().getClass().getDeclaredMethod("getNotifications");
        notifications.setAccessible(true);
        StringBuilder titles = new StringBuilder();
        // The loop runs over a copy of the list, so clearing notifications cannot disturb it; with
        // clear the returned text is not used.
        for (Object notification : new ArrayList<>((List<?>) notifications.invoke(NotificationDisplayer.getDefault()))) {
            Method title = notification.getClass().getMethod(clear ? "clear" : "getTitle");
            title.setAccessible(true);
            titles.append(title.invoke(notification)).append('\n');
        }
        return titles.toString();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms up to 200 times, about ten seconds, then fails with "timed out".
        for (int i = 0; i < 200; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }
}
