/*
 * Supplies the localized display strings for the SAS data file types. Each static method reads one
 * fixed key through NbBundle.getMessage; in the OtherSASDataLoader_x names, the underscore stands
 * for the dot in the key OtherSASDataLoader.x.
 */
package org.jalnezo.saside.filetype.other.sas;

class Bundle {

    static String OtherSASDataLoader_sas7bdat() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "OtherSASDataLoader.sas7bdat");
    }

    static String OtherSASDataLoader_sas7bvew() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "OtherSASDataLoader.sas7bvew");
    }

    static String OtherSASDataLoader_xpt() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "OtherSASDataLoader.xpt");
    }

    static String SASMimeResolverSD7() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SASMimeResolverSD7");
    }

    static String SASMimeResolverSV7() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SASMimeResolverSV7");
    }

    static String SASMimeResolverXPT() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SASMimeResolverXPT");
    }

    private Bundle() {
    }
}
