/*
 * Represents one document file as a leaf node in the IDE's explorers, with the document icon and
 * Open as the default action. The constructor gives it an open cookie only when the file lies on
 * the local disk. getLookup exposes the cookie set, so OpenAction can find that cookie.
 */
package org.jalnezo.saside.filetype.other.dox;

import java.io.File;

import org.openide.actions.OpenAction;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.Children;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;

public class DoxDataObject extends MultiDataObject {

    private static final String IMAGE_ICON_BASE = "org/jalnezo/saside/filetype/resource/dox.png";
    private transient DoxDataOpenSupport openSupport1;
    private transient DoxDataOpenSupport openSupport2;
    private transient DoxDataOpenSupport openSupport3;
    private transient DoxDataOpenSupport openSupport4;
    private transient DoxDataOpenSupport openSupport5;
    private transient DoxDataOpenSupport openSupport6;
    private transient DoxDataOpenSupport openSupport7;
    private transient DoxDataOpenSupport openSupport8;
    private transient DoxDataOpenSupport openSupport9;
    private transient DoxDataOpenSupport openSupport10;
    private transient DoxDataOpenSupport openSupport11;

    public DoxDataObject(FileObject pf, MultiFileLoader loader) throws DataObjectExistsException {
        super(pf, loader);
        CookieSet cookies = getCookieSet();
        // FileUtil.toFile returns null for files not backed by a java.io.File, such as entries
        // inside an archive; those objects get no open cookie, so Open finds nothing to run for
        // them.
        File f = FileUtil.toFile(pf);
        if (f != null) {
            cookies.add(new DoxDataOpenSupport(this));
        }

    }

    @Override
    public Lookup getLookup() {
        // Returning the cookie set's lookup is what lets OpenAction find the DoxDataOpenSupport
        // added in the constructor.
        return getCookieSet().getLookup();
    }

    @Override
    protected Node createNodeDelegate() {
        return new DoxNode(this);
    }

    private static final class DoxNode extends DataNode {

        public DoxNode(DoxDataObject obj) {
            super(obj, Children.LEAF);
            setIconBaseWithExtension(IMAGE_ICON_BASE);
            setDefaultAction(SystemAction.get(OpenAction.class));
        }

    }
}
