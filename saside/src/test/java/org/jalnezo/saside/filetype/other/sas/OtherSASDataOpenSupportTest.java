package org.jalnezo.saside.filetype.other.sas;

import java.io.File;
import org.jalnezo.saside.libraries.nodes.LibraryFactory;
import org.jalnezo.saside.sas.connection.IOMConnection;
import org.jalnezo.saside.stubs.SasServer;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.windows.TopComponent;

import static org.jalnezo.saside.libraries.StandIn.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Opening SAS data files on the stand-in server; needs a display (CI runs the tests under xvfb-run). */
public class OtherSASDataOpenSupportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Each test starts its own server and keeps it here for stopServer.
     */
    private SasServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    private static boolean opened(String title) {
        return TopComponent.getRegistry().getOpened().stream().anyMatch(tc -> title.equals(tc.getDisplayName()));
    }

    @Test
    public void aDataFileIsCopiedToWorkAndShown() throws Exception {
        server = start();
        // The stand-in reads no SAS files: the member the libref would find is made beforehand under
        // the libref cut to SAS's 8 characters from "measurements".
        assertTrue(IOMConnection.executeSASStatement("libname measurem '" + tmp.getRoot() + "';\nproc sql; create table "
                + "measurem.measurements as select * from (values ('Al', 14)) as t(NAME, AGE); quit;\nlibname measurem clear;"));
        // Keeps the first file's open cookie so it can be opened again after its WORK copy is
        // dropped.
        OpenCookie first = null;
        for (String ext : new String[]{"sas7bdat", "xpt"}) {
            File file = tmp.newFile("measurements." + ext);
            OpenCookie open = DataObject.find(FileUtil.toFileObject(FileUtil.normalizeFile(file))).getLookup().lookup(OpenCookie.class);
            // Opening must show exactly one dialog, which is answered OK.
            assertEquals(0, answering("OK", open::open));
            // The WORK member is named from the file name plus a suffix for the extension:
            // measurements.sas7bdat gives WORK.MEASUREMENTS_SD7.
            String title = "WORK.MEASUREMENTS_" + (ext.equals("xpt") ? "XPT" : "SD7");
            // substring(5) drops "WORK.", leaving the member name the tree shows.
            assertTrue(names(child(root(), "WORK")).contains(title.substring(5)));
            // The view opens asynchronously, so this waits until it is registered as opened.
            waitFor(() -> opened(title));
            first = first == null ? open : first;
        }
        // once the WORK copy is gone, opening the file again copies it again
        assertTrue(IOMConnection.executeSASStatement("proc sql; drop table work.measurements_sd7; quit;"));
        assertEquals(0, answering("OK", first::open));
        assertTrue(names(child(root(), "WORK")).contains("MEASUREMENTS_SD7"));
    }

    @Test
    public void withoutWorkTheUserIsWarned() throws Exception {
        server = start();
        // With the library list emptied, WORK cannot be found, and opening must show one warning
        // instead of copying.
        LibraryFactory.getLibraries().clear();
        File file = tmp.newFile("cars.sas7bdat");
        OpenCookie open = DataObject.find(FileUtil.toFileObject(FileUtil.normalizeFile(file))).getLookup().lookup(OpenCookie.class);
        assertEquals(1, answering("OK", open::open));
    }
}
