/*
 * Registers a loader that turns SAS dataset, view and transport files, identified by three MIME
 * types, into OtherSASDataObject instances. Its MIME resolver from SASMimeResolver.xml sits at
 * position 110, just after the document resolver at 100. The loader is registered in each type's
 * Factories folder, and Open, Delete, Rename and Properties are placed in one actions folder that
 * actionsContext hands to the node.
 */
package org.jalnezo.saside.filetype.other.sas;

import java.io.IOException;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionReferences;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.ExtensionList;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.UniFileLoader;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;

@MIMEResolver.Registration(displayName = "#SASMimeResolver", resource = "SASMimeResolver.xml", position = 110)
@ServiceProviders({
    // Each path segment must equal one of the three MIME constants below, which the constructor
    // adds to the extension list.
    @ServiceProvider(service = DataObject.Factory.class, path = "Loaders/application/x-sas-data/Factories"),
    @ServiceProvider(service = DataObject.Factory.class, path = "Loaders/application/x-sas-view/Factories"),
    @ServiceProvider(service = DataObject.Factory.class, path = "Loaders/application/x-sas-transport/Factories")
})
@ActionReferences({
    @ActionReference(path = OtherSASDataLoader.ACTIONS, id = @ActionID(category = "System", id = "org.openide.actions.OpenAction"), position = 100, separatorAfter = 200),
    @ActionReference(path = OtherSASDataLoader.ACTIONS, id = @ActionID(category = "Edit", id = "org.openide.actions.DeleteAction"), position = 300),
    @ActionReference(path = OtherSASDataLoader.ACTIONS, id = @ActionID(category = "System", id = "org.openide.actions.RenameAction"), position = 400, separatorAfter = 500),
    @ActionReference(path = OtherSASDataLoader.ACTIONS, id = @ActionID(category = "System", id = "org.openide.actions.PropertiesAction"), position = 600)
})
public class OtherSASDataLoader extends UniFileLoader {

    // These strings are repeated by hand in the registration paths above; changing one without the
    // other leaves that type unloaded.
    public static final String SAS7BDAT = "application/x-sas-data";
    public static final String SAS7BVEW = "application/x-sas-view";
    public static final String XPT = "application/x-sas-transport";

    public OtherSASDataLoader() {
        // The data object class is given by name as a string, so the compiler does not check it
        // against OtherSASDataObject.
        super("org.jalnezo.saside.filetype.other.sas.OtherSASDataObject");
        ExtensionList ext = new ExtensionList();
        ext.addMimeType(SAS7BDAT);
        ext.addMimeType(SAS7BVEW);
        ext.addMimeType(XPT);
        setExtensions(ext);

    }

    // The folder name is not one of the three MIME types; all three share these actions.
    static final String ACTIONS = "Loaders/application/sas-data/Actions";

    @Override
    protected String actionsContext() {
        return ACTIONS;
    }

    /**
     * Creates the data object for a SAS dataset, view or transport file.
     */
    @Override
    protected MultiDataObject createMultiObject(final FileObject primaryFile) throws DataObjectExistsException, IOException {
        return new OtherSASDataObject(primaryFile, this);
    }

    @Override
    protected FileObject findPrimaryFile(final FileObject fo) {
        return super.findPrimaryFile(fo);
    }

}
