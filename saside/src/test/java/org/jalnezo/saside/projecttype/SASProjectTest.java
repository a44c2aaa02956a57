/*
 * Tests how SAS projects are recognised, shown, nested and operated on, using folders built in a
 * temporary directory. The static helpers write folders and files with java.io. fo refreshes and
 * normalizes a file so the NetBeans filesystem sees it, and open resolves a folder through
 * ProjectManager. A folder that holds the eight standard subfolders opens as a standard project,
 * one with project.properties opens as a custom project, and the tests check both kinds. Each test
 * gets its own temporary folder.
 */
package org.jalnezo.saside.projecttype;

import java.beans.BeanInfo;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.*;

import org.jalnezo.saside.projecttype.nodes.CustomFileNode;
import org.jalnezo.saside.projecttype.nodes.CustomSymLinkFileNode;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectInformation;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.api.project.ProjectUtils;
import org.netbeans.spi.project.MoveOrRenameOperationImplementation;
import org.netbeans.spi.project.SubprojectProvider;
import org.netbeans.spi.project.ui.LogicalViewProvider;
import org.netbeans.spi.project.support.ProjectOperations;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.nodes.Node;

public class SASProjectTest {

    /**
     * Each test gets a fresh folder, so projects found by one test do not carry into another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A folder with the eight standard folders. */
    static File standard(File dir) {
        // Creates the eight standard folders. mkdirs also creates dir itself if it is missing.
        for (String name : new String[]{"adata", "documents", "logs", "macros", "outputs", "programs", "rdata", "utils"}) {
            new File(dir, name).mkdirs();
        }
        return dir;
    }

    static File write(File file, String text) throws IOException {
        // Writes in ISO-8859-1, the same encoding the rename test uses to read the file back.
        Files.write(file.toPath(), text.getBytes("ISO-8859-1"));
        return file;
    }

    static FileObject fo(File file) {
        // The refresh lets the NetBeans filesystem see files just made through java.io.
        // toFileObject expects a normalized file.
        FileUtil.refreshFor(file);
        return FileUtil.toFileObject(FileUtil.normalizeFile(file));
    }

    static Project open(File dir) throws IOException {
        // findProject returns null when no project type claims the folder, and the tests assert on
        // that null.
        return ProjectManager.getDefault().findProject(fo(dir));
    }

    @Test
    public void recognisesStandardAndCustomFoldersButNotPlainOnes() throws Exception {
        File std = standard(tmp.newFolder("std"));
        File custom = tmp.newFolder("custom");
        write(new File(custom, "project.properties"), "projectname=Custom One\n");
        File plain = tmp.newFolder("plain");
        // Only two of the standard folders, so this folder must not open as a project.
        new File(plain, "adata").mkdir();
        new File(plain, "logs").mkdir();

        ProjectInformation info = ProjectUtils.getInformation(open(std));
        assertEquals("std", info.getDisplayName());
        assertEquals("Custom One", ProjectUtils.getInformation(open(custom)).getDisplayName());
        assertNull(open(plain));
        // utils now holds project.properties, yet it is the standard project's config folder
        assertTrue(new File(std, "utils/project.properties").isFile());
        assertNull(open(new File(std, "utils")));
    }

    @Test
    public void treeShowsLogicalFoldersThenOtherFoldersFilesAndLinks() throws Exception {
        File dir = standard(tmp.newFolder("tree"));
        new File(dir, "extra").mkdir();
        write(new File(dir, "readme.txt"), "x");
        // The link sits in the project folder and points at a file outside it, so it needs a
        // filesystem with symbolic links.
        Files.createSymbolicLink(new File(dir, "data.csv").toPath(), write(tmp.newFile("data.csv"), "a,b").toPath());

        Node root = open(dir).getLookup().lookup(LogicalViewProvider.class).createLogicalView();
        List<String> names = new ArrayList<>();
        // getNodes(true) waits until the children are computed, so the list is complete.
        for (Node n : root.getChildren().getNodes(true)) {
            names.add(n.getDisplayName());
            assertNotNull(n.getIcon(BeanInfo.ICON_COLOR_16x16));
            if (n.getDisplayName().equals("data.csv")) {
                assertTrue(n instanceof CustomSymLinkFileNode);
            } else if (n.getDisplayName().equals("readme.txt")) {
                assertTrue(n instanceof CustomFileNode);
            }
        }
        // The eight logical folders come first, in this fixed order.
        assertEquals(Arrays.asList("Analysis Data", "Raw Data", "Documents", "Logs", "Shared Macros", "Outputs",
                "Program Files", "Configurations"), names.subList(0, 8));
        // The remaining entries are compared as a set, since their order is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("extra", "readme.txt", "data.csv")), new HashSet<>(names.subList(8, names.size())));
        assertEquals("tree", root.getDisplayName());
        assertNotNull(root.getIcon(BeanInfo.ICON_COLOR_16x16));
    }

    @Test
    public void childSasProjectIsASubprojectNotAFolder() throws Exception {
        File dir = standard(tmp.newFolder("parent"));
        new File(dir, "child").mkdir();
        // An empty project.properties is enough to make child a custom project.
        write(new File(dir, "child/project.properties"), "");

        Project parent = open(dir);
        Project child = open(new File(dir, "child"));
        assertEquals(new HashSet<>(Arrays.asList(child)), parent.getLookup().lookup(SubprojectProvider.class).getSubprojects());
        Node[] nodes = parent.getLookup().lookup(LogicalViewProvider.class).createLogicalView().getChildren().getNodes(true);
        // Nine nodes: the eight logical folders, then child. child shows as a leaf and not as an
        // expandable folder.
        assertEquals(9, nodes.length);
        assertEquals("child", nodes[8].getDisplayName());
        assertTrue(nodes[8].isLeaf());
    }

    @Test
    public void operationsNameTheFilesAndRenameStoresProjectname() throws Exception {
        File dir = standard(tmp.newFolder("ops"));
        // projectdesc is there to show that the rename keeps keys it does not change.
        write(new File(dir, "utils/project.properties"), "projectdesc=kept\n");
        Project p = open(dir);

        FileObject props = fo(new File(dir, "utils/project.properties"));
        // The only metadata file is utils/project.properties, and eight data files are reported.
        assertEquals(Arrays.asList(props), ProjectOperations.getMetadataFiles(p));
        assertEquals(8, ProjectOperations.getDataFiles(p).size());
        assertTrue(ProjectOperations.isDeleteOperationSupported(p));

        // The rename must change the display name and write projectname into the file while
        // projectdesc stays.
        p.getLookup().lookup(MoveOrRenameOperationImplementation.class).notifyRenamed("Renamed");
        assertEquals("Renamed", ProjectUtils.getInformation(p).getDisplayName());
        String text = new String(Files.readAllBytes(new File(dir, "utils/project.properties").toPath()), "ISO-8859-1");
        assertTrue(text.contains("projectname=Renamed") && text.contains("projectdesc=kept"));

        File custom = tmp.newFolder("customops");
        write(new File(custom, "project.properties"), "");
        // For a custom project the metadata is its own project.properties, and the data file is
        // the project folder itself.
        assertEquals(Arrays.asList(fo(new File(custom, "project.properties"))), ProjectOperations.getMetadataFiles(open(custom)));
        assertEquals(Arrays.asList(fo(custom)), ProjectOperations.getDataFiles(open(custom)));
    }
}
