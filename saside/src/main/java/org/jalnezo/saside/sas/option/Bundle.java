/*
 * Looks up the SAS options display names and keywords in the package's resource bundle. Each
 * static method passes its own name as the key to NbBundle.getMessage.
 */
package org.jalnezo.saside.sas.option;

import org.openide.util.NbBundle;

class Bundle {
    static String AdvancedOption_DisplayName_Server() {
        return NbBundle.getMessage(Bundle.class, "AdvancedOption_DisplayName_Server");
    }
    static String AdvancedOption_Keywords_Server() {
        return NbBundle.getMessage(Bundle.class, "AdvancedOption_Keywords_Server");
    }
    static String OptionsCategory_Keywords_SAS() {
        return NbBundle.getMessage(Bundle.class, "OptionsCategory_Keywords_SAS");
    }
    static String OptionsCategory_Name_SAS() {
        return NbBundle.getMessage(Bundle.class, "OptionsCategory_Name_SAS");
    }
    /**
     * Private, so the holder is never instantiated.
     */
    private Bundle() {
    }
}
