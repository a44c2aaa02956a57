/*
 * Registers one loader that turns files of thirteen document MIME types into DoxDataObject
 * instances. The class annotations do the wiring: a MIME resolver declared in DoxMimeResolver.xml,
 * a @ServiceProvider entry putting the loader into each type's Factories folder, and
 * @ActionReference entries that fill one shared actions folder. At run time the constructor lists
 * the same types in the loader's ExtensionList, and findPrimaryFile accepts files whose type is on
 * that list. createMultiObject then builds the data object, whose node shows the actions read
 * through actionsContext.
 */
package org.jalnezo.saside.filetype.other.dox;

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

/**
 * Position 100 orders this resolver against the other registered MIME resolvers; the sibling SAS
 * loader uses 110.
 */
@MIMEResolver.Registration(displayName = "#DoxMimeResolver", resource = "DoxMimeResolver.xml", position = 100)
@ServiceProviders({
    // Each path segment between Loaders/ and /Factories must equal one of the MIME constants
    // below, or files of that type never reach this loader.
    @ServiceProvider(service = DataObject.Factory.class, path = "Loaders/application/pdf/Factories"),
    @ServiceProvider(service = DataObject.Factory.class, path = "Loaders/application/doc/Factories"),
    @ServiceProvider(service = DataObject.Factory.class, path = "Loaders/application/xls/Factories"),
    @ServiceProvider(service = DataObject.Factory.class, path = "Loaders/application/ppt/Factories"),
    @ServiceProvider(service = DataObject.Factory.class, path = "Loaders/application/vsd/Factories"),
    @ServiceProvider(service = DataObject.Factory.class, path = "Loaders/application/mpp/Factories"),
    @ServiceProvider(service = DataObject.Factory.class, path = "Loaders/application/msg/Factories"),
    @ServiceProvider(service = DataObject.Factory.class, path = "Loaders/application/odt/Factories"),
    @ServiceProvider(service = DataObject.Factory.class, path = "Loaders/application/rtf/Factories"),
    @ServiceProvider(service = DataObject.Factory.class, path = "Loaders/application/csv/Factories"),
    @ServiceProvider(service = DataObject.Factory.class, path = "Loaders/application/htm/Factories"),
    @ServiceProvider(service = DataObject.Factory.class, path = "Loaders/application/xps/Factories"),
    @ServiceProvider(service = DataObject.Factory.class, path = "Loaders/application/img/Factories")
})
@ActionReferences({
    // separatorAfter 200 falls between Open at 100 and Delete at 300, and 500 falls between Rename
    // at 400 and Properties at 600, giving three groups in the context menu.
    @ActionReference(path = DoxDataLoader.ACTIONS, id = @ActionID(category = "System", id = "org.openide.actions.OpenAction"), position = 100, separatorAfter = 200),
    @ActionReference(path = DoxDataLoader.ACTIONS, id = @ActionID(category = "Edit", id = "org.openide.actions.DeleteAction"), position = 300),
    @ActionReference(path = DoxDataLoader.ACTIONS, id = @ActionID(category = "System", id = "org.openide.actions.RenameAction"), position = 400, separatorAfter = 500),
    @ActionReference(path = DoxDataLoader.ACTIONS, id = @ActionID(category = "System", id = "org.openide.actions.PropertiesAction"), position = 600)
})
public class DoxDataLoader extends UniFileLoader {

    // These are the MIME types the constructor registers; they repeat the registration paths above
    // by hand and must stay in step with them.
    public static final String PDF = "application/pdf"; // NOI18N 
    public static final String DOC = "application/doc"; // NOI18N 
    public static final String XLS = "application/xls"; // NOI18N 
    public static final String PPT = "application/ppt"; // NOI18N 
    public static final String VSD = "application/vsd"; // NOI18N 
    public static final String MPP = "application/mpp"; // NOI18N
    public static final String MSG = "application/msg"; // NOI18N
    public static final String ODT = "application/odt"; // NOI18N
    public static final String RTF = "application/rtf"; // NOI18N
    public static final String CSV = "application/csv"; // NOI18N
    public static final String HTM = "application/htm"; // NOI18N
    public static final String XPS = "application/xps"; // NOI18N
    public static final String IMG = "application/img"; // NOI18N

    public DoxDataLoader() {
        // The data object class is named by a string, so moving or renaming DoxDataObject does not
        // update it and the compiler does not check it.
        super("org.jalnezo.saside.filetype.other.dox.DoxDataObject"); // NOI18N
        ExtensionList ext = new ExtensionList();
        ext.addMimeType(PDF);
        ext.addMimeType(DOC);
        ext.addMimeType(XLS);
        ext.addMimeType(PPT);
        ext.addMimeType(VSD);
        ext.addMimeType(MPP);
        ext.addMimeType(MSG);
        ext.addMimeType(ODT);
        ext.addMimeType(RTF);
        ext.addMimeType(CSV);
        ext.addMimeType(HTM);
        ext.addMimeType(XPS);
        ext.addMimeType(IMG);
        // The loader recognizes only the types placed in ext, so a type registered above but left
        // out here is not loaded.
        setExtensions(ext);
    }

    // One actions folder serves all thirteen types; its name is not itself one of the MIME types
    // above.
    static final String ACTIONS = "Loaders/application/dox/Actions";

    @Override
    protected String actionsContext() {
        return ACTIONS;
    }

    /**
     * Creates the data object for a document file.
     */
    @Override
    protected MultiDataObject createMultiObject(final FileObject primaryFile) throws DataObjectExistsException, IOException {
        return new DoxDataObject(primaryFile, this);
    }

    @Override
    protected FileObject findPrimaryFile(final FileObject fo) {
        return super.findPrimaryFile(fo);
    }

}
