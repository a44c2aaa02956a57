/*
 * Lexes log text and checks the token kind and text of each line: comment and message lines, and a
 * line split at its colon.
 */
package org.jalnezo.saside.filetype.log.language;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import org.junit.Test;
import org.netbeans.api.lexer.TokenHierarchy;
import org.netbeans.api.lexer.TokenSequence;

public class LogLexerTest {

    /**
     * Renders each token as its id, "=" and its text.
     */
    private static List<String> lex(String text) {
        TokenSequence<LogTokenId> ts = TokenHierarchy.create(text, LogTokenId.getLanguage()).tokenSequence(LogTokenId.getLanguage());
        List<String> out = new ArrayList<>();
        while (ts.moveNext()) {
            out.add(ts.token().id() + "=" + ts.token().text());
        }
        return out;
    }

    @Test
    public void linesGetTheirKinds() {
        // "real time: 0.01" splits into a keyword, the colon and the rest; that rest runs on over
        // the indented next line, and a lone "Work" line is a keyword.
        assertEquals(List.of("COMMENT=# header\n", "NOTE=NOTE: done.\n", "WARNING=WARNING: w\n", "ERROR=ERROR: e\n",
                "INFO=INFO: i\n", "KEYWORD=real time", "OPERATOR=:", "IDENTIFIER= 0.01\n  more\n", "KEYWORD=Work\n"),
                lex("# header\nNOTE: done.\nWARNING: w\nERROR: e\nINFO: i\nreal time: 0.01\n  more\nWork\n"));
    }

    @Test
    public void lastLineWithoutNewline() {
        // A last line without a newline still gets its kind, and a line split at its colon needs
        // no newline either.
        assertEquals(List.of("NOTE=NOTE: a\n", "ERROR=ERROR: b"), lex("NOTE: a\nERROR: b"));
        assertEquals(List.of("KEYWORD=x", "OPERATOR=:", "IDENTIFIER= y"), lex("x: y"));
    }
}
