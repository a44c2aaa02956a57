// Stand-in for the SAS IOM Java client type com.sas.iom.SAS.IWorkspaceHelper (see README.md, "Stand-ins").
package com.sas.iom.SAS;

public final class IWorkspaceHelper {

    private IWorkspaceHelper() {
    }

    public static IWorkspace narrow(Object o) {
        return (IWorkspace) o;
    }
}
