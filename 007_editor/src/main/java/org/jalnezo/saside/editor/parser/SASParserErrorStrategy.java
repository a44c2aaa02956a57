package org.jalnezo.saside.editor.parser;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.DefaultErrorStrategy;
import org.antlr.v4.runtime.FailedPredicateException;
import org.antlr.v4.runtime.InputMismatchException;
import org.antlr.v4.runtime.NoViableAltException;
import org.antlr.v4.runtime.Parser;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.misc.IntervalSet;

/**
 * DefaultErrorStrategy that keeps reporting and recovering as usual and also records each reported
 * error as a SyntaxError.
 */
public class SASParserErrorStrategy extends DefaultErrorStrategy {

    @Override
    public void reportError(Parser recognizer, RecognitionException e) {
        super.reportError(recognizer, e);
        // Record after the default report so the normal report still happens first.
        this.setSyntaxError(e);
    }

    static public class SyntaxError {
        public RecognitionException exception;
        public String message;
        public int line;
        public int charPositionInLine;
    }

    /**
     * The list grows for the lifetime of this strategy; one instance per parse keeps errors from
     * separate parses apart.
     */
    public List<SyntaxError> syntaxErrors = new ArrayList<SyntaxError>();

    public void setSyntaxError(RecognitionException e) {
        SyntaxError syntaxError = new SyntaxError();
        syntaxError.exception = e;

        // Assumes the exception carries an offending token; a null token would throw here.
        String offendingToken = e.getOffendingToken().getText();

        String expectedTokens = "";
        IntervalSet interval = e.getExpectedTokens();
        // interval.get(i) indexes single token types across the set, so each expected type maps to
        // its name in tokenNames.
        for (int i = 0; i < interval.size(); i++) {
            expectedTokens += " " + SASParser.tokenNames[interval.get(i)];
        }
        // Example: expected types A and B with found token "x" give "Expected:  A B\nFound: x".
        String errorMsg = "Expected: " + expectedTokens + "\nFound: " + offendingToken;

        if (e instanceof FailedPredicateException) {
            syntaxError.message = "Failed predicate \n" + errorMsg;
        } else if (e instanceof InputMismatchException) {
            syntaxError.message = "Mismatched input \n" + errorMsg;
        } else if (e instanceof NoViableAltException) {
            syntaxError.message = "Unexpected input \n" + errorMsg;
        } else {
            // Any other RecognitionException subtype falls through to the generic message.
            syntaxError.message = "An unknown error occured \n" + errorMsg;
        }

        syntaxErrors.add(syntaxError);
    }
}
