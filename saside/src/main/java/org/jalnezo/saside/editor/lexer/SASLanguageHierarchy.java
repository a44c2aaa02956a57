/*
 * Builds the SAS token ids once, in a static block, from every SASTokenType value. It keeps them
 * both as a list, which is handed to the lexer framework, and in a map keyed by id. Each lexing
 * session gets a new SASLanguageLexer.
 */
package org.jalnezo.saside.editor.lexer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.netbeans.spi.lexer.LanguageHierarchy;
import org.netbeans.spi.lexer.Lexer;
import org.netbeans.spi.lexer.LexerRestartInfo;

public class SASLanguageHierarchy extends LanguageHierarchy<SASTokenId> {
	private static final List<SASTokenId> tokens = new ArrayList<SASTokenId>();
	private static final Map<Integer, SASTokenId> idToToken = new HashMap<Integer, SASTokenId>();

	static {
		for (SASTokenType tokenType : SASTokenType.values()) {
			tokens.add(new SASTokenId(tokenType.name(), tokenType.category, tokenType.id));
		}

		for (SASTokenId token : tokens){
			// Keyed by ordinal(), which is the SASTokenType id, so when two types share an id the
			// later one replaces the earlier one.
			idToToken.put(token.ordinal(), token);
		}
	}

	/**
	 * Returns null for an id that has no token.
	 */
	static synchronized SASTokenId getToken(int id) {
		return idToToken.get(id);
	}

	@Override
	protected synchronized Collection<SASTokenId> createTokenIds() {
		return tokens;
	}

	@Override
	protected synchronized Lexer<SASTokenId> createLexer(LexerRestartInfo<SASTokenId> info) {
		return new SASLanguageLexer(info);
	}

	@Override
	protected String mimeType() {
		return SASLanguage.SAS_MIME_TYPE;
	}

}
