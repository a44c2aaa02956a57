/*
 * Represents one SAS data file as a leaf node with the table icon and Open as its default action,
 * so double-clicking the node runs the open cookie. Only files on the local disk get that cookie,
 * and getLookup exposes the cookie set so OpenAction can find it.
 */
package org.jalnezo.saside.filetype.other.sas;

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

public class OtherSASDataObject extends MultiDataObject {

    private static final String IMAGE_ICON_BASE = "org/jalnezo/saside/filetype/resource/table.png";
    private transient OtherSASDataOpenSupport openSupport;

    public OtherSASDataObject(FileObject pf, MultiFileLoader loader) throws DataObjectExistsException {
        super(pf, loader);
        CookieSet cookies = getCookieSet();
        // toFile is null for files not on the local disk; such objects carry no open cookie, so
        // Open finds nothing to run for them.
        File f = FileUtil.toFile(pf);
        if (f != null) {
            cookies.add(new OtherSASDataOpenSupport(this));
        }

    }

    @Override
    public Lookup getLookup() {
        return getCookieSet().getLookup();
    }

    @Override
    protected Node createNodeDelegate() {
        return new SASNode(this);
    }

    private static final class SASNode extends DataNode {

        public SASNode(OtherSASDataObject obj) {
            super(obj, Children.LEAF);
            setIconBaseWithExtension(IMAGE_ICON_BASE);
            setDefaultAction(SystemAction.get(OpenAction.class));
        }

    }
}
