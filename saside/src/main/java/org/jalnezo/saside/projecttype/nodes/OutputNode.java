package org.jalnezo.saside.projecttype.nodes;

import java.awt.Image;

import org.netbeans.api.project.Project;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.FilterNode;
import org.openide.util.ImageUtilities;

/**
 * An output node that represents the outputs folder in a SAS
 * project. This is just a simple decoration to the folder 
 * node.
 */
public class OutputNode extends FilterNode {

    public static final String ICON_PATH = "org/jalnezo/saside/projecttype/resource/output.gif";
    private static final Image smallImage = ImageUtilities.loadImage("org/jalnezo/saside/projecttype/resource/placeholder-badge.png"); //NOI18N

    /**
     * Needs an "outputs" folder directly under the project directory; the node found for it
     * supplies children, actions and properties.
     */
    public OutputNode(Project proj) throws DataObjectNotFoundException {
        super(DataObject.find(proj.getProjectDirectory().getFileObject("outputs")).getNodeDelegate());
    }

    @Override
    public String getDisplayName() {
        return "Outputs";
    }

    @Override
    public Image getIcon(int type) {
        Image original = ImageUtilities.loadImage(ICON_PATH);
        // The badge is laid over the base icon at offset x 7, y 7.
        return ImageUtilities.mergeImages(original, smallImage, 7, 7);
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }
}
