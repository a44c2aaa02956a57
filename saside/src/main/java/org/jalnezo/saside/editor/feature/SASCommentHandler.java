package org.jalnezo.saside.editor.feature;

import org.netbeans.modules.csl.spi.CommentHandler;

/**
 * Toggle comment for SAS: the selection or line goes into a block comment.
 */
public class SASCommentHandler extends CommentHandler.DefaultCommentHandler {

    /**
     * Both delimiters are needed, because a SAS block comment must be closed.
     */
    @Override
    public String getCommentStartDelimiter() {
        return "/*";
    }

    @Override
    public String getCommentEndDelimiter() {
        return "*/";
    }
}
