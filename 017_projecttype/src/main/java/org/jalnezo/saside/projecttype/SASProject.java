package org.jalnezo.saside.projecttype;

import java.beans.PropertyChangeListener;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jalnezo.saside.projecttype.customizer.SASCustomizerProvider;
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
    private final Info info;

    public SASProject(final FileObject fo, final ProjectState ps) {
        this.projectDir = fo;
        this.state = ps;
        this.info = new Info();
    }

    @Override
    public FileObject getProjectDirectory() {
        return projectDir;
    }

    @Override
    public Lookup getLookup() {
        // A new fixed lookup is built on every call, so each caller gets fresh view, action,
        // operations, subproject and customizer objects; only info is shared.
        return Lookups.fixed(new Object[]{
                    info,
                    new SASProjectLogicalView(this),
                    new SASActionProvider(this),
                    new SASProjectOperations(this),
                    new SASSubprojectProvider(this),
                    new SASCustomizerProvider(this)
                });
    }

    /**
     * Delegates to Info, so the params file is read again on every call.
     */
    public String getName(){
        return info.getDisplayName();
    }

    final class Info implements ProjectInformation {

        @Override
        public String getName() {

            // The name is read again from the "utils" params on every call. Without params or a
            // "projectname" key, it falls back to the directory name.
            SASProjectHelper helper = new SASProjectHelper(getProjectDirectory().getFileObject("utils"));
            Properties prop = helper.loadParams();
            if(prop != null && prop.getProperty("projectname") != null) {
                return prop.getProperty("projectname");
            }

            return projectDir.getName();
        }

        @Override
        public String getDisplayName() {
            return getName();
        }

        @Override
        public Icon getIcon() {
            return new ImageIcon(ImageUtilities.loadImage(SASProjectRootNode.ICON_PATH));
        }

        /**
         * Listeners are not kept, so renames in the params file are never announced.
         */
        @Override
        public void addPropertyChangeListener(PropertyChangeListener pcl) {
         //ignore
        }

        @Override
        public void removePropertyChangeListener(PropertyChangeListener pcl) {
        //ignore
        }

        @Override
        public Project getProject() {
            return SASProject.this;
        }

    }

}
