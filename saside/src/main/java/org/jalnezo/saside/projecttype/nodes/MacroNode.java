/*
 * Shows the project's macros folder as "Shared Macros" with a badged icon, keeping the wrapped
 * folder node's children and actions.
 */
package org.jalnezo.saside.projecttype.nodes;

import java.awt.Image;

import org.netbeans.api.project.Project;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.FilterNode;
import org.openide.util.ImageUtilities;

public class MacroNode extends FilterNode {

    public static final String ICON_PATH = "org/jalnezo/saside/projecttype/resource/function.png";
    private static final Image smallImage = ImageUtilities.loadImage("org/jalnezo/saside/projecttype/resource/placeholder-badge.png"); //NOI18N

    public MacroNode(Project proj) throws DataObjectNotFoundException {
        // The label and the folder name differ: this looks up macros and fails with
        // DataObjectNotFoundException when no data object is found for it.
        super(DataObject.find(proj.getProjectDirectory().getFileObject("macros")).getNodeDelegate());
    }

    @Override
    public String getDisplayName() {
        return "Shared Macros";
    }

    @Override
    public Image getIcon(int type) {
        Image original = ImageUtilities.loadImage(ICON_PATH);
        // Overlays the class-wide badge at (7, 7) on the function icon, for any icon type.
        return ImageUtilities.mergeImages(original, smallImage, 7, 7);
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }
}
