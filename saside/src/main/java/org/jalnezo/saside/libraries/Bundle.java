package org.jalnezo.saside.libraries;

/**
 * Looks up this package's display strings by key through NbBundle. Each method returns the text
 * stored under its own key.
 */
class Bundle {
    /**
     * @return the localized string "CTL_LibrariesAction"
     */
    static String CTL_LibrariesAction() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_LibrariesAction");
    }
    /**
     * 
     * @return the localized string "CTL_LibrariesTopComponent"
     */
    static String CTL_LibrariesTopComponent() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_LibrariesTopComponent");
    }
    /**
     * 
     * @return the localized string "HINT_LibrariesTopComponent"
     */
    static String HINT_LibrariesTopComponent() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "HINT_LibrariesTopComponent");
    }
    private Bundle() {}
}
