/*
 * Gives the other test classes the shared PROGRAM text and the helpers that build a SAS document
 * and parse it as the editor does. Its own tests walk the parse tree to check which rules match on
 * which lines, and read the syntax errors that the parser's error strategy collected.
 */
package org.jalnezo.saside.editor.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Document;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTree;
import org.junit.Test;
import org.netbeans.editor.BaseDocument;
import org.netbeans.modules.parsing.api.Source;

public class SASLanguageParserTest {

    /**
     * The program has a macro with a %do loop, a data step with a do block, a proc step and a
     * macro call; tests in other classes assert offsets and counts taken from this exact text.
     */
    public static final String PROGRAM = "%macro twice(n);\n  %do i = 1 %to &n;\n    %put &i;\n  %end;\n%mend twice;\n"
            + "data out;\n  set sashelp.class;\n  if age > 12 then do;\n    teen = 1;\n  end;\nrun;\n"
            + "proc print data=out;\nrun;\n%twice(2)\n";

    /** Parses the document's text as the editor does. */
    public static SASParserResult parse(Document doc) throws Exception {
        SASLanguageParser parser = new SASLanguageParser();
        // The parse runs on a snapshot of the document, with no task and no event.
        parser.parse(Source.create(doc).createSnapshot(), null, null);
        return (SASParserResult) parser.getResult(null);
    }

    public static BaseDocument document(String text) throws Exception {
        // The "text/x-sas" MIME type ties the document to the SAS language, so the editor features
        // look up their SAS handlers for it.
        BaseDocument doc = new BaseDocument(false, "text/x-sas");
        doc.insertString(0, text, null);
        return doc;
    }

    /** The syntax errors of the parse that gave the result. */
    private static List<SASParserErrorStrategy.SyntaxError> errors(SASParserResult result) throws Exception {
        // The errors are kept by the error strategy set on the parser that the result holds, so
        // each result gives its own parse's errors.
        return ((SASParserErrorStrategy) result.getSASParser().getErrorHandler()).syntaxErrors;
    }

    /**
     * Walks the tree depth first and records each rule node as its class name without "Context",
     * an "@" and its start line. Terminal nodes are skipped.
     */
    private static void rules(ParseTree tree, List<String> rules) {
        if (tree instanceof ParserRuleContext) {
            ParserRuleContext context = (ParserRuleContext) tree;
            rules.add(context.getClass().getSimpleName().replace("Context", "") + "@" + context.start.getLine());
            for (int i = 0; i < context.getChildCount(); i++) {
                rules(context.getChild(i), rules);
            }
        }
    }

    @Test
    public void buildsTheSixRuleKinds() throws Exception {
        List<String> rules = new ArrayList<>();
        SASParserResult result = parse(document(PROGRAM));
        rules(result.getSASParseTree(), rules);
        // For example Dostep@2 under Macrostep@1 is the %do loop, and the data step's do block is
        // Dostep@8.
        assertEquals("[Program@1, Macrostep@1, Program@2, Dostep@2, Program@3, Linestep@3, Datastep@6, Linestep@7,"
                + " Dostep@8, Program@9, Linestep@9, Procstep@12, Linestep@14]", rules.toString());
        assertEquals(0, errors(result).size());
    }

    @Test
    public void reportsASyntaxErrorAtItsPlace() throws Exception {
        List<SASParserErrorStrategy.SyntaxError> errors = errors(parse(document("data a;\n  x = 1;\n  end;\nrun;\n")));
        assertEquals(1, errors.size());
        SASParserErrorStrategy.SyntaxError error = errors.get(0);
        assertEquals("3:2 end", error.line + ":" + error.charPositionInLine + " " + ((Token) error.offendingSymbol).getText());
        // Input cut off after "then" fails at the end of its second line, which is 11 characters
        // long. The first line of the message is "Unexpected input" and the message ends by naming
        // EOF as the token found.
        error = errors(parse(document("data a;\n  if x then"))).get(0);
        assertEquals("2:11 Unexpected input", error.line + ":" + error.charPositionInLine + " " + error.message.split(" \n")[0]);
        assertTrue(error.message.endsWith("\nFound: <EOF>"));
    }
}
