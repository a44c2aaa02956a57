/*
 * Writes a short SAS log into a memory file and checks that it loads as a LogDataObject. It then
 * checks that LogChildFactory makes keys only for the WARNING, ERROR and INFO lines. Each child
 * node shows its line's text and carries a LogLine with that line's zero-based number and its
 * type.
 */
package org.jalnezo.saside.filetype.log;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import org.junit.Test;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;

public class LogChildFactoryTest {

    @Test
    public void childrenAreTheErrorWarningAndInfoLines() throws Exception {
        FileObject fo = FileUtil.createMemoryFileSystem().getRoot().createData("run.log");
        try (OutputStream out = fo.getOutputStream()) {
            out.write("1    data a;\nNOTE: The data set WORK.A has 1 observations.\nWARNING: w1\n  error: e1\nINFO: i1\n"
                    .getBytes(StandardCharsets.UTF_8));
        }
        DataObject dob = DataObject.find(fo);
        assertTrue(dob instanceof LogDataObject);
        // the factory the node delegate uses (the node itself needs the project manager)
        LogChildFactory factory = new LogChildFactory((LogDataObject) dob);
        List<LogLine> keys = new ArrayList<>();
        // The factory is called directly; a true result means the key list is complete after one
        // call.
        assertTrue(factory.createKeys(keys));
        assertEquals(3, keys.size());
        String[] texts = {"WARNING: w1", "  error: e1", "INFO: i1"};
        // The WARNING line is the third line of the file, so its number is 2: line numbers count
        // from zero.
        int[] lines = {2, 3, 4};
        int[] types = {LogLine.WARNING, LogLine.ERROR, LogLine.INFO};
        for (int i = 0; i < 3; i++) {
            Node child = factory.createNodeForKey(keys.get(i));
            // The node's lookup holds the LogLine key it was made for.
            LogLine line = child.getLookup().lookup(LogLine.class);
            assertEquals(texts[i], child.getDisplayName());
            assertEquals(lines[i], line.getLine());
            assertEquals(types[i], line.getType());
        }
    }
}
