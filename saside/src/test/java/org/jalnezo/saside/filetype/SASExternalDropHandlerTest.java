/*
 * Builds the Libraries tree on a SasServer from the stubs package and drags a library, a member
 * and a column from it, plus the node of a .sas7bdat file. Each drag is dropped into a new SAS
 * editor pane holding "set", and the test checks the text the drop handler adds. The server is
 * started once for the class and stopped after its tests.
 */
package org.jalnezo.saside.filetype;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import org.jalnezo.saside.stubs.SasServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.text.CloneableEditorSupport;

import static org.jalnezo.saside.libraries.StandIn.*;
import static org.junit.Assert.assertEquals;

/** Drops into a SAS editor; needs a display (CI runs the tests under xvfb-run). */
public class SASExternalDropHandlerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Started once before the tests and stopped after them.
     */
    private static SasServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The text of a one-row SAS editor holding "set" after the transferable is dropped on it. */
    private static String drop(Transferable t) throws Exception {
        String[] text = new String[1];
        // The pane is built and dropped on in the event thread and invokeAndWait blocks until that
        // finishes; the one-element array carries the text out of the lambda.
        SwingUtilities.invokeAndWait(() -> {
            JEditorPane pane = new JEditorPane();
            pane.setEditorKit(CloneableEditorSupport.getEditorKit("text/x-sas"));
            pane.setText("set");
            // Gives the pane a size, so the drop point (2, 2) lies inside it.
            pane.setSize(400, 100);
            // The drop event offers and asks for a copy only.
            new SASExternalDropHandler().handleOneDrop(t, new DropTargetDropEvent(pane.getDropTarget().getDropTargetContext(),
                    new Point(2, 2), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY));
            text[0] = pane.getText();
        });
        return text[0];
    }

    @Test
    public void eachFlavourInsertsItsName() throws Exception {
        Node sashelp = child(root(), "SASHELP");
        Node vlibnam = child(sashelp, "VLIBNAM");
        // Each drop inserts a name followed by a space: the library name, then the member as
        // library.member, then the column name alone.
        assertEquals("set SASHELP ", drop(sashelp.drag()));
        assertEquals("set SASHELP.VLIBNAM ", drop(vlibnam.drag()));
        assertEquals("set LIBNAME ", drop(child(vlibnam, "LIBNAME").drag()));
        File file = tmp.newFile("class.sas7bdat");
        // The file is normalized before it is turned into a FileObject.
        Node fileNode = DataObject.find(FileUtil.toFileObject(FileUtil.normalizeFile(file))).getNodeDelegate();
        // A data file is inserted as its full path in double quotes.
        assertEquals("set \"" + file.getPath() + "\" ", drop(fileNode.drag()));
    }
}
