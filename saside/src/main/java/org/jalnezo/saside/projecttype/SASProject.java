/*
 * Represents one SAS project folder to the NetBeans project system. The constructor keeps the
 * folder and state. getLookup hands out the inner Info plus the view, action, operations,
 * subproject and customizer providers, each bound to this project. Info takes the name from the
 * "projectname" entry of project.properties through SASProjectHelper and falls back to the folder
 * name when that entry is absent.
 */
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

public class SASProject implements Project
{

    private final FileObject projectDir;
    private final ProjectState state;
    private final Info info;

    public SASProject(FileObject fo, ProjectState ps)
    {
        this.projectDir = fo;
        this.state = ps;
        this.info = new Info();

    }

    @Override
    public FileObject getProjectDirectory()
    {
        return this.projectDir;
    }

    @Override
    public Lookup getLookup()
    {
        // Lookups.fixed builds a new lookup, and new provider instances, on every call; only info
        // is shared between calls.
        return Lookups.fixed(
            info,
            new SASProjectLogicalView(this), //Node präsentation im ProjectExplorer
            new SASActionProvider(this), //Allgemeine aktionen zum Projekttype
            new SASProjectOperations(this), //Löschen/Umbennen/Kopieren/Verschieben
            new SASSubprojectProvider(this), //Sub-/Unterprojekttypen
            new SASCustomizerProvider(this) //Einstellungen in der Projekt-Konfigurationsmaske
        );
    }

    public String getName()
    {
        return info.getDisplayName();
    }

    /**
     * Info holds no state of its own: every getName call rereads the properties file. Listeners
     * are ignored, so a name change is not announced by events and shows only when the name is
     * asked for again.
     */
    final class Info implements ProjectInformation
    {

        @Override
        public String getName()
        {
            // loadParams creates project.properties in the config folder when it is absent, so
            // asking for the name can write a file; it returns null for a folder that is neither
            // project type.
            SASProjectHelper helper = new SASProjectHelper(getProjectDirectory());
            Properties prop = helper.loadParams();
            if (prop != null && prop.getProperty("projectname") != null)
            {
                return prop.getProperty("projectname");
            }

            // Example: folder "study1" whose properties have no projectname entry yields "study1".
            return projectDir.getName();
        }

        @Override
        public String getDisplayName()
        {
            return getName();
        }

        @Override
        public Icon getIcon()
        {
            return new ImageIcon(ImageUtilities.loadImage("org/jalnezo/saside/projecttype/resource/projectselect.png"));
        }

        @Override
        public void addPropertyChangeListener(PropertyChangeListener pcl)
        {
        }

        @Override
        public void removePropertyChangeListener(PropertyChangeListener pcl)
        {
        }

        @Override
        public Project getProject()
        {
            return SASProject.this;
        }

    }
}
