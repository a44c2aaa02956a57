package org.jalnezo.saside.filetype;

import java.util.Set;

import org.netbeans.core.spi.multiview.text.MultiViewEditorElement;
import org.openide.awt.ToolbarPool;
import org.openide.util.Lookup;
import org.openide.windows.TopComponent;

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

    /**
     * Show toolbar when on the SAS tab
     * And bring up the output/libraries windows
     */
    @Override
    public void componentActivated() {
        super.componentActivated();
        //Detect if the output, library window is opened, and make it visible without taking the focus
        Set<TopComponent> topComponents = TopComponent.getRegistry().getOpened();
        // Every opened window is checked, so both windows are raised when open; closed ones are
        // not reopened.
        for(TopComponent topComponent: topComponents){
            // "Libraries" must match exactly, while "Output" matches in any letter case.
            if("Libraries".equals(topComponent.getName()) || "Output".equalsIgnoreCase(topComponent.getName())){
                topComponent.requestVisible();
            }
        }
        ToolbarPool.getDefault().setConfiguration("SASRunToolbars");
    }
    
}
