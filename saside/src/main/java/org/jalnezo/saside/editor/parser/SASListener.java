/*
 * Declares the listener callbacks for the SAS grammar's rule contexts: one enter and one exit
 * method each for program, linestep, datastep, procstep, dostep and macrostep. A tree walker calls
 * enter before visiting a node's children and exit after them. SASBaseListener gives empty bodies,
 * so a subclass overrides only the rules it cares about.
 */
package org.jalnezo.saside.editor.parser;

import org.antlr.v4.runtime.misc.NotNull;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public interface SASListener extends ParseTreeListener {

    void enterProgram(@NotNull SASParser.ProgramContext ctx);

    void exitProgram(@NotNull SASParser.ProgramContext ctx);
    void enterLinestep(@NotNull SASParser.LinestepContext ctx);

    void exitLinestep(@NotNull SASParser.LinestepContext ctx);

    void enterDatastep(@NotNull SASParser.DatastepContext ctx);

    void exitDatastep(@NotNull SASParser.DatastepContext ctx);

    void enterProcstep(@NotNull SASParser.ProcstepContext ctx);
    void exitProcstep(@NotNull SASParser.ProcstepContext ctx);

    void enterDostep(@NotNull SASParser.DostepContext ctx);

    void exitDostep(@NotNull SASParser.DostepContext ctx);

    void enterMacrostep(@NotNull SASParser.MacrostepContext ctx);
    void exitMacrostep(@NotNull SASParser.MacrostepContext ctx);
}
