/*
 * Registers a factory for this project type, at position 100, that builds the project's node
 * children by wrapping each project in a new SASProjectNodeList.
 */
package org.jalnezo.saside.projecttype;

import org.netbeans.api.project.Project;
import org.netbeans.spi.project.ui.support.NodeFactory;
import org.netbeans.spi.project.ui.support.NodeList;

@NodeFactory.Registration(projectType = "org-jalnezo-saside-projecttype-SASProject", position = 100)
public class SASNodeFactory implements NodeFactory {

    /**
     * constructeur vide par défaut.
     */
    public SASNodeFactory() {
    }

    @Override
    public NodeList<?> createNodes(Project proj) {
        return new SASProjectNodeList(proj);
    }
    
}
