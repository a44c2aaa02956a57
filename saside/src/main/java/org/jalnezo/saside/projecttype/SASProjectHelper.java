/*
 * Classifies a folder as a standard project, a custom project or no project, and reads and writes
 * the project.properties file that holds project settings. getConfigFolder picks where that file
 * lives from the type: the utils subfolder for a standard project, the folder itself for a custom
 * one, none otherwise. loadParams and saveParamChanges both go through it. loadParams creates the
 * file when missing and fills the helper's own Properties, while saveParamChanges writes whatever
 * Properties it is given. I/O errors are logged, not thrown.
 */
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

public class SASProjectHelper
{

    /**
     * Filled by loadParams and handed to the caller; Properties.load adds to existing entries, so
     * repeated loads on one helper accumulate in this same object.
     */
    private final Properties prop;
    private final FileObject folder;

    /**
     * Type codes returned by getProjectType and compared with == by callers.
     */
    public static int NOT_A_PROJECT = 0;
    public static int STANDARD_PROJECT = 1;
    public static int CUSTOM_PROJECT = 2;

    public SASProjectHelper(FileObject folder)
    {
        this.prop = new Properties();
        this.folder = folder;

    }

    public int getProjectType()
    {

        // Standard wins when all eight folders exist, whether or not project.properties is
        // present; e.g. a folder with only programs and project.properties is custom.
        int ret = NOT_A_PROJECT;

        //manuelle Prüfung, ob irgendeine Struktur eines Standard-Projektes vorliegt
        if (folder.getFileObject(SASProjectFactory.ADATA) != null
            && folder.getFileObject(SASProjectFactory.DOCUMENTS) != null
            && folder.getFileObject(SASProjectFactory.LOGS) != null
            && folder.getFileObject(SASProjectFactory.MACROS) != null
            && folder.getFileObject(SASProjectFactory.OUTPUTS) != null
            && folder.getFileObject(SASProjectFactory.PROGRAMS) != null
            && folder.getFileObject(SASProjectFactory.RDATA) != null
            && folder.getFileObject(SASProjectFactory.UTILS) != null)
        {
            ret = STANDARD_PROJECT;
        }
        else if (!folder.getName().equalsIgnoreCase(SASProjectFactory.UTILS) && folder.getFileObject("project.properties") != null)
        {
            // The utils name check keeps a standard project's utils folder, which holds
            // project.properties, from being detected as a custom project of its own.
            ret = CUSTOM_PROJECT;
        }

        return ret;

    }

    public Properties loadParams()
    {
        InputStream input = null;

        FileObject configFolder = getConfigFolder();

        if (configFolder == null)
        {
            // Null tells callers such as SASProject.Info that there is no project, and they fall
            // back to the folder name.
            return null;
        }

        try
        {

            //wenn file noch nicht vorhanden -> anlegen
            if (configFolder.getFileObject("project.properties") == null)
            {
                // Creating the empty file here lets a later saveParamChanges find it; the first
                // load then returns an empty Properties.
                configFolder.createData("project.properties");
            }

            input = new FileInputStream(configFolder.getFileObject("project.properties").getPath());

            // load a properties file
            prop.load(input);

            return prop;

        }
        catch (IOException ex)
        {
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            // On failure the caller gets null, the same as for a non-project folder.
            return null;
        }
        finally
        {
            if (input != null)
            {
                try
                {
                    input.close();
                }
                catch (IOException ex)
                {
                    Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                }
            }
        }

    }

    public void saveParamChanges(Properties properties)
    {
        OutputStream output = null;

        FileObject configFolder = getConfigFolder();

        if (configFolder == null)
        {
            return;
        }

        try
        {
            // Opening the stream truncates the file, so keys absent from the given properties are
            // dropped from it.
            output = new FileOutputStream(configFolder.getFileObject("project.properties").getPath());

            // save properties to the config folder
            properties.store(output, null);

        }
        catch (IOException io)
        {
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(io));
        }
        finally
        {
            if (output != null)
            {
                try
                {
                    output.close();
                }
                catch (IOException e)
                {
                    Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(e));
                }
            }
        }

    }

    public FileObject getConfigFolder()
    {
        // getProjectType rescans the folder on each call, so a custom folder is scanned twice
        // here.
        if (getProjectType() == STANDARD_PROJECT)
        {
            return folder.getFileObject(SASProjectFactory.UTILS);
        }
        else if (getProjectType() == CUSTOM_PROJECT)
        {
            return folder;
        }

        return null;
    }

}
