package org.jalnezo.saside.editor.lexer;

import javax.swing.text.Document;

import org.netbeans.api.lexer.TokenHierarchy;
import org.netbeans.api.lexer.TokenId;
import org.netbeans.api.lexer.TokenSequence;
import org.netbeans.editor.BaseDocument;
import org.netbeans.modules.csl.api.OffsetRange;

/**
 * Token sequence helpers. Ids are compared by ordinal (the SASTokenType id), since callers pass new
 * SASTokenId objects.
 */
public class LexUtilities {

    public static TokenSequence<SASTokenId> getSASTokenSequence(Document doc, int offset) {
        // TokenHierarchy gives null when the document's top-level language is not SAS.
        return TokenHierarchy.get(doc).tokenSequence(SASTokenId.getLanguage());
    }

    /**
     * The close token that balances the open token at the sequence's position, or NONE.
     */
    public static OffsetRange findFwd(BaseDocument doc, TokenSequence<SASTokenId> ts, TokenId open, TokenId close) {
        int balance = 0;
        // The first token examined is the one after the current position, so the starting open
        // token is not counted. For ( ( ) ) started at the first (, the inner ( raises the balance
        // to 1, the first ) lowers it to 0, and the second ) is returned.
        while (ts.moveNext()) {
            int id = ts.token().id().ordinal();
            if (id == open.ordinal()) {
                balance++;
            } else if (id == close.ordinal()) {
                if (balance == 0) {
                    return new OffsetRange(ts.offset(), ts.offset() + ts.token().length());
                }
                balance--;
            }
        }
        // If the sequence ends before the balance closes, NONE is returned and the sequence is
        // left at its end.
        return OffsetRange.NONE;
    }

    /**
     * The open token that balances the close token at the sequence's position, or NONE.
     */
    public static OffsetRange findBwd(BaseDocument doc, TokenSequence<SASTokenId> ts, TokenId open, TokenId close) {
        int balance = 0;
        // Mirror of findFwd, walking back from the token before the current position.
        while (ts.movePrevious()) {
            int id = ts.token().id().ordinal();
            if (id == close.ordinal()) {
                balance++;
            } else if (id == open.ordinal()) {
                if (balance == 0) {
                    return new OffsetRange(ts.offset(), ts.offset() + ts.token().length());
                }
                balance--;
            }
        }
        return OffsetRange.NONE;
    }
}
