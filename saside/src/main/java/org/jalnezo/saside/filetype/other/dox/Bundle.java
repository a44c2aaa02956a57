/*
 * Supplies the localized display strings for the document file types. Each static method reads one
 * fixed key from this package's resource bundle through NbBundle.getMessage and returns the text.
 * In the methods named DoxDataLoader_x, the underscore stands for the dot in the key
 * DoxDataLoader.x, since a Java method name cannot hold a dot. Nothing is cached here, so each
 * call goes back to NbBundle, which picks the text for the current locale.
 */
package org.jalnezo.saside.filetype.other.dox;

/**
 * Package-private, so only classes in this package can read these strings; every method is static
 * and the class holds no state.
 */
class Bundle {

    /**
     * If the key is absent from the bundle, NbBundle.getMessage throws a MissingResourceException
     * rather than returning null, so a key renamed in the properties file must be renamed here as
     * well.
     */
    static String DoxDataLoader_csv() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DoxDataLoader.csv");
    }

    static String DoxDataLoader_doc() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DoxDataLoader.doc");
    }

    static String DoxDataLoader_htm() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DoxDataLoader.htm");
    }

    static String DoxDataLoader_img() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DoxDataLoader.img");
    }

    static String DoxDataLoader_mpp() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DoxDataLoader.mpp");
    }

    static String DoxDataLoader_msg() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DoxDataLoader.msg");
    }

    static String DoxDataLoader_odt() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DoxDataLoader.odt");
    }

    static String DoxDataLoader_pdf() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DoxDataLoader.pdf");
    }

    static String DoxDataLoader_ppt() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DoxDataLoader.ppt");
    }

    static String DoxDataLoader_rtf() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DoxDataLoader.rtf");
    }

    static String DoxDataLoader_vsd() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DoxDataLoader.vsd");
    }

    static String DoxDataLoader_xls() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DoxDataLoader.xls");
    }

    static String DoxDataLoader_xps() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DoxDataLoader.xps");
    }

    /**
     * Keys in this group carry no dot: the method name is the key exactly as written, for example
     * DoxMimeResolverPDF.
     */
    static String DoxMimeResolverCVS() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DoxMimeResolverCVS");
    }

    static String DoxMimeResolverDOC() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DoxMimeResolverDOC");
    }

    static String DoxMimeResolverHTM() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DoxMimeResolverHTM");
    }

    static String DoxMimeResolverIMG() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DoxMimeResolverIMG");
    }

    static String DoxMimeResolverMPP() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DoxMimeResolverMPP");
    }

    static String DoxMimeResolverMSG() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DoxMimeResolverMSG");
    }

    static String DoxMimeResolverODT() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DoxMimeResolverODT");
    }

    static String DoxMimeResolverPDF() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DoxMimeResolverPDF");
    }

    static String DoxMimeResolverPPT() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DoxMimeResolverPPT");
    }

    static String DoxMimeResolverRTF() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DoxMimeResolverRTF");
    }

    static String DoxMimeResolverVSD() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DoxMimeResolverVSD");
    }

    static String DoxMimeResolverXLS() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DoxMimeResolverXLS");
    }

    static String DoxMimeResolverXPS() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "DoxMimeResolverXPS");
    }

    /**
     * Private constructor, so this holder of static lookups is never instantiated.
     */
    private Bundle() {
    }
}
