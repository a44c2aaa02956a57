// Stand-in for the SAS IOM Java client type com.sas.iom.SAS.NoAccessMethod (see README.md, "Stand-ins").
package com.sas.iom.SAS;

/** A failure of an IOM call, as the server reports it. */
public class NoAccessMethod extends Exception {

    public NoAccessMethod() {
    }

    public NoAccessMethod(String message) {
        super(message);
    }
}
