/*
 * Supplies the project-tree nodes for the SAS project type, with one leaf node for each
 * subproject. createNodes gets the subproject set from the SASSubprojectProvider in the project's
 * lookup and gives it to an SASNodeList. The node list turns that set into keys, and builds each
 * node by wrapping the subproject folder's own node. Because the list keeps no listeners, the
 * nodes show only the set taken when createNodes ran.
 */
package org.jalnezo.saside.projecttype.subproject;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.projecttype.SASProject;
import org.netbeans.api.project.Project;
import org.netbeans.spi.project.ui.support.NodeFactory;
import org.netbeans.spi.project.ui.support.NodeList;
import org.openide.awt.Actions;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.Children;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.ImageUtilities;

/**
 * Position 200 sets where these nodes sit among the other node factories registered for the same
 * project type.
 */
@NodeFactory.Registration(projectType = "org-jalnezo-saside-projecttype-SASProject", position = 200)
public class SASSubProjectNodeFactory implements NodeFactory {

  public static final String SUB_ICON = "org/jalnezo/saside/projecttype/resource/projectselect.png";

  @Override
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public NodeList<?> createNodes(Project project) {
    // getSubprojects scans the project directory again on every call, so the set passed on is a
    // snapshot from this moment.
    SASSubprojectProvider provider = project.getLookup().lookup(SASSubprojectProvider.class);
    return new SASNodeList(provider.getSubprojects());
  }

  private class SASNodeList implements NodeList<SASProject> {

    /**
     * Holds the set taken in createNodes, and it is never replaced afterwards.
     */
    Set<? extends SASProject> subprojects;

    public SASNodeList(Set<? extends SASProject> subprojects) {
      this.subprojects = subprojects;
    }

    @Override
    public List<SASProject> keys() {
      // Copies the set into a list because NodeList needs its keys as a List; the order follows
      // the set's iteration order.
      List<SASProject> result = new ArrayList<>();

      for (SASProject subproject : subprojects) {
        result.add(subproject);
      }

      return result;
    }

    @Override
    public Node node(SASProject subproject) {

      FilterNode fn = null;
      try {
        // Wrapping the folder's node delegate keeps its name, while Children.LEAF hides the
        // folder's contents under the node.
        fn = new FilterNode(DataObject.find(subproject.getProjectDirectory()).getNodeDelegate(), Children.LEAF) {
          @Override
          public Image getIcon(int type) {
            return ImageUtilities.loadImage(SUB_ICON);
          }

          @Override
          public Image getOpenedIcon(int type) {
            return ImageUtilities.loadImage(SUB_ICON);
          }

          @Override
          public Action getPreferredAction() {
            // Activating the node runs the action registered under category Project with this id.
            return Actions.forID("Project", "org.netbeans.modules.project.ui.actions.OpenProjectFolderAction");
          }
        };
      }
      catch (DataObjectNotFoundException ex) {
        // If no data object exists for the folder, the warning is logged and fn stays null.
        Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
      }

      return fn;
    }

    @Override
    public void addNotify() { }

    @Override
    public void removeNotify() { }

    @Override
    public void addChangeListener(ChangeListener cl) { }

    @Override
    public void removeChangeListener(ChangeListener cl) { }
  }

}
