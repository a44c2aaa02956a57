/*
 * Looks up localized display text from the package's Bundle.properties resource by key.
 */
package org.jalnezo.saside.core.action;

import org.openide.util.NbBundle;

class Bundle {

  static String CTL_ScreenshotWindowAction() {
    return NbBundle.getMessage(Bundle.class, "CTL_ScreenshotWindowAction");
  }

  private Bundle() {
  }
}
