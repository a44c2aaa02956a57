/*
 * Checks that a file with an upper-case .SAS extension is loaded as a SASDataObject and offers an
 * editor.
 */
package org.jalnezo.saside.filetype;

import static org.junit.Assert.assertTrue;
import org.junit.Test;
import org.openide.cookies.EditorCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

public class SASDataObjectTest {

    @Test
    public void sasFilesOpenInTheSASEditor() throws Exception {
        // The file lives in a memory file system, so the test writes nothing to disk.
        FileObject fo = FileUtil.createMemoryFileSystem().getRoot().createData("prog.SAS");
        DataObject dob = DataObject.find(fo);
        assertTrue(dob instanceof SASDataObject);
        assertTrue(dob.getLookup().lookup(EditorCookie.class) != null);
    }
}
