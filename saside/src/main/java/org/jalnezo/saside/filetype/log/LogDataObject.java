/*
 * Registers .log and .LOG files as the text/x-log MIME type and gives them a data object, an
 * editor and a node. The constructor attaches a multi-view editor, and createEditor supplies its
 * source view. createNodeDelegate builds the file's node, whose children come from
 * LogChildFactory. The action references fill the file's context menu with Open, Delete, Rename
 * and Properties in position order.
 */
package org.jalnezo.saside.filetype.log;

import java.io.IOException;

import javax.swing.text.EditorKit;

import org.netbeans.api.editor.mimelookup.MimeRegistration;
import org.netbeans.core.spi.multiview.MultiViewElement;
import org.netbeans.core.spi.multiview.text.MultiViewEditorElement;
import org.netbeans.modules.editor.NbEditorKit;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.windows.TopComponent;

@MIMEResolver.ExtensionRegistration(displayName = "#LBL_Log_LOADER", mimeType = "text/x-log", extension = {"log", "LOG"}, position = 310)
@DataObject.Registration(mimeType = "text/x-log", displayName = "#LBL_Log_LOADER", position = 300)
@ActionReferences({
    // Positions order the entries; separatorAfter places a separator after Open and after Rename.
    @ActionReference(path = "Loaders/text/x-log/Actions", id = @ActionID(category = "System", id = "org.openide.actions.OpenAction"), position = 100, separatorAfter = 200),
    @ActionReference(path = "Loaders/text/x-log/Actions", id = @ActionID(category = "Edit", id = "org.openide.actions.DeleteAction"), position = 300),
    @ActionReference(path = "Loaders/text/x-log/Actions", id = @ActionID(category = "System", id = "org.openide.actions.RenameAction"), position = 400, separatorAfter = 500),
    @ActionReference(path = "Loaders/text/x-log/Actions", id = @ActionID(category = "System", id = "org.openide.actions.PropertiesAction"), position = 600)
})
public class LogDataObject extends MultiDataObject {

    public LogDataObject(FileObject primaryFile, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(primaryFile, loader);
        // Passing true makes opening use the multi-view editor whose element createEditor
        // registers for the same MIME type; the editor support registered here also supplies the
        // LineCookie that the child nodes' open action needs.
        registerEditor("text/x-log", true);
    }

    @Override
    protected int associateLookup() {
        // Returning 1 makes getLookup() expose this object's cookies, which is how LogChildFactory
        // finds LineCookie through dObj.getLookup().
        return 1;
    }

    /**
     * The editor kit of text/x-log: a NetBeans editor whose documents carry the log's MIME type, so
     * the log language colours them.
     */
    @MimeRegistration(mimeType = "text/x-log", service = EditorKit.class)
    public static EditorKit createEditorKit() {
        return new NbEditorKit() {
            @Override
            public String getContentType() {
                return "text/x-log";
            }
        };
    }

    @MultiViewElement.Registration(
            displayName = "#LBL_Log_EDITOR",
            persistenceType = TopComponent.PERSISTENCE_ONLY_OPENED,
            mimeType = "text/x-log",
            preferredID = "Log",
            position = 1
    )
    public static MultiViewEditorElement createEditor(Lookup lookup) {
        // This is the source view of the multi-view editor; position 1 puts it first, and only
        // opened windows are persisted.
        return new MultiViewEditorElement(lookup);
    }

    
    @Override
     protected Node createNodeDelegate() {
         // Children.create with true builds the children off the calling thread, so scanning a
         // large log does not hold up showing the node; the factory gets this object to reach its
         // file and lookup.
         return new DataNode(this, Children.create(new LogChildFactory(this), true), getLookup());
     }
    
}
