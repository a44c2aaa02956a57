/*
 * Creates empty PDF and upper-case XLSX files on a LocalFileSystem and checks the MIME types they
 * get. It also checks that the PDF loads as a DoxDataObject whose open cookie is a
 * DoxDataOpenSupport.
 */
package org.jalnezo.saside.filetype.other.dox;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import org.junit.Test;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.LocalFileSystem;
import org.openide.loaders.DataObject;

public class DoxDataObjectTest {

    @Test
    public void documentsGoToTheDesktop() throws Exception {
        File dir = Files.createTempDirectory("dox").toFile();
        new File(dir, "report.pdf").createNewFile();
        new File(dir, "table.XLSX").createNewFile();
        LocalFileSystem fs = new LocalFileSystem();
        // The file system is rooted at a temporary directory, so the FileObjects stand for real
        // files on disk.
        fs.setRootDirectory(dir);
        FileObject pdf = fs.findResource("report.pdf");
        assertEquals("application/pdf", pdf.getMIMEType());
        // The upper-case extension still matches, and XLSX gets the type "application/xls".
        assertEquals("application/xls", fs.findResource("table.XLSX").getMIMEType());
        DataObject dob = DataObject.find(pdf);
        assertTrue(dob instanceof DoxDataObject);
        assertTrue(dob.getLookup().lookup(OpenCookie.class) instanceof DoxDataOpenSupport);
    }
}
