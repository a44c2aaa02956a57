package org.jalnezo.saside.editor.parser;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;

/**
 * Records the syntax errors that reach the listeners without passing SASParserErrorStrategy's
 * reportError (a missing or an extra token); the strategy records the others.
 */
public class SASParserErrorListener extends BaseErrorListener {

    /**
     * Assumes the recognizer is a Parser whose error handler is a SASParserErrorStrategy; any
     * other setup fails with a ClassCastException.
     */
    @Override
    public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line, int charPositionInLine,
            String msg, RecognitionException e) {
        if (e == null) {
            // The exception field stays null for entries recorded here.
            SASParserErrorStrategy.SyntaxError syntaxError = new SASParserErrorStrategy.SyntaxError();
            syntaxError.message = msg;
            syntaxError.line = line;
            syntaxError.charPositionInLine = charPositionInLine;
            syntaxError.offendingSymbol = offendingSymbol;
            ((SASParserErrorStrategy) ((Parser) recognizer).getErrorHandler()).addSyntaxError(syntaxError);
        }
    }
}
