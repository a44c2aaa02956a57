/*
 * Adds a Window menu action that captures the part of the screen covered by the application's main
 * window, puts it on the system clipboard as an image and then shows an info notification. The
 * Robot is created once per action instance and reused for every capture.
 */
package org.jalnezo.saside.core.action;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.util.image.TransferableImage;
import org.jalnezo.saside.util.notification.MessageType;
import org.jalnezo.saside.util.notification.NotifyUtil;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.windows.WindowManager;

@ActionID(category = "Window", id = "org.jalnezo.saside.core.action.ScreenshotWindowAction")
@ActionRegistration(displayName = "#CTL_ScreenshotWindowAction")
@ActionReference(path = "Menu/Window", position = 1500, separatorBefore = 1450)
public final class ScreenshotWindowAction implements ActionListener {

  private BufferedImage image;
  private Robot robot;

  /**
   * Creating a Robot can throw AWTException when the platform refuses low-level screen control;
   * the exception is only logged and robot stays unset.
   */
  public ScreenshotWindowAction() {
    try {
      robot = new Robot();
    } catch (AWTException ex) {
      Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
    }
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    // A top-level window's bounds are in screen coordinates, so the capture covers the main
    // window's on-screen area, including anything drawn over it.
    Rectangle rect = WindowManager.getDefault().getMainWindow().getBounds();

    image = robot.createScreenCapture(rect);
    if (image != null) {
      TransferableImage trans = new TransferableImage(image);
      Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      clipboard.setContents(trans, null);
      NotifyUtil.show("Screenshot copied to clipboard!", "", MessageType.INFO, true);
    }
  }
}
