/*
 * Builds a navigator outline of a SAS file from the ANTLR parse tree. Each item wraps one
 * ParserRuleContext and the Snapshot it came from, and chooses its label, HTML, kind and children
 * by testing which context class it wraps. The root wraps a ProgramContext and is named after the
 * file. getNestedItems creates child items from the macro, do, data and proc sub-contexts on each
 * call, and macro and do steps recurse through their nested program. The inner element handle
 * reads the enclosing item's fields, so it describes the same context and compares by file path,
 * name and kind.
 */
package org.jalnezo.saside.editor.feature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import org.antlr.v4.runtime.ParserRuleContext;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.jalnezo.saside.editor.parser.SASParser;
import org.netbeans.modules.csl.api.ElementHandle;
import org.netbeans.modules.csl.api.ElementKind;
import org.netbeans.modules.csl.api.HtmlFormatter;
import org.netbeans.modules.csl.api.Modifier;
import org.netbeans.modules.csl.api.OffsetRange;
import org.netbeans.modules.csl.api.StructureItem;
import org.netbeans.modules.csl.spi.ParserResult;
import org.netbeans.modules.parsing.api.Snapshot;
import org.openide.filesystems.FileObject;

public class SASStructureItem implements StructureItem {

    /**
     * The parse-tree node this entry stands for; its runtime class decides every branch below, and
     * any other class falls back to its start token text and the ATTRIBUTE kind.
     */
    ParserRuleContext item;
    /**
     * Gives access to the source's file object, which names the root item and becomes the handle's
     * file.
     */
    Snapshot snapshot;

    public SASStructureItem(Snapshot snapshot, ParserRuleContext item) {
        this.item = item;
        this.snapshot = snapshot;
    }

    @Override
    public String getName() {
        // children.get(1) throws if the rule has fewer than two children, or if children is null
        // as ANTLR leaves it for a rule with none; the catch logs the trace and control drops to
        // the start-token fallback below.
        try {
            if (item instanceof SASParser.ProgramContext) {
                return snapshot.getSource().getFileObject().getName();
            } else if (item instanceof SASParser.MacrostepContext) {
                SASParser.MacrostepContext macrostepContext = (SASParser.MacrostepContext) item;
                // The name is taken by position as the rule's second child. getHtml and the
                // handle's getName use the same index, so a grammar change that moves the name
                // must be matched in all three.
                return macrostepContext.children.get(1).getText();
            } else if (item instanceof SASParser.DostepContext) {
                // A do step has no name child here, so its label is only its first token's text.
                return item.start.getText();
            } else if (item instanceof SASParser.DatastepContext) {
                SASParser.DatastepContext datastepContext = (SASParser.DatastepContext) item;
                return datastepContext.children.get(1).getText();
            } else if (item instanceof SASParser.ProcstepContext) {
                SASParser.ProcstepContext procstepContext = (SASParser.ProcstepContext) item;
                return procstepContext.children.get(1).getText();
            }
        } catch (Exception ex) {
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }

        // Reached for unknown context classes and after any failure above.
        return item.start.getText();
    }

    @Override
    public String getSortText() {
        // The sort key is the same text as the label, including any fallback label.
        return getName();
    }

    @Override
    public String getHtml(HtmlFormatter formatter) {
        // On any exception the method returns the plain text from getName instead of the
        // formatter's text, so a failure gives an unformatted label.
        try {
            if (item instanceof SASParser.ProgramContext) {
                // Each kind follows the same layout: a bold black name (as text, its markup
                // characters escaped), then a grey label giving the kind.
                formatter.appendHtml("<font color=000000><b>");
                formatter.appendText(snapshot.getSource().getFileObject().getName());
                formatter.appendHtml("</b></font>");
                formatter.appendHtml("<font color=808080>&nbsp;&nbsp;SAS File</font>");
                return formatter.getText();
            } else if (item instanceof SASParser.MacrostepContext) {
                SASParser.MacrostepContext macrostepContext = (SASParser.MacrostepContext) item;
                formatter.appendHtml("<font color=000000><b>");
                formatter.appendText(macrostepContext.children.get(1).getText());
                formatter.appendHtml("</b></font>");
                formatter.appendHtml("<font color=808080>&nbsp;&nbsp;Macro</font>");
                return formatter.getText();
            } else if (item instanceof SASParser.DostepContext) {
                formatter.appendHtml("<font color=000000><b>");
                formatter.appendText(item.start.getText());
                formatter.appendHtml("</b></font>");
                formatter.appendHtml("<font color=808080>&nbsp;&nbsp;Statement</font>");
                return formatter.getText();
            } else if (item instanceof SASParser.DatastepContext) {
                SASParser.DatastepContext datastepContext = (SASParser.DatastepContext) item;
                formatter.appendHtml("<font color=000000><b>");
                formatter.appendText(datastepContext.children.get(1).getText());
                formatter.appendHtml("</b></font>");
                formatter.appendHtml("<font color=808080>&nbsp;&nbsp;Dataset</font>");
                return formatter.getText();
            } else if (item instanceof SASParser.ProcstepContext) {
                SASParser.ProcstepContext procstepContext = (SASParser.ProcstepContext) item;
                formatter.appendHtml("<font color=000000><b>");
                formatter.appendText(procstepContext.children.get(1).getText());
                formatter.appendHtml("</b></font>");
                formatter.appendHtml("<font color=808080>&nbsp;&nbsp;Procedure</font>");
                return formatter.getText();
            }
        } catch (Exception ex) {
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }

        return getName();
    }

    @Override
    public ElementHandle getElementHandle() {
        // A new handle is made on each call; it captures the snapshot's file object now but reads
        // item whenever it is queried.
        return new SASElementHandle();
    }

    @Override
    public ElementKind getKind() {
        // The CSL kinds are reused as categories: program as PACKAGE, macro as GLOBAL, do as
        // CONSTRUCTOR, data as CLASS, proc as METHOD. The handle's getKind repeats this mapping,
        // and signatureEquals compares kinds, so the two must stay identical.
        if (item instanceof SASParser.ProgramContext) {
            return ElementKind.PACKAGE;
        } else if (item instanceof SASParser.MacrostepContext) {
            return ElementKind.GLOBAL;
        } else if (item instanceof SASParser.DostepContext) {
            return ElementKind.CONSTRUCTOR;
        } else if (item instanceof SASParser.DatastepContext) {
            return ElementKind.CLASS;
        } else if (item instanceof SASParser.ProcstepContext) {
            return ElementKind.METHOD;
        }

        return ElementKind.ATTRIBUTE;
    }

    @Override
    public Set<Modifier> getModifiers() {
        return Collections.emptySet();

    }

    @Override
    public boolean isLeaf() {
        // Every item reports itself as expandable, even a data step with no do steps, whose
        // getNestedItems then returns an empty list.
        return false;
    }

    @Override
    public List<? extends StructureItem> getNestedItems() {
        // Children are rebuilt on every call as new wrappers over the same parse-tree contexts.
        if (item instanceof SASParser.ProgramContext) {
            SASParser.ProgramContext programContext = (SASParser.ProgramContext) item;
            return getProgramItems(snapshot, programContext);
        } else if (item instanceof SASParser.MacrostepContext) {
            SASParser.MacrostepContext macrostepContext = (SASParser.MacrostepContext) item;
            return getMacrostepItems(snapshot, macrostepContext);
        } else if (item instanceof SASParser.DostepContext) {
            SASParser.DostepContext dostepContext = (SASParser.DostepContext) item;
            return getDostepItems(snapshot, dostepContext);
        } else if (item instanceof SASParser.DatastepContext) {
            SASParser.DatastepContext datastepContext = (SASParser.DatastepContext) item;
            return getDatastepItems(snapshot, datastepContext);
        } else if (item instanceof SASParser.ProcstepContext) {
            SASParser.ProcstepContext procstepContext = (SASParser.ProcstepContext) item;
            return getProcstepItems(snapshot, procstepContext);
        }

        return Collections.emptyList();
    }

    @Override
    public long getPosition() {
        // The start token's start index is a character offset into the input. For example, a step
        // whose first token begins at character 120 reports 120. Without a start token the
        // position stays 0.
        int ret = 0;
        if (item.getStart() != null) {
            ret = item.getStart().getStartIndex();
        }

        return ret;
    }

    @Override
    public long getEndPosition() {
        // With no stop token the end stays 0. For example, a last token spanning offsets 40 to 45
        // gives an end of 46.
        int ret = 0;

        if (item.getStop() != null) {
            // The stop index is inclusive, so the end is one past the offset of the last character.
            ret = item.getStop().getStopIndex() + 1;
        }

        return ret;
    }

    @Override
    public ImageIcon getCustomIcon() {
        return null;
    }

    /**
     * Exposes the wrapped context to callers that need more than the outline data.
     */
    public ParserRuleContext getParserRuleContext() {
        return item;
    }

    /**
     * Children are grouped by kind: all macro steps first, then do, data and proc steps, each
     * group in the parser's order. The list therefore does not follow source order when kinds are
     * interleaved; a proc at offset 0 is listed after a macro at offset 50. If any step throws,
     * the failure is logged and the items collected so far are returned.
     */
    private List<SASStructureItem> getProgramItems(Snapshot snapshot, SASParser.ProgramContext programContext) {
        List<SASStructureItem> items = new ArrayList<SASStructureItem>();

        try {
            List<SASParser.MacrostepContext> macrosteps = programContext.macrostep();

            for (SASParser.MacrostepContext macrostep : macrosteps) {
                items.add(new SASStructureItem(snapshot, macrostep));
            }

            List<SASParser.DostepContext> dosteps = programContext.dostep();

            for (SASParser.DostepContext dostep : dosteps) {
                items.add(new SASStructureItem(snapshot, dostep));
            }

            List<SASParser.DatastepContext> datasteps = programContext.datastep();

            for (SASParser.DatastepContext datastep : datasteps) {
                items.add(new SASStructureItem(snapshot, datastep));
            }

            List<SASParser.ProcstepContext> procsteps = programContext.procstep();

            for (SASParser.ProcstepContext procstep : procsteps) {
                items.add(new SASStructureItem(snapshot, procstep));
            }
        } catch (Exception ex) {
            Logger.getLogger(getClass().getCanonicalName()).log(Level.WARNING, ExceptionUtils.getStackTrace(ex));
        }

        return items;
    }

    private List<SASStructureItem> getMacrostepItems(Snapshot snapshot, SASParser.MacrostepContext macrostepContext) {
        // A macro's children are those of its nested program, so nesting recurses through
        // getProgramItems. If there is no nested program, program() returns null, the try in
        // getProgramItems catches the resulting exception, and the list is empty.
        SASParser.ProgramContext programContext = macrostepContext.program();

        return getProgramItems(snapshot, programContext);
    }

    /**
     * Do steps recurse through their nested program in the same way as macros.
     */
    private List<SASStructureItem> getDostepItems(Snapshot snapshot, SASParser.DostepContext dostepContext) {
        SASParser.ProgramContext programContext = dostepContext.program();

        return getProgramItems(snapshot, programContext);
    }

    /**
     * Data and proc steps list only their do steps. There is no try here, so an exception from the
     * context propagates to the caller of getNestedItems.
     */
    private List<SASStructureItem> getDatastepItems(Snapshot snapshot, SASParser.DatastepContext datastepContext) {
        List<SASStructureItem> items = new ArrayList<SASStructureItem>();
        List<SASParser.DostepContext> dosteps = datastepContext.dostep();

        for (SASParser.DostepContext dostep : dosteps) {
            items.add(new SASStructureItem(snapshot, dostep));
        }

        return items;
    }

    private List<SASStructureItem> getProcstepItems(Snapshot snapshot, SASParser.ProcstepContext procstepContext) {
        List<SASStructureItem> items = new ArrayList<SASStructureItem>();
        List<SASParser.DostepContext> dosteps = procstepContext.dostep();

        for (SASParser.DostepContext dostep : dosteps) {
            items.add(new SASStructureItem(snapshot, dostep));
        }

        return items;
    }

    /**
     * Non-static so that it can read item and snapshot from the enclosing structure item; each
     * handle therefore describes exactly that item's context.
     */
    class SASElementHandle implements ElementHandle {

        private FileObject fo;

        SASElementHandle() {
            // The file is fixed when the handle is made; setFileObject replaces it, which also
            // changes the path that signatureEquals compares.
            this.fo = snapshot.getSource().getFileObject();
        }

        @Override
        public FileObject getFileObject() {
            return fo;
        }

        public FileObject setFileObject(FileObject fileObject) {
            fo = fileObject;
            return fo;
        }

        @Override
        public String getMimeType() {
            return "text/x-sas";
        }

        @Override
        public String getName() {

            // Repeats the outer getName but without its try, so a rule missing its second child
            // throws here instead of falling back to the start token.
            if (item instanceof SASParser.ProgramContext) {
                return snapshot.getSource().getFileObject().getName();
            } else if (item instanceof SASParser.MacrostepContext) {
                SASParser.MacrostepContext macrostepContext = (SASParser.MacrostepContext) item;
                return macrostepContext.children.get(1).getText();
            } else if (item instanceof SASParser.DostepContext) {
                return item.start.getText();
            } else if (item instanceof SASParser.DatastepContext) {
                SASParser.DatastepContext datastepContext = (SASParser.DatastepContext) item;
                return datastepContext.children.get(1).getText();
            } else if (item instanceof SASParser.ProcstepContext) {
                SASParser.ProcstepContext procstepContext = (SASParser.ProcstepContext) item;
                return procstepContext.children.get(1).getText();
            }

            return item.start.getText();
        }

        @Override
        public String getIn() {
            // No enclosing container name is reported for any element.
            return null;
        }

        @Override
        public ElementKind getKind() {
            // Must give the same kind as the outer getKind, because signatureEquals relies on it.
            if (item instanceof SASParser.ProgramContext) {
                return ElementKind.PACKAGE;
            } else if (item instanceof SASParser.MacrostepContext) {
                return ElementKind.GLOBAL;
            } else if (item instanceof SASParser.DostepContext) {
                return ElementKind.CONSTRUCTOR;
            } else if (item instanceof SASParser.DatastepContext) {
                return ElementKind.CLASS;
            } else if (item instanceof SASParser.ProcstepContext) {
                return ElementKind.METHOD;
            }

            return ElementKind.ATTRIBUTE;
        }

        @Override
        public Set<Modifier> getModifiers() {
            return Collections.emptySet();
        }

        @Override
        public boolean signatureEquals(ElementHandle eh) {
            // Handles of any other class never match, even for the same file and name.
            if (!(eh instanceof SASElementHandle)) {
                return false;
            }

            // The same signature is the same file, name and kind of element.
            return fo.getPath().equals(((SASElementHandle) eh).getFileObject().getPath())
                    && getName().equals(eh.getName()) && getKind() == eh.getKind();
        }

        @Override
        public OffsetRange getOffsetRange(ParserResult result) {
            // The range comes from the enclosing item's token offsets, and the parser result
            // argument is not consulted. The int casts lose nothing because both values started as
            // int.
            return new OffsetRange((int) getPosition(), (int) getEndPosition());
        }
    }
}
