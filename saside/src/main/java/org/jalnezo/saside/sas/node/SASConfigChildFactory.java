/*
 * Supplies the children of the SAS servers tree node: createKeys reloads the full server list from
 * SASServerRegistry, and createNodeForKey wraps each server in a SASServerNode. The factory
 * subscribes to the registry's shared lookup for SASServerEvent objects. Each time the registry
 * publishes one, resultChanged calls refresh(true), so createKeys runs again and the children are
 * rebuilt from stored state.
 */
package org.jalnezo.saside.sas.node;

import java.util.Collection;
import java.util.List;

import org.openide.nodes.ChildFactory;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;

/**
 * Resource SASConfigChildFactory: Top Child Node Factory
 */
public class SASConfigChildFactory extends ChildFactory<SASServer> implements LookupListener {
    // Listen and react to changes in SASServer
    private final Lookup.Result<SASServerEvent> lookupResult = new SASServerRegistry().getLookup().lookupResult(SASServerEvent.class);
	
    /**
     * The registry keeps its lookup in a static field, so this fresh registry instance observes
     * the same content that SASServerRegistry.refresh replaces.
     */
    public SASConfigChildFactory() {
        lookupResult.addLookupListener(this);    	
	}
    
	@Override
    protected boolean createKeys(List<SASServer> list) {            	
        // Keys are read from preferences on every call, so the children mirror what was last saved
        // rather than any in-memory copy; returning true marks the key list as complete.
        List<SASServer> listServers = SASServerRegistry.getSASServers();
        for (SASServer tmpServer: list) {
            list.remove(tmpServer);            
        }        
        for (SASServer tmpServer: listServers) {
            list.add(tmpServer);            
        }        
        return true;
    }

	@Override
	protected Node createNodeForKey(SASServer sassvr) {		
		return new SASServerNode(sassvr);
	}

	
    public void resultChanged(LookupEvent le) {
        // Rebuild the children whenever a SASServerEvent is published
        Lookup.Result r = (Lookup.Result) le.getSource();
        Collection c = r.allInstances();
        // refresh(true) runs for each event instance found in the result.
        for (Object o : c) {
            if (o instanceof SASServerEvent) {
                refresh(true);
            }
        }
    }
}
