/*
 * Builds the root node that stands for a SAS project in the projects view. Its children come from
 * node factories registered under a layer path, and its lookup holds the project so actions can
 * find it. The display name comes from ProjectInformation, fetched once in the constructor. Icon,
 * context menu and rename support are also supplied here, and a rename is handed to the platform's
 * default rename operation.
 */
package org.jalnezo.saside.projecttype;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import org.netbeans.api.project.ProjectInformation;
import org.netbeans.api.project.ProjectUtils;
import org.netbeans.spi.project.ui.support.CommonProjectActions;
import org.netbeans.spi.project.ui.support.DefaultProjectOperations;
import org.netbeans.spi.project.ui.support.NodeFactorySupport;
import org.openide.actions.FindAction;
import org.openide.nodes.AbstractNode;
import org.openide.util.ImageUtilities;
import org.openide.util.Utilities;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;

class SASProjectRootNode extends AbstractNode {

    public static final String ICON_PATH = "org/jalnezo/saside/projecttype/resource/projectselect.png";
    /**
     * Node factories registered under this folder supply the children; the folder embeds the same
     * project-type id that the customizer registrations use.
     */
    public static final String REGISTERED_NODE_LOCATION = "Projects/org-jalnezo-saside-projecttype-SASProject/Nodes";

    final SASProject project;
    private final ProjectInformation info;

    public SASProjectRootNode(SASProject project) {
        super(
                NodeFactorySupport.createCompositeChildren(project, REGISTERED_NODE_LOCATION),
                Lookups.singleton(project)
                );
        this.project = project;

        setIconBaseWithExtension(ICON_PATH);

        info = ProjectUtils.getInformation(project);
    }

    @Override
    public Action[] getActions(boolean context) {

        List<Action> nodeActions = new ArrayList<>();

        //Add static Action on the top (global-scope)
        nodeActions.addAll(Utilities.actionsForPath("Actions/SymLink"));
        // A null entry in a NetBeans action array is drawn as a menu separator, so each null here
        // splits the menu into groups.
        nodeActions.add(null);

        //Add default menu entries
        nodeActions.add(CommonProjectActions.closeProjectAction());
        nodeActions.add(null);
        nodeActions.add(CommonProjectActions.renameProjectAction());
        nodeActions.add(CommonProjectActions.copyProjectAction());
        nodeActions.add(CommonProjectActions.moveProjectAction());
        nodeActions.add(CommonProjectActions.deleteProjectAction());
        nodeActions.add(null);
        nodeActions.add(SystemAction.get(FindAction.class));
        nodeActions.addAll(Utilities.actionsForPath("Projects/Actions"));
        nodeActions.add(null);
        nodeActions.add(CommonProjectActions.customizeProjectAction());

        return nodeActions.toArray(new Action[nodeActions.size()]);
    }

    @Override
    public Image getIcon(int type) {
        // The same image is returned for every icon type, and getOpenedIcon reuses it, so the node
        // looks the same expanded or collapsed.
        return ImageUtilities.loadImage(ICON_PATH);
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    @Override
    public String getDisplayName() {
        return info.getDisplayName();
    }

    @Override
    public boolean canRename() {
        return true;
    }

    @Override
    public void setName(String s) {
        // The node's own name is not set here; the default operation renames the project, and the
        // display name is then read again from the project information.
        DefaultProjectOperations.performDefaultRenameOperation(project, s);
    }
}
