/*
 * Tests the SAS editor features that work on a parsed document: the navigator and its folds,
 * occurrence marking, matching of %macro/%mend and do/end, reformatting, finding a block comment,
 * error highlighting, the palette and token colours. Most tests build a document from the shared
 * PROGRAM text with the static document and parse helpers of SASLanguageParserTest. The asserted
 * names, counts and offsets therefore follow that exact text, and editing PROGRAM means
 * recomputing them here.
 */
package org.jalnezo.saside.editor.feature;

import static org.jalnezo.saside.editor.parser.SASLanguageParserTest.PROGRAM;
import static org.jalnezo.saside.editor.parser.SASLanguageParserTest.document;
import static org.jalnezo.saside.editor.parser.SASLanguageParserTest.parse;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.jalnezo.saside.editor.lexer.SASTokenType;
import org.jalnezo.saside.editor.palette.SASLayerPaletteFactory;
import org.jalnezo.saside.editor.parser.SASParserResult;
import org.junit.Test;
import org.netbeans.editor.BaseDocument;
import org.netbeans.modules.csl.api.StructureItem;
import org.netbeans.modules.editor.bracesmatching.SpiAccessor;
import org.netbeans.modules.editor.indent.api.Reformat;
import org.openide.nodes.Node;

public class SASEditorFeaturesTest {

    /**
     * Flattens each item to its name, a colon, its kind and the count of its nested items, so
     * "twice:GLOBAL1" is the macro twice of kind GLOBAL with one nested item.
     */
    private static List<String> items(List<? extends StructureItem> items) {
        List<String> names = new ArrayList<>();
        for (StructureItem item : items) {
            names.add(item.getName() + ":" + item.getKind() + item.getNestedItems().size());
        }
        return names;
    }

    @Test
    public void navigatorListsMacrosStepsAndDoBlocksAndFoldsThem() throws Exception {
        SASParserResult result = parse(document(PROGRAM));
        // The scan gives the file as its first item; the steps of the program are that item's
        // nested items.
        StructureItem file = new SASStructureScanner().scan(result).get(0);
        assertEquals("[twice:GLOBAL1, out:CLASS1, print:METHOD0]", items(file.getNestedItems()).toString());
        // The %do loop is nested under the macro, the first top-level item.
        assertEquals("[%do:CONSTRUCTOR0]", items(file.getNestedItems().get(0).getNestedItems()).toString());
        // PROGRAM has five blocks that can fold: the macro, its %do loop, the data step, its do
        // block and the proc step.
        assertEquals(5, new SASStructureScanner().folds(result).get("codeblocks").size());
    }

    @Test
    public void marksTheOccurrencesOfTheWordAtTheCaret() throws Exception {
        SASOccurrencesFinder finder = new SASOccurrencesFinder();
        // The caret sits on "out" of "data out;", and the word occurs once more in "proc print
        // data=out;", which gives two occurrences.
        finder.setCaretPosition(PROGRAM.indexOf("out"));
        finder.run(parse(document(PROGRAM)), null);
        assertEquals(2, finder.getOccurrences().size());
    }

    @Test
    public void matchesMacroWithMendAndDoWithEnd() throws Exception {
        BaseDocument doc = document(PROGRAM);
        // With the caret at offset 0, on "%macro", the match is the "%mend" that closes it: the
        // first four lines of PROGRAM take 17, 20, 13 and 8 characters, so "%mend" spans 58 to 63.
        assertArrayEquals(new int[] {58, 63}, new SASBracesMatcherFactory().createMatcher(
                SpiAccessor.get().createCaretContext(doc, 0, false, 1)).findMatches());
        // "end;\nrun" first occurs at the data step's end, because "%end;" inside the macro is
        // followed by "%mend", not by "run".
        int end = PROGRAM.indexOf("end;\nrun");
        int[] match = new SASBracesMatcherFactory().createMatcher(SpiAccessor.get().createCaretContext(doc, end, false, 1)).findMatches();
        assertEquals("do", PROGRAM.substring(match[0], match[1]));
    }

    /**
     * Reformats from the offset to the end of the document and returns the whole text. The
     * Reformat lock has to be held around the reformat call, and the finally block releases it
     * even when reformatting throws.
     */
    private static String reformat(BaseDocument doc, int from) throws Exception {
        Reformat reformat = Reformat.get(doc);
        reformat.lock();
        try {
            reformat.reformat(from, doc.getLength());
        } finally {
            reformat.unlock();
        }
        return doc.getText(0, doc.getLength());
    }

    @Test
    public void formatsNestedBlocksOneLevelDeeperInTheRegionAskedFor() throws Exception {
        // The macro is already indented by two spaces per level, while the data step has no
        // indentation.
        String macro = "%macro m;\n  %do i=1 %to 2;\n    x=1;\n  %end;\n%mend;\n";
        BaseDocument doc = document(macro + "data a;\nif x then do;\ny=1;\nend;\nrun;\n");
        String data = "data a;\n    if x then do;\n        y=1;\n    end;\nrun;\n";
        // Reformatting only from the end of the macro leaves its two-space indentation as it is,
        // and indents the data step by four spaces per nesting level.
        assertEquals(macro + data, reformat(doc, macro.length()));
        // Reformatting from offset 0 also re-indents the macro body, to four and eight spaces.
        assertEquals("%macro m;\n    %do i=1 %to 2;\n        x=1;\n    %end;\n%mend;\n" + data, reformat(doc, 0));
    }

    @Test
    public void findsTheBlockCommentToToggle() throws Exception {
        String text = "x = 1; /* note */ y = 2;";
        assertArrayEquals(new int[] {7, 17}, new SASCommentHandler().getCommentBlocks(document(text), 0, text.length()));
    }

    @Test
    public void highlightingTaskMarksTheErrorsOfItsOwnDocumentEachRun() throws Exception {
        List<Integer> marked = new ArrayList<>();
        // Records every offset for which a Position is created, which is how the error marks made
        // by the task are observed.
        BaseDocument doc = new BaseDocument(false, "text/x-sas") {
            @Override
            public Position createPosition(int offset) throws BadLocationException {
                marked.add(offset);
                return super.createPosition(offset);
            }
        };
        // The stray "end" starts after "data a;\n" (8 characters), "  x = 1;\n" (9) and two
        // spaces, so it spans 19 to 22.
        doc.insertString(0, "data a;\n  x = 1;\n  end;\nrun;\n", null);
        SASParserResult result = parse(doc);
        // A later parse of an error-free document means the task has to take the errors from the
        // result it is given, not from the most recent parse.
        parse(document("data b;\nrun;\n"));
        // Drops the positions made while inserting and parsing, so that only the task's positions
        // are counted.
        marked.clear();
        SASSyntaxErrorsHighlightingTask task = new SASSyntaxErrorsHighlightingTask();
        task.run(result, null);
        // Running the task twice must mark the error again each time, which gives the span twice
        // in the list.
        task.run(result, null);
        // the error mark spans "end" on each run
        assertEquals("[19, 22, 19, 22]", marked.toString());
    }

    @Test
    public void paletteShowsTheSASCategory() {
        // The first child of the palette root is the category node.
        Node root = SASLayerPaletteFactory.createPalette().getRoot().lookup(Node.class);
        assertEquals("SAS", root.getChildren().getNodes()[0].getName());
    }

    @Test
    public void everyTokenCategoryHasItsColours() throws Exception {
        // TreeSets remove duplicates and ignore order, so the two sets are equal only when every
        // category has a colour entry and no colour name lacks a category.
        Set<String> categories = new TreeSet<>();
        for (SASTokenType type : SASTokenType.values()) {
            categories.add(type.category);
        }
        String colours = new String(getClass().getResourceAsStream("/org/jalnezo/saside/editor/lexer/FontAndColors.xml").readAllBytes());
        Set<String> names = new TreeSet<>();
        // Collects the name attribute of each fontcolor element in the colour resource.
        for (Matcher m = Pattern.compile("fontcolor name=\"(\\w+)\"").matcher(colours); m.find();) {
            names.add(m.group(1));
        }
        assertEquals(categories, names);
    }
}
