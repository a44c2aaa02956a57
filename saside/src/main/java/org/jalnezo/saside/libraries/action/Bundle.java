package org.jalnezo.saside.libraries.action;

/**
 * Looks up this package's action names by key through NbBundle. Each method returns the text
 * stored under its own key.
 */
class Bundle {
    /**
     * @return the localized string "CTL_DeleteLibraryAction"
     */
    static String CTL_DeleteLibraryAction() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_DeleteLibraryAction");
    }
    /**
     * @return the localized string "CTL_NewLibraryAction"
     */
    static String CTL_NewLibraryAction() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_NewLibraryAction");
    }
    /**
     * @return the localized string "CTL_ReloadSASAction"
     */
    static String CTL_ReloadSASAction() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_ReloadSASAction");
    }
    private Bundle() {}
}
