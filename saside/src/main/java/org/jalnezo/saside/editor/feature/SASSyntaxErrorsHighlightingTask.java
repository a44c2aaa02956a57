/*
 * Turns the syntax errors recorded during a parse into editor error annotations. On each scheduled
 * run it reads the error list from the parser's error strategy. It maps each error's offending
 * token to a span in the document, or to a line at end of input. It then publishes the whole list
 * at once through HintsController.
 */
package org.jalnezo.saside.editor.feature;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.antlr.v4.runtime.Token;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.editor.parser.SASParser;
import org.jalnezo.saside.editor.parser.SASParserErrorStrategy;
import org.jalnezo.saside.editor.parser.SASParserResult;
import org.netbeans.modules.parsing.spi.ParseException;
import org.netbeans.modules.parsing.spi.ParserResultTask;
import org.netbeans.modules.parsing.spi.Scheduler;
import org.netbeans.modules.parsing.spi.SchedulerEvent;
import org.netbeans.spi.editor.hints.ErrorDescription;
import org.netbeans.spi.editor.hints.ErrorDescriptionFactory;
import org.netbeans.spi.editor.hints.HintsController;
import org.netbeans.spi.editor.hints.Severity;

/**
 * Code to detect antlr lexing or parsing errors and highlight them in the code
 *
 */
public class SASSyntaxErrorsHighlightingTask extends ParserResultTask<SASParserResult> {

    @Override
    public void run(SASParserResult result, SchedulerEvent event) {                       
        try{                        
            SASParser sasParser = result.getSASParser();
            // The cast assumes the parser was set up with SASParserErrorStrategy, which holds the
            // errors of this result's parse.
            SASParserErrorStrategy sasParserErrorStrategy = (SASParserErrorStrategy) sasParser.getErrorHandler();
            List<SASParserErrorStrategy.SyntaxError> syntaxErrors = sasParserErrorStrategy.syntaxErrors;
            
            // Passing false returns the document only if it is already loaded, without opening it.
            Document document = result.getSnapshot().getSource().getDocument(false);
            List<ErrorDescription> errors = new ArrayList<>();
                        
            for(SASParserErrorStrategy.SyntaxError syntaxError : syntaxErrors){
                String message = syntaxError.message;
                Token token = (Token) syntaxError.offendingSymbol;
                // ANTLR stop indexes are inclusive, while a document position marks the gap after
                // the last character, hence end+1 below; a token spanning 10..13 is marked from 10
                // to 14.
                int start = token.getStartIndex();
                int end = token.getStopIndex();
                
                String strToken = token.getText();
                // The end-of-file token covers no characters in the document to underline, so its
                // error is attached to the token's line instead.
                if (!strToken.equalsIgnoreCase("<EOF>")){
                    ErrorDescription errorDescription = ErrorDescriptionFactory.createErrorDescription(Severity.ERROR, message, document, document.createPosition(start), document.createPosition(end+1));
                    errors.add(errorDescription);
                }else{
                    ErrorDescription errorDescription = ErrorDescriptionFactory.createErrorDescription(Severity.ERROR, message, document, token.getLine());
                    errors.add(errorDescription);
                }
            }
            
            // Replaces any earlier errors published under the "r" layer for this document; a later
            // run on the same result (the editor shown again) publishes the same errors again.
            HintsController.setErrors(document, "r", errors);            
            
            } catch (BadLocationException ex) {
                // A position outside the document aborts the run before setErrors is called, so
                // none of this run's errors are published and the annotations shown earlier stay.
                Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            } catch (ParseException ex) {
                Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
            } 
        }

    @Override
    public int getPriority() {
        // The scheduler uses this number to order tasks that run on the same parser result.
        return 100;
    }

    @Override
    public Class<? extends Scheduler> getSchedulerClass() {
        // Runs the task on parse results for the source shown in the current editor.
        return Scheduler.EDITOR_SENSITIVE_TASK_SCHEDULER;
    }

    /**
     * Nothing is interrupted: a run works only over a list already built, so cancellation is
     * ignored.
     */
    @Override
    public void cancel() {
    }
    
}
