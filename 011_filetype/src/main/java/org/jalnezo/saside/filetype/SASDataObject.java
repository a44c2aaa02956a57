package org.jalnezo.saside.filetype;

import java.io.IOException;

import org.netbeans.core.spi.multiview.MultiViewElement;
import org.netbeans.core.spi.multiview.text.MultiViewEditorElement;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.util.Lookup;
import org.openide.util.NbBundle.Messages;
import org.openide.windows.TopComponent;

/**
 * Data Object for .sas type files
 */
public class SASDataObject extends MultiDataObject {

    /**
     * Constructor
     */
    public SASDataObject(FileObject pf, MultiFileLoader loader)
            throws DataObjectExistsException, IOException {
        // Binds this data object to the "text/x-sas" MIME type, so the editor registered below
        // with the same type opens it.
        super(pf, loader);
        registerEditor("text/x-sas", true);
    }

    @Override
    protected int associateLookup() {
        // Returns 1 so the data object's lookup is the one shown by its nodes and editor views.
        return 1;
    }

    /**
     * The mimeType must match the registered editor type, or the SAS tab is never created for .sas
     * files.
     */
    @MultiViewElement.Registration(
            displayName = "#SAS_sas",
            iconBase = "org/jalnezo/saside/filetype/sas_icon.gif",
            persistenceType = TopComponent.PERSISTENCE_ONLY_OPENED,
            mimeType = "text/x-sas",
            preferredID = "SASide",
            position = 1
    )
    @Messages("SAS_sas=SAS")
    public static MultiViewEditorElement createEditor(Lookup lkp) {
        return new SASEditorElement(lkp);
    }
}
