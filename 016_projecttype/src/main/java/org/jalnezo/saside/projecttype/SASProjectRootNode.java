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
 * Root node of a SAS project in the Projects view. Its children come from NodeFactory
 * registrations under REGISTERED_NODE_LOCATION.
 */
class SASProjectRootNode extends AbstractNode {

    public static final String ICON_PATH = "org/jalnezo/saside/projecttype/resource/projectselect.png";
    /**
     * This must match the registration folder for node factories, or the project shows no
     * children.
     */
    public static final String REGISTERED_NODE_LOCATION = "Projects/org-jalnezo-saside-projecttype-SASProject/Nodes";

    final SASProject project;
    private final ProjectInformation info;

    public SASProjectRootNode(SASProject project) {
        super(NodeFactorySupport.createCompositeChildren(project, REGISTERED_NODE_LOCATION),
                Lookups.singleton(project));
        this.project = project;
        setIconBaseWithExtension(ICON_PATH);
        // The display name is read through info on each call, so an edited projectname appears
        // without rebuilding the node, but no event triggers a repaint.
        info = ProjectUtils.getInformation(project);
    }

    @Override
    public Action[] getActions(boolean context) {
        List<Action> nodeActions = new ArrayList<>();
        nodeActions.add(CommonProjectActions.closeProjectAction());
        // null entries become menu separators.
        nodeActions.add(null);
        nodeActions.add(CommonProjectActions.renameProjectAction());
        nodeActions.add(CommonProjectActions.copyProjectAction());
        nodeActions.add(CommonProjectActions.moveProjectAction());
        nodeActions.add(CommonProjectActions.deleteProjectAction());
        nodeActions.add(null);
        nodeActions.add(SystemAction.get(FindAction.class));
        
        // Actions registered under Projects/Actions
        nodeActions.addAll(Utilities.actionsForPath("Projects/Actions"));
       
        return nodeActions.toArray(new Action[nodeActions.size()]);
    }

    @Override
    public Image getIcon(int type) {
        // type is ignored, so every requested size gets the same image.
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
    public void setName(String name) {
        // Renaming the node passes the typed name on to the platform's rename.
        DefaultProjectOperations.performDefaultRenameOperation(project, name);
    }

}
