/*
 * Supplies the editor palette for text/x-sas documents through a MIME registration, which the
 * platform looks up as a PaletteController service. The one static method builds a controller
 * named SASPalette. Every PaletteActions method returns null, and the drag-and-drop handler adds
 * nothing to dragged data. An IOException while building it is logged as a warning and gives null.
 */
package org.jalnezo.saside.editor.palette;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.netbeans.api.editor.mimelookup.MimeRegistration;
import org.netbeans.spi.palette.DragAndDropHandler;
import org.netbeans.spi.palette.PaletteActions;
import org.netbeans.spi.palette.PaletteController;
import org.netbeans.spi.palette.PaletteFactory;
import org.openide.util.Lookup;
import org.openide.util.datatransfer.ExTransferable;

public class SASLayerPaletteFactory {

    /**
     * Static, so every call to createPalette reads the same value before deciding whether to build
     * a controller.
     */
    private static PaletteController palette = null;

    @MimeRegistration(mimeType = "text/x-sas", service = PaletteController.class)
    public static PaletteController createPalette() {
        // createPalette returns null on the early exit for a set palette, the catch path and the
        // fall-through; the controller built by PaletteFactory is returned only when palette is
        // still null.
        try {
            if (null != palette)
                return null;
            // Arguments are the palette root folder name "SASPalette", the action set, null for
            // the item filter, and the drag-and-drop handler.
            return PaletteFactory.createPalette("SASPalette", new PaletteActions() {
                @Override
                public Action[] getImportActions() {
                    return null;
                }

                @Override
                public Action[] getCustomPaletteActions() {
                    return null;
                }

                @Override
                public Action[] getCustomCategoryActions(Lookup lkp) {
                    return null;
                }

                @Override
                public Action[] getCustomItemActions(Lookup lkp) {
                    return null;
                }

                @Override
                public Action getPreferredAction(Lookup lkp) {
                    return null;
                }
            }, null, new DragAndDropHandler(true) {
                @Override
                public void customize(ExTransferable et, Lookup lkp) {
                }
            });
        } catch (IOException ex) {
            // The whole stack trace becomes the log message text, then control falls through to
            // the final return null.
            Logger.getLogger(SASLayerPaletteFactory.class.getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }

        return null;
    }
}
