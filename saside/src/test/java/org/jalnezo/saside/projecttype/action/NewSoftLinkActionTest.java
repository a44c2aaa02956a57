/*
 * Tests that the new-link action of a custom project creates a symbolic link to the chosen file or
 * folder, and nothing on cancel. run starts a repeating Swing Timer that fires every 200 ms on the
 * event thread. It finds a showing JFileChooser, selects the target and approves or cancels. The
 * action itself runs through invokeAndWait, and the timer still fires while the action waits in
 * its chooser because the dialog keeps the event queue running.
 */
package org.jalnezo.saside.projecttype.action;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.openide.filesystems.FileUtil;

/** Needs a display (CI runs the tests under xvfb-run). */
public class NewSoftLinkActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Runs the action and answers its file chooser with the target, approving or cancelling. */
    private static void run(Project project, File target, boolean approve) throws Exception {
        // A Swing Timer repeats until it is stopped, so the chooser is answered whenever it shows
        // up.
        Timer answer = new Timer(200, e -> {
            for (Window w : Window.getWindows()) {
                JFileChooser chooser = w.isShowing() ? find(w) : null;
                if (chooser != null) {
                    chooser.setSelectedFile(target);
                    if (approve) {
                        chooser.approveSelection();
                    } else {
                        chooser.cancelSelection();
                    }
                }
            }
        });
        answer.start();
        SwingUtilities.invokeAndWait(() -> new NewSoftLinkAction(project).actionPerformed(null));
        // Stopped once the action returns, so the timer cannot answer a chooser the next run
        // opens.
        answer.stop();
    }

    /**
     * Searches the component tree depth first and returns the first chooser found, or null if
     * there is none.
     */
    private static JFileChooser find(Container c) {
        for (Component child : c.getComponents()) {
            JFileChooser found = child instanceof JFileChooser ? (JFileChooser) child
                    : child instanceof Container ? find((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void linksTheChosenFileAndCancelCreatesNothing() throws Exception {
        File dir = tmp.newFolder("linked");
        // An empty project.properties makes the folder a custom project.
        Files.write(new File(dir, "project.properties").toPath(), new byte[0]);
        File target = tmp.newFile("data.csv");
        File folder = tmp.newFolder("shared");
        Project project = ProjectManager.getDefault().findProject(FileUtil.toFileObject(FileUtil.normalizeFile(dir)));

        // Cancelling must create nothing named after the chosen folder.
        run(project, folder, false);
        assertFalse(new File(dir, "shared").exists());
        run(project, target, true);
        assertTrue(Files.isSymbolicLink(new File(dir, "data.csv").toPath()));
        // The link is named after the target and points at the target's own path.
        assertEquals(target.toPath(), Files.readSymbolicLink(new File(dir, "data.csv").toPath()));
        // A folder can be linked as well as a file.
        run(project, folder, true);
        assertTrue(Files.isSymbolicLink(new File(dir, "shared").toPath()));
    }
}
