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

/*
Calls antlr error strategy and builds a syntax error description for each reported error; the
errors the strategy does not see (missing or extra tokens) come from SASParserErrorListener
*/
public class SASParserErrorStrategy extends DefaultErrorStrategy {
    
    @Override
    public void reportError(Parser recognizer, RecognitionException e)
    {
        // The default strategy reports first (unless recovering from an earlier error), then the
        // error is recorded for highlighting.
        boolean reported = !inErrorRecoveryMode(recognizer);
        super.reportError(recognizer, e);
        if (reported) {
            setSyntaxError(e);
        }
    }
    
    public static class SyntaxError {
        public RecognitionException exception;
        public String message;
        public int line;        
        public int charPositionInLine;
        public Object offendingSymbol;
    }
    
    /**
     * The errors of the one parse this strategy serves (each parse sets up a strategy of its own),
     * read by the highlighting task from that parse's result.
     */
    public final List<SyntaxError> syntaxErrors = new ArrayList<>();
    
    public void setSyntaxError(RecognitionException e)
    {
        SyntaxError syntaxError = new SyntaxError();
        syntaxError.exception = e;
        syntaxError.offendingSymbol = e.getOffendingToken();
        syntaxError.line = e.getOffendingToken().getLine();
        syntaxError.charPositionInLine = e.getOffendingToken().getCharPositionInLine();
        
        String token = e.getOffendingToken().getText();
        String expectedTokens = "";

        IntervalSet interval = e.getExpectedTokens();
        // Builds a space-separated list of expected token names from the expected-token set (the
        // vocabulary names end of file, type -1, "EOF").
        for (int i=0; i < interval.size(); i++) {
            expectedTokens += " " + SASParser.VOCABULARY.getDisplayName(interval.get(i));
        }
        
        // Example: expected types A and B with found token "x" give "Expected:  A B\nFound: x".
        String errorMsg = "Expected: " + expectedTokens + "\nFound: " + token;
       
        if (e instanceof FailedPredicateException) {
            syntaxError.message = "Failed predicate \n" + errorMsg;
        } 
        else if (e instanceof InputMismatchException) {
            syntaxError.message = "Mismatched input \n" + errorMsg;
        } 
        else if (e instanceof NoViableAltException) {
            syntaxError.message =  "Unexpected input \n" + errorMsg;
        } 
        else {
            syntaxError.message = "An unknown error occured \n" + errorMsg;
        }
        addSyntaxError(syntaxError);
    }
    
    /**
     * Adds an error to this parse's list read by the highlighting task.
     */
    public void addSyntaxError(SyntaxError syntaxError)
    {
        syntaxErrors.add(syntaxError);
    }
    
}
