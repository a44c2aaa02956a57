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

/**
 * Root node of the project in the Projects view. Its children come from the node factories
 * registered under REGISTERED_NODE_LOCATION.
 */
class SASProjectRootNode extends AbstractNode {

    public static final String ICON_PATH = "org/jalnezo/saside/projecttype/resource/projectselect.png";
    public static final String REGISTERED_NODE_LOCATION = "Projects/org-jalnezo-saside-projecttype-SASProject/Nodes";
    final SASProject project;
    private final ProjectInformation info;

    /**
     * The children are the node factories registered at
     * {@link #REGISTERED_NODE_LOCATION REGISTERED_NODE_LOCATION}.
     *
     * @param project the project this node represents
     */
    public SASProjectRootNode(SASProject project) {
        super(NodeFactorySupport.createCompositeChildren(project, REGISTERED_NODE_LOCATION),
                Lookups.singleton(project));
        this.project = project;
        setIconBaseWithExtension(ICON_PATH);
        // Fetched once. The display name is still read fresh on each call, because Info works it
        // out again every time.
        info = ProjectUtils.getInformation(project);
    }

    /**
     * Custom node actions to delete, (re)name project..
     *
     * @param context popup menu in navigator
     * @return Action[] the context actions
     */
    @Override
    public Action[] getActions(boolean context) {
        // Null entries show up as menu separators. The order here is the order of the context
        // menu.
        List<Action> nodeActions = new ArrayList<>();
        // The Symlink
        nodeActions.addAll(Utilities.actionsForPath("Actions/SymLink"));
        nodeActions.add(null);
        //Close
        nodeActions.add(CommonProjectActions.closeProjectAction());
        nodeActions.add(null);
        // The rest
        nodeActions.add(CommonProjectActions.renameProjectAction());
        nodeActions.add(CommonProjectActions.copyProjectAction());
        nodeActions.add(CommonProjectActions.moveProjectAction());
        nodeActions.add(CommonProjectActions.deleteProjectAction());
        nodeActions.add(null);
        // Actions registered by other modules under Projects/Actions are appended last.
        nodeActions.add(SystemAction.get(FindAction.class));
        //More actions registered under Projects/Actions
        nodeActions.addAll(Utilities.actionsForPath(
                "Projects/Actions"));
        return nodeActions.toArray(new Action[nodeActions.size()]);

    }

    @Override
    public Image getIcon(int type) {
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
        // Renaming the node runs the standard project rename through setName.
        return true;
    }

    @Override
    public void setName(String name) {
        // Delegates to the platform rename, which goes through the project's operations services.
        DefaultProjectOperations.performDefaultRenameOperation(project, name);
    }
}
