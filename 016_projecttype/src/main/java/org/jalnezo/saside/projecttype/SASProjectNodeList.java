package org.jalnezo.saside.projecttype;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.projecttype.nodes.ADataNode;
import org.jalnezo.saside.projecttype.nodes.ConfigNode;
import org.jalnezo.saside.projecttype.nodes.CustomFolderNode;
import org.jalnezo.saside.projecttype.nodes.DocumentNode;
import org.jalnezo.saside.projecttype.nodes.LogNode;
import org.jalnezo.saside.projecttype.nodes.MacroNode;
import org.jalnezo.saside.projecttype.nodes.OutputNode;
import org.jalnezo.saside.projecttype.nodes.ProgramNode;
import org.jalnezo.saside.projecttype.nodes.RDataNode;
import org.netbeans.api.project.Project;
import org.netbeans.spi.project.ui.support.NodeList;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.FilterNode;

/**
 * The keys are the finished nodes themselves, which is why node() returns its key unchanged.
 */
public class SASProjectNodeList implements NodeList<FilterNode> {

    private Project project;

    public SASProjectNodeList(Project project) {
        this.project = project; 
    }    
    
    @Override
    public List<FilterNode> keys() {
        // The children are read once per keys() call. The listener and notify methods do nothing,
        // so folders added later are not picked up through this class.
        FileObject[] children = project.getProjectDirectory().getChildren();
        List<FilterNode> result = new ArrayList<>();
        
            
            // The fixed nodes share one try block, and their order here is their display order. If
            // one constructor throws DataObjectNotFoundException, the nodes after it are skipped
            // and the earlier ones stay.
            try {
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
        
        
        // Every other folder gets a CustomFolderNode after the fixed nodes, in getChildren order.
        // Plain files never appear.
        for (FileObject child : children) {
            try {
                // Names are compared ignoring case, so a folder named Logs is hidden, although
                // SASProjectFactory requires exactly logs. utils is hidden as well.
                if (child.isFolder() &&
                        !child.getName().equalsIgnoreCase(SASProjectFactory.ADATA) &&
                        !child.getName().equalsIgnoreCase(SASProjectFactory.RDATA) &&
                        !child.getName().equalsIgnoreCase(SASProjectFactory.DOCUMENTS) &&
                        !child.getName().equalsIgnoreCase(SASProjectFactory.LOGS) &&
                        !child.getName().equalsIgnoreCase(SASProjectFactory.MACROS) &&
                        !child.getName().equalsIgnoreCase(SASProjectFactory.OUTPUTS) &&
                        !child.getName().equalsIgnoreCase(SASProjectFactory.PROGRAMS) &&
                        !child.getName().equalsIgnoreCase(SASProjectFactory.UTILS)                            
                        ) {                    
                    // A failure affects only this folder; the loop continues.
                    result.add(new CustomFolderNode(project, child.getName()));
                }
            } catch (DataObjectNotFoundException ex) {
                Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            }
            
        }
        
        
        return result;
    }        

    @Override
    public void addChangeListener(ChangeListener l) {
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
    }

    @Override
    public FilterNode node(FilterNode key) {
        return key;
    }

    @Override
    public void addNotify() {
    }

    @Override
    public void removeNotify() {
    }
    
}
