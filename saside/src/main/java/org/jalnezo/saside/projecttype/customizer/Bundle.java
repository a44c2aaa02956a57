/*
 * Static accessors for the customizer's category titles, each reading one key from this package's
 * resource bundle through NbBundle.
 */
package org.jalnezo.saside.projecttype.customizer;

import org.openide.util.NbBundle;

class Bundle {

    static String Config_General() {
        return NbBundle.getMessage(Bundle.class, "Config.General");
    }

    static String Config_ValDatabase() {
        return NbBundle.getMessage(Bundle.class, "Config.ValDatabase");
    }

    static String Config_ValProgram() {
        return NbBundle.getMessage(Bundle.class, "Config.ValProgram");
    }

    /**
     * The private constructor keeps the class as a holder for static methods only.
     */
    private Bundle() {
    }
}
