package org.jalnezo.saside.filetype.log.language;

import org.netbeans.api.lexer.Token;
import org.netbeans.spi.lexer.Lexer;
import org.netbeans.spi.lexer.LexerInput;
import org.netbeans.spi.lexer.LexerRestartInfo;

class LogLexer implements Lexer<LogTokenId>{

    
    private final LexerRestartInfo<LogTokenId> info;

    // Current internal state
    private int state = 0;

    
    LogLexer(LexerRestartInfo<LogTokenId> info) {
        this.info = info;
        if(info.state() != null){
            // Restores the state saved with an earlier token, so relexing from the middle of a
            // message resumes at the right step.
            this.state = (Integer) info.state();
        }
    }

    @Override
    public Token<LogTokenId> nextToken() {
        int i;
        String word;
        LexerInput input = info.input();
        if(state == 0){
            i = input.read();
            // The comment runs to the end of the line and swallows all following line breaks, so
            // blank lines join the token.
            if(i == '#'){
                do{
                    i = input.read();
                } while(i != '\n' && i != '\r' && i != LexerInput.EOF);

                do{
                    i = input.read();
                } while(i == '\n' || i == '\r');

                input.backup(1);
                state = 0;
                return info.tokenFactory().createToken(LogTokenId.COMMENT);
                
            }
            
            // The token covers the whole line plus its breaks, and the prefix test is
            // case-sensitive: "WARNING: low disk" gives WARNING, while "Warning: low disk" or
            // "Waiting" gives KEYWORD and is never split at its colon.
            if(i == 'W'){
                word = "W";
                do{
                    i = input.read();
                    word += (char) i;
                }while(i != '\n' && i != '\r' && i != LexerInput.EOF);
                
                do{
                    i = input.read();
                } while(i == '\n' || i == '\r');

                input.backup(1);
                state = 0;
                if(word.startsWith("WARNING"))
                    return info.tokenFactory().createToken(LogTokenId.WARNING);
                else
                    return info.tokenFactory().createToken(LogTokenId.KEYWORD);
            }
            
            if(i == 'E'){
                word = "E";
                do{
                    i = input.read();
                    word += (char) i;
                }while(i != '\n' && i != '\r' && i != LexerInput.EOF);
                
                do{
                    i = input.read();
                } while(i == '\n' || i == '\r');

                input.backup(1);
                state = 0;
                if(word.startsWith("ERROR"))
                    return info.tokenFactory().createToken(LogTokenId.ERROR);
                else
                    return info.tokenFactory().createToken(LogTokenId.KEYWORD);
            }
            
            if(i == 'N'){
                word = "N";
                do{
                    i = input.read();
                    word += (char) i;
                }while(i != '\n' && i != '\r' && i != LexerInput.EOF);
                
                do{
                    i = input.read();
                } while(i == '\n' || i == '\r');

                input.backup(1);
                state = 0;
                if(word.startsWith("NOTE"))
                    return info.tokenFactory().createToken(LogTokenId.NOTE);
                else
                    return info.tokenFactory().createToken(LogTokenId.KEYWORD);
            }
            
            if(i == 'I'){
                word = "I";
                do{
                    i = input.read();
                    word += (char) i;
                }while(i != '\n' && i != '\r' && i != LexerInput.EOF);
                
                do{
                    i = input.read();
                } while(i == '\n' || i == '\r');

                input.backup(1);
                state = 0;
                if(word.startsWith("INFO"))
                    return info.tokenFactory().createToken(LogTokenId.INFO);
                else
                    return info.tokenFactory().createToken(LogTokenId.KEYWORD);
            }
            
            // A colon as the first character is taken into the keyword, so the scan looks for a
            // later colon and never returns an empty token.
            if(i == ':')
                i = input.read();
            
            while(i != '\n' && i != '\r' && i != ':' && i != LexerInput.EOF){
                i = input.read();
            }

            if(i == '\n' || i == '\r'){
                do{
                    i = input.read();
                } while(i == '\n' || i == '\r');
            }
            
            // Backing up one leaves the colon, or the first character of the next line, unread for
            // the next call; state 1 follows only when the scan stopped at a colon.
            if(i != LexerInput.EOF) input.backup(1);
            state = (i == ':') ? 1 : 0;

            // If nothing was read the input is used up, and returning null ends lexing.
            if(input.readLength() == 0){
                return null;
            }
            return info.tokenFactory().createToken(LogTokenId.KEYWORD);
        }

        if(state == 1){
            // Consumes the single colon that state 0 left unread.
            input.read(); 
            state = 2;
            return info.tokenFactory().createToken(LogTokenId.OPERATOR);
        }
        
        do{            
            i = 0;
            while(i != '\n' && i != '\r' && i != LexerInput.EOF){
                i = input.read();
            }
            do{
                i = input.read();
            } while(i == '\n' || i == '\r');
        } while(i == ' ');
        
        if(i != LexerInput.EOF) input.backup(1);
        state = 0;

        if(input.readLength() == 0){
            return null;
        }

        return info.tokenFactory().createToken(LogTokenId.IDENTIFIER);
    }

    @Override
    public Object state() {
        return state;
    }

    @Override
    public void release() {
    }
}
