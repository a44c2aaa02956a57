package org.jalnezo.saside.projecttype;

import java.beans.PropertyChangeListener;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jalnezo.saside.projecttype.subproject.SASSubprojectProvider;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectInformation;
import org.netbeans.spi.project.ProjectState;
import org.openide.filesystems.FileObject;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

public class SASProject implements Project {
    
    private final FileObject projectDir;
    private final ProjectState state;
    
    /**
     * The ProjectState is only stored here; no method shown reads it.
     */
    public SASProject(FileObject directory, ProjectState projectState) {
        this.projectDir = directory;
        this.state = projectState;
    }
    
    @Override
    public FileObject getProjectDirectory() {
        return projectDir;
    }
    
    @Override
    public Lookup getLookup() {
        // Every call builds fresh instances of all five services, so two lookups never share them
        // and each service gets this project.
        return Lookups.fixed(new Object[]{
            new Info(),
            new SASProjectLogicalView(this),
            new SASActionProvider(this),
            new SASProjectOperations(this),
            new SASSubprojectProvider(this)
        });
    }
    
    /**
     * The project information class to expose project type in Project Manager
     */
    final class Info implements ProjectInformation {
        
        @Override
        public String getName() {
            // Check and read project name from the parameters in the utils folder
            SASProjectHelper helper = new SASProjectHelper(getProject().
                    getProjectDirectory().getFileObject("utils"));
            Properties prop = helper.loadParams();
            // Fall back to the directory name if no project name is set
            if (prop != null && prop.getProperty("projectname") != null) {
                return prop.getProperty("projectname");
            } else {
                return projectDir.getName();
            }
        }

        @Override
        public String getDisplayName() {
            return getName();
        }
        
        @Override
        public Icon getIcon() {
            // Loads the same icon resource as the root node.
            return new ImageIcon(ImageUtilities.loadImage("org/jalnezo/saside/projecttype/resource/projectselect.png"));
        }
        
        @Override
        public void addPropertyChangeListener(PropertyChangeListener pcl) {
            //Just ignore
        }
        
        @Override
        public void removePropertyChangeListener(PropertyChangeListener pcl) {
            //Just ignore
        }
        
        @Override
        public Project getProject() {
            return SASProject.this;
        }
        
    }
    
}
