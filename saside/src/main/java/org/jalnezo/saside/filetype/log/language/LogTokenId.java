/*
 * Token kinds for the log lexer; each reports its string as its primary category, which the editor
 * uses to look up the colours for that token.
 */
package org.jalnezo.saside.filetype.log.language;

import org.netbeans.api.editor.mimelookup.MimeRegistration;
import org.netbeans.api.lexer.Language;
import org.netbeans.api.lexer.TokenId;

public enum LogTokenId implements TokenId{

    
    /** Standard keyword
     * Default used when no other value is applicable.
     */
    KEYWORD("KEYWORD"),
    
    OPERATOR("operator"),
    
    IDENTIFIER("identifier"),
    
    COMMENT("comment"),
    
    WARNING("WARNING"),
    
    ERROR("ERROR"),
    
    NOTE("NOTE"),
    
    INFO("INFO"),
    
    FIELD("field")
    ;


    private final String name;

    private LogTokenId(String name) {
        this.name = name;
    }

    @Override
    public String primaryCategory() {
        return name;
    }

    /**
     * One Language built from the hierarchy, registered in the text/x-log MIME lookup so the
     * editor finds this lexer.
     */
    private static final Language<LogTokenId> language = new LogLanguageHierarchy().language();

    @MimeRegistration(mimeType = "text/x-log", service = Language.class)
    public static Language<LogTokenId> getLanguage() {
        return language;
    }

    

}
