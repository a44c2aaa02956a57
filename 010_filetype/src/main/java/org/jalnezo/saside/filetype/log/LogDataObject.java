package org.jalnezo.saside.filetype.log;

import java.io.IOException;

import org.netbeans.core.spi.multiview.text.MultiViewEditorElement;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

/**
 * Data object for log files; its node lists the flagged log lines as children.
 */
public class LogDataObject extends MultiDataObject {

    public LogDataObject(FileObject primaryFile, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(primaryFile, loader);
        registerEditor("text/x-log", true);
    }

    @Override
    protected int associateLookup() {
        return 1;
    }

    public static MultiViewEditorElement createEditor(Lookup lookup) {
        return new MultiViewEditorElement(lookup);
    }

    
    @Override
     protected Node createNodeDelegate() {
         // The true flag creates children asynchronously, so reading a long log does not hold up
         // showing the node.
         DataNode dNode =  new DataNode(this, Children.create(new LogChildFactory(this), true), getLookup()); 
         return dNode;
     }
    
}
