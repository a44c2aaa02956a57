/*
 * Supplies the Projects view with a root node for one SAS project, building a new node from the
 * stored project on each request.
 */
package org.jalnezo.saside.projecttype;

import org.netbeans.spi.project.ui.LogicalViewProvider;
import org.openide.nodes.Node;

/**
 * The project's node in the Projects view: a SASProjectRootNode.
 */
class SASProjectLogicalView implements LogicalViewProvider {

    private final SASProject project;

    public SASProjectLogicalView(SASProject project) {
        this.project = project;
    }

    @Override
    public Node createLogicalView() {
        return new SASProjectRootNode(project);
    }

    @Override
    public Node findPath(Node root, Object target) {
        // Returning null reports that no node is found for the target, so selecting items under
        // this node from outside finds nothing.
        return null;
    }
}
