/*
 * Tests that selection entries are saved to the config file and loaded back by a new manager. The
 * two entries differ only in the case of library and dataset. The check that one entry is read
 * back, holding the second entry's values, shows the second replaced the first. The save finishes
 * later, so the test polls for the file, then for content.
 */
package org.jalnezo.saside.projecttype.settings.selectionmgr;

import java.io.File;

import static org.junit.Assert.*;

import org.junit.Test;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

public class DataSelectionManagerTest {

    @Test
    public void savedSelectionIsWrittenAndLoadedBack() throws Exception {
        DataSelectionManager manager = DataSelectionManager.getInstance();
        manager.saveDataSelectionEntry(new DataSelectionEntry("lib", "ds", "1,2", "A"));
        manager.saveDataSelectionEntry(new DataSelectionEntry("LIB", "DS", "3", "B,C"));
        manager.save();

        FileObject file = null;
        // Polls up to 100 times, 100 ms apart, about ten seconds in all, for the file to appear.
        for (int i = 0; i < 100 && file == null; i++) {
            Thread.sleep(100);
            file = FileUtil.getConfigFile("Settings/SelectionManager/data_selection.xml");
        }
        assertNotNull(file);
        // Polls up to five more seconds until the file has content, because it may exist before it
        // is written.
        for (int i = 0; i < 50 && file.getSize() == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(file.asText().contains("selectedColumns=\"B,C\""));

        // A new manager, so the selection comes from the file and not from the shared instance.
        DataSelection read = new DataSelectionManager().getDataSelection();
        assertEquals(1, read.size());
        DataSelectionEntry entry = read.iterator().next();
        assertEquals("LIB", entry.getLibrary());
        assertEquals("3", entry.getSelectedRows());
    }
}
