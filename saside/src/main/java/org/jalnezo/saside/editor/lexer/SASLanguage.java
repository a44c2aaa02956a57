/*
 * Plugs SAS into the NetBeans Common Scripting Language framework under the text/x-sas MIME type,
 * with multiview editing enabled. The lexer language comes from the one shared Language held by
 * SASTokenId. Each other getter builds a new feature object on every call: parser, comment
 * handler, formatter, structure scanner, declaration finder, completion handler and occurrences
 * finder.
 */
package org.jalnezo.saside.editor.lexer;

import org.jalnezo.saside.editor.feature.SASCodeCompletionHandler;
import org.jalnezo.saside.editor.feature.SASCommentHandler;
import org.jalnezo.saside.editor.feature.SASDeclarationFinder;
import org.jalnezo.saside.editor.feature.SASFormatter;
import org.jalnezo.saside.editor.feature.SASOccurrencesFinder;
import org.jalnezo.saside.editor.feature.SASStructureScanner;
import org.jalnezo.saside.editor.parser.SASLanguageParser;
import org.jalnezo.saside.editor.parser.SASParserResult;
import org.netbeans.api.lexer.Language;
import org.netbeans.modules.csl.api.CodeCompletionHandler;
import org.netbeans.modules.csl.api.DeclarationFinder;
import org.netbeans.modules.csl.api.Formatter;
import org.netbeans.modules.csl.api.OccurrencesFinder;
import org.netbeans.modules.csl.api.StructureScanner;
import org.netbeans.modules.csl.spi.CommentHandler;
import org.netbeans.modules.csl.spi.DefaultLanguageConfig;
import org.netbeans.modules.csl.spi.LanguageRegistration;
import org.netbeans.modules.parsing.spi.Parser;

@LanguageRegistration(mimeType = SASLanguage.SAS_MIME_TYPE, useMultiview = true)
public class SASLanguage extends DefaultLanguageConfig {
	/**
	 * Also returned by SASLanguageHierarchy.mimeType(), which ties the lexer to this
	 * configuration; changing one value without the other would split them apart.
	 */
	public static final String SAS_MIME_TYPE= "text/x-sas";

	@Override
	public Language<SASTokenId> getLexerLanguage() {
		// Returns the cached instance rather than building a new hierarchy.
		return SASTokenId.getLanguage();
	}

	@Override
	public String getDisplayName() {
		return "SAS";
	}

	@Override
	public CommentHandler getCommentHandler() {
		return new SASCommentHandler();
	}

	@Override
	public String getPreferredExtension() {
		return "sas";
	}

	@Override
	public DeclarationFinder getDeclarationFinder() {
		return new SASDeclarationFinder();
	}

	@Override
	public Parser getParser() {
		return new SASLanguageParser();
	}

	/**
	 * Returning true here, and in hasStructureScanner and hasOccurrencesFinder, switches on the
	 * feature supplied by the matching getter.
	 */
	@Override
	public boolean hasFormatter() {
		return true;
	}

	@Override
	public Formatter getFormatter() {
		return new SASFormatter();
	}

	@Override
	public StructureScanner getStructureScanner() {
		return new SASStructureScanner();
	}
	@Override
	public boolean hasStructureScanner() {
		return true;
	}

	@Override
	public CodeCompletionHandler getCompletionHandler() {
		return new SASCodeCompletionHandler();
	}

	@Override
	public boolean hasOccurrencesFinder() {
		return true;
	}

	@Override
	public OccurrencesFinder<SASParserResult> getOccurrencesFinder() {
		return new SASOccurrencesFinder();
	}

}
