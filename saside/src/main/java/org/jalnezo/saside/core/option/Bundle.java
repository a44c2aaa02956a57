/*
 * Supplies localized names and search keywords for the Startup and License options entries. Each
 * method reads one key from this package's resource bundle through NbBundle.
 */
package org.jalnezo.saside.core.option;

import org.openide.util.NbBundle;

class Bundle {
    static String AdvancedOption_DisplayName_Startup() {
        return NbBundle.getMessage(Bundle.class, "AdvancedOption_DisplayName_Startup");
    }

    static String AdvancedOption_Keywords_Startup() {
        return NbBundle.getMessage(Bundle.class, "AdvancedOption_Keywords_Startup");
    }

    static String OptionsCategory_Keywords_License() {
        return NbBundle.getMessage(Bundle.class, "OptionsCategory_Keywords_License");
    }

    static String OptionsCategory_Name_License() {
        return NbBundle.getMessage(Bundle.class, "OptionsCategory_Name_License");
    }

    /**
     * Private so the helper is never instantiated.
     */
    private Bundle() {
    }
}
