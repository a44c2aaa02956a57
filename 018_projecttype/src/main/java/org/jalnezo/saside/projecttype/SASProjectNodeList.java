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

public class SASProjectNodeList implements NodeList<FilterNode> {

    private Project project;

    public SASProjectNodeList(Project project) {
        this.project = project;
    }

    @Override
    public List<FilterNode> keys() {
        FileObject[] children = project.getProjectDirectory().getChildren();
        List<FilterNode> result = new ArrayList<>();

        // One try covers all eight default nodes, so if one constructor throws, the nodes after it
        // are skipped and only those before it are listed.
        try {            
            // Default folder nodes
            result.add(new ADataNode(project));
            result.add(new RDataNode(project));           
            result.add(new DocumentNode(project));
            result.add(new LogNode(project));
            result.add(new MacroNode(project));
            result.add(new OutputNode(project));
            result.add(new ProgramNode(project));
            result.add(new ConfigNode(project));
        } catch (DataObjectNotFoundException ex) {
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
        for (FileObject child : children) {
            try { 
                if (child.isFolder()) {
                    // Names are compared ignoring case, so a folder called "Programs" or "UTILS"
                    // is also left out.
                    if (!child.getName().equalsIgnoreCase("adata") && 
                            !child.getName().equalsIgnoreCase("rdata") && 
                            !child.getName().equalsIgnoreCase("documents") && 
                            !child.getName().equalsIgnoreCase("logs") && 
                            !child.getName().equalsIgnoreCase("macros") && 
                            !child.getName().equalsIgnoreCase("outputs") && 
                            !child.getName().equalsIgnoreCase("programs") && 
                            !child.getName().equalsIgnoreCase("utils")) {
                        
                        // Check if sub-folder is a sub-project
                        try {
                            // If lookup fails, the error is logged and the folder is still listed
                            // as an ordinary folder.
                            Project subp = ProjectManager.getDefault().findProject(child);
                            // Only folders recognised as SASProject are hidden. A folder holding
                            // another project type stays in the list.
                            if (subp != null && subp instanceof SASProject) continue; // Skip sub-project
                        } catch (IOException ex) {
                            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                        } catch (IllegalArgumentException ex) {
                            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                        }

                        // Check if sub-folder is a symbolic link
                        boolean isLink;
                        // Files.isSymbolicLink checks the entry itself without following it, so a
                        // link to a folder still gets the link node.
                        Path path = Paths.get(child.getPath());
                        isLink = Files.isSymbolicLink(path);
                        if (isLink) {
                            result.add(new CustomSymLinkFolderNode(project, child.getName()));
                        } else {
                            result.add(new CustomFolderNode(project, child.getName()));
                        }
                    }
                } else if (child.isData()) {
                    // Check if sub-file is a symbolic link
                    boolean isLink;
                    Path path = Paths.get(child.getPath());
                    isLink = Files.isSymbolicLink(path);
                    if (isLink) {
                        result.add(new CustomSymLinkFileNode(project, child.getNameExt()));
                    } else {
                        result.add(new CustomFileNode(project, child.getNameExt()));
                    }
                }
            } catch (DataObjectNotFoundException ex) {
                Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            }
        }
        return result;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        //Do nothing, no change events are fired
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        //Do nothing, no change events are fired
    }

    @Override
    public FilterNode node(FilterNode key) {
        return key;
    }

    @Override
    public void addNotify() {
        //Do  nothing.   
    }

    @Override
    public void removeNotify() {
        //Do  nothing.
    }

}
