/*
 * Fetches localized display text by key through NbBundle, from the properties bundle beside this
 * class.
 */
package org.jalnezo.saside.help.action;

import org.openide.util.NbBundle;

@SuppressWarnings("unchecked")
class Bundle {

    /**
     * @return The value of CTL_SASDocumentationAction
     */
    static String CTL_SASDocumentationAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_SASDocumentationAction");
    }

    /**
     * The private constructor means only the static lookup is used.
     */
    private Bundle() {
    }
}
