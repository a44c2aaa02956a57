/*
 * Presents a SAS library as a node in a NetBeans Platform explorer tree, with child nodes from
 * LibraryChildFactory, a read-only property sheet, context-menu actions, and clipboard and
 * drag-and-drop support. The Library is kept in a field and also as the only entry in the node's
 * lookup, and the methods below read it back from that lookup. Dropping or pasting a dataset runs
 * a SAS PROC COPY through IOMConnection. A cut or a move drag moves the dataset; any other
 * transfer copies it. Cut and copy wrap the default node transferable so that it also carries the
 * Library under SASLibraryFlavor.
 */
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
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;

public class LibraryNode extends AbstractNode implements PropertyChangeListener {

    private final Library library;


    public LibraryNode(Library library) {
        // Passing true makes Children.create build the child nodes on a background thread, so the
        // library's contents are not fetched while this node is constructed. Lookups.singleton
        // exposes the library to createSheet, paste and the clipboard methods.
        super(Children.create(new LibraryChildFactory(library), true),
                Lookups.singleton(library));
        this.library = library;
        setDisplayName(library.getName());
        setShortDescription("Contains SAS datasets");
    }

    @Override
    public Image getIcon(int type) {
        return ImageUtilities.loadImage("org/jalnezo/saside/libraries/resource/library.png"); //NOI18N
    }

    @Override
    public Image getOpenedIcon(int type) {
        // The opened icon reuses the closed one, so expanding the node does not change its icon.
        return getIcon(type);
    }

    @Override
    public Action[] getActions(boolean popup) {
        // The order of this array is the order of the entries in the context menu.
        Action[] actions = {Actions.forID("File", "org.jalnezo.saside.libraries.action.NewLibraryAction"), PasteAction.get(PasteAction.class), Actions.forID("File", "org.jalnezo.saside.dataset.action.RefreshLibraryAction"), Actions.forID("File", "org.jalnezo.saside.libraries.action.DeleteLibraryAction")};
        return actions;
    }

    @Override
    protected Sheet createSheet() {
        Sheet sheet = Sheet.createDefault();
        Sheet.Set set = Sheet.createPropertiesSet();
        Library lib = getLookup().lookup(Library.class);
        try {
            // A null setter makes each Reflection property read-only. Its getter is called on the
            // library each time the sheet reads the value. NoSuchMethodException is thrown if no
            // such getter exists.
            Node.Property nameProp = new PropertySupport.Reflection<String>(lib, String.class, "getName", null);
            Node.Property countProp = new PropertySupport.Reflection<Integer>(lib, Integer.class, "getDatasetCount", null);
            nameProp.setName("Name");
            countProp.setName("Datasets");
            set.put(nameProp);
            set.put(countProp);
            // Adds one more read-only row for each Library.Info. The row is named by the info's
            // getName() and its value comes from getInfo().
            List<Library.Info> infos = lib.getLibraryInfos();
            for (Library.Info info : infos) {
                Node.Property prop = new PropertySupport.Reflection<String>(info, String.class, "getInfo", null);
                prop.setName(info.getName());
                set.put(prop);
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
    public PasteType getDropType(final Transferable transferable,
            final int sourceActions, final int dropAction) {
        PasteType type = null;
        if (transferable.isDataFlavorSupported(SASDatasetFlavor.SAS_DATASET_FLAVOR)) {
            type = new PasteType() {

                @Override
                public Transferable paste() throws IOException {

                    try {

                        Dataset data = (Dataset) transferable.getTransferData(SASDatasetFlavor.SAS_DATASET_FLAVOR);
                        Library lib = LibraryNode.this.getLookup().lookup(Library.class);
                        // NodeTransfer.node with MOVE returns a node only when the transfer came
                        // from a cut or a move drag. Otherwise it returns null, which selects the
                        // copy branch.
                        Node node = NodeTransfer.node(transferable, NodeTransfer.MOVE);

                        if (node != null) {
                            // Library names are compared without regard to case, since SAS librefs
                            // are case-insensitive. A dataset dropped on its own library is
                            // refused with a warning.
                            if (!data.getLibraryName().equalsIgnoreCase(lib.getName())) {
                                // For example, moving dataset CARS from WORK onto library MYLIB
                                // submits "proc copy in=WORK out=MYLIB move; select CARS; run;".
                                // The move option removes the source once it has been copied. A
                                // false return means SAS reported problems, and the user gets a
                                // warning.
                                boolean ret = IOMConnection.executeSASStatement("proc copy in="+data.getLibraryName()+" out="+lib.getName()+" move;\n"
                                    +"      select "+data.getName()+";\n"
                                    + "run;");
                                if (!ret) {
                                    NotifyDescriptor.Message message = new NotifyDescriptor.Message("SAS reported some issues while moving "+data.getLibraryName()+"."
                                                 + data.getName()+".\nDataset may not have been moved!", NotifyDescriptor.WARNING_MESSAGE);
                                    DialogDisplayer.getDefault().notify(message);
                               }
                            } else {
                                NotifyDescriptor.Message message = new NotifyDescriptor.Message("Cannot move dataset "+data.getLibraryName()+"."
                                                 + data.getName()+" into the same library!", NotifyDescriptor.WARNING_MESSAGE);
                                DialogDisplayer.getDefault().notify(message);
                            }
                        } else {
                            if (!data.getLibraryName().equalsIgnoreCase(lib.getName())) {
                                // This is the same statement without the move option, so the
                                // source dataset stays where it was.
                                boolean ret = IOMConnection.executeSASStatement("proc copy in="+data.getLibraryName()+" out="+lib.getName()+" ;\n"
                                    +"      select "+data.getName()+";\n"
                                    + "run;");
                                if (!ret) {
                                    NotifyDescriptor.Message message = new NotifyDescriptor.Message("SAS reported some issues while copying "+data.getLibraryName()+"."
                                                 + data.getName()+".\nDataset may not have been copied!", NotifyDescriptor.WARNING_MESSAGE);
                                    DialogDisplayer.getDefault().notify(message);
                                }
                            } else {
                                NotifyDescriptor.Message message = new NotifyDescriptor.Message("Cannot copy dataset "+data.getLibraryName()+"."
                                                 + data.getName()+" into the same library!", NotifyDescriptor.WARNING_MESSAGE);
                                DialogDisplayer.getDefault().notify(message);
                            }
                        }

                    } catch (UnsupportedFlavorException ex) {
                        // An unsupported flavor is only logged with its stack trace, and paste
                        // still returns null.
                        Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                    }
                    // Returning null leaves the clipboard contents unchanged after the paste.
                    return null;
                }
            };
        }
        return type;
    }

    @Override
    protected void createPasteTypes(Transferable transferable, List<PasteType> pasteTypes) {
        // The default paste types are kept, and the dataset paste type is appended. Zeros are
        // passed for the actions because getDropType does not read them.
        super.createPasteTypes(transferable, pasteTypes);
        PasteType pasteType = getDropType(transferable, 0, 0);
        if (pasteType != null) {
            pasteTypes.add(pasteType);
        }
    }

    @Override
    public Transferable clipboardCut() throws IOException {
        // The parent builds the node transferable in cut mode. That mode is what lets a later
        // paste detect a move through NodeTransfer.MOVE.
        Transferable deflt = super.clipboardCut();
        ExTransferable added = ExTransferable.create(deflt);
        added.put(new ExTransferable.Single(SASLibraryFlavor.SAS_LIBRARY_FLAVOR) {
            @Override
            protected Library getData() {
                // The library is read from the lookup when a receiver asks for the data, not when
                // the cut happens.
                return getLookup().lookup(Library.class);
            }
        });
        return added;
    }

    @Override
    public Transferable clipboardCopy() throws IOException {
        // Copy mode makes NodeTransfer.node with MOVE return null at paste time, so a paste of
        // this transfer is treated as a copy.
        Transferable deflt = super.clipboardCopy();
        ExTransferable added = ExTransferable.create(deflt);
        added.put(new ExTransferable.Single(SASLibraryFlavor.SAS_LIBRARY_FLAVOR) {
            @Override
            protected Library getData() {
                return getLookup().lookup(Library.class);
            }
        });
        return added;
    }
}
