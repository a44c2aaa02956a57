/*
 * Presents the project's logs folder as "Logs" with a badged icon. The folder's own node is
 * wrapped, so only the label and icons differ from a plain folder.
 */
package org.jalnezo.saside.projecttype.nodes;

import java.awt.Image;

import org.netbeans.api.project.Project;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.FilterNode;
import org.openide.util.ImageUtilities;

public class LogNode extends FilterNode {

    public static final String ICON_PATH = "org/jalnezo/saside/projecttype/resource/log.gif";
    private static final Image smallImage = ImageUtilities.loadImage("org/jalnezo/saside/projecttype/resource/placeholder-badge.png"); //NOI18N

    public LogNode(Project proj) throws DataObjectNotFoundException {
        // Construction needs the logs folder to exist under the project directory.
        super(DataObject.find(proj.getProjectDirectory().getFileObject("logs")).getNodeDelegate());
    }

    @Override
    public String getDisplayName() {
        return "Logs";
    }

    @Override
    public Image getIcon(int type) {
        Image original = ImageUtilities.loadImage(ICON_PATH);
        // The icon type is ignored; the badge sits at (7, 7) over the base image.
        return ImageUtilities.mergeImages(original, smallImage, 7, 7);
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }
}
