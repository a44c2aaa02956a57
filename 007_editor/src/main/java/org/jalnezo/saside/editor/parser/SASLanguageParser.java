package org.jalnezo.saside.editor.parser;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.ChangeListener;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.RecognitionException;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.editor.lexer.SASLexer;
import org.netbeans.modules.parsing.api.Snapshot;
import org.netbeans.modules.parsing.api.Task;
import org.netbeans.modules.parsing.spi.Parser;
import org.netbeans.modules.parsing.spi.SourceModificationEvent;

/**
 * Keeps the latest snapshot, parser and result, so each parse replaces the previous state.
 */
public class SASLanguageParser extends Parser {

    private Snapshot snapshot;
    private SASParser sasParser;
    private SASParserResult result;

    @Override
    public void parse(Snapshot snapshot, Task task, SourceModificationEvent event) {
        this.snapshot = snapshot;
        // The whole snapshot text is lexed on every call, with no incremental reuse.
        final ANTLRInputStream input = new ANTLRInputStream(snapshot.getText().toString());
        final Lexer lexer = new SASLexer(input);
        final CommonTokenStream tokens = new CommonTokenStream(lexer);
        try {
            this.sasParser = new SASParser(tokens);
            // Install the error strategy before program() so that recovered syntax errors are
            // collected in its list.
            sasParser.setErrorHandler(new SASParserErrorStrategy());
            sasParser.setBuildParseTree(true);
            // program() is the start rule; the tree it builds is stored in the result.
            final ParserRuleContext tree = sasParser.program();
            // If a RecognitionException escapes, result keeps the previous parse's value and
            // getResult returns stale or null data.
            this.result = new SASParserResult(snapshot, sasParser, tree);
        } catch (RecognitionException ex) {
            Logger.getLogger(this.getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
    }

    @Override
    public Result getResult(Task task) {
        return this.result;
    }

    /**
     * Change listeners are neither stored nor notified.
     */
    @Override
    public void addChangeListener(ChangeListener changeListener) {

    }

    @Override
    public void removeChangeListener(ChangeListener changeListener) {

    }
}
