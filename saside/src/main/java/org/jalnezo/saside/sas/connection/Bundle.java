/*
 * Looks up this package's localized message text from its resource bundle.
 */
package org.jalnezo.saside.sas.connection;

import org.openide.util.NbBundle;

class Bundle {

    static String CTL_OpenSASOptions() {
        return NbBundle.getMessage(Bundle.class, "CTL_OpenSASOptions");
    }

    private Bundle() {
    }
}
