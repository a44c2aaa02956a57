package org.jalnezo.saside.filetype.other.sas;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.ExtensionList;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.UniFileLoader;

/**
 * Claims SAS datasets, views and transport files by the MIME types below. A resolver must assign
 * those types first.
 */
public class OtherSASDataLoader extends UniFileLoader {

    public static final String SAS7BDAT = "application/x-sas-data";
    public static final String SAS7BVEW = "application/x-sas-view";
    public static final String XPT = "application/x-sas-transport";

    public OtherSASDataLoader() {
        // Must match the fully qualified name of OtherSASDataObject.
        super("org.jalnezo.saside.filetype.other.sas.OtherSASDataObject");
        ExtensionList ext = new ExtensionList();
        ext.addMimeType(SAS7BDAT);
        ext.addMimeType(SAS7BVEW);
        ext.addMimeType(XPT);
        setExtensions(ext);

    }

    /**
     * Actions registered under this layer folder appear on the context menu of SAS file nodes.
     */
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
        final FileObject primFile = super.findPrimaryFile(fo);
        return primFile;
    }

}
