/*
 * Looks up the localized display names for the run actions by resource key, through NetBeans'
 * NbBundle, from the bundle stored next to this class.
 */
package org.jalnezo.saside.run.action;

import org.openide.util.NbBundle;

class Bundle {

    static String CTL_RunAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_RunAction");
    }

    static String CTL_RunFromLineAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_RunFromLineAction");
    }

    static String CTL_RunToLineAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_RunToLineAction");
    }

    private Bundle() {
    }
}
