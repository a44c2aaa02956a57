// Stand-in for the SAS IOM Java client type com.sas.iom.SAS.LNameNoAssign (see README.md, "Stand-ins").
package com.sas.iom.SAS;

/** A failure of an IOM call, as the server reports it. */
public class LNameNoAssign extends Exception {

    public LNameNoAssign() {
    }

    public LNameNoAssign(String message) {
        super(message);
    }
}
