/*
 * Looks up localized display text for this package's actions from the package's resource bundle,
 * keyed by method name.
 */
package org.jalnezo.saside.projecttype.action;

import org.openide.util.NbBundle;

class Bundle {

    static String CTL_NewSoftLinkAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_NewSoftLinkAction");
    }

    private Bundle() {
    }
}
