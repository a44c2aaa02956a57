package org.jalnezo.saside.projecttype.nodes;

import java.awt.Image;

import org.netbeans.api.project.Project;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.FilterNode;
import org.openide.util.ImageUtilities;

/**
 * An updated node for the raw data folder in a SAS
 * project.
 */
public class RDataNode extends FilterNode {

    /**
     * Base icon only; the badge is merged on in getIcon.
     */
    public static final String ICON_PATH = "org/jalnezo/saside/projecttype/resource/rdata.png";
    private static final Image smallImage = ImageUtilities.loadImage("org/jalnezo/saside/projecttype/resource/placeholder-badge.png"); //NOI18N

    public RDataNode(Project proj) throws DataObjectNotFoundException {
        // The wrapped node belongs to the rdata folder, which must exist under the project
        // directory, or DataObjectNotFoundException is thrown.
        super(DataObject.find(proj.getProjectDirectory().getFileObject("rdata")).getNodeDelegate());
    }

    @Override
    public String getDisplayName() {
        return "Raw Data";
    }

    @Override
    public Image getIcon(int type) {
        Image original = ImageUtilities.loadImage(ICON_PATH);
        // Merges the shared badge at offset (7, 7) whatever icon type is requested.
        return ImageUtilities.mergeImages(original, smallImage, 7, 7);
    }

    @Override
    public Image getOpenedIcon(int type) {
        // An expanded folder shows the same badged icon as a closed one.
        return getIcon(type);
    }
}
