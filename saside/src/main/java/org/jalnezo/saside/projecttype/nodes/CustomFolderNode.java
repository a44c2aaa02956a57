/*
 * Wraps the node of a folder found by its path relative to the project directory, keeping that
 * node's behaviour but showing the path as its name and a folder icon with a placeholder badge.
 */
package org.jalnezo.saside.projecttype.nodes;

import java.awt.Image;

import org.netbeans.api.project.Project;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.FilterNode;
import org.openide.util.ImageUtilities;

/**
 * The node allowing to manage folders in the selection tree.
 */
public class CustomFolderNode extends FilterNode {
    public static final String ICON_PATH = "org/jalnezo/saside/projecttype/resource/customFolder.png";
    private static final Image smallImage = ImageUtilities.loadImage("org/jalnezo/saside/projecttype/resource/placeholder-badge.png");

    private String filename;

    public CustomFolderNode(Project proj, String filename) throws DataObjectNotFoundException {
        // The path is resolved against the project directory, and DataObject.find throws
        // DataObjectNotFoundException when no data object matches.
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
        // Expanded and collapsed states look the same because the opened icon reuses getIcon.
        return getIcon(type);
    }
}
