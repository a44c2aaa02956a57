package org.jalnezo.saside.projecttype;

import java.io.IOException;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.spi.project.ProjectFactory2;
import org.netbeans.spi.project.ProjectState;
import org.openide.filesystems.FileObject;
import org.openide.util.ImageUtilities;

/**
 * Recognises a SAS project only by the presence of eight named children in the folder.
 */
public class SASProjectFactory implements ProjectFactory2 {

    public static final String ADATA = "adata";
    public static final String DOCUMENTS = "documents";
    public static final String LOGS = "logs";
    public static final String MACROS = "macros";
    public static final String OUTPUTS = "outputs";
    public static final String PROGRAMS = "programs";
    public static final String RDATA = "rdata";
    public static final String UTILS = "utils";
    public static final String ICON_PATH = "org/jalnezo/saside/projecttype/resource/projectselect.png";

    @Override
    public ProjectManager.Result isProject2(FileObject fo) {
        if (checkProject(fo)) {
            return new ProjectManager.Result(getIcon());
        } else {
            // Returning null rather than a Result tells ProjectManager that this factory does not
            // own the folder.
            return null;
        }
    }

    @Override
    public boolean isProject(FileObject fo) {
        return checkProject(fo);
    }

    @Override
    public Project loadProject(FileObject fo, ProjectState ps) throws IOException {
        // The layout is checked again here, so a folder that no longer has all eight children
        // yields null instead of a project.
        return isProject(fo) ? new SASProject(fo, ps) : null;
    }

    @Override
    public void saveProject(Project prjct) throws IOException, ClassCastException {
        // saveProject always throws, so nothing may rely on it to persist state.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Icon getIcon() {
        return new ImageIcon(ImageUtilities.loadImage(ICON_PATH));
    }

    private boolean checkProject(FileObject fo) {
        boolean ret = false;

        // All eight children must exist, and their names must match exactly. getFileObject also
        // accepts plain files with these names, not only folders.
        if (fo.getFileObject(ADATA) != null &&
                fo.getFileObject(DOCUMENTS) != null &&
                fo.getFileObject(LOGS) != null &&
                fo.getFileObject(MACROS) != null &&
                fo.getFileObject(OUTPUTS) != null &&
                fo.getFileObject(PROGRAMS) != null &&
                fo.getFileObject(RDATA) != null &&
                fo.getFileObject(UTILS) != null) {
            ret = true;
        }
        return ret;
    }

}
