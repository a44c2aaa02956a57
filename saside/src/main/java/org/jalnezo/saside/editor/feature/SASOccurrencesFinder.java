/*
 * Highlights every token in the parsed snapshot whose text matches, ignoring case, the token under
 * the caret. The caret offset is set through setCaretPosition before the scheduler calls run, and
 * each run refills the shared occurrences map, so getOccurrences reflects only the latest run. A
 * cancel call sets a flag that the next run consumes, leaving that run's map empty.
 */
package org.jalnezo.saside.editor.feature;

import java.util.HashMap;
import java.util.Map;

import org.jalnezo.saside.editor.lexer.SASTokenId;
import org.jalnezo.saside.editor.lexer.SASTokenType;
import org.jalnezo.saside.editor.parser.SASParserResult;
import org.netbeans.api.lexer.Token;
import org.netbeans.api.lexer.TokenHierarchy;
import org.netbeans.api.lexer.TokenSequence;
import org.netbeans.modules.csl.api.ColoringAttributes;
import org.netbeans.modules.csl.api.OccurrencesFinder;
import org.netbeans.modules.csl.api.OffsetRange;
import org.netbeans.modules.parsing.spi.Scheduler;
import org.netbeans.modules.parsing.spi.SchedulerEvent;

public class SASOccurrencesFinder extends OccurrencesFinder<SASParserResult> {

    private int caretPosition;
    private boolean cancelled;
    /**
     * Keys are the character ranges of the matches; every value is MARK_OCCURRENCES.
     */
    private final Map<OffsetRange, ColoringAttributes> occurrences =
        new HashMap<OffsetRange, ColoringAttributes>();

    public void setCaretPosition(int position) {
        this.caretPosition = position;
    }

    public Map<OffsetRange, ColoringAttributes> getOccurrences() {
        return occurrences;
    }

    @Override
    public void run(SASParserResult result, SchedulerEvent event) {
        // Cleared before the cancel check, so a cancelled run leaves no stale ranges from the
        // previous caret position.
        occurrences.clear();
        if (checkAndResetCancel()) {
            return;
        }
        computeOccurrences(result);
    }

    @Override
    public int getPriority() {
        return 200;
    }

    @Override
    public Class<? extends Scheduler> getSchedulerClass() {
        return Scheduler.CURSOR_SENSITIVE_TASK_SCHEDULER;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    /**
     * Returns true at most once per cancel call, because the flag is reset here and the following
     * run proceeds normally.
     */
    private boolean checkAndResetCancel() {
        if (cancelled) {
            cancelled = false;
            return true;
        }

        return false;
    }

    private void computeOccurrences(SASParserResult sasParserResult) {
        TokenHierarchy<?> th = sasParserResult.getSnapshot().getTokenHierarchy();
        TokenSequence<SASTokenId> ts = th.tokenSequence(SASTokenId.getLanguage());
        if (ts != null) {
            // After move, moveNext is required before token() is valid; it returns false when the
            // caret is at or past the end of the text.
            ts.move(caretPosition);
            if (!ts.moveNext()) {
                return;
            }

            Token<SASTokenId> token = ts.token();
            if (token == null) {
                return;
            }

            // Whitespace, semicolons, plus signs and comments are never highlighted, so a caret on
            // one of them leaves the map empty.
            if (token.id().primaryCategory().equals(SASTokenType.WS.category)
                || token.id().primaryCategory().equals(SASTokenType.SEMICOLON.category)
                || token.id().primaryCategory().equals(SASTokenType.PLUS.category)
                || token.id().primaryCategory().equals(SASTokenType.COMMENT.category)) {
                return;
            }

            String strBase = token.text().toString();
            // The rescan starts at offset zero, so the caret token itself is among the ranges
            // added.
            ts.move(0);
            while (ts.moveNext()) {
                Token<SASTokenId> curToken = ts.token();
                String strCompare = curToken.text().toString();
                if (strBase.equalsIgnoreCase(strCompare)) {
                    // The caret token's length is used for every match; equalsIgnoreCase only
                    // succeeds on strings of equal length, so caret on "data" marks "DATA" at
                    // offset 10 as 10 to 14.
                    occurrences.put(new OffsetRange(ts.offset(),
                        ts.offset() + token.length()),
                        ColoringAttributes.MARK_OCCURRENCES);
                }
            }
        }
    }
}
