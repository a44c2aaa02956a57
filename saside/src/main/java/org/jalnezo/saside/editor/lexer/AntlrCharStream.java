package org.jalnezo.saside.editor.lexer;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.misc.Interval;
import org.netbeans.spi.lexer.LexerInput;

/**
 * ANTLR character stream over a NetBeans LexerInput. Lookahead is read and backed up again, so the
 * input's read length is always the length of the token ANTLR has matched so far.
 */
public class AntlrCharStream implements CharStream {

    private final LexerInput input;
    private final String name;
    /**
     * Counts the characters consumed by this stream, starting from 0 wherever the input begins.
     */
    private int index;

    public AntlrCharStream(LexerInput input, String name) {
        this.input = input;
        this.name = name;
    }

    @Override
    public void consume() {
        input.read();
        index++;
    }

    @Override
    public int LA(int i) {
        // Only forward lookahead is supported: for i of 0 or less nothing is read and 0 is
        // returned. LA(3) reads three characters, backs up three and returns the third. Reaching
        // EOF stops the reads early, and only what was read is backed up.
        int c = 0;
        int read = 0;
        while (read < i) {
            c = input.read();
            read++;
            if (c == LexerInput.EOF) {
                break;
            }
        }
        input.backup(read);
        return c == LexerInput.EOF ? EOF : c;
    }

    @Override
    public int mark() {
        // No marks are kept; seek can go back only through input.backup.
        return -1;
    }

    @Override
    public void release(int marker) {
    }

    @Override
    public int index() {
        return index;
    }

    @Override
    public void seek(int target) {
        // input.backup reaches back only to the start of the current token, so seek must not
        // target anything earlier.
        if (target < index) {
            input.backup(index - target);
            index = target;
        }
        while (index < target) {
            consume();
        }
    }

    @Override
    public int size() {
        // A LexerInput does not give its total length.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getSourceName() {
        return name;
    }

    /**
     * Text of the current token so far: the input only gives back what was read since its start.
     */
    @Override
    public String getText(Interval interval) {
        // Example: with index 10 and read length 4, the token starts at 6. Interval 5..8 then
        // becomes relative 0..3, the characters at 6, 7 and 8. The part before the token start is
        // dropped.
        int tokenStart = index - input.readLength();
        int start = Math.max(interval.a, tokenStart) - tokenStart;
        int end = Math.min(interval.b + 1, index) - tokenStart;
        return start < end ? input.readText(start, end).toString() : "";
    }
}
