/*
 * Checks that running ScreenshotWindowAction leaves an image on the system clipboard with the main
 * window's size. The window is first set to 320 by 240, so the expected width and height are
 * known. Its position (20, 30) plays no part in the check.
 */
package org.jalnezo.saside.core.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import org.junit.Test;
import org.openide.windows.WindowManager;

/** Needs a display (CI runs the tests under xvfb-run). */
public class ScreenshotWindowActionTest {

    @Test
    public void copiesTheMainWindowImageToTheClipboard() throws Exception {
        Frame main = WindowManager.getDefault().getMainWindow();
        main.setBounds(20, 30, 320, 240);

        // A null event is passed, so the action must complete without reading its event.
        new ScreenshotWindowAction().actionPerformed(null);

        DataFlavor flavor = DataFlavor.imageFlavor;
        assertTrue(Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(flavor));
        // The cast assumes the clipboard returns a BufferedImage for the image flavor.
        BufferedImage image = (BufferedImage) Toolkit.getDefaultToolkit().getSystemClipboard().getData(flavor);
        assertEquals(320, image.getWidth());
        assertEquals(240, image.getHeight());
    }
}
