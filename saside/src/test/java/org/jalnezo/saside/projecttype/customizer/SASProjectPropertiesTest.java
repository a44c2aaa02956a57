/*
 * Tests that the customizer pages store their values in project.properties and read them back.
 * page builds a provider's component for the context and collects its text components depth first,
 * so the tests address each field by its index. All three pages work on the one
 * SASProjectProperties held in the context lookup. storeData writes their values, and a fresh
 * SASProjectProperties reads them back from the file.
 */
package org.jalnezo.saside.projecttype.customizer;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.JTextComponent;

import static org.junit.Assert.*;

import org.jalnezo.saside.projecttype.SASProject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.ProjectManager;
import org.openide.filesystems.FileUtil;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;

public class SASProjectPropertiesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The text fields of the page the provider builds, in layout order. */
    private static List<JTextComponent> page(SASCompositePanelProvider provider, Lookup context) {
        List<JTextComponent> fields = new ArrayList<>();
        collect(provider.createComponent(provider.createCategory(context), context), fields);
        return fields;
    }

    private static void collect(Component c, List<JTextComponent> fields) {
        // A text component is taken as it is and never searched inside. Any other container is
        // searched child by child.
        if (c instanceof JTextComponent) {
            fields.add((JTextComponent) c);
        } else if (c instanceof Container) {
            for (Component inner : ((Container) c).getComponents()) {
                collect(inner, fields);
            }
        }
    }

    @Test
    public void pagesStoreValuesInProjectPropertiesAndReadThemBack() throws Exception {
        File dir = tmp.newFolder("custom");
        Files.write(new File(dir, "project.properties").toPath(), "projectname=Custom\n".getBytes("ISO-8859-1"));
        File other = tmp.newFolder("valprogs");
        SASProject project = (SASProject) ProjectManager.getDefault().findProject(FileUtil.toFileObject(FileUtil.normalizeFile(dir)));
        SASProjectProperties props = new SASProjectProperties(project);
        Lookup context = Lookups.fixed(project, props);

        List<JTextComponent> general = page(SASCompositePanelProvider.createGeneral(), context);
        // On the general page field 1 shows the project name and field 0 takes the description.
        assertEquals("Custom", general.get(1).getText());
        general.get(0).setText("A description");
        List<JTextComponent> db = page(SASCompositePanelProvider.createValidationDatabase(), context);
        // The database location starts out as the project folder.
        assertEquals(project.getProjectDirectory().getPath(), db.get(1).getText());
        // The spaces are there to show the stored name comes back trimmed, as valdb.
        db.get(0).setText(" valdb ");
        List<JTextComponent> prog = page(SASCompositePanelProvider.createValidationProgram(), context);
        prog.get(1).setText(other.getPath());
        props.storeData();

        SASProjectProperties read = new SASProjectProperties(project);
        assertEquals("A description", read.getProjectDesc());
        assertEquals("valdb", read.getDBName());
        assertEquals(project.getProjectDirectory().getPath(), read.getDBLocation());
        // v_ and OR were never typed on a page, so they are the values the properties start with.
        assertEquals("v_", read.getValStartsWith());
        // The stored folder is the normalized path of the chosen folder.
        assertEquals(FileUtil.normalizeFile(other).getPath(), read.getValLocatedIn());
        assertEquals("OR", read.getValProgAndOr());
        assertTrue(new File(dir, "project.properties").length() > 0);
    }
}
