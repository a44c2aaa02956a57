/*
 * Bridges NetBeans parsing to the ANTLR SAS parser. Each parse call lexes and parses the
 * snapshot's full text from scratch. It stores a SASParserResult holding the snapshot, the parser
 * and the program tree. getResult hands that result to tasks such as the structure scanner and the
 * error highlighter.
 */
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
 * Antlr parser and netbeans parser wrapper for SAS language
 */ 

public class SASLanguageParser extends Parser{
    
    private Snapshot snapshot;
    private SASParser sasParser;
    private SASParserResult result;    
    
    public SASLanguageParser() {
    }
    
    @Override
    public void parse(Snapshot snapshot, Task task, SourceModificationEvent event) {
        this.snapshot = snapshot;
        // The whole text is reparsed each time; nothing is reused from the previous parse.
        ANTLRInputStream input = new ANTLRInputStream(snapshot.getText().toString());        
        Lexer lexer = new SASLexer(input);
        CommonTokenStream tokens = new CommonTokenStream(lexer);
                
        try{            
            sasParser = new SASParser(tokens);
            // The custom strategy is what adds each reported error to its syntaxErrors list, so
            // each parse has its own.
            sasParser.setErrorHandler(new SASParserErrorStrategy());            
            sasParser.addErrorListener(new SASParserErrorListener());
            // Tree building must stay on, because the structure scanner walks this tree.
            sasParser.setBuildParseTree(true);
            // Parsing starts at the program rule, so the root is a program context, which the
            // structure scanner casts to.
            ParserRuleContext tree = sasParser.program();
            result = new SASParserResult(snapshot, sasParser, tree);
        }catch(RecognitionException ex){
            // On this exception result is left unchanged, so getResult returns the previous
            // parse's result, or null if no parse has completed.
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }
    }
    
    @Override
    public Result getResult(Task task) {
        // The same result is returned whatever the task.
        return result;
    }

    @Override
    public void addChangeListener(ChangeListener cl) {}

    @Override
    public void removeChangeListener(ChangeListener cl) {}
    
}
