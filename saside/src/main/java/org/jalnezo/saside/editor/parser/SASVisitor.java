/*
 * Declares one visit method per SAS grammar rule, each returning a result of type T.
 * SASBaseVisitor's versions just return visitChildren, so subclasses override only the rules they
 * compute values for.
 */
package org.jalnezo.saside.editor.parser;

import org.antlr.v4.runtime.misc.NotNull;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public interface SASVisitor<T> extends ParseTreeVisitor<T> {

    T visitProgram(@NotNull SASParser.ProgramContext ctx);

    T visitLinestep(@NotNull SASParser.LinestepContext ctx);

    T visitDatastep(@NotNull SASParser.DatastepContext ctx);

    T visitProcstep(@NotNull SASParser.ProcstepContext ctx);

    T visitDostep(@NotNull SASParser.DostepContext ctx);

    T visitMacrostep(@NotNull SASParser.MacrostepContext ctx);

}
