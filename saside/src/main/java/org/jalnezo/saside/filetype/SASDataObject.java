/*
 * Registers files ending in .sas or .SAS as the MIME type text/x-sas and ties that type to a data
 * object with its own icon, context-menu actions and an editor tab. When the platform loads such a
 * file, the constructor registers a multiview editor for the type, and createEditor supplies the
 * text element shown in that editor.
 */
package org.jalnezo.saside.filetype;

import java.io.IOException;

import org.netbeans.core.spi.multiview.MultiViewElement;
import org.netbeans.core.spi.multiview.text.MultiViewEditorElement;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.util.Lookup;
import org.openide.windows.TopComponent;

/**
 * Data Object for .sas type files
 */
@MIMEResolver.ExtensionRegistration(displayName = "#LBL_SAS_LOADER", mimeType = "text/x-sas", extension = {"sas", "SAS"}, position = 300)
@DataObject.Registration(mimeType = "text/x-sas", iconBase = "org/jalnezo/saside/filetype/sas_icon.gif", displayName = "#LBL_SAS_LOADER", position = 300)
@ActionReferences({
    // Actions are ordered by ascending position, and the separatorAfter values split the menu into
    // three groups: Open, then Cut and Copy, then Delete, Rename and Properties.
    @ActionReference(path = "Loaders/text/x-sas/Actions", id = @ActionID(category = "System", id = "org.openide.actions.OpenAction"), position = 100, separatorAfter = 200),
    @ActionReference(path = "Loaders/text/x-sas/Actions", id = @ActionID(category = "Edit", id = "org.openide.actions.CutAction"), position = 300),
    @ActionReference(path = "Loaders/text/x-sas/Actions", id = @ActionID(category = "Edit", id = "org.openide.actions.CopyAction"), position = 400, separatorAfter = 500),
    @ActionReference(path = "Loaders/text/x-sas/Actions", id = @ActionID(category = "Edit", id = "org.openide.actions.DeleteAction"), position = 600),
    @ActionReference(path = "Loaders/text/x-sas/Actions", id = @ActionID(category = "System", id = "org.openide.actions.RenameAction"), position = 700, separatorAfter = 800),
    @ActionReference(path = "Loaders/text/x-sas/Actions", id = @ActionID(category = "System", id = "org.openide.actions.PropertiesAction"), position = 900)
})
public class SASDataObject extends MultiDataObject {

    /**
     * Constructor
     */
    public SASDataObject(FileObject pf, MultiFileLoader loader)
            throws DataObjectExistsException, IOException {
        super(pf, loader);
        // Passing true requests the multiview editor, so opening the file uses the element
        // registered by createEditor below.
        registerEditor("text/x-sas", true);
    }

    // Returning 1 instead of the default selects the platform's lookup scheme built from the
    // object's cookie set.
    @Override
    protected int associateLookup() {
        return 1;
    }

    // The mimeType must match the constructor's string for this element to be found; position 1
    // makes it the first tab.
    @MultiViewElement.Registration(
            displayName = "#SAS_sas",
            iconBase = "org/jalnezo/saside/filetype/sas_icon.gif",
            persistenceType = TopComponent.PERSISTENCE_ONLY_OPENED,
            mimeType = "text/x-sas",
            preferredID = "SASide",
            position = 1
    )
    public static MultiViewEditorElement createEditor(Lookup lkp) {
        // The lookup is passed on unchanged, giving the element access to the opened file's
        // context.
        return new SASEditorElement(lkp);
    }
}
