package org.jalnezo.saside.filetype;

import java.util.Set;

import org.netbeans.core.spi.multiview.text.MultiViewEditorElement;
import org.openide.awt.ToolbarPool;
import org.openide.util.Lookup;
import org.openide.windows.TopComponent;

/**
 * Class for EditorElement to override toolbar to only show Run toolbar when the SAS tab is active
 */

public class SASEditorElement extends MultiViewEditorElement {

    /**
     * Constructor
     */
    public SASEditorElement(Lookup lookup) {
        super( lookup );
    }

    /**
     * Hide toolbar when not on the active tab
     */
    @Override
    public void componentDeactivated() {
        super.componentDeactivated();
        // Restores the standard toolbar whenever this tab loses focus, so run actions do not stay
        // visible elsewhere.
        ToolbarPool.getDefault().setConfiguration("StandardToolbar");
    }

    /**
     * Show toolbar when on the SAS tab
     * And bring up the output/libraries windows
     */
    @Override
    public void componentActivated() {
        super.componentActivated();
        //Detect if the output, library window is opened, and request focus to be shown
        Set<TopComponent> topComponents = TopComponent.getRegistry().getOpened();
        // Every opened window is checked, so both windows are raised when open; closed ones are
        // not reopened.
        for(TopComponent topComponent: topComponents){
            // "Libraries" must match exactly, while "Output" matches in any letter case.
            if("Libraries".equals(topComponent.getName()) || "Output".equalsIgnoreCase(topComponent.getName())){
                topComponent.requestActive();
            }
        }
        // Set after raising the windows, so the run toolbars show once this tab is active again.
        ToolbarPool.getDefault().setConfiguration("SASRunToolbars");
    }

}
