package org.jalnezo.saside.filetype;

import java.io.IOException;

import org.netbeans.core.spi.multiview.text.MultiViewEditorElement;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.util.Lookup;

/**
 * Data object for SAS source files, shown in a multiview text editor.
 */
public class SASDataObject extends MultiDataObject {

    public SASDataObject(FileObject primaryFile, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(primaryFile, loader);
        // The true flag registers the text/x-sas editor as a multiview element; createEditor
        // supplies that element.
        registerEditor("text/x-sas", true);
    }

    @Override
    protected int associateLookup() {
        return 1;
    }

    public static MultiViewEditorElement createEditor(Lookup lookup) {
        return new MultiViewEditorElement(lookup);
    }

}
