/*
 * Registered as a ProjectFactory service, it tells NetBeans which folders are SAS projects and
 * creates a SASProject for each one. The decision is delegated to SASProjectHelper.getProjectType,
 * which accepts either the standard layout or a custom folder holding project.properties. The name
 * constants list the eight folders that make up the standard layout.
 */
package org.jalnezo.saside.projecttype;

import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.spi.project.ProjectFactory;
import org.netbeans.spi.project.ProjectFactory2;
import org.netbeans.spi.project.ProjectState;
import org.openide.filesystems.FileObject;
import org.openide.util.ImageUtilities;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = ProjectFactory.class)
public class SASProjectFactory implements ProjectFactory2
{

    /**
     * Folder names a standard project must all contain; SASProjectHelper compares against them
     * exactly, SASProjectNodeList ignoring case.
     */
    public static final String ADATA = "adata";
    public static final String DOCUMENTS = "documents";
    public static final String LOGS = "logs";
    public static final String MACROS = "macros";
    public static final String OUTPUTS = "outputs";
    public static final String PROGRAMS = "programs";
    public static final String RDATA = "rdata";
    public static final String UTILS = "utils";
    public static final String ICON_PATH = "org/jalnezo/saside/projecttype/resource/projectselect.png";

    @Override
    public ProjectManager.Result isProject2(FileObject fo)
    {
        // Returning null instead of a Result tells the ProjectManager the folder is not a project.
        if (checkProject(fo))
        {
            return new ProjectManager.Result(getIcon());
        }

        return null;
    }

    @Override
    public boolean isProject(FileObject fo)
    {
        return checkProject(fo);
    }

    @Override
    public Project loadProject(FileObject fo, ProjectState ps) throws IOException
    {
        // The check is repeated here, so a folder that changed since detection yields null instead
        // of a project.
        return isProject(fo) ? new SASProject(fo, ps) : null;
    }

    @Override
    public void saveProject(Project prjct) throws IOException, ClassCastException
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Icon getIcon()
    {
        return new ImageIcon(ImageUtilities.loadImage(ICON_PATH));
    }

    private boolean checkProject(FileObject fo)
    {
        // getProjectType is evaluated up to twice below, each time rescanning the folder's
        // children.
        boolean ret = false;

        SASProjectHelper helper = new SASProjectHelper(fo);
        if (helper.getProjectType() == SASProjectHelper.CUSTOM_PROJECT
            || helper.getProjectType() == SASProjectHelper.STANDARD_PROJECT)
        {
            ret = true;
        }

        return ret;

    }

}
