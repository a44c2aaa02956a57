/*
 * Provides code completion for SAS sources in the NetBeans editor. complete rebuilds
 * SASCodeCompletionBuilder's shared list from the current parse result. It then keeps the entries
 * whose text starts with the typed prefix, ignoring case, and wraps each one as a proposal
 * anchored where the prefix begins. Each entry is a string array of text, description and tag, and
 * the tag chooses the element kind shown. Auto-popup, documentation, templates and parameter hints
 * are switched off or left empty.
 */
package org.jalnezo.saside.editor.feature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.netbeans.modules.csl.api.CodeCompletionContext;
import org.netbeans.modules.csl.api.CodeCompletionHandler;
import org.netbeans.modules.csl.api.CodeCompletionResult;
import org.netbeans.modules.csl.api.CompletionProposal;
import org.netbeans.modules.csl.api.ElementHandle;
import org.netbeans.modules.csl.api.ElementKind;
import org.netbeans.modules.csl.api.HtmlFormatter;
import org.netbeans.modules.csl.api.ParameterInfo;
import org.netbeans.modules.csl.spi.DefaultCompletionProposal;
import org.netbeans.modules.csl.spi.DefaultCompletionResult;
import org.netbeans.modules.csl.spi.ParserResult;

/**
 * Code completion: the entries of SASCodeCompletionBuilder whose text starts with the typed prefix.
 */
public class SASCodeCompletionHandler implements CodeCompletionHandler {

    @Override
    public CodeCompletionResult complete(CodeCompletionContext context) {
        // The list is rebuilt from the current parse result on every request, before it is read
        // below.
        SASCodeCompletionBuilder.buildCompletionList(context.getParserResult());
        // A null prefix becomes empty, which matches every entry.
        String prefix = context.getPrefix() == null ? "" : context.getPrefix();
        List<CompletionProposal> proposals = new ArrayList<>();
        for (String[] entry : SASCodeCompletionBuilder.getCompletionList()) {
            // Case is folded with Locale.ROOT, so matching does not depend on the user's locale.
            if (entry[0].toLowerCase(Locale.ROOT).startsWith(prefix.toLowerCase(Locale.ROOT))) {
                // The anchor is where the typed prefix starts, so the chosen proposal replaces it.
                // Example: caret 120 after typing "pro" gives anchor 117.
                proposals.add(new SASCompletionProposal(entry, context.getCaretOffset() - prefix.length()));
            }
        }
        // false marks the list as complete, not truncated.
        return new DefaultCompletionResult(proposals, false);
    }

    /**
     * The word before the caret, with a leading % or &.
     */
    @Override
    public String getPrefix(ParserResult info, int caretOffset, boolean upToOffset) {
        CharSequence text = info.getSnapshot().getText();
        // The caret is clamped to the snapshot length, so an offset past the end does not throw.
        int start = Math.min(caretOffset, text.length());
        // Walks back over letters, digits, _, % and &, so a macro call or macro variable is taken
        // whole. Example: "data x; %mac" with the caret at the end gives "%mac". upToOffset is not
        // read, and text after the caret never counts.
        while (start > 0 && (Character.isLetterOrDigit(text.charAt(start - 1)) || "_%&".indexOf(text.charAt(start - 1)) >= 0)) {
            start--;
        }
        return text.subSequence(start, Math.min(caretOffset, text.length())).toString();
    }

    @Override
    public QueryType getAutoQuery(JTextComponent component, String typedText) {
        // Completion never opens on its own while typing; only an explicit request runs complete.
        return QueryType.NONE;
    }

    @Override
    public String document(ParserResult info, ElementHandle element) {
        return null;
    }

    @Override
    public ElementHandle resolveLink(String link, ElementHandle originalHandle) {
        return null;
    }

    @Override
    public String resolveTemplateVariable(String variable, ParserResult info, int caretOffset, String name, Map parameters) {
        return null;
    }

    @Override
    public Set<String> getApplicableTemplates(Document doc, int selectionBegin, int selectionEnd) {
        return Collections.emptySet();
    }

    @Override
    public ParameterInfo parameters(ParserResult info, int caretOffset, CompletionProposal proposal) {
        return ParameterInfo.NONE;
    }

    /**
     * One entry {text, description, tag}; the tag gives the kind (and so the icon).
     */
    private static class SASCompletionProposal extends DefaultCompletionProposal {

        /**
         * Text, description and tag; the constructor switches on entry[2], so all three must be
         * present.
         */
        private final String[] entry;

        SASCompletionProposal(String[] entry, int anchorOffset) {
            this.entry = entry;
            // anchorOffset and elementKind are fields inherited from DefaultCompletionProposal.
            this.anchorOffset = anchorOffset;
            switch (entry[2]) {
                case "KEYWORD": elementKind = ElementKind.KEYWORD; break;
                case "COLUMN": elementKind = ElementKind.FIELD; break;
                case "MACROVAR": elementKind = ElementKind.VARIABLE; break;
                case "MACROCALL": elementKind = ElementKind.GLOBAL; break;
                // Any tag not listed above is shown as a method.
                default: elementKind = ElementKind.METHOD;
            }
        }

        @Override
        public String getName() {
            return entry[0];
        }

        @Override
        public String getRhsHtml(HtmlFormatter formatter) {
            // The description goes to the right-hand column unchanged, without using the
            // formatter.
            return entry[1];
        }

        @Override
        public ElementHandle getElement() {
            return null;
        }
    }
}
