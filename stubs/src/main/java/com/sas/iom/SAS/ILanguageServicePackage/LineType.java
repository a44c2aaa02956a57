// Stand-in for the SAS IOM Java client type com.sas.iom.SAS.ILanguageServicePackage.LineType (see README.md, "Stand-ins").
package com.sas.iom.SAS.ILanguageServicePackage;

/** The kind of a log or listing line; the names are the stand-in's own, the numbers are what callers read. */
public enum LineType {
    NORMAL(0), HIGHLIGHTED(1), SOURCE(2), TITLE(3), ERROR(6), WARNING(7), NOTE(8);

    private final int value;

    LineType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
