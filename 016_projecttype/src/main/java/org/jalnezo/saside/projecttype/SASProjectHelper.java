package org.jalnezo.saside.projecttype;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.openide.filesystems.FileObject;

/**
 * Reads and writes project.properties inside the folder passed to the constructor, which
 * SASProject passes as the utils folder.
 */
public class SASProjectHelper {
    
    private final Properties prop = new Properties();
    private final FileObject propertyFile;
        
    public SASProjectHelper(FileObject fileObject) {
        propertyFile = fileObject;
    }
    
    /**
     * Returns the shared prop field, and load adds to entries already in it. A key removed from
     * the file therefore stays in this helper after a reload. Any IOException, including failure
     * to create the file, gives null.
     */
    public Properties loadParams() {
        InputStream input = null;
        try {
            if (propertyFile.getFileObject("project.properties") == null) {
                // Creating an empty file lets a new project load with no properties instead of
                // failing.
                propertyFile.createData("project.properties");
            }
            input = new FileInputStream(propertyFile.getFileObject("project.properties").getPath());
            prop.load(input);
            return prop;
        } catch (IOException ex) {
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ex) {
                    Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                }
            }
        }
    }
    
    /**
     * project.properties must already exist, for example after loadParams. store rewrites the
     * whole file from the given properties, and failures are only logged, so the caller is never
     * told.
     */
    public void saveParamChanges(Properties properties) {
        OutputStream output = null;
        try {
            output = new FileOutputStream(propertyFile.getFileObject("project.properties").getPath());
            properties.store(output, null);
        } catch (IOException ex) {
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException ex) {
                    Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                }
            }
        }
    }
    
}
