/*
 * Immutable token id carrying the name, category and numeric id of one SASTokenType, plus the
 * shared Language for SAS.
 */
package org.jalnezo.saside.editor.lexer;

import org.netbeans.api.lexer.Language;
import org.netbeans.api.lexer.TokenId;

public class SASTokenId implements TokenId {
	private final String name;
	private final String primaryCategory;
	private final int id;

	SASTokenId(String name, String primaryCategory, int id) {
		this.name = name;
		this.primaryCategory = primaryCategory;
		this.id = id;
	}

	public SASTokenId(SASTokenType sasTokenType) {
		name = sasTokenType.name();
		primaryCategory = sasTokenType.category;
		id = sasTokenType.id;
	}

	@Override
	public String primaryCategory() {
		return primaryCategory;
	}

	/**
	 * Gives the SASTokenType id, not a position in any list.
	 */
	@Override
	public int ordinal() {
		return id;
	}

	@Override
	public String name() {
		return name;
	}

	/**
	 * Created once when this class loads, from a new hierarchy, and shared by every getLanguage
	 * call.
	 */
	private static final Language<SASTokenId> language = new SASLanguageHierarchy().language();

	public static Language<SASTokenId> getLanguage() {
		return language;
	}

}
