/*
 * SAS parser: just the block structure the editor shows (macros, data and proc steps, do blocks);
 * every other statement is a linestep, any tokens up to a ';'. program is also the body of macros
 * and do blocks, where it ends at a token that starts no statement; the whole file's program ends at
 * the end of file. Child 1 of a macro, data or proc step is its name.
 */
parser grammar SASParser;

options { tokenVocab = SASLexer; }

program
    : ( macrostep | datastep | procstep | dostep | linestep | ( RUN | QUIT ) ~SEMICOLON* SEMICOLON )*
      { if ($ctx.parent == null && _input.LA(1) != EOF) notifyErrorListeners("extraneous input '" + getCurrentToken().getText() + "' expecting <EOF>"); }
    ;

linestep
    : MACROCALL ( LPAREN ~SEMICOLON* RPAREN )? SEMICOLON?
    | ~( SEMICOLON | DATA | PROC | MP_MACRO | MP_MEND | DO | MP_DO | END | MP_END | RUN | QUIT | MACROCALL )
      ~( SEMICOLON | DO | MP_DO )* SEMICOLON
    | SEMICOLON
    ;

datastep
    : DATA ~SEMICOLON* SEMICOLON ( dostep | linestep )* ( ( RUN | QUIT ) ~SEMICOLON* SEMICOLON )?
    ;

procstep
    : PROC ~SEMICOLON* SEMICOLON ( dostep | linestep )* ( ( RUN | QUIT ) ~SEMICOLON* SEMICOLON )?
    ;

dostep
    : ( ~( SEMICOLON | DATA | PROC | MP_MACRO | MP_MEND | DO | MP_DO | END | MP_END | RUN | QUIT | MACROCALL )
        ~( SEMICOLON | DO | MP_DO )* )?
      ( DO ~SEMICOLON* SEMICOLON program END
      | MP_DO ~SEMICOLON* SEMICOLON program MP_END
      | SELECT ( LPAREN ~SEMICOLON* RPAREN )? SEMICOLON program END
      ) ~SEMICOLON* SEMICOLON
    ;

macrostep
    : MP_MACRO ~SEMICOLON* SEMICOLON program MP_MEND ~SEMICOLON* SEMICOLON
    ;
