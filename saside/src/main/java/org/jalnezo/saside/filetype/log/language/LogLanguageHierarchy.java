/*
 * Binds LogTokenId to the text/x-log MIME type and hands the lexer framework a fresh LogLexer for
 * each run, declaring every enum constant as a token id.
 */
package org.jalnezo.saside.filetype.log.language;

import java.util.Collection;
import java.util.EnumSet;

import org.netbeans.spi.lexer.LanguageHierarchy;
import org.netbeans.spi.lexer.Lexer;
import org.netbeans.spi.lexer.LexerRestartInfo;

class LogLanguageHierarchy extends LanguageHierarchy<LogTokenId> {

    @Override
    protected synchronized Collection<LogTokenId> createTokenIds() {
        return EnumSet.allOf(LogTokenId.class);
    }

    @Override
    protected Lexer<LogTokenId> createLexer(LexerRestartInfo<LogTokenId> info) {
        // info carries any saved state to resume from.
        return new LogLexer(info);
    }

    @Override
    protected String mimeType() {
        return "text/x-log"; // NOI18N
    }
    
}
