// Stand-in for the SAS IOM Java client type com.sas.iom.SASEvents._IODSFileEventsImplBase (see README.md, "Stand-ins").
package com.sas.iom.SASEvents;

/** Sink of ODS output file events (the stand-in writes no ODS output, so none fire). */
public abstract class _IODSFileEventsImplBase {

    public abstract void FileOpen(String fileRef, String fileType, short destType, String path);

    public abstract void FileClose(String fileRef, String fileType, short destType, String path);

    public abstract void DirectoryBegin(int level, int count, String label, String data);

    public abstract void DirectoryEnd(int level);

    public abstract void OutputElement(int type, String style, String count, short href, String data);

    public abstract void AnchorElement(String xpos, String ypos, int xloc, String yloc, String location);
}
