/*
 * Shows a Column as a leaf node in a NetBeans Platform explorer view. The node's name, tooltip and
 * icon come from the column. Its popup and default actions are looked up by ID in the File
 * category. Its property sheet is built from Column.Info, which may query the database the first
 * time it is shown. Cut and copy add the Column itself to the clipboard under SASColumnFlavor.
 */
package org.jalnezo.saside.libraries.nodes;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.swing.Action;

import org.openide.ErrorManager;
import org.openide.awt.Actions;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.datatransfer.ExTransferable;
import org.openide.util.lookup.Lookups;

/**
 * Besides presenting the column, it listens for property changes and refreshes its display name
 * only when a "date" property event arrives.
 */
class ColumnNode extends AbstractNode implements PropertyChangeListener {

    private final Column column;
    
    public ColumnNode(Column column) {
        // Putting the column in the lookup lets createSheet and the clipboard data find it through
        // getLookup instead of the field. Children.LEAF means the node never expands.
        super(Children.LEAF, Lookups.singleton(column));
        this.column = column;
        this.setDisplayName(column.getColumnName());
        // Tooltip of name plus label in brackets, for example "AGE [Age in years]"; a null label
        // shows as "[null]".
        this.setShortDescription(column.getColumnName() + " [" + column.getColumnLabel() + "]");
    }

    @Override
    public Image getIcon(int type) {
        // The requested icon type is ignored, so every size uses the same image chosen from the
        // column's SAS kind.
        return ImageUtilities.loadImage(column.getIconResource());
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    @Override
    public Action[] getActions(boolean popup) {
        // Array order is the order of entries in the popup menu.
        Action[] actions = new Action[4];
        actions[0] = Actions.forID("File", "org.jalnezo.saside.dataset.action.SelectColumnAction");
        actions[1] = Actions.forID("File", "org.jalnezo.saside.dataset.action.OpenColumnFormatAction");
        actions[2] = Actions.forID("File", "org.jalnezo.saside.dataset.action.FrequencyCountColumnAction");
        actions[3] = Actions.forID("File", "org.jalnezo.saside.dataset.action.DescriptiveStatisticsColumnAction");
        return actions;
    }

    @Override
    protected Sheet createSheet() {
        Sheet sheet = Sheet.createDefault();
        Sheet.Set mainSet = Sheet.createPropertiesSet();
        mainSet.setName("main");
        mainSet.setDisplayName("Properties");
        Sheet.Set additionSet = Sheet.createPropertiesSet();
        additionSet.setName("addition");
        additionSet.setDisplayName("Additional Properties");
        additionSet.setExpert(true);
        // getColumnInfos can run a dictionary query here, so opening the sheet for the first time
        // may reach the database. Later openings reuse the cached Info.
        Column column = getLookup().lookup(Column.class);
        Column.Info info = column.getColumnInfos();
        try {
            // Each property reads its value by calling the named getter on info through
            // reflection. A null setter makes every property read-only, and a getter name that
            // does not exist throws NoSuchMethodException.
            Node.Property propLibrary = new PropertySupport.Reflection(info, String.class, "getLibrary", null);
            Node.Property propDataset = new PropertySupport.Reflection(info, String.class, "getDataset", null);
            Node.Property propDatasetType = new PropertySupport.Reflection(info, String.class, "getDatasetType", null);
            Node.Property propColumnName = new PropertySupport.Reflection(info, String.class, "getColumnName", null);
            Node.Property propColumnType = new PropertySupport.Reflection(info, String.class, "getColumnType", null);
            Node.Property propLength = new PropertySupport.Reflection(info, Double.class, "getLength", null);
            Node.Property propPosition = new PropertySupport.Reflection(info, Double.class, "getPosition", null);
            Node.Property propIndex = new PropertySupport.Reflection(info, Double.class, "getIndex", null);
            Node.Property propLabel = new PropertySupport.Reflection(info, String.class, "getLabel", null);
            Node.Property propFormat = new PropertySupport.Reflection(info, String.class, "getFormat", null);
            Node.Property propInformat = new PropertySupport.Reflection(info, String.class, "getInformat", null);
            Node.Property propIndexType = new PropertySupport.Reflection(info, String.class, "getIndexType", null);
            Node.Property propOrderSequence = new PropertySupport.Reflection(info, Double.class, "getOrderSequence", null);
            Node.Property propExtendedType = new PropertySupport.Reflection(info, String.class, "getExtendedType", null);
            Node.Property propNotNull = new PropertySupport.Reflection(info, String.class, "getNotNull", null);
            Node.Property propPrecision = new PropertySupport.Reflection(info, Double.class, "getPrecision", null);
            Node.Property propScale = new PropertySupport.Reflection(info, Double.class, "getScale", null);
            Node.Property propTranscode = new PropertySupport.Reflection(info, String.class, "getTranscode", null);
            // These names become the labels shown in the property sheet.
            propLibrary.setName("Library");
            propDataset.setName("Dataset");
            propDatasetType.setName("Dataset Type");
            propColumnName.setName("Name");
            propColumnType.setName("Type");
            propLength.setName("Length");
            propPosition.setName("Position");
            propIndex.setName("Index");
            propLabel.setName("Label");
            propFormat.setName("Format");
            propInformat.setName("Informat");
            propIndexType.setName("Index Type");
            propOrderSequence.setName("Order Sequence");
            propExtendedType.setName("Extended Type");
            propNotNull.setName("Not Null");
            propPrecision.setName("Precision");
            propScale.setName("Scale");
            propTranscode.setName("Transcode");
            // Insertion order sets the display order: nine core values in the main set and nine
            // expert values in the additional set.
            mainSet.put(propLibrary);
            mainSet.put(propDataset);
            mainSet.put(propDatasetType);
            mainSet.put(propColumnName);
            mainSet.put(propLabel);
            mainSet.put(propColumnType);
            mainSet.put(propFormat);
            mainSet.put(propInformat);
            mainSet.put(propLength);
            additionSet.put(propPosition);
            additionSet.put(propIndex);
            additionSet.put(propIndexType);
            additionSet.put(propOrderSequence);
            additionSet.put(propExtendedType);
            additionSet.put(propNotNull);
            additionSet.put(propPrecision);
            additionSet.put(propScale);
            additionSet.put(propTranscode);
        } 
        catch (NoSuchMethodException ex) {
            ErrorManager.getDefault();
        }
        sheet.put(mainSet);
        sheet.put(additionSet);
        return sheet;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Other property names are ignored. The event passes null as the old name together with
        // the current display name.
        if ("date".equals(evt.getPropertyName())) {
                fireDisplayNameChange(null, getDisplayName());
        }
    }
    
    @Override
    public Action getPreferredAction(){
        // Double-clicking runs the same action as the first popup entry.
        return Actions.forID("File", "org.jalnezo.saside.dataset.action.SelectColumnAction");
    }
    
    @Override
    public Transferable clipboardCut() throws IOException {
        // Keeps the default cut data and adds the SAS column flavor. The Column is read from the
        // lookup only when a receiver asks for that flavor.
        Transferable deflt = super.clipboardCut();
        ExTransferable added = ExTransferable.create(deflt);
        added.put(new ExTransferable.Single(SASColumnFlavor.SAS_COLUMN_FLAVOR) {
            @Override
            protected Column getData() {
                return getLookup().lookup(Column.class);
            }
        });
        return added;
    } 

    @Override
    public Transferable clipboardCopy() throws IOException {
        // Same wrapping as clipboardCut, so a paste target gets the same Column whether the node
        // was cut or copied.
        Transferable deflt = super.clipboardCopy();
        ExTransferable added = ExTransferable.create(deflt);
        added.put(new ExTransferable.Single(SASColumnFlavor.SAS_COLUMN_FLAVOR) {
            @Override
            protected Column getData() {
                return getLookup().lookup(Column.class);
            }
        });
        return added;
    }

}
