package org.jalnezo.saside.editor.lexer;

import org.netbeans.api.lexer.PartType;
import org.netbeans.api.lexer.Token;
import org.netbeans.spi.lexer.Lexer;
import org.netbeans.spi.lexer.LexerRestartInfo;

/**
 * Adapts the ANTLR SASLexer to the NetBeans lexer API, one token per ANTLR token.
 */
public class SASLanguageLexer implements Lexer<SASTokenId> {

	private final LexerRestartInfo<SASTokenId> info;

    private final SASLexer sasLexer;

    /**
     * Kept so leftover input at end of file can be tagged with the last seen type.
     */
    private SASTokenId prevId;

	public SASLanguageLexer(LexerRestartInfo<SASTokenId> info) {
		this.info = info;
        AntlrCharStream s = new AntlrCharStream(info.input(), "SASIDE");
        sasLexer = new SASLexer(s);
	}

	@Override
	public Token<SASTokenId> nextToken() {
        org.antlr.v4.runtime.Token t = sasLexer.nextToken();
        // -1 is ANTLR's end-of-file token type
        if (t.getType() != -1) {
        	SASTokenId tid = SASLanguageHierarchy.getToken(t.getType());
        	prevId = tid;
            return info.tokenFactory().createToken(tid);
        }
        // unconsumed input at EOF becomes a partial token of the previous type
        if (info.input().readLength() > 0) {
            // prevId is still null if end of file arrives before any token was produced.
            return info.tokenFactory().createToken(prevId, info.input().readLength(), PartType.START);
        }
		return null;
	}

	@Override
	public Object state() {
		return null;
	}

	@Override
	public void release() {
	}

}
