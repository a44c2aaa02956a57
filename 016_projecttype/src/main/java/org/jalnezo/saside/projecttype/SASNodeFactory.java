package org.jalnezo.saside.projecttype;

import org.netbeans.api.project.Project;
import org.netbeans.spi.project.ui.support.NodeFactory;
import org.netbeans.spi.project.ui.support.NodeList;

public class SASNodeFactory implements NodeFactory {

    @Override
    public NodeList<?> createNodes(Project proj) {
        // A new node list is built per call and holds a reference to proj.
        return new SASProjectNodeList(proj);
    }
    
}
