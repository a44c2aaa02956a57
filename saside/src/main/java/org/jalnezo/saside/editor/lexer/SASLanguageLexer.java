/*
 * Adapts the ANTLR-generated SASLexer to the NetBeans lexer API. Each instance feeds the NetBeans
 * input to SASLexer through AntlrCharStream and turns each ANTLR token into a NetBeans token of
 * the mapped SASTokenId. state() records the ANTLR lexer's mode, mode stack and position as a
 * LexerState. When NetBeans relexes from the middle of a document it passes that state back, and
 * the constructor restores it before any token is read.
 */
package org.jalnezo.saside.editor.lexer;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.antlr.v4.runtime.misc.IntegerStack;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.netbeans.api.lexer.PartType;
import org.netbeans.api.lexer.Token;
import org.netbeans.spi.lexer.Lexer;
import org.netbeans.spi.lexer.LexerRestartInfo;

/**
 * SAS Lexer code. Uses antlr generated SASLexer
 *
 */
public class SASLanguageLexer implements Lexer<SASTokenId>{
    
    /**
     * Holds the input and the token factory; each token is created from what has been read from
     * the input since the previous token.
     */
    private final LexerRestartInfo<SASTokenId> info;
    private final SASLexer sasLexer;
    /**
     * Id of the last token emitted, reused for leftover text at end of input.
     */
    private SASTokenId prevId;                  
    
    /**
     * Constructor
     * 
     * @param info 
     */
    public SASLanguageLexer(LexerRestartInfo<SASTokenId> info) {
        this.info = info;
        AntlrCharStream charStream = new AntlrCharStream(info.input(), "SASIDE");
        sasLexer = new SASLexer(charStream);        
        
        // Drops ANTLR's default listeners so that malformed input is not reported to the console
        // while lexing.
        sasLexer.removeErrorListeners();
        
        // Null when lexing starts fresh. Otherwise it is a state returned by state(), and
        // restoring mode, mode stack, position and token fields lets the next token be classified
        // as it would be in a full lex.
        LexerState lexerState = (LexerState) info.state();
        if (lexerState != null) {
            sasLexer._mode = lexerState.mode;
            sasLexer._modeStack.addAll(lexerState.stack);                    
            sasLexer.setLine(lexerState.line);
            sasLexer.setCharPositionInLine(lexerState.charPositionInLine);                       
            sasLexer._channel = lexerState.channel;
            sasLexer._tokenStartCharIndex = lexerState.charindex;
            sasLexer._type = lexerState.type;            
        }        
    }
        
    /**
     * Gets next token from sasLexer and returns NetBeans Token
     * @return Token object
     */
    @Override
    public Token<SASTokenId> nextToken() {
        org.antlr.v4.runtime.Token token = sasLexer.nextToken();
        if (token.getType() != org.antlr.v4.runtime.Token.EOF){
            SASTokenId tokenId = SASLanguageHierarchy.getToken(token.getType());
            prevId = tokenId;            
            return info.tokenFactory().createToken(tokenId);
        } 
        // Characters read but not formed into a token before end of input are still emitted as one
        // MIDDLE part token, so the token sequence covers the whole text.
        if (info.input().readLength() > 0) {
            try {
                return info.tokenFactory().createToken(prevId, info.input().readLength(), PartType.MIDDLE);
            }
            catch (Exception ex) {
                // Reached when that token cannot be created, for instance when no token came
                // before and prevId is null; the leftover text then gets the STRING token id.
                Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
                return info.tokenFactory().createToken(SASLanguageHierarchy.getToken(SASTokenType.STRING.id), info.input().readLength(), PartType.MIDDLE);
            }
        }        
        // Null tells NetBeans the input is exhausted.
        return null;
    }
    
    /**
     * Returns the current state of the lexer as an object
     * 
     * @return object
     */
    @Override
    public Object state() {
        // The saved line and column are the start of the current token, and the constructor
        // restores them as the lexer's current position.
        return 
            new LexerState(
                sasLexer._mode, 
                sasLexer._modeStack, 
                sasLexer._tokenStartLine, 
                sasLexer._tokenStartCharPositionInLine, 
                sasLexer._channel,
                sasLexer._type,
                sasLexer._tokenStartCharIndex
            );
    }
    
    @Override
    public void release() { 
    }
    
    /**
     * Class to handle the state of sasLexer
     */
    private static class LexerState {
        public int mode = -1;
        public IntegerStack stack = null;
        public int line = 0;
        public int charPositionInLine = 0;
        public int channel;
        public int type;
        public int charindex;
                
        /**
         * Constructor to store state of sasLexer at a point during lexing
         * 
         * @param mode
         * @param stack
         * @param line
         * @param charPositionInLine
         * @param channel
         * @param type
         * @param charindex
         */
        public LexerState(int mode, IntegerStack stack, int line, int charPositionInLine, int channel, int type, int charindex) {
            this.mode = mode;
            // Copies the stack so that later pushes and pops on the live lexer do not change this
            // saved state.
            this.stack = new IntegerStack(stack);            
            this.line = line;                      
            this.charPositionInLine = charPositionInLine;            
            this.channel = channel;
            this.type = type;
            this.charindex = charindex;
        }
    }    
}
