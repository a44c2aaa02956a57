/*
 * Wraps the node of the project's documents folder, giving it the label "Documents" and a badged
 * icon. Children and actions are those of the folder node it filters.
 */
package org.jalnezo.saside.projecttype.nodes;

import java.awt.Image;

import org.netbeans.api.project.Project;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.FilterNode;
import org.openide.util.ImageUtilities;

public class DocumentNode extends FilterNode {

    public static final String ICON_PATH = "org/jalnezo/saside/projecttype/resource/document.gif";
    private static final Image smallImage = ImageUtilities.loadImage("org/jalnezo/saside/projecttype/resource/placeholder-badge.png"); //NOI18N

    public DocumentNode(Project proj) throws DataObjectNotFoundException {
        // Needs a documents folder directly under the project directory;
        // DataObjectNotFoundException is thrown when no data object is found for it.
        super(DataObject.find(proj.getProjectDirectory().getFileObject("documents")).getNodeDelegate());
    }

    @Override
    public String getDisplayName() {
        return "Documents";
    }

    @Override
    public Image getIcon(int type) {
        Image original = ImageUtilities.loadImage(ICON_PATH);
        // Same badge and offset as the other folder nodes, whatever icon type is asked for.
        return ImageUtilities.mergeImages(original, smallImage, 7, 7);
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }
}
