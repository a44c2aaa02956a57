package org.jalnezo.saside.editor.feature;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.editor.parser.SASParserResult;
import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.Utilities;
import org.netbeans.modules.csl.api.Formatter;
import org.netbeans.modules.csl.api.StructureItem;
import org.netbeans.modules.csl.spi.ParserResult;
import org.netbeans.modules.editor.indent.api.IndentUtils;
import org.netbeans.modules.editor.indent.spi.CodeStylePreferences;
import org.netbeans.modules.editor.indent.spi.Context;

/**
 * Indents SAS code line by line from the parser's structure items.
 */
public class SASFormatter implements Formatter {

    public boolean needsParserResult() {
        return true;
    }

    /**
     * On a plain indent request the caret line copies the indentation of the row holding the
     * character just before the caret. Other requests do nothing here.
     */
    public void reindent(Context context) {
        if (context.isIndent()) {
            try {
                int caretOffset = context.caretOffset();
                int prevCaretOffset = Utilities.getRowStart((BaseDocument)
                    context.document(), caretOffset - 1);
                context.modifyIndent(context.lineStartOffset(caretOffset),
                    context.lineIndent(prevCaretOffset));
            } catch (BadLocationException ex) {
                Logger.getLogger(getClass().getCanonicalName()).log(
                    Level.WARNING, ExceptionUtils.getStackTrace(ex));
            }
        }
    }

    public void reformat(Context context, ParserResult compilationInfo) {
        reindent(context, compilationInfo);
    }

    public int indentSize() {
        return IndentUtils.indentLevelSize(null);
    }

    public int hangingIndentSize() {
        // Falls back to 4 columns when the preference is unset.
        return CodeStylePreferences.get((Document)null).getPreferences().getInt(
            "continuationIndentSize", 4);
    }

    /**
     * Full reformat. Every line covered by a structure item gets a level, and the levels are
     * applied afterwards in list order.
     */
    private void reindent(final Context context, ParserResult info) {
        Document document = context.document();
        final SASParserResult sasParserResult = (SASParserResult) info;
        final BaseDocument doc = (BaseDocument) document;
        Element root = doc.getParagraphElement(0).getParentElement();

        SASStructureItem sasStructureItem = new SASStructureItem(
            sasParserResult.getSnapshot(),
            sasParserResult.getSASParseTree());

        List<? extends StructureItem> items = sasStructureItem.getNestedItems();

        final List<SASLineItem> sasLineItems = new ArrayList<SASLineItem>();

        // Top-level items start at level 1.
        computeIndent(sasLineItems, root, items, context, 1);

        // All indent changes go in as one atomic edit.
        doc.runAtomic(new Runnable() {
            public void run() {
                for (SASLineItem sasLineItem: sasLineItems) {
                    Element curElement = sasLineItem.getLineElement();
                    int indent = sasLineItem.getIndent();
                    try {
                        // The element's start moves behind an indent inserted there by an earlier
                        // entry for the same line, so the line start is looked up again.
                        int lineBegin = context.lineStartOffset(curElement.getStartOffset());
                        // Only the lines of the region asked for (a whole file, or the text code
                        // completion has just inserted).
                        if (lineBegin < context.startOffset() || lineBegin > context.endOffset()) {
                            continue;
                        }
                        // Columns are level times the continuation indent, e.g. level 1 with the
                        // default 4 gives 4 columns.
                        context.modifyIndent(lineBegin,
                            indent * hangingIndentSize());
                    } catch (BadLocationException ex) {
                        Logger.getLogger(getClass().getCanonicalName()).log(
                            Level.WARNING, ExceptionUtils.getStackTrace(ex));
                    }
                }
            }
        });
    }

    private class SASLineItem {

        private final Element lineElement;
        private final int indent;

        public SASLineItem(Element lineElement, int indent) {
            this.lineElement = lineElement;
            this.indent = indent;
        }

        public Element getLineElement() {
            return lineElement;
        }

        public int getIndent() {
            return indent;
        }
    }

    /**
     * Interior lines of an item get indentLevel, and its first and last lines one level less. For
     * an item on lines 3 to 6 at level 1, lines 4 and 5 get 1 and lines 3 and 6 get 0, as does a
     * one-line item. A line can be added several times, and the later entry wins when applied.
     */
    private void computeIndent(List<SASLineItem> sasLineItems, Element root,
            List<? extends StructureItem> items, Context context, int indentLevel) {
        for (StructureItem item : items) {
            if (item != null) {
                int itemStart = (int) item.getPosition();
                int itemEnd = (int) item.getEndPosition();
                int startIndex = root.getElementIndex(itemStart);
                int endIndex = root.getElementIndex(itemEnd);
                for (int i = startIndex; i <= endIndex; i++) {
                    Element curElement = root.getElement(i);
                    if (i != startIndex && i != endIndex) {
                        sasLineItems.add(new SASLineItem(curElement, indentLevel));
                    } else {
                        sasLineItems.add(new SASLineItem(curElement, indentLevel - 1));
                    }
                }

                List<? extends StructureItem> subitems = item.getNestedItems();
                // Nested items go one level deeper; their boundary lines, added later, keep the
                // parent's level.
                computeIndent(sasLineItems, root, subitems, context, indentLevel + 1);
            }
        }
    }
}
