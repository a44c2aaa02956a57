/*
 * Calls IODSFileEventsListener.FileOpen directly and checks what the ODS window then shows. The
 * window must open again after the user has closed it. A file reported twice must be listed once,
 * in the tab named for the current editor. That file must be copyable back through ODSPanel both
 * before and after a reconnect.
 */
package org.jalnezo.saside.sas.listener;

import java.awt.EventQueue;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import org.jalnezo.saside.sas.connection.IOMConnection;
import org.jalnezo.saside.sas.feature.ODSPanel;
import org.jalnezo.saside.sas.feature.ODSTopComponent;
import org.jalnezo.saside.sas.node.SASServer;
import org.jalnezo.saside.sas.node.SASServerRegistry;
import org.jalnezo.saside.stubs.SasServer;
import org.junit.Test;
import org.openide.windows.TopComponent;

import static org.junit.Assert.*;

public class IODSFileEventsListenerTest {

    @Test
    public void theWindowClosedByTheUserOpensAgainForTheNextFile() throws Exception {
        // The editor name names the ODS tab that the events fill.
        IOMConnection.setEditorName("prog.sas");
        IODSFileEventsListener listener = new IODSFileEventsListener();
        listener.FileOpen("_HT0", "HTML", (short) 0, "/out/first.html");
        // The opened set is copied into a list first, because closing windows changes the live
        // set.
        EventQueue.invokeAndWait(() -> new ArrayList<>(TopComponent.getRegistry().getOpened()).stream()
                .filter(tc -> tc instanceof ODSTopComponent).forEach(TopComponent::close));
        listener.FileOpen("_HT1", "HTML", (short) 0, "/out/second.html");
        assertTrue(TopComponent.getRegistry().getOpened().stream().anyMatch(tc -> tc instanceof ODSTopComponent));
    }

    /** The stand-in makes no ODS files: a file of this machine stands for one the server made. */
    @Test
    public void aCreatedFileIsListedAndCopiedFromTheServerAlsoAfterAReconnect() throws Exception {
        // This test starts and registers its own server; the finally block closes the session,
        // empties the registry and stops that server.
        SasServer server = SasServer.start(0, "sasuser", "secret");
        try {
            SASServerRegistry.saveSASServers(new ArrayList<>());
            SASServerRegistry.addSASServer(new SASServer(1, "localhost", "Stand-in", server.getPort(), "sasuser",
                    "secret".toCharArray(), true, true));
            IOMConnection.closeWorkspace();
            assertNotNull(IOMConnection.createWorkspace());
            File report = File.createTempFile("report", ".html");
            Files.write(report.toPath(), "<html>ODS</html>".getBytes(StandardCharsets.UTF_8));
            IOMConnection.setEditorName("prog.sas");

            // Two separate listeners report the same fileref and path, yet the table below holds
            // one row, so a repeated file is listed once.
            new IODSFileEventsListener().FileOpen("_HT0", "HTML", (short) 0, report.getPath());
            new IODSFileEventsListener().FileOpen("_HT0", "HTML", (short) 0, report.getPath());

            ODSPanel panel = null;
            for (TopComponent tc : TopComponent.getRegistry().getOpened()) {
                if (tc instanceof ODSTopComponent) {
                    // The panel stays null if no ODS window is open, and the table lookup below
                    // would then throw NullPointerException.
                    JTabbedPane tabs = (JTabbedPane) tc.getComponent(0);
                    panel = (ODSPanel) tabs.getComponentAt(tabs.indexOfTab("prog.sas"));
                }
            }
            JTable table = (JTable) ((JScrollPane) panel.getComponent(0)).getViewport().getView();
            assertEquals(1, table.getRowCount());
            // Column 0 holds the file name and column 1 its full path.
            assertEquals(report.getName(), table.getValueAt(0, 0));
            assertEquals(report.getPath(), table.getValueAt(0, 1));

            // copyData is private and returns a local File with the file's content; it is called
            // again after the reconnect so the new session is used.
            Method copy = ODSPanel.class.getDeclaredMethod("copyData", String.class);
            copy.setAccessible(true);
            assertEquals("<html>ODS</html>", Files.readString(((File) copy.invoke(panel, report.getPath())).toPath()));
            IOMConnection.closeWorkspace();
            assertNotNull(IOMConnection.createWorkspace());
            assertEquals("<html>ODS</html>", Files.readString(((File) copy.invoke(panel, report.getPath())).toPath()));
        } finally {
            IOMConnection.closeWorkspace();
            SASServerRegistry.saveSASServers(new ArrayList<>());
            server.stop();
        }
    }
}
