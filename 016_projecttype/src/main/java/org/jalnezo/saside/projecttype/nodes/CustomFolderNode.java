package org.jalnezo.saside.projecttype.nodes;

import java.awt.Image;

import org.netbeans.api.project.Project;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.FilterNode;
import org.openide.util.ImageUtilities;

/**
 * Decorates any named project folder, using the given name as its label.
 */
public class CustomFolderNode extends FilterNode {

    public static final String ICON_PATH = "org/jalnezo/saside/projecttype/resource/custom.png";
    private static final Image smallImage = ImageUtilities.loadImage("org/jalnezo/saside/projecttype/resource/placeholder-badge.png"); //NOI18N
    private String filename;

    /**
     * The name is resolved against the project directory, so a nested relative path also works and
     * is shown as typed.
     */
    public CustomFolderNode(Project proj, String filename) throws DataObjectNotFoundException {
        super(DataObject.find(proj.getProjectDirectory().getFileObject(filename)).getNodeDelegate());
        this.filename = filename;
    }

    @Override
    public String getDisplayName() {
        return filename;
    }

    @Override
    public Image getIcon(int type) {
        Image original = ImageUtilities.loadImage(ICON_PATH);
        return ImageUtilities.mergeImages(original, smallImage, 7, 7);
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }
}
