/*
 * Decorates the project's utils folder node with the label "Configurations" and a badged icon,
 * wrapping the folder's node so that its children and actions carry over unchanged.
 */
package org.jalnezo.saside.projecttype.nodes;

import java.awt.Image;

import org.netbeans.api.project.Project;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.FilterNode;
import org.openide.util.ImageUtilities;

public class ConfigNode extends FilterNode {

    public static final String ICON_PATH = "org/jalnezo/saside/projecttype/resource/config.png";
    private static final Image smallImage = ImageUtilities.loadImage("org/jalnezo/saside/projecttype/resource/placeholder-badge.png"); //NOI18N

    public ConfigNode(Project proj) throws DataObjectNotFoundException {
        // The folder name is utils, not the label; a missing utils folder makes construction fail.
        super(DataObject.find(proj.getProjectDirectory().getFileObject("utils")).getNodeDelegate());
    }

    @Override
    public String getDisplayName() {
        return "Configurations";
    }

    @Override
    public Image getIcon(int type) {
        Image original = ImageUtilities.loadImage(ICON_PATH);
        // The badge is loaded once per class and merged at (7, 7) on each call, for every icon
        // type.
        return ImageUtilities.mergeImages(original, smallImage, 7, 7);
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }
}
