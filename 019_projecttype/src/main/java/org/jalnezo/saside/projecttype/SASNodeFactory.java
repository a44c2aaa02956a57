package org.jalnezo.saside.projecttype;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.projecttype.nodes.ADataNode;
import org.jalnezo.saside.projecttype.nodes.ConfigNode;
import org.jalnezo.saside.projecttype.nodes.DocumentNode;
import org.jalnezo.saside.projecttype.nodes.LogNode;
import org.jalnezo.saside.projecttype.nodes.MacroNode;
import org.jalnezo.saside.projecttype.nodes.OutputNode;
import org.jalnezo.saside.projecttype.nodes.ProgramNode;
import org.jalnezo.saside.projecttype.nodes.RDataNode;
import org.netbeans.api.project.Project;
import org.netbeans.spi.project.ui.support.NodeFactory;
import org.netbeans.spi.project.ui.support.NodeFactorySupport;
import org.netbeans.spi.project.ui.support.NodeList;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.Node;

/**
 * fonctions pour instancier la liste des noeuds et les afficher dans la vue Projets.
 */
public class SASNodeFactory implements NodeFactory {
    /**
     * constructeur vide par défaut.
     */
	public SASNodeFactory() {
	}
	
    /**
     * constructeur d'une liste de noeuds associés à un projet.
     */
	@Override
    public NodeList<?> createNodes(Project proj) {
		// Any single constructor failing aborts the whole list. Nodes are all-or-nothing.
		try {
			ADataNode adata = new ADataNode(proj);
			RDataNode rdata = new RDataNode(proj);
			DocumentNode doc  = new DocumentNode(proj);
			LogNode log = new LogNode(proj);
			MacroNode func = new MacroNode(proj);
			OutputNode out = new OutputNode(proj);
			ProgramNode prog = new ProgramNode(proj);
			ConfigNode config = new ConfigNode(proj);
			// Array order sets display order in the Projects view: programs first, then macros,
			// logs, outputs, the two data nodes, documents, and config last. The constructor order
			// above does not matter.
			return NodeFactorySupport.fixedNodeList(new Node[]{prog, func, log, out, adata, rdata, doc, config});
		} catch (DataObjectNotFoundException ex) {
			// Logs only at WARNING with the full stack trace. Project opening continues either
			// way.
			Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
		}
        // Reached only after a DataObjectNotFoundException. The project then shows no child nodes
        // at all, even if some constructors succeeded.
        return NodeFactorySupport.fixedNodeList(new Node[0]);
    }
}
