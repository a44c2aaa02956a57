package org.jalnezo.saside.libraries.nodes;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.sas.connection.IOMConnection;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.actions.PasteAction;
import org.openide.awt.Actions;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.NodeTransfer;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;

/**
 * Raw Node.Property and Reflection types are used throughout, so unchecked warnings are
 * suppressed.
 */
@SuppressWarnings("unchecked")
public class LibraryNode extends AbstractNode implements PropertyChangeListener{
    
    private final Library library;
    
    public LibraryNode(Library library) {
        // The children are created asynchronously. The library goes in the lookup so that the
        // sheet and paste code can find it by type.
        super(Children.create(new LibraryChildFactory(library), true), Lookups.singleton(library));
        this.library = library;
        setDisplayName(library.getName());
        setShortDescription("Contains SAS datasets");
    }

    @Override
    public Image getIcon(int type) {
        return ImageUtilities.loadImage("org/jalnezo/saside/libraries/resource/library.png");
    }

    @Override
    public Image getOpenedIcon(int i) {
        return getIcon(i);
    }

    @Override
    public Action[] getActions(boolean popup) {
        // The order of this array fixes the order of the popup menu.
        Action[] actions = new Action[4];
        actions[0] = Actions.forID("File", "org.jalnezo.saside.libraries.action.NewLibraryAction");
        actions[1] = PasteAction.get(PasteAction.class);
        actions[2] = Actions.forID("File", "org.jalnezo.saside.dataset.action.RefreshLibraryAction");
        actions[3] = Actions.forID("File", "org.jalnezo.saside.libraries.action.DeleteLibraryAction");
        return actions;
    }
    
    @Override
    protected Sheet createSheet() {
        Sheet sheet = Sheet.createDefault();
        Sheet.Set set = Sheet.createPropertiesSet();
        Library target =  getLookup().lookup(Library.class);
        
        try {
            Node.Property name = new PropertySupport.Reflection(target, String.class, "getName", null);
            // The count is read live by reflection. It stays 0 until the children have been listed
            // through getDatasets.
            Node.Property dsCount = new PropertySupport.Reflection(target, Integer.class, "getDatasetCount", null);
            
            name.setName("Name");
            dsCount.setName("Datasets");
            
            set.put(name);
            set.put(dsCount);
            
            // The sheet runs a SASHELP.VLIBNAM query every time it is built.
            List<Library.Info> infos = target.getLibraryInfos();
            
            for (Library.Info info : infos){
                // Each Info becomes a read-only property named after its mapping label.
                Node.Property infoProp = new PropertySupport.Reflection(info, String.class, "getInfo", null);
                infoProp.setName(info.getName());
                set.put(infoProp);
            }
            
            
        } catch (NoSuchMethodException ex) {
            ErrorManager.getDefault();
        }
        sheet.put(set);
        return sheet;
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        
    }

    @Override
    public PasteType getDropType(final Transferable t, int dropX, int dropY) {
        // Only dataset transfers can be dropped here. For any other flavor the method returns null
        // and nothing is offered.
        if (t.isDataFlavorSupported(DatasetFlavor.DATASET_FLAVOR)) {
            
            return new PasteType() {
                
                @Override
                public Transferable paste() throws IOException {
                    try {
                        Dataset data = (Dataset) t.getTransferData(DatasetFlavor.DATASET_FLAVOR);
                        Library lib = (Library) getLookup().lookup(Library.class);
                        // A non-null MOVE node means the transfer is a move (cut). Otherwise the
                        // drop is treated as a copy.
                        Node node = NodeTransfer.node(t, NodeTransfer.MOVE);
                        
                        if (node != null){
                            // A move into the source library itself is refused with a warning.
                            if (!data.getLibraryName().equalsIgnoreCase(lib.getName())){
                                
                                // PROC COPY with MOVE removes the member from the source library
                                // after copying it.
                                boolean ret = IOMConnection.executeSASStatement("proc copy in="+data.getLibraryName()+" out="+lib.getName()+" move;\n"
                                        + "      select "+data.getName()+";\n"
                                        + "run;");
                                
                                // A false result only produces a warning, and the tree is not
                                // refreshed here.
                                if (!ret){
                                    NotifyDescriptor.Message message = new NotifyDescriptor.Message("SAS reported some issues while moving "+data.getLibraryName()+"."+data.getName()+".\n"
                                            + "Dataset may not have been moved!", NotifyDescriptor.WARNING_MESSAGE);
                                    DialogDisplayer.getDefault().notify(message);
                                }
                            }else{
                                NotifyDescriptor.Message message = new NotifyDescriptor.Message("Cannot move dataset "+data.getLibraryName()+"."+data.getName()+" into the same library!", NotifyDescriptor.WARNING_MESSAGE);
                                DialogDisplayer.getDefault().notify(message);
                            }
                        }else{
                            if (!data.getLibraryName().equalsIgnoreCase(lib.getName())) {
                                
                                // Without MOVE, the source dataset stays where it is.
                                boolean ret = IOMConnection.executeSASStatement("proc copy in="+data.getLibraryName()+" out="+lib.getName()+" ;\n"
                                    + "      select "+data.getName()+";\n"
                                        + "run;");
                                if (!ret){
                                    NotifyDescriptor.Message message = new NotifyDescriptor.Message("SAS reported some issues while copying "+data.getLibraryName()+"."+data.getName()+".\n"
                                            + "Dataset may not have been copied!", NotifyDescriptor.WARNING_MESSAGE);
                                    DialogDisplayer.getDefault().notify(message);
                                }
                                
                            } else {
                                NotifyDescriptor.Message message = new NotifyDescriptor.Message("Cannot copy dataset " + data.getLibraryName() + "." + data.getName() + " into the same library!", NotifyDescriptor.WARNING_MESSAGE);
                                DialogDisplayer.getDefault().notify(message);

                            }
                        }
                    } catch (UnsupportedFlavorException ex) {
                        Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                    }

                    // Returning null leaves the clipboard unchanged after the paste.
                    return null;
                }
            };
        
        }

        return null;
    }
    
    @Override
    protected void createPasteTypes(Transferable t, List<PasteType> s) {
        // The superclass paste types are kept, and the dataset paste is appended after them.
        super.createPasteTypes(t, s);
        // The drop coordinates are ignored by getDropType, so passing 0,0 here is harmless.
        PasteType p = getDropType(t, 0, 0);
        if (p != null) {
            s.add(p);
        }
    }
    
    
    
}
