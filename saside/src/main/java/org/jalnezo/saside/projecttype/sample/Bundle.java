package org.jalnezo.saside.projecttype.sample;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * @return display name of the SAS project
     */
    static String SASProject_displayName() {
        // Looks up the key in this package's Bundle properties resource.
        return NbBundle.getMessage(Bundle.class, "SASProject_displayName");
    }

    private Bundle() {
    }
}
