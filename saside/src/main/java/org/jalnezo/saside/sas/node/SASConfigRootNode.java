/*
 * Provides the single "SAS Servers" root node registered in the Services tab. Its children come
 * from an asynchronous SASConfigChildFactory, and its context menu offers the new-server action.
 */
package org.jalnezo.saside.sas.node;

import javax.swing.Action;

import org.netbeans.api.core.ide.ServicesTabNodeRegistration;
import org.openide.awt.Actions;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

/**
 * Resource SASConfigRootNode: Top Root Node
 */
public class SASConfigRootNode extends AbstractNode {
    private final static String SASSERVERS = "sasservers";
    private final static String ICON_BASE = "org/jalnezo/saside/sas/resource/server.png";
    /**
     * Guards lazy creation so that concurrent getDefault calls share one instance.
     */
    private static final Object LOCK_INIT = new Object();
    
    private static SASConfigRootNode defaultInstance;
    
    private SASConfigRootNode() {
        // Passing true makes ChildFactory compute keys on a background thread, so the preference
        // reads in createKeys run off the calling thread.
        super(Children.create(new SASConfigChildFactory(), true));        
        setName(SASSERVERS);
        setDisplayName("SAS Servers");
        setIconBaseWithExtension(ICON_BASE);        
    }

    @ServicesTabNodeRegistration(name = SASSERVERS, displayName = "SAS Servers", iconResource = ICON_BASE)
    public static SASConfigRootNode getDefault() {
        synchronized(LOCK_INIT) {
            if(defaultInstance == null) {
                defaultInstance = new SASConfigRootNode();
            }            
            return defaultInstance;
        }
    }

    public Action[] getActions(boolean popup)
	
    {
        // The action is looked up by its "SAS" category and its ID.
        return new Action[] { Actions.forID("SAS", "org.jalnezo.saside.sas.action.NewMenuSASServerAction") };
    } 	
}
