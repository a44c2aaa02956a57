/*
 * Shows the project's adata folder in the project tree under a fixed label and a badged icon. It
 * wraps the folder's own node, so children and actions still come from that node.
 */
package org.jalnezo.saside.projecttype.nodes;

import java.awt.Image;

import org.netbeans.api.project.Project;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.FilterNode;
import org.openide.util.ImageUtilities;

public class ADataNode extends FilterNode {

    public static final String ICON_PATH = "org/jalnezo/saside/projecttype/resource/adata.gif";
    private static final Image smallImage = ImageUtilities.loadImage("org/jalnezo/saside/projecttype/resource/placeholder-badge.png"); //NOI18N

    public ADataNode(Project proj) throws DataObjectNotFoundException {
        // The adata folder must be present in the project directory; DataObject.find throws
        // DataObjectNotFoundException when no data object backs the file.
        super(DataObject.find(proj.getProjectDirectory().getFileObject("adata")).getNodeDelegate());
    }

    @Override
    public String getDisplayName() {
        return "Analysis Data";
    }

    @Override
    public Image getIcon(int type) {
        Image original = ImageUtilities.loadImage(ICON_PATH);
        // Draws the shared badge over the base icon at offset (7, 7); the requested icon type is
        // ignored.
        return ImageUtilities.mergeImages(original, smallImage, 7, 7);
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }
}
