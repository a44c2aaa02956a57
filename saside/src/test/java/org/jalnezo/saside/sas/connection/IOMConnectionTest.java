/*
 * Tests IOMConnection against a local SasServer with one verified default server registered:
 * statement success flags, the utility macros, the ODS event sink, the macro variable and options
 * windows, and failing connections. Before each test the workspace is closed and created again, so
 * every test gets a new session. Query results are read through a pooled MVAConnection and
 * flattened to strings. After the class, the session, the pool and the registry are released
 * before the server stops.
 */
package org.jalnezo.saside.sas.connection;

import com.sas.iom.SASEvents.IODSFileEventsHelper;
import com.sas.rio.MVAConnection;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableModel;
import org.jalnezo.saside.sas.connection.pool.DataSource;
import org.jalnezo.saside.sas.feature.OptionsTopComponent;
import org.jalnezo.saside.sas.feature.VARTopComponent;
import org.jalnezo.saside.sas.node.SASServer;
import org.jalnezo.saside.sas.node.SASServerRegistry;
import org.jalnezo.saside.stubs.SasServer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.openide.windows.TopComponent;

import static org.junit.Assert.*;

public class IOMConnectionTest {

    private static SasServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SasServer.start(0, "sasuser", "secret");
        SASServerRegistry.saveSASServers(new ArrayList<>());
        register();
    }

    /**
     * Id 1, verified and default; both the class setup and the failure test's cleanup use it, so
     * they restore the same entry.
     */
    private static void register() {
        SASServerRegistry.addSASServer(new SASServer(1, "localhost", "Stand-in", server.getPort(), "sasuser",
                "secret".toCharArray(), true, true));
    }

    @AfterClass
    public static void stopServer() {
        IOMConnection.closeWorkspace();
        DataSource.releaseSASConnectionPool();
        SASServerRegistry.saveSASServers(new ArrayList<>());
        server.stop();
    }

    /** A reconnect, as LibraryFactory does it, must give a usable session each time. */
    @Before
    public void reconnect() {
        IOMConnection.closeWorkspace();
        // A null from createWorkspace means no session could be made; the failure test asserts
        // exactly that.
        assertNotNull(IOMConnection.createWorkspace());
    }

    @Test
    public void theUtilityMacrosRunAsTheirCallersCallThem() throws Exception {
        // WORK.CLASS gets three rows: two F aged 13 and one M aged 14, which the three macros then
        // read.
        assertTrue(IOMConnection.executeSASStatement("proc sql; create table work.class as select * from (values "
                + "('Al', 'M', 14, 69.0), ('Bo', 'F', 13, 56.5), ('Cy', 'F', 13, 65.3)) as t(name, sex, age, height); quit;"));
        assertTrue(IOMConnection.executeSASStatement("%ezSubsetDataset(indata=WORK.CLASS, condition=(SEX in ('F')) and (AGE in (13)), outdata=CLASS_NEW);"));
        assertTrue(IOMConnection.executeSASStatement("%ezGetDescriptiveStatistics(indata=WORK.CLASS, classStr= SEX, varStr =HEIGHT, outdata=CLASS_DESC,label= Descriptive statistics for dataset WORK.CLASS);"));
        assertTrue(IOMConnection.executeSASStatement("%ezGetFrequency(indata=WORK.CLASS, tableStr= SEX * AGE, outdata=CLASS_FREQ, label= Frequency Counts and Percentages for dataset WORK.CLASS);"));
        // The subset keeps SEX F and AGE 13, that is Bo and Cy, so 2 rows.
        assertEquals("[2]", rows("select count(*) from work.class_new"));
        // F heights give (56.5 + 65.3) / 2 = 60.9 and M has the single 69.0; numeric values come
        // back with a decimal point, such as 2.0.
        assertEquals("[F 2.0 60.9, M 1.0 69.0]", rows("select sex, n, round(mean, 1) from work.class_desc order by sex"));
        // F at 13 is 2 of 3 rows, 66.7 percent; M at 14 is 1 of 3, 33.3 percent.
        assertEquals("[F 13.0 2.0 66.7, M 14.0 1.0 33.3]", rows("select sex, age, count, round(percent, 1) from work.class_freq order by sex"));
    }

    /** The stand-in's ODS object lists the event sinks advised on it. */
    @Test
    public void theLanguageServiceAdvisesOneODSFileEventsListener() throws Exception {
        // After the language service is fetched, the ODS service should hold exactly one sink for
        // the file events id; sinks is reached by reflection on the ODS object's superclass.
        IOMConnection.getILanguageService();
        Object ods = IOMConnection.getIODSService();
        Method sinks = ods.getClass().getSuperclass().getDeclaredMethod("sinks", String.class);
        sinks.setAccessible(true);
        assertEquals(1, ((List<?>) sinks.invoke(ods, IODSFileEventsHelper.id())).size());
    }

    @Test
    public void aStatementWithAnErrorLineFails() {
        // The step reads a data set y that was never made, so the call is expected to return
        // false.
        assertFalse(IOMConnection.executeSASStatement("data x; set y; run;"));
    }

    @Test
    public void theWindowsShowTheMacroVariablesAndOptions() throws Exception {
        assertTrue(IOMConnection.executeSASStatement("%let ezTest = 42;"));
        IOMConnection.loadVariablesOptions();
        // loadVariablesOptions fills both windows; the variable row reads scope, upper-cased name
        // and value.
        assertTrue(contents(VARTopComponent.class).contains("GLOBAL EZTEST 42"));
        assertTrue(contents(OptionsTopComponent.class).stream().anyMatch(row -> row.startsWith("MPRINT Boolean NOMPRINT")));
    }

    @Test
    public void aWrongPasswordOrNoServerGivesNoConnectionAndNoServerOpensTheWizard() throws Exception {
        try {
            SASServer server = SASServerRegistry.getSASServers().get(0);
            // The wrong password is saved through editSASServer, so the next createWorkspace must
            // fail and return null.
            server.setPassword("wrong".toCharArray());
            SASServerRegistry.editSASServer(server);
            IOMConnection.closeWorkspace();
            assertNull(IOMConnection.createWorkspace());

            // With no server registered, no session or pooled connection can be made, and an Add
            // SAS Server dialog is expected, polled for up to 100 × 100 ms.
            SASServerRegistry.saveSASServers(new ArrayList<>());
            DataSource.releaseSASConnectionPool();
            assertNull(IOMConnection.createWorkspace());
            try {
                DataSource.getConnection();
                fail("connected with no server");
            } catch (SQLException expected) {
            }
            Dialog wizard = null;
            for (int i = 0; i < 100 && wizard == null; i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof Dialog && ((Dialog) w).getTitle().startsWith("Add SAS Server")) {
                        wizard = (Dialog) w;
                    }
                }
            }
            assertNotNull(wizard);
            EventQueue.invokeAndWait(wizard::dispose);
        } finally {
            // Runs even when an assertion fails, so later tests still find the working server
            // registered.
            SASServerRegistry.saveSASServers(new ArrayList<>());
            register();
        }
    }

    private static String rows(String sql) throws Exception {
        MVAConnection con = DataSource.getConnection();
        List<String> rows = new ArrayList<>();
        try (ResultSet rs = con.createStatement().executeQuery(sql)) {
            while (rs.next()) {
                StringBuilder row = new StringBuilder();
                for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++) {
                    // Columns are joined by one space after trimming blanks; for example, a row of
                    // F, 2 and 60.9 becomes "F 2.0 60.9".
                    row.append(c > 1 ? " " : "").append(rs.getString(c).trim());
                }
                rows.add(row.toString());
            }
        }
        DataSource.releaseConnection(con);
        return rows.toString();
    }

    private static List<String> contents(Class<? extends TopComponent> window) {
        List<String> rows = new ArrayList<>();
        // Rows of every open window of the given class are concatenated; each is expected to hold
        // a JTable in a scroll pane as its first child.
        for (TopComponent tc : TopComponent.getRegistry().getOpened()) {
            if (window.isInstance(tc)) {
                TableModel model = ((JTable) ((JScrollPane) tc.getComponent(0)).getViewport().getView()).getModel();
                for (int r = 0; r < model.getRowCount(); r++) {
                    StringBuilder row = new StringBuilder();
                    for (int c = 0; c < model.getColumnCount(); c++) {
                        row.append(c > 0 ? " " : "").append(model.getValueAt(r, c));
                    }
                    rows.add(row.toString());
                }
            }
        }
        return rows;
    }
}
