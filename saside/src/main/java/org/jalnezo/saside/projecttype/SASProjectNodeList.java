/*
 * Supplies the child nodes a SAS project shows in the project explorer. keys() builds the nodes
 * directly and node() returns each one unchanged, so the keys are the nodes. A standard project
 * first gets its fixed category nodes in a set order. Then each top-level child is added, except
 * folders named like the standard ones and folders that load as a SASProject, with symbolic links
 * getting their own node types. Change listeners and notify hooks do nothing, so the list changes
 * only when keys() is called again.
 */
package org.jalnezo.saside.projecttype;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.projecttype.nodes.ADataNode;
import org.jalnezo.saside.projecttype.nodes.ConfigNode;
import org.jalnezo.saside.projecttype.nodes.CustomFileNode;
import org.jalnezo.saside.projecttype.nodes.CustomFolderNode;
import org.jalnezo.saside.projecttype.nodes.CustomSymLinkFileNode;
import org.jalnezo.saside.projecttype.nodes.CustomSymLinkFolderNode;
import org.jalnezo.saside.projecttype.nodes.DocumentNode;
import org.jalnezo.saside.projecttype.nodes.LogNode;
import org.jalnezo.saside.projecttype.nodes.MacroNode;
import org.jalnezo.saside.projecttype.nodes.OutputNode;
import org.jalnezo.saside.projecttype.nodes.ProgramNode;
import org.jalnezo.saside.projecttype.nodes.RDataNode;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.spi.project.ui.support.NodeList;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.FilterNode;

public class SASProjectNodeList implements NodeList<FilterNode>
{

    private Project project;

    public SASProjectNodeList(final Project project)
    {
        this.project = project;
    }

    @Override
    public List<FilterNode> keys()
    {

        // Children are read once here; the order of the later custom nodes follows this array.
        FileObject[] children = project.getProjectDirectory().getChildren();
        List<FilterNode> result = new ArrayList<>();

        SASProjectHelper helper = new SASProjectHelper(project.getProjectDirectory());

        //Check ob Standard-Projekt zwengs der Sortierung im Explorer
        if (helper.getProjectType() == SASProjectHelper.STANDARD_PROJECT)
        {
            // All eight nodes share one try, so if one constructor throws
            // DataObjectNotFoundException the ones after it are skipped while those before it stay
            // in the list.
            try
            {
                result.add(new ADataNode(project));
                result.add(new RDataNode(project));
                result.add(new DocumentNode(project));
                result.add(new LogNode(project));
                result.add(new MacroNode(project));
                result.add(new OutputNode(project));
                result.add(new ProgramNode(project));
                result.add(new ConfigNode(project));
            }
            catch (DataObjectNotFoundException ex)
            {
                Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            }
        }

        //einzeln in einer Schleife die Standard-Ordner und Subprojekte ausfiltern
        for (FileObject child : children)
        {
            // A failure for one child is logged and the loop moves on to the next child.
            try
            {
                if (child.isFolder())
                {

                    // The names are excluded for every project type, ignoring case, so a custom
                    // project's folder named e.g. "Logs" is not listed either; for standard
                    // projects these folders are already shown by the category nodes above.
                    if (!child.getName().equalsIgnoreCase(SASProjectFactory.ADATA)
                        && !child.getName().equalsIgnoreCase(SASProjectFactory.RDATA)
                        && !child.getName().equalsIgnoreCase(SASProjectFactory.DOCUMENTS)
                        && !child.getName().equalsIgnoreCase(SASProjectFactory.LOGS)
                        && !child.getName().equalsIgnoreCase(SASProjectFactory.MACROS)
                        && !child.getName().equalsIgnoreCase(SASProjectFactory.OUTPUTS)
                        && !child.getName().equalsIgnoreCase(SASProjectFactory.PROGRAMS)
                        && !child.getName().equalsIgnoreCase(SASProjectFactory.UTILS))
                    {

                        //als Subfolder hinzufügen, wenn keine Subprojects!
                        try
                        {
                            // A folder the ProjectManager resolves to a SASProject is a subproject
                            // and is left out; a project of another type, or a lookup error, still
                            // lists it as a plain folder.
                            Project subp = ProjectManager.getDefault().findProject(child);

                            if (subp != null && subp instanceof SASProject)
                            {
                                continue;
                            }
                        }
                        catch (IOException ex)
                        {
                            Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                        }
                        catch (IllegalArgumentException ex)
                        {
                            Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                        }

                        Path path = Paths.get(child.getPath());
                        // isSymbolicLink checks the path entry itself, not its target, to choose
                        // between the link and plain node types.
                        boolean isLink = Files.isSymbolicLink(path);
                        if (isLink)
                        {
                            result.add(new CustomSymLinkFolderNode(project, child.getName()));
                        }
                        else
                        {
                            result.add(new CustomFolderNode(project, child.getName()));
                        }

                    }
                }
                else if (child.isData())
                {

                    // Unlike folders, files are not filtered by name, and they are passed with
                    // extension (getNameExt) while folders use the bare name, e.g. "run.sas"
                    // versus "extra".
                    Path path = Paths.get(child.getPath());
                    boolean isLink = Files.isSymbolicLink(path);
                    if (isLink)
                    {
                        result.add(new CustomSymLinkFileNode(project, child.getNameExt()));
                    }
                    else
                    {
                        result.add(new CustomFileNode(project, child.getNameExt()));
                    }

                }
            }
            catch (DataObjectNotFoundException ex)
            {
                Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            }
        }

        return result;
    }

    /**
     * No listeners are kept, so the explorer is not told when the folder contents change.
     */
    @Override
    public void addChangeListener(ChangeListener l)
    {
    }

    @Override
    public void removeChangeListener(ChangeListener l)
    {
    }

    @Override
    public FilterNode node(FilterNode key)
    {
        // The key already is the node, so no new node is made.
        return key;
    }

    @Override
    public void addNotify()
    {
    }

    @Override
    public void removeNotify()
    {
    }
    
}
