/*
 * Shows one SAS dataset as a tree node and turns user gestures on it into SAS statements sent
 * through IOMConnection.executeSASStatement. The node's lookup holds the Dataset it was built
 * from; rename, delete and paste read library and dataset names from it and build proc datasets or
 * proc copy code. A false return from SAS is reported as a warning dialog, and nothing is retried.
 * Cut and copy add a dataset flavor carrying the Dataset to the clipboard; getDropType reads it
 * back and chooses move or copy by whether the transfer came from a cut. The property sheet
 * exposes the getters of a Dataset.Info snapshot through reflection, split into a main set and an
 * expert set.
 */
package org.jalnezo.saside.libraries.nodes;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.sql.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.Action;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.sas.connection.IOMConnection;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.actions.CopyAction;
import org.openide.actions.CutAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.actions.RenameAction;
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

/**
 * The visual representation of a dataset in the SAS workspace. This class is used to display
 * the dataset inside the Libraries Explorer.
 * Transferable to use it to move, copy or paste the datasets around.
 * Supports properties to display the dataset descriptors inside a nice interface.
 * Contains various actions to open the dataset, delete it, rename it, change sorting order etc. 
 */
class DatasetNode extends AbstractNode implements PropertyChangeListener {

    /**
     * Whole-string match of either a plain name (a letter or underscore, then letters, digits or
     * underscores) or a quoted name literal ending in n or N, where a single quote inside is
     * written twice. For example "sales_2" and "'my data'n" pass, "'it''s'n" passes, and "2sales"
     * or "my data" fail; no length limit is checked.
     */
    private static final Pattern SAS_DATASET_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*|'(?:[^']|'')*'[nN]");

    /**
     * Same instance that the constructor places in the node's lookup, so reading this field and
     * looking up Dataset.class give the same object.
     */
    private final Dataset dataset;

    public DatasetNode(final Dataset dataset) {
        // Children are built asynchronously by the factory, so the node can appear before its
        // children are ready; the singleton lookup lets code holding only the node find its
        // Dataset.
        super(Children.create(new DatasetChildFactory(dataset), true), Lookups.singleton(dataset));

        this.dataset = dataset;
        // The tree label is the bare dataset name, while the tooltip below gives the qualified
        // form, e.g. WORK.SALES.
        setDisplayName(dataset.getName());
        setShortDescription(dataset.getLibraryName()+"."+dataset.getName());
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void setName(final String name) {
        // The dataset still carries its old name here, which is what the change statement below
        // needs.
        Dataset data = getLookup().lookup(Dataset.class);

        // Rejects before touching the node or SAS, so an invalid or null name leaves everything as
        // it was; a null name shows up as 'null' in the message.
        if (name == null || !SAS_DATASET_NAME.matcher(name).matches()) {
            NotifyDescriptor.Message message = new NotifyDescriptor.Message("'" + name + "' is not a valid SAS dataset name.\nDataset "
                                                                                              + data.getLibraryName() + "." + data.getName()
                                                                                              + " has not been renamed!",
                                                                                               NotifyDescriptor.WARNING_MESSAGE);
            DialogDisplayer.getDefault().notify(message);
            return;
        }

        // The node name is updated before SAS runs, so it stays changed even if SAS then reports a
        // problem and only the warning below appears.
        super.setName(name);
        // For library WORK, dataset A and new name B this sends: proc datasets lib=WORK nolist;
        // change A = B; quit; run;
        boolean ret = IOMConnection.executeSASStatement(
                                        "proc datasets lib=" + data.getLibraryName() + " nolist;\n"
                                        +"change " + data.getName() + " = " + name + ";\n"
                                        + "quit;\n"
                                      + "run;");

        // The call only reports success or failure, so the warning cannot say whether the rename
        // actually happened.
        if (!ret) {
            NotifyDescriptor.Message message = new NotifyDescriptor.Message("SAS reported some issues while renaming "+data.getLibraryName() + "." + data.getName()
                                                                                              +".\nDataset may not have been renamed!", 
                                                                                               NotifyDescriptor.WARNING_MESSAGE);
            DialogDisplayer.getDefault().notify(message);
        }
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public Image getIcon(final int type) {
        // The icon type is ignored; the same image from the dataset's resource path is used for
        // every size and state.
        return ImageUtilities.loadImage(dataset.getIconResource());
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public Image getOpenedIcon(final int type) {
        return getIcon(type);
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public Action[] getActions(final boolean popup) {
        // The popup flag is ignored, so context menus and other callers get the same ten actions,
        // in this order, with no separators.
        Action[] actions = new Action[10];
        // Open and refresh are looked up by category and id; the open id is also the preferred
        // action below.
        actions[0] = Actions.forID("File", "org.jalnezo.saside.dataset.action.OpenDatasetAction");
        actions[1] = Actions.forID("File", "org.jalnezo.saside.dataset.action.RefreshDatasetAction");
        // These four standard actions are enabled by canCut, canCopy, canDestroy and canRename,
        // and end in clipboardCut, clipboardCopy, destroy and setName.
        actions[2] = CutAction.get(CutAction.class);
        actions[3] = CopyAction.get(CopyAction.class);
        actions[4] = PasteAction.get(PasteAction.class);
        actions[5] = DeleteAction.get(DeleteAction.class);
        actions[6] = RenameAction.get(RenameAction.class);
        // Three column-ordering actions, identified like the first two by category and id.
        actions[7] = Actions.forID("File", "org.jalnezo.saside.dataset.action.AscendingOrderColumnsAction");
        actions[8] = Actions.forID("File", "org.jalnezo.saside.dataset.action.DescendingOrderColumnsAction");
        actions[9] = Actions.forID("File", "org.jalnezo.saside.dataset.action.NativeOrderColumnsAction");
        
        return actions;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    protected Sheet createSheet() {
        // The default sheet is extended with two sets: "main" for common descriptors and
        // "addition", marked expert so it appears only when expert properties are shown.
        Sheet sheet = Sheet.createDefault();
        Sheet.Set set = Sheet.createPropertiesSet();
        set.setName("main");
        set.setDisplayName("Properties");

        Sheet.Set set2 = Sheet.createPropertiesSet();
        set2.setName("addition");
        set2.setDisplayName("Additional Properties");
        set2.setExpert(true);

        // The info object is fetched once, when the sheet is built, and every property below reads
        // its getter on that same object.
        Dataset obj = getLookup().lookup(Dataset.class);
        Dataset.Info info = obj.getDatasetInfos();

        try {
            // Each property is read-only because no setter name is given; the constructor throws
            // NoSuchMethodException when the named getter is missing, and since all properties are
            // built before any is added, one missing getter leaves both sets empty.
            Node.Property propLibrary = new PropertySupport.Reflection(info, String.class, "getLibrary", null);
            Node.Property propName = new PropertySupport.Reflection(info, String.class, "getName", null);
            Node.Property propType = new PropertySupport.Reflection(info, String.class, "getType", null);
            Node.Property propDbmsType = new PropertySupport.Reflection(info, String.class, "getDbmsType", null);
            Node.Property propLabel = new PropertySupport.Reflection(info, String.class, "getLabel", null);
            Node.Property propDatasetType = new PropertySupport.Reflection(info, String.class, "getDatasetType", null);
            Node.Property propDateCreated = new PropertySupport.Reflection(info, Date.class, "getDateCreated", null);
            Node.Property propDateModified = new PropertySupport.Reflection(info, Date.class, "getDateModified", null);
            Node.Property propNumberOfPgysicalObs = new PropertySupport.Reflection(info, Double.class, "getNumberOfPgysicalObs", null);
            Node.Property propObsLength = new PropertySupport.Reflection(info, Double.class, "getObsLength", null);
            Node.Property propNumberOfVariables = new PropertySupport.Reflection(info, Double.class, "getNumberOfVariables", null);
            Node.Property propTypeOfPassword = new PropertySupport.Reflection(info, String.class, "getTypeOfPassword", null);
            Node.Property propCompressionRoutine = new PropertySupport.Reflection(info, String.class, "getCompressionRoutine", null);
            Node.Property propEncryption = new PropertySupport.Reflection(info, String.class, "getEncryption", null);
            Node.Property propNumberOfPages = new PropertySupport.Reflection(info, Double.class, "getNumberOfPages", null);
            Node.Property propFileSize = new PropertySupport.Reflection(info, Double.class, "getFileSize", null);
            Node.Property propPercentCompression = new PropertySupport.Reflection(info, Double.class, "getPercentCompression", null);
            Node.Property propReuseSpace = new PropertySupport.Reflection(info, String.class, "getReuseSpace", null);
            Node.Property propBufferSize = new PropertySupport.Reflection(info, Double.class, "getBufferSize", null);
            Node.Property propDeletedObs = new PropertySupport.Reflection(info, Double.class, "getDeletedObs", null);
            Node.Property propNumberOfLogicalObs = new PropertySupport.Reflection(info, Double.class, "getNumberOfLogicalObs", null);
            Node.Property propLongestVariableName = new PropertySupport.Reflection(info, Double.class, "getLongestVariableName", null);
            Node.Property propLongestLabel = new PropertySupport.Reflection(info, Double.class, "getLongestLabel", null);
            Node.Property propMaxNumOfGeneration = new PropertySupport.Reflection(info, Double.class, "getMaxNumOfGeneration", null);
            Node.Property propGenerationNumber = new PropertySupport.Reflection(info, Double.class, "getGenerationNumber", null);
            Node.Property propDataAttributes = new PropertySupport.Reflection(info, String.class, "getDataAttributes", null);
            Node.Property propIndexes = new PropertySupport.Reflection(info, String.class, "getIndexes", null);
            Node.Property propRepresentation = new PropertySupport.Reflection(info, String.class, "getRepresentation", null);
            Node.Property propSortName = new PropertySupport.Reflection(info, String.class, "getSortName", null);
            Node.Property propSortType = new PropertySupport.Reflection(info, String.class, "getSortType", null);
            Node.Property propSortCharaset = new PropertySupport.Reflection(info, String.class, "getSortCharaset", null);
            Node.Property propRequirementVector = new PropertySupport.Reflection(info, String.class, "getRequirementVector", null);
            Node.Property propDataRepresentation = new PropertySupport.Reflection(info, String.class, "getDataRepresentation", null);
            Node.Property propEncoding = new PropertySupport.Reflection(info, String.class, "getEncoding", null);
            Node.Property propAuditActive = new PropertySupport.Reflection(info, String.class, "getAuditActive", null);
            Node.Property propAuditBeforeImage = new PropertySupport.Reflection(info, String.class, "getAuditBeforeImage", null);
            Node.Property propAuditAdminImage = new PropertySupport.Reflection(info, String.class, "getAuditAdminImage", null);
            Node.Property propAuditErrorImage = new PropertySupport.Reflection(info, String.class, "getAuditErrorImage", null);
            Node.Property propAuditDataImage = new PropertySupport.Reflection(info, String.class, "getAuditDataImage", null);
            Node.Property propNumberOfCharacterVariables = new PropertySupport.Reflection(info, Double.class, "getNumberOfCharacterVariables", null);
            Node.Property propNumberOfNumericVariables = new PropertySupport.Reflection(info, Double.class, "getNumberOfNumericVariables", null);

            // Property names are also what the sheet shows, since a property with no display name
            // of its own falls back to its name.
            propLibrary.setName("Library");
            propName.setName("Name");
            propType.setName("Type");
            propDbmsType.setName("DBMS Type");
            propLabel.setName("Label");
            propDatasetType.setName("Dataset Type");
            propDateCreated.setName("Date Created");
            propDateModified.setName("Date Modified");
            propNumberOfPgysicalObs.setName("Number Of Physical Observations");
            propObsLength.setName("Observation Length");
            propNumberOfVariables.setName("Number Of Variables");
            propTypeOfPassword.setName("Password Type");
            propCompressionRoutine.setName("Compression Routine");
            propEncryption.setName("Encryption");
            propNumberOfPages.setName("Number Of Pages");
            propFileSize.setName("File Size");
            propPercentCompression.setName("Percent Compression");
            propReuseSpace.setName("Reuse Space");
            propBufferSize.setName("Buffer Size");
            propDeletedObs.setName("Deleted Observations");
            propNumberOfLogicalObs.setName("Number Of Logical Observations");
            propLongestVariableName.setName("Longest Variable Name");
            propLongestLabel.setName("Longest Label");
            propMaxNumOfGeneration.setName("Maximum Number Of Generation");
            propGenerationNumber.setName("Generation Number");
            propDataAttributes.setName("Data Attributes");
            propIndexes.setName("Indexes");
            propRepresentation.setName("Representation");
            propSortName.setName("Sort Name");
            propSortType.setName("Sort Type");
            propSortCharaset.setName("Sort Charaset");
            propRequirementVector.setName("Requirement Vector");
            propDataRepresentation.setName("Data Representation");
            propEncoding.setName("Encoding");
            propAuditActive.setName("Audit Active");
            propAuditBeforeImage.setName("Audit Before Image");
            propAuditAdminImage.setName("Audit Admin Image");
            propAuditErrorImage.setName("Audit Error Image");
            propAuditDataImage.setName("Audit Data Image");
            propNumberOfCharacterVariables.setName("Number Of Character Variables");
            propNumberOfNumericVariables.setName("Number Of Numeric Variables");

            // Thirteen properties go into the main set and the other twenty-eight into the expert
            // set; within each set the order of these calls is the display order.
            set.put(propLibrary);
            set.put(propName);
            set.put(propType);
            set2.put(propDbmsType);
            set.put(propLabel);
            set2.put(propDatasetType);
            set.put(propDateCreated);
            set.put(propDateModified);
            set.put(propNumberOfPgysicalObs);
            set2.put(propObsLength);
            set.put(propNumberOfVariables);
            set2.put(propTypeOfPassword);
            set2.put(propCompressionRoutine);
            set2.put(propEncryption);
            set2.put(propNumberOfPages);
            set.put(propFileSize);
            set2.put(propPercentCompression);
            set2.put(propReuseSpace);
            set2.put(propBufferSize);
            set2.put(propDeletedObs);
            set2.put(propNumberOfLogicalObs);
            set.put(propLongestVariableName);
            set.put(propLongestLabel);
            set2.put(propMaxNumOfGeneration);
            set2.put(propGenerationNumber);
            set2.put(propDataAttributes);
            set2.put(propIndexes);
            set2.put(propRepresentation);
            set2.put(propSortName);
            set2.put(propSortType);
            set2.put(propSortCharaset);
            set2.put(propRequirementVector);
            set2.put(propDataRepresentation);
            set2.put(propEncoding);
            set2.put(propAuditActive);
            set2.put(propAuditBeforeImage);
            set2.put(propAuditAdminImage);
            set2.put(propAuditErrorImage);
            set2.put(propAuditDataImage);
            set.put(propNumberOfCharacterVariables);
            set.put(propNumberOfNumericVariables);
        } catch (NoSuchMethodException ex) {
            ErrorManager.getDefault();
        }

        // Both sets are added even when the reflection step failed and left them empty.
        sheet.put(set);
        sheet.put(set2);
        return sheet;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public Action getPreferredAction() {
        // The action run on double-click or Enter is the same open action listed first in the
        // menu.
        return Actions.forID("File", "org.jalnezo.saside.dataset.action.OpenDatasetAction");
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public boolean canCut() {
        // Cut, copy, delete and rename are always allowed, without checking the library or
        // connection state.
        return true;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public boolean canCopy() {
        return true;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public boolean canDestroy() {
        return true;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public boolean canRename() {
        // Renaming is always offered; the name is validated afterwards in setName.
        return true;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public void destroy() {
        // Deletion needs explicit confirmation; super.destroy is not called, so this method does
        // not itself fire the node-destroyed notification or remove the node.
        NotifyDescriptor d = new NotifyDescriptor.Confirmation("Are you sure you want to delete the dataset "
                                                                + dataset.getLibraryName() + "." + dataset.getName() + "?",
                                                                "Delete Dataset",
                                                                NotifyDescriptor.OK_CANCEL_OPTION);

        // Cancel or closing the dialog skips the delete entirely, with no message.
        if (DialogDisplayer.getDefault().notify(d) == NotifyDescriptor.OK_OPTION) {
            // For WORK.SALES this sends: proc datasets library=WORK; delete SALES; run;
            String sas = "proc datasets library=" + dataset.getLibraryName() + ";\n"
                        +"   delete " + dataset.getName() + ";\n"
                        +"run;";

            boolean ret = IOMConnection.executeSASStatement(sas);

            if (!ret) {
                NotifyDescriptor.Message message = new NotifyDescriptor.Message("SAS reported some issues while deleting "+dataset.getLibraryName() + "." + dataset.getName()
                                                                                                 +".\nDataset may not have been delete!", 
                                                                                                 NotifyDescriptor.WARNING_MESSAGE);
                DialogDisplayer.getDefault().notify(message);
            }
        }
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public Transferable clipboardCut() throws IOException {
        // The default cut transferable carries the node for NodeTransfer with the cut mode, which
        // is how paste later tells a move from a copy; the extra flavor carries the Dataset
        // itself.
        Transferable deflt = super.clipboardCut();
        ExTransferable added = ExTransferable.create(deflt);

        added.put(new ExTransferable.Single(SASDatasetFlavor.SAS_DATASET_FLAVOR) {
            @Override
            protected Dataset getData() {
                // Resolved when the data is requested, always yielding this node's Dataset.
                return getLookup().lookup(Dataset.class);
            }
        });

        return added;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    public Transferable clipboardCopy() throws IOException {
        // Same wrapping as clipboardCut; only the default transferable from the superclass
        // differs, marking a copy instead of a cut.
        Transferable deflt = super.clipboardCopy();
        ExTransferable added = ExTransferable.create(deflt);

        added.put(new ExTransferable.Single(SASDatasetFlavor.SAS_DATASET_FLAVOR) {
            @Override
            protected Dataset getData() {
                return getLookup().lookup(Dataset.class);
            }
        });

        return added;
    }    
    
    /**
     * {@inheritDoc }
     */
    @Override
    public PasteType getDropType(final Transferable t, final int action, final int index) {
        // Only transfers that carry the dataset flavor get a paste type; the action and index
        // arguments are ignored, and anything else gets null, meaning no drop here.
        if (t.isDataFlavorSupported(SASDatasetFlavor.SAS_DATASET_FLAVOR)) {
            return new PasteType() {
                @Override
                public Transferable paste() throws IOException {
                    try {
                        // The source dataset comes from the transfer, while the target library is
                        // this node's own library, so dropping WORK.A onto SASUSER.B copies or
                        // moves A into SASUSER.
                        Dataset data= (Dataset) t.getTransferData(SASDatasetFlavor.SAS_DATASET_FLAVOR);
                        Library lib = getLookup().lookup(Dataset.class).getLibrary();
                        // A node is found only when the transfer came from a cut or a drag-move,
                        // selecting the move branch; a copy yields null and takes the copy branch.
                        Node node = NodeTransfer.node(t, NodeTransfer.MOVE);

                        if (node != null) {
                            // Library names are compared ignoring case, so "work" and "WORK" count
                            // as the same library and the move is refused.
                            if (!data.getLibraryName().equalsIgnoreCase(lib.getName())) {
                                // The SAS move option copies the member and removes it from the
                                // source library; for WORK.A into SASUSER: proc copy in=WORK
                                // out=SASUSER move; select A; run;
                                boolean ret = IOMConnection.executeSASStatement("proc copy in="+data.getLibraryName()+" out="+lib.getName()+" move;\n"
                                                                              + "      select "+data.getName()+";\n"
                                                                              + "run;");

                                if (!ret) {
                                    NotifyDescriptor.Message message = new NotifyDescriptor.Message("SAS reported some issues while moving "+data.getLibraryName() + "." + data.getName()
                                                                                                                         +".\nDataset may not have been moved!", 
                                                                                                                         NotifyDescriptor.WARNING_MESSAGE);
                                    DialogDisplayer.getDefault().notify(message);
                                }
                            } else {
                                NotifyDescriptor.Message message = new NotifyDescriptor.Message("Cannot move dataset "+data.getLibraryName()+"."+data.getName()+" into the same library!", NotifyDescriptor.WARNING_MESSAGE);
                                DialogDisplayer.getDefault().notify(message);
                            }
                        } else {
                            if (!data.getLibraryName().equalsIgnoreCase(lib.getName())) {
                                // Same statement without move, so the source dataset stays where
                                // it was.
                                boolean ret = IOMConnection.executeSASStatement("proc copy in="+data.getLibraryName()+" out="+lib.getName()+" ;\n"
                                                                              + "      select "+data.getName()+";\n"
                                                                              + "run;");

                                if (!ret) {
                                    NotifyDescriptor.Message message = new NotifyDescriptor.Message("SAS reported some issues while copying "+data.getLibraryName() + "." + data.getName()
                                                                                                                         +".\nDataset may not have been copied!", 
                                                                                                                         NotifyDescriptor.WARNING_MESSAGE);
                                    DialogDisplayer.getDefault().notify(message);
                                }
                            } else {
                                NotifyDescriptor.Message message = new NotifyDescriptor.Message("Cannot copy dataset "+data.getLibraryName()+"."+data.getName()+" into the same library!", NotifyDescriptor.WARNING_MESSAGE);
                                DialogDisplayer.getDefault().notify(message);
                            }
                        }
                    } catch (UnsupportedFlavorException ex) {
                        // A missing flavor is only logged with its stack trace; the user sees no
                        // dialog.
                        Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                    }
                    // Returning null from paste leaves the clipboard unchanged, so a cut entry is
                    // not cleared after the move.
                    return null;
                }
            };
        }
        // Null here means this node accepts no drop for the given transfer.
        return null;
    }

    /**
     * {@inheritDoc }
     */
    @Override
    protected void createPasteTypes(final Transferable t, final List<PasteType> pasteTypes) {
        // The default paste types come first, and the dataset paste type is appended only when the
        // transfer carries the dataset flavor.
        super.createPasteTypes(t, pasteTypes);

        // Zero action and index are placeholders, since getDropType does not read either.
        PasteType pasteType = getDropType(t, 0, 0);

        if (pasteType != null) {
            pasteTypes.add(pasteType);
        }
    }
}
