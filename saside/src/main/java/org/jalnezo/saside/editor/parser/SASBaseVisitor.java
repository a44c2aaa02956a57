package org.jalnezo.saside.editor.parser;

import org.antlr.v4.runtime.misc.NotNull;
import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * Every visit method delegates to visitChildren, so the result for a node follows
 * AbstractParseTreeVisitor's aggregation over its children.
 */
public class SASBaseVisitor<T> extends AbstractParseTreeVisitor<T> implements SASVisitor<T> {
    /**
     * {@inheritDoc}
     * <p/>
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     */
    @Override
    public T visitProgram(@NotNull SASParser.ProgramContext ctx) {
        // Override per rule to change the result; without an override, the children's aggregated
        // result is passed up.
        return visitChildren(ctx);
    }

    /**
     * {@inheritDoc}
     * <p/>
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     */
    @Override
    public T visitLinestep(@NotNull SASParser.LinestepContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * {@inheritDoc}
     * <p/>
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     */
    @Override
    public T visitDatastep(@NotNull SASParser.DatastepContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * {@inheritDoc}
     * <p/>
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     */
    @Override
    public T visitProcstep(@NotNull SASParser.ProcstepContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * {@inheritDoc}
     * <p/>
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     */
    @Override
    public T visitDostep(@NotNull SASParser.DostepContext ctx) {
        return visitChildren(ctx);
    }

    /**
     * {@inheritDoc}
     * <p/>
     * The default implementation returns the result of calling
     * {@link #visitChildren} on {@code ctx}.
     */
    @Override
    public T visitMacrostep(@NotNull SASParser.MacrostepContext ctx) {
        return visitChildren(ctx);
    }
}
