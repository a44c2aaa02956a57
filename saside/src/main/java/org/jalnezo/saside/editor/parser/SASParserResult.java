/*
 * Holds the outcome of one parse of a snapshot: the SASParser used, the root rule context it
 * produced, and a list of CSL errors filled through addError. getDiagnostics returns a read-only
 * view of that same list, so errors added later still show through it.
 */
package org.jalnezo.saside.editor.parser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.netbeans.modules.csl.spi.ParserResult;
import org.netbeans.modules.parsing.api.Snapshot;
import org.netbeans.modules.parsing.spi.ParseException;

public class SASParserResult extends ParserResult {
    private final SASParser sasParser;
    private final ParserRuleContext tree;
    private final boolean valid = true;
    private final List<org.netbeans.modules.csl.api.Error> errors = new ArrayList<>();

    /**
     * Package-private, so only classes in this package can create a result.
     */
    SASParserResult(Snapshot snapshot, SASParser sasParser, ParserRuleContext tree) {
        super(snapshot);
        this.sasParser = sasParser;
        this.tree = tree;
    }

    public SASParser getSASParser() throws ParseException {
        return sasParser;
    }

    public ParserRuleContext getSASParseTree() {
        return tree;
    }

    @Override
    public List<? extends org.netbeans.modules.csl.api.Error> getDiagnostics() {
        return Collections.unmodifiableList(errors);
    }

    /**
     * Has an empty body, so the parser, tree and errors stay reachable after invalidation.
     */
    @Override
    protected void invalidate() {
    }

    public void addError(org.netbeans.modules.csl.api.Error error) {
        errors.add(error);
    }
}
