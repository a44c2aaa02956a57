/*
 * Holds one classified log line for LogChildFactory: its type code, its zero-based line index and
 * its original text.
 */
package org.jalnezo.saside.filetype.log;

public class LogLine {
    public static int INFO = 1;
    public static int WARNING = 2;
    public static int ERROR = 3;
    
    private final int type;
    /**
     * Zero-based index used as the editor line to open.
     */
    private final int line;
    private final String text;
    
    public LogLine(int type, int line, String text){
        this.type = type;
        this.line = line;
        this.text = text;
    }
    
    public int getType(){
        return this.type;
    }
    public int getLine(){
        return this.line;
    }
    public String getText(){
        return this.text;
    }
}
