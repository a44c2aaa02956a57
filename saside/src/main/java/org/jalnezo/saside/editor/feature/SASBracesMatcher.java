/*
 * Finds the editor's brace origin and its matching partner for SAS token pairs: parentheses,
 * braces, brackets, DO/END, MP_DO/MP_END and MP_MACRO/MP_MEND. Both methods hold the document's
 * read lock while they read tokens. Each looks at the token that starts at or contains the search
 * offset. findOrigin returns that token's own span when it is one of the twelve pair tokens.
 * findMatches hands the token sequence, already positioned on that token, to LexUtilities.findFwd
 * or findBwd to locate the partner.
 */
package org.jalnezo.saside.editor.feature;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;

import org.jalnezo.saside.editor.lexer.LexUtilities;
import org.jalnezo.saside.editor.lexer.SASTokenId;
import org.jalnezo.saside.editor.lexer.SASTokenType;
import org.netbeans.api.lexer.Token;
import org.netbeans.api.lexer.TokenId;
import org.netbeans.api.lexer.TokenSequence;
import org.netbeans.editor.BaseDocument;
import org.netbeans.modules.csl.api.OffsetRange;
import org.netbeans.spi.editor.bracesmatching.BracesMatcher;
import org.netbeans.spi.editor.bracesmatching.MatcherContext;

public class SASBracesMatcher implements BracesMatcher {

	/**
	 * Context supplied by the factory; both methods read the document and the search offset from
	 * it on every call, so no token state is kept between calls.
	 */
	MatcherContext context;
	
	public SASBracesMatcher(MatcherContext context) {
		this.context = context;
	}
	
	/**
	 * Returns the start and end offsets of the pair token at the search offset, or null when there
	 * is none. For example, a "(" starting at offset 4 gives {4, 5}. Only the token at or after
	 * the offset is examined, never the one ending just before it.
	 */
	public int[] findOrigin() throws InterruptedException, BadLocationException {
        ((AbstractDocument) context.getDocument()).readLock();
        // The read lock taken just above keeps the document from changing while tokens are read;
        // the finally block releases it on every exit, including the early null returns.
        try {
            // The document must be a BaseDocument as well as an AbstractDocument, otherwise these
            // casts throw ClassCastException.
            final BaseDocument doc = (BaseDocument) context.getDocument();
            int offset = context.getSearchOffset();
            TokenSequence<SASTokenId> ts = LexUtilities.getSASTokenSequence(doc, offset);
            if (ts == null)
                return null;

            // move followed by moveNext places the sequence on the token containing the offset; at
            // the very end of the document there is no such token and moveNext fails.
            ts.move(offset);
            
            if (!ts.moveNext())
                return null;

            Token<SASTokenId> token = ts.token();
            if (token == null)
                return null;
            
            TokenId id = token.id();

            // Token kinds are matched by comparing the token id's ordinal with each SASTokenType's
            // id field, so the two numberings must agree for any pair to be recognised.
            if (id.ordinal() == SASTokenType.LPAREN.id) {
                return new int[] { ts.offset(), ts.offset() + token.length() };
            } else if (id.ordinal() == SASTokenType.RPAREN.id) {
                return new int[] { ts.offset(), ts.offset() + token.length() };
            } else if (id.ordinal() == SASTokenType.LBRACE.id) {
                return new int[] { ts.offset(), ts.offset() + token.length() };
            } else if (id.ordinal() == SASTokenType.RBRACE.id) {
                return new int[] { ts.offset(), ts.offset() + token.length() };
            } else if (id.ordinal() == SASTokenType.LBRACKET.id) {
                return new int[] { ts.offset(), ts.offset() + token.length() };
            } else if (id.ordinal() == SASTokenType.RBRACKET.id) {
                return new int[] { ts.offset(), ts.offset() + token.length() };
            } else if (id.ordinal() == SASTokenType.DO.id) {
                return new int[] { ts.offset(), ts.offset() + token.length() };
            } else if (id.ordinal() == SASTokenType.END.id) {
                return new int[] { ts.offset(), ts.offset() + token.length() };
            }  else if (id.ordinal() == SASTokenType.MP_DO.id) {
                return new int[] { ts.offset(), ts.offset() + token.length() };
            }  else if (id.ordinal() == SASTokenType.MP_END.id) {
                return new int[] { ts.offset(), ts.offset() + token.length() };
            }  else if (id.ordinal() == SASTokenType.MP_MACRO.id) {
                return new int[] { ts.offset(), ts.offset() + token.length() };
            }  else if (id.ordinal() == SASTokenType.MP_MEND.id) {
                return new int[] { ts.offset(), ts.offset() + token.length() };
            } else {
                // Any other token is not an origin, so the infrastructure shows no highlight.
                return null;
            }
        } finally {
            ((AbstractDocument) context.getDocument()).readUnlock();
        }
    }

	/**
	 * Returns the span of the partner token for the pair token at the search offset, or null when
	 * it has none or no partner is found.
	 */
	public int[] findMatches() throws InterruptedException, BadLocationException {
		((AbstractDocument) context.getDocument()).readLock();
        try {            
            final BaseDocument doc = (BaseDocument) context.getDocument();
            int offset = context.getSearchOffset();
            TokenSequence<SASTokenId> ts = LexUtilities.getSASTokenSequence(doc, offset);
            if (ts == null)
                return null;

            ts.move(offset);
            
            if (!ts.moveNext())
                return null;

            Token<SASTokenId> token = ts.token();
            if (token == null)
                return null;
            
            TokenId id = token.id();
            
            // r stays null when the token is none of the twelve pair tokens, and the null check
            // below then reports no match.
            OffsetRange r = null;
            // Opening tokens search with findFwd and closing tokens with findBwd. Both receive the
            // same opening/closing id pair, so one pair definition serves both directions. The ts
            // passed in still points at the origin token.
            if (id.ordinal() == SASTokenType.LPAREN.id) {
                r = LexUtilities.findFwd(doc, ts, new SASTokenId(SASTokenType.LPAREN), 
                                                  new SASTokenId(SASTokenType.RPAREN));
            } else if (id.ordinal() == SASTokenType.RPAREN.id) {
                r = LexUtilities.findBwd(doc, ts, new SASTokenId(SASTokenType.LPAREN), 
                                                  new SASTokenId(SASTokenType.RPAREN));
            } else if (id.ordinal() == SASTokenType.LBRACE.id) {
                r = LexUtilities.findFwd(doc, ts, new SASTokenId(SASTokenType.LBRACE), 
                                                  new SASTokenId(SASTokenType.RBRACE));
            } else if (id.ordinal() == SASTokenType.RBRACE.id) {
                r = LexUtilities.findBwd(doc, ts, new SASTokenId(SASTokenType.LBRACE), 
                                                  new SASTokenId(SASTokenType.RBRACE));
            } else if (id.ordinal() == SASTokenType.LBRACKET.id) {
                r = LexUtilities.findFwd(doc, ts, new SASTokenId(SASTokenType.LBRACKET), 
                                                  new SASTokenId(SASTokenType.RBRACKET));
            } else if (id.ordinal() == SASTokenType.RBRACKET.id) {
                r = LexUtilities.findBwd(doc, ts, new SASTokenId(SASTokenType.LBRACKET), 
                                                  new SASTokenId(SASTokenType.RBRACKET));
            } else if (id.ordinal() == SASTokenType.DO.id) {
                // The keyword pairs follow the same scheme; END searches backwards for DO, MP_END
                // for MP_DO, and MP_MEND for MP_MACRO.
                r = LexUtilities.findFwd(doc, ts, new SASTokenId(SASTokenType.DO), 
                                                  new SASTokenId(SASTokenType.END));
            } else if (id.ordinal() == SASTokenType.END.id) {
                r = LexUtilities.findBwd(doc, ts, new SASTokenId(SASTokenType.DO), 
                                                  new SASTokenId(SASTokenType.END));
            }  else if (id.ordinal() == SASTokenType.MP_DO.id) {
                r = LexUtilities.findFwd(doc, ts, new SASTokenId(SASTokenType.MP_DO), 
                                                  new SASTokenId(SASTokenType.MP_END));
            } else if (id.ordinal() == SASTokenType.MP_END.id) {
                r = LexUtilities.findBwd(doc, ts, new SASTokenId(SASTokenType.MP_DO), 
                                                  new SASTokenId(SASTokenType.MP_END));
            }  else if (id.ordinal() == SASTokenType.MP_MACRO.id) {
                r = LexUtilities.findFwd(doc, ts, new SASTokenId(SASTokenType.MP_MACRO), 
                                                  new SASTokenId(SASTokenType.MP_MEND));
            } else if (id.ordinal() == SASTokenType.MP_MEND.id) {
                r = LexUtilities.findBwd(doc, ts, new SASTokenId(SASTokenType.MP_MACRO), 
                                                  new SASTokenId(SASTokenType.MP_MEND));
            }
            
            if (r == null)
                return null;

            /* An empty range at offset 0 means no matching token was found */
            if (r.getStart() == 0 && r.getEnd() == 0)
                return null;

            // The partner's span in document offsets, as the BracesMatcher contract expects.
            return new int[] { r.getStart(), r.getEnd() };
        } finally {
            ((AbstractDocument) context.getDocument()).readUnlock();
        }
	}
}
