/*
 * Static accessors for the display names that the action registrations in this package reference
 * as "#CTL_...". Each method passes its own key to NbBundle.getMessage with this class as the
 * anchor. The text therefore comes from the resource bundle that sits beside this class in the
 * same package. A key missing from that bundle makes the lookup throw rather than return null.
 */
package org.jalnezo.saside.dataset.action;

import org.openide.util.NbBundle;

/**
 * Package-private, so only classes in this package can reach these lookups.
 */
class Bundle {

    /**
     * The method name and key must match exactly, since the registration's
     * "#CTL_AscendingOrderColumnsAction" resolves to this key in the same bundle.
     */
    static String CTL_AscendingOrderColumnsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_AscendingOrderColumnsAction");
    }
    static String CTL_CopySelectedTableContentAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_CopySelectedTableContentAction");
    }
    static String CTL_CopySelectionAsCodeAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_CopySelectionAsCodeAction");
    }
    static String CTL_CopyTableConditionAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_CopyTableConditionAction");
    }
    static String CTL_DescendingOrderColumnsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_DescendingOrderColumnsAction");
    }
    static String CTL_DescriptiveStatisticsColumnAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_DescriptiveStatisticsColumnAction");
    }
    static String CTL_FilterClearTableAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_FilterClearTableAction");
    }
    static String CTL_FilterTableAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_FilterTableAction");
    }
    static String CTL_FrequencyCountColumnAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_FrequencyCountColumnAction");
    }
    /**
     * The registration for native ordering is not among these files, but its key still has to
     * exist in the bundle for this lookup to succeed.
     */
    static String CTL_NativeOrderColumnsAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_NativeOrderColumnsAction");
    }
    static String CTL_OpenColumnFormatAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_OpenColumnFormatAction");
    }
    static String CTL_OpenDatasetAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_OpenDatasetAction");
    }
    static String CTL_RefreshDatasetAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_RefreshDatasetAction");
    }
    static String CTL_RefreshLibraryAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_RefreshLibraryAction");
    }
    static String CTL_ReloadDataTableAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_ReloadDataTableAction");
    }
    static String CTL_SaveTableContentAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_SaveTableContentAction");
    }
    static String CTL_SelectAllTableAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_SelectAllTableAction");
    }
    static String CTL_SelectColumnAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_SelectColumnAction");
    }
    static String CTL_ShowFormattedNativeValueAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_ShowFormattedNativeValueAction");
    }
    static String CTL_ShowFormattedValueAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_ShowFormattedValueAction");
    }
    /**
     * Keys for the value display modes (native, formatted, or both) follow the same pattern; each
     * needs its own entry in the properties bundle.
     */
    static String CTL_ShowNativeValueAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_ShowNativeValueAction");
    }
    /**
     * A private constructor blocks instances; all members are static.
     */
    private Bundle() {}
}
