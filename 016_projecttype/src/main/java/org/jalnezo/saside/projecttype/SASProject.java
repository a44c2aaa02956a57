package org.jalnezo.saside.projecttype;

import java.beans.PropertyChangeListener;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectInformation;
import org.netbeans.spi.project.ProjectState;
import org.openide.filesystems.FileObject;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

/**
 * Project for a folder accepted by SASProjectFactory. Its lookup exposes project information, the
 * logical view, actions and operations.
 */
class SASProject implements Project {

    private final FileObject projectDir;
    private final ProjectState state;

    public SASProject(FileObject fo, ProjectState ps) {
        this.projectDir = fo;
        this.state = ps;
    }

    @Override
    public FileObject getProjectDirectory() {
        return projectDir;
    }

    @Override
    public Lookup getLookup() {
        // Each call builds a new lookup with new provider instances, so state kept in a provider
        // does not carry over between calls.
        return Lookups.fixed(new Object[]{
            new Info(),
            new SASProjectLogicalView(this),
            new SASActionProvider(this),
            new SASProjectOperations(this)
        });
    }    
    
    final class Info implements ProjectInformation {
        
        @Override
        public String getName() {
            // This reads utils/project.properties on every call. Because loadParams creates the
            // file when it is missing, asking for the name can write to disk.
            SASProjectHelper psh = new SASProjectHelper(getProjectDirectory().getFileObject(SASProjectFactory.UTILS));
            Properties p = psh.loadParams();
            // Falls back to the folder name when the properties cannot be read or lack a
            // projectname key.
            return (p != null && p.getProperty("projectname") != null) ? p.getProperty("projectname") : projectDir.getName();
        }
        
        @Override
        public String getDisplayName() {
            return getName();
        }
        
        @Override
        public Icon getIcon() {
            return new ImageIcon(ImageUtilities.loadImage(SASProjectFactory.ICON_PATH));
        }
        
        /**
         * Listeners are ignored, so a changed projectname is never announced.
         */
        @Override
        public void addPropertyChangeListener(PropertyChangeListener pcl) {
            
        }
        
        @Override
        public void removePropertyChangeListener(PropertyChangeListener pcl) {
            
        }
        
        @Override
        public Project getProject() {
            return SASProject.this;
        }
        
    }
    
    
}
