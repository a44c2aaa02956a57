package org.jalnezo.saside.filetype;

import org.netbeans.core.spi.multiview.text.MultiViewEditorElement;
import org.openide.awt.ToolbarPool;
import org.openide.util.Lookup;

/**
 * The toolbar pool is shared, so activation shows the SAS run toolbars and deactivation restores
 * the standard set.
 */
public class SASEditorElement extends MultiViewEditorElement {
    
    public SASEditorElement(Lookup lkp) {
        super(lkp);
    }
    
    @Override
    public void componentDeactivated() {
        super.componentDeactivated();
        ToolbarPool.getDefault().setConfiguration("StandardToolbar");
    }

    @Override
    public void componentActivated() {
        super.componentActivated();
        ToolbarPool.getDefault().setConfiguration("SASRunToolbars");
    }
    
}
