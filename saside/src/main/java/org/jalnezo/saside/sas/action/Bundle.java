/*
 * Static lookups returning the localized display names of six server actions, each read by key
 * from this package's resource bundle through NbBundle. The keys match the #-prefixed displayName
 * values in the actions' registrations.
 */
package org.jalnezo.saside.sas.action;

import org.openide.util.NbBundle;

class Bundle {

    /**
     * Private, so the class is only used through its static lookups.
     */
    private Bundle() {
    }

    static String CTL_CheckSASServerAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_CheckSASServerAction");
    }

    static String CTL_DefaultSASServerAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_DefaultSASServerAction");
    }

    static String CTL_EditSASServerAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_EditSASServerAction");
    }

    static String CTL_NewMenuSASServerAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_NewMenuSASServerAction");
    }

    static String CTL_NewSASServerAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_NewSASServerAction");
    }

    static String CTL_RemoveSASServerAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_RemoveSASServerAction");
    }
}
