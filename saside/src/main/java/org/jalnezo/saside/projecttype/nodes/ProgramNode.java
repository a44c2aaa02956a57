package org.jalnezo.saside.projecttype.nodes;

import java.awt.Image;

import org.netbeans.api.project.Project;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.FilterNode;
import org.openide.util.ImageUtilities;

/**
 * An updated node for the programs folder in a SAS
 * project.
 */
public class ProgramNode extends FilterNode {

    /**
     * Base icon only; getIcon adds the badge on top of it.
     */
    public static final String ICON_PATH = "org/jalnezo/saside/projecttype/resource/program.gif";
    private static final Image smallImage = ImageUtilities.loadImage("org/jalnezo/saside/projecttype/resource/placeholder-badge.png"); //NOI18N

    public ProgramNode(Project proj) throws DataObjectNotFoundException {
        // Reads the programs folder under the project directory; if no data object is found for
        // it, DataObjectNotFoundException stops construction.
        super(DataObject.find(proj.getProjectDirectory().getFileObject("programs")).getNodeDelegate());
    }

    @Override
    public String getDisplayName() {
        return "Program Files";
    }

    @Override
    public Image getIcon(int type) {
        Image original = ImageUtilities.loadImage(ICON_PATH);
        // The badge is placed 7 pixels right and 7 down from the base icon's corner, and the icon
        // type is not used.
        return ImageUtilities.mergeImages(original, smallImage, 7, 7);
    }

    @Override
    public Image getOpenedIcon(int type) {
        // Returning the closed icon keeps the folder looking the same when it is expanded.
        return getIcon(type);
    }
}
