/*
 * Tells the NetBeans delete, copy, move and rename actions which files belong to a SAS project.
 * getMetadataFiles names project.properties in its config location, and getDataFiles takes every
 * other top-level child. notifyRenamed stores the new name as "projectname", which SASProject.Info
 * then shows. The other notify hooks do nothing.
 */
package org.jalnezo.saside.projecttype;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.netbeans.api.project.Project;
import org.netbeans.spi.project.CopyOperationImplementation;
import org.netbeans.spi.project.DeleteOperationImplementation;
import org.netbeans.spi.project.MoveOperationImplementation;
import org.netbeans.spi.project.MoveOrRenameOperationImplementation;
import org.openide.filesystems.FileObject;

class SASProjectOperations implements DeleteOperationImplementation,
    CopyOperationImplementation,
    MoveOperationImplementation, MoveOrRenameOperationImplementation
{

    private final SASProject project;

    public SASProjectOperations(SASProject sasProject)
    {
        this.project = sasProject;
    }

    /**
     * A missing file is skipped, so the resulting list may be empty.
     */
    private static void addFile(FileObject projectDirectory, String fileName, List<FileObject> result)
    {
        final FileObject file = projectDirectory.getFileObject(fileName);
        if (file != null)
        {
            result.add(file);
        }
    }

    @Override
    public void notifyDeleting() throws IOException
    {
    }

    @Override
    public void notifyDeleted() throws IOException
    {
    }

    @Override
    public List<FileObject> getMetadataFiles()
    {
        FileObject projectDirectory = project.getProjectDirectory();
        List<FileObject> files = new ArrayList<>();

        SASProjectHelper helper = new SASProjectHelper(projectDirectory);

        if (helper.getProjectType() == SASProjectHelper.STANDARD_PROJECT)
        {
            // The utils folder exists here because STANDARD_PROJECT requires it, so the
            // getFileObject result is not null.
            addFile(projectDirectory.getFileObject(SASProjectFactory.UTILS), "project.properties", files);
        }
        if (helper.getProjectType() == SASProjectHelper.CUSTOM_PROJECT)
        {
            addFile(projectDirectory, "project.properties", files);
        }

        return files;
    }

    @Override
    public List<FileObject> getDataFiles()
    {
        FileObject projectDirectory = project.getProjectDirectory();
        List<FileObject> files = new ArrayList<>();

        FileObject[] children = projectDirectory.getChildren();
        List<FileObject> metadataFiles = getMetadataFiles();

        for (FileObject child : children)
        {
            // For a standard project the metadata file lies inside utils, so no top-level child
            // matches and the whole utils folder is listed as data; for a custom project only the
            // root project.properties is excluded.
            if (metadataFiles.indexOf(child) < 0)
            {
                files.add(child);
            }
        }

        if (files.isEmpty())
        {
            //if no data files found, use at least the whole project folder:
            files.add(projectDirectory);
        }

        return files;
    }

    @Override
    public void notifyCopying() throws IOException
    {
    }

    @Override
    public void notifyCopied(Project original, File originalPath, String nueName) throws IOException
    {
    }

    @Override
    public void notifyMoving() throws IOException
    {
    }

    @Override
    public void notifyMoved(Project original, File originalPath, String nueName) throws IOException
    {
    }

    @Override
    public void notifyRenaming() throws IOException
    {
    }

    @Override
    public void notifyRenamed(String nueName) throws IOException
    {

        // the helper resolves the config folder from the project directory itself
        SASProjectHelper helper = new SASProjectHelper(project.getProjectDirectory());

        // loadParams runs first, creating project.properties if needed, so the file exists before
        // saveParamChanges looks it up; null means the folder is not recognized as a project or
        // could not be read.
        Properties prop = helper.loadParams();

        if (prop == null)
        {
            prop = new Properties();
        }

        // Example: renaming to "trial2" stores projectname=trial2, and the project's display name
        // becomes "trial2" on its next read.
        prop.setProperty("projectname", nueName);
        helper.saveParamChanges(prop);

    }

}
