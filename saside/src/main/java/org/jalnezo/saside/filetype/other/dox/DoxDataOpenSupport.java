/*
 * Opens a document in the application the operating system associates with it, through
 * java.awt.Desktop. When a data object is known, open first re-reads its primary file, so a file
 * renamed or moved since construction is still found.
 */
package org.jalnezo.saside.filetype.other.dox;

import java.awt.Desktop;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;

public class DoxDataOpenSupport implements OpenCookie {

    private File f;
    private DataObject dObj;

    public DoxDataOpenSupport(File f) {
        this.f = f;
        try {
            dObj = DataObject.find(FileUtil.toFileObject(f));
        } catch (DataObjectNotFoundException ex) {  
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
    }

    public DoxDataOpenSupport(DataObject dObj) {
        this.dObj = dObj;
        this.f = FileUtil.toFile(dObj.getPrimaryFile());
    }

    @Override
    public void open() {
        if (dObj != null) {
            f = FileUtil.toFile(dObj.getPrimaryFile());
        }
        try {
            Desktop.getDesktop().open(f);
        } catch (Exception ex) {  
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
    }

}
