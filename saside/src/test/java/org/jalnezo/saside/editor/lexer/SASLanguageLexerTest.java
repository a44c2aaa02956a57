/*
 * Checks the SAS lexer through the NetBeans lexer API. For a sample line it checks the category,
 * id name and text of each token. It also checks that each id's ordinal matches the id of the
 * SASTokenType with the same name, and that the tokens together give back the text unchanged. A
 * second test checks that "*" opens a line comment only at the start of a statement, also when the
 * lexer relexes after edits.
 */
package org.jalnezo.saside.editor.lexer;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.PlainDocument;

import org.netbeans.api.lexer.Language;
import org.netbeans.api.lexer.TokenHierarchy;
import org.netbeans.api.lexer.TokenSequence;
import org.junit.Test;

public class SASLanguageLexerTest {

    /**
     * Renders each token as its primary category, id name and text joined by colons.
     */
    private static List<String> tokens(TokenSequence<?> ts) {
        List<String> tokens = new ArrayList<>();
        while (ts.moveNext()) {
            tokens.add(ts.token().id().primaryCategory() + ":" + ts.token().id().name() + ":" + ts.token().text());
        }
        return tokens;
    }

    @Test
    public void givesSASTokenTypeIdsAndEveryCharacter() {
        // The sample covers a "*" comment after a semicolon, an operator after a function call, a
        // macro variable, a macro call, %mend, an automatic name, a string with a doubled quote
        // and a non-ASCII character, which comes out as whitespace.
        String text = "data x;* note;y=sum(1.5)**2/&mv;%do_it;%mend;sysdate9 'it''s' é";
        TokenSequence<SASTokenId> ts = TokenHierarchy.create(text, SASTokenId.getLanguage()).tokenSequence(SASTokenId.getLanguage());
        assertEquals("[keyword:DATA:data, whitespace:WS: , identifier:IDENTIFIER:x, separator:SEMICOLON:;,"
                + " comment:LINECOMMENT:* note;, identifier:IDENTIFIER:y, operator:ASSIGN:=, function:SUM:sum,"
                + " separator:LPAREN:(, numeric:FLOAT:1.5, separator:RPAREN:), operator:STARSTAR:**, numeric:INTEGER:2,"
                + " operator:SLASH:/, macrovar:MACROVAR:&mv, separator:SEMICOLON:;, macrocall:MACROCALL:%do_it,"
                + " separator:SEMICOLON:;, mfunction:MP_MEND:%mend, separator:SEMICOLON:;, sysfunction:SYSDATE9:sysdate9,"
                + " whitespace:WS: , character:STRING:'it''s', whitespace:WS: , whitespace:WS:é]", tokens(ts).toString());
        // Rewinds the sequence so the tokens can be walked a second time.
        ts.moveStart();
        StringBuilder all = new StringBuilder();
        while (ts.moveNext()) {
            assertEquals(SASTokenType.valueOf(ts.token().id().name()).id, ts.token().id().ordinal());
            all.append(ts.token().text());
        }
        // Joining every token's text gives the input back, so no character is dropped or lexed
        // twice.
        assertEquals(text, all.toString());
    }

    @Test
    public void starOpensACommentOnlyAtAStatementStartAlsoAfterARestart() throws Exception {
        PlainDocument doc = new PlainDocument();
        doc.putProperty(Language.class, SASTokenId.getLanguage());
        doc.insertString(0, "x = a ;\ny = b  c;", null);
        List<String> tokens = new ArrayList<>();
        // The token list of this first pass is not kept; the pass only makes the hierarchy lex the
        // text before the edits, so the later edits are relexed from there.
        doc.render(() -> tokens(TokenHierarchy.get(doc).tokenSequence()));
        // Offset 14 is between the two spaces of "b  c", in the middle of a statement, so this "*"
        // has to lex as an operator.
        doc.insertString(14, "*", null);
        // Inserting "* d;" at offset 8 puts it just after the newline, at the start of a
        // statement. The text becomes "x = a ;\n* d;y = b * c;", whose ninth token is the comment
        // and whose sixteenth is the STAR.
        doc.insertString(8, "* d;", null);
        doc.render(() -> tokens.addAll(tokens(TokenHierarchy.get(doc).tokenSequence())));
        assertEquals("comment:LINECOMMENT:* d;", tokens.get(8));
        assertEquals("operator:STAR:*", tokens.get(15));
    }
}
