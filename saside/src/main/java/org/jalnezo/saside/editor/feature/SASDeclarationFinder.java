/*
 * Provides go-to-declaration for macro calls. findDeclaration looks up the MACROCALL token under
 * the caret in three places, in order. First come macros declared in the current file. Next come
 * top-level macros in the files SASFileSearcher has parsed after it refreshes them from the SAS
 * filerefs. Last, the whole call statement goes to SASFileSearcher.resolveMacro. getReferenceSpan
 * reports which text the editor treats as a macro-call reference, falling back to the token left
 * of the caret when the caret sits on a token boundary.
 */
package org.jalnezo.saside.editor.feature;

import java.util.Collection;
import java.util.List;

import javax.swing.text.Document;

import org.jalnezo.saside.editor.lexer.LexUtilities;
import org.jalnezo.saside.editor.lexer.SASTokenId;
import org.jalnezo.saside.editor.lexer.SASTokenType;
import org.jalnezo.saside.editor.parser.SASParser;
import org.jalnezo.saside.editor.parser.SASParserResult;
import org.netbeans.api.lexer.Token;
import org.netbeans.api.lexer.TokenHierarchy;
import org.netbeans.api.lexer.TokenId;
import org.netbeans.api.lexer.TokenSequence;
import org.netbeans.modules.csl.api.DeclarationFinder;
import org.netbeans.modules.csl.api.OffsetRange;
import org.netbeans.modules.csl.spi.ParserResult;
import org.openide.filesystems.FileUtil;

public class SASDeclarationFinder implements DeclarationFinder {

	/**
	 * Returns the declaration of the macro call under the caret, or NONE for any other token or
	 * for a non-SAS parser result.
	 */
	@Override
	public DeclarationLocation findDeclaration(ParserResult info, int caretOffset) {
		DeclarationLocation declLocation = DeclarationLocation.NONE;
		if (!(info instanceof SASParserResult)) {
			return DeclarationLocation.NONE;
		}
		SASParserResult result = (SASParserResult) info;
		TokenHierarchy<?> th = result.getSnapshot().getTokenHierarchy();
		TokenSequence<SASTokenId> ts = th.tokenSequence(SASTokenId.getLanguage());
		SASParser.ProgramContext programContext = (SASParser.ProgramContext) result.getSASParseTree();
        ts.move(caretOffset);
		// At the end of the document no token follows the caret; the token on its left is taken, as
		// getReferenceSpan does.
		if (!ts.moveNext() && !ts.movePrevious())
			return declLocation;
		Token<SASTokenId> token = ts.token();
		// Token kinds are recognised here by id name, ignoring case, while getReferenceSpan
		// compares ordinals.
		if (token.id().name().equalsIgnoreCase("MACROCALL"))
		{
			/**
			*
			* First look for the macro declared in this file.
			*
			*/
			String searchTerm = token.text().toString().substring(1);
			// The leading "%" is removed, so "%load" is looked up as "load" and compared, ignoring
			// case, with each macro step's second child.
			declLocation = getLocalMacroDeclarationLocation(searchTerm, result, programContext);
			if (!declLocation.equals(DeclarationLocation.NONE))
				return declLocation;
			
			/**
			*
			* If it is not a local macro, search the parsed files reachable through the SAS filerefs.
			*
			*/
			SASFileSearcher.parseSASFilerefs();
			// Only top-level macro steps of the other files are checked, and files without a parse
			// tree are skipped; the first name match wins, pointing at the macro's start offset in
			// that file.
			Collection<SASParsedFile> parsedFiles = SASFileSearcher.getParsers().values();
			for (SASParsedFile parsedFile: parsedFiles)
			{
				if (parsedFile.getProgramContext() != null) {
					List<SASParser.MacrostepContext> macros = parsedFile.getProgramContext().macrostep();
					for (SASParser.MacrostepContext macro: macros)
					{
						if (macro.children.get(1).getText().equalsIgnoreCase(searchTerm))
							return new DeclarationLocation(FileUtil.toFileObject(parsedFile.getFile()), macro.getStart().getStartIndex());
					}
				}
			}
			
			/**
			*
			* Otherwise treat it as a compiled macro: collect the full macro call up to the semicolon
			* and let the file searcher resolve it.
			*
			*/
			String macroName = token.text().toString().substring(1);
			String macroCall = token.text().toString();
			Token<SASTokenId> t = null;
			// Appends each following token's text after one space until a SEMICOLON token or the
			// end of the sequence. With tokens "(", "x", ")" before the semicolon, the call
			// becomes "%load ( x );".
			while (ts.moveNext()) {
				t = ts.token();
				if (t.id().name().equalsIgnoreCase("SEMICOLON"))
					break;
				macroCall += " " + t.text().toString();
			}
			macroCall = macroCall + ";";
			return SASFileSearcher.resolveMacro(macroName, macroCall);
		}
		return declLocation;
	}
	
	/**
	 * Depth first: each macro's nested program is searched before the macro's own name is tested,
	 * so a nested macro of the same name is found before its enclosing one. NONE is returned when
	 * nothing matches.
	 */
	private DeclarationLocation getLocalMacroDeclarationLocation(String searchTerm, SASParserResult result, SASParser.ProgramContext programContext)
	{
		List<SASParser.MacrostepContext> thismacros = programContext.macrostep();
		DeclarationLocation dec = DeclarationLocation.NONE;
        for (SASParser.MacrostepContext thismacro: thismacros)
        {
        	dec = getLocalMacroDeclarationLocation(searchTerm, result, thismacro.program());
        	if (!dec.equals(DeclarationLocation.NONE))
        		return dec;
        	if (thismacro.children.get(1).getText().equalsIgnoreCase(searchTerm))
				return new DeclarationLocation(result.getSnapshot().getSource().getFileObject(), thismacro.getStart().getStartIndex());
        }
        return dec;
	}

	/**
	 * Returns the span of the macro-call token at the offset, or NONE.
	 */
	@Override
	public OffsetRange getReferenceSpan(Document document, int lexOffset) {
	    TokenHierarchy<Document> th = TokenHierarchy.get(document);

        TokenSequence<SASTokenId> ts = LexUtilities.getSASTokenSequence(document, lexOffset);
        if (ts == null) {
            return OffsetRange.NONE;
        }
        
        ts.move(lexOffset);
        if (!ts.moveNext() && !ts.movePrevious())
            return OffsetRange.NONE;
        
        // True only when the caret is exactly at the start of the found token. If that token is no
        // macro call, the token on its left is tried, so a caret just after "%foo" at offsets 0 to
        // 4 still yields 0 to 4.
        boolean isBetween = lexOffset == ts.offset();
        OffsetRange range = getReferenceSpan(ts, th, lexOffset);
        if ((range == OffsetRange.NONE) && isBetween && ts.movePrevious())
            // Perhaps the caret was between two tokens; check the token on the left
            range = getReferenceSpan(ts, th, lexOffset);

        return range;
	}
	
	
	/**
	 * Checks only the token the sequence currently points at.
	 */
	private OffsetRange getReferenceSpan(TokenSequence<?> ts, TokenHierarchy<Document> th, int lexOffset) {

        Token<?> token = ts.token();
        TokenId id = token.id();
        
        if (id.ordinal() == SASTokenType.MACROCALL.id) {
        	return new OffsetRange(ts.offset(), ts.offset() + token.length());
        }

        return OffsetRange.NONE;
    }

}
