/*
 * Represents one saved SAS server as a leaf in the servers tree. The server object is kept in a
 * field and also placed in the node's lookup. The icon comes from the field, while the property
 * sheet reads the server back from the lookup and exposes read-only properties backed by its
 * getters. The tooltip is fixed at construction from the description plus a verified or unverified
 * tag, so a changed check state shows only when the factory builds a new node.
 */
package org.jalnezo.saside.sas.node;

import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

import org.openide.ErrorManager;
import org.openide.awt.Actions;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.lookup.Lookups;

/**
 * Resource SASServerNode: Child Node to Connection
 */
public class SASServerNode extends AbstractNode implements PropertyChangeListener {

	private final SASServer server;
	
	public SASServerNode(SASServer server) {
        // Children.LEAF makes the node non-expandable; the singleton lookup is where createSheet
        // finds the server.
        super(Children.LEAF, Lookups.singleton(server));
        this.server = server;  //servers by default a leaf, not container - not expandable
        this.setDisplayName(server.getName());
        // For example, a checked server with description "Local" gets the tooltip "Local
        // [Verified]".
        if (server.isServerChecked()==true){
            this.setShortDescription(server.getDescription()+" [Verified]");
        }else{
            this.setShortDescription(server.getDescription()+" [Unverified]");
        }
	}
	@Override
	public Image getIcon(int type) {
        // Every icon type gets the same image, loaded from the path the server reports.
        return ImageUtilities.loadImage(server.getIconResource());
	}
	@Override
	public Image getOpenedIcon(int i) {
	    // The opened state has no separate image, so expanding or selecting shows the same icon.
	    return getIcon(i);
	}
	@Override
	public Action[] getActions(boolean popup) {
		// Context menu order is edit, check, default, remove; each entry is resolved by category
		// "SAS" and its action ID.
		return new Action[] {
            Actions.forID("SAS", "org.jalnezo.saside.sas.action.EditSASServerAction"),
			Actions.forID("SAS", "org.jalnezo.saside.sas.action.CheckSASServerAction"),
			Actions.forID("SAS", "org.jalnezo.saside.sas.action.DefaultSASServerAction"),
			Actions.forID("SAS", "org.jalnezo.saside.sas.action.RemoveSASServerAction")
		};
	}
	
    @Override
    protected Sheet createSheet() {
        Sheet sheet = Sheet.createDefault();
        Sheet.Set set = Sheet.createPropertiesSet();
        set.setName("main");
        set.setDisplayName("Properties");
        
        SASServer sasServer = getLookup().lookup(SASServer.class);
        try {
            // A null setter name makes each property read-only. If any getter is missing,
            // NoSuchMethodException jumps past every put, so the set stays empty.
            Node.Property propSassvr_id = new PropertySupport.Reflection<Long>(sasServer, Long.class, "getId", null);
            Node.Property propSassvr_name = new PropertySupport.Reflection<String>(sasServer, String.class, "getName", null);
            Node.Property propSassvr_description = new PropertySupport.Reflection<String>(sasServer, String.class, "getDescription", null);
            Node.Property propSassvr_port = new PropertySupport.Reflection<Long>(sasServer, Long.class, "getPort", null);
            Node.Property propSassvr_username = new PropertySupport.Reflection<String>(sasServer, String.class, "getUsername", null);
            Node.Property propSassvr_isdefaultserver = new PropertySupport.Reflection<Boolean>(sasServer, Boolean.class, "isDefaultServer", null);
            Node.Property propSassvr_isserverchecked = new PropertySupport.Reflection<Boolean>(sasServer, Boolean.class, "isServerChecked", null);

            // These names are the labels shown in the property sheet.
            propSassvr_id.setName("Id");
            propSassvr_name.setName("Name");
            propSassvr_description.setName("Description");
            propSassvr_port.setName("Port");
            propSassvr_username.setName("User Name");
            propSassvr_isdefaultserver.setName("Default Server");
            propSassvr_isserverchecked.setName("Verified Connection");
            
            set.put(propSassvr_id);
            set.put(propSassvr_name);
            set.put(propSassvr_description);
            set.put(propSassvr_port);
            set.put(propSassvr_username);
            set.put(propSassvr_isdefaultserver);
            set.put(propSassvr_isserverchecked);
            
        }catch (NoSuchMethodException ex) {
            ErrorManager.getDefault();
        }
        
        // The set is added even when empty, so the sheet always has its Properties group.
        sheet.put(set);
        return sheet;
    }
	
	@Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only a "date" change refires the display name, passing the current name as the new
        // value.
        if ("date".equals(evt.getPropertyName())) {
            this.fireDisplayNameChange(null, this.getDisplayName());
        }
    }
	
    /**
     * Editing is the default action, run for example on double-click.
     */
    public Action getPreferredAction() {
        return Actions.forID("SAS", "org.jalnezo.saside.sas.action.EditSASServerAction");
    }	
}
