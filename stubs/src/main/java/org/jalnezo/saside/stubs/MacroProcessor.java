// Part of the stand-in for the SAS Workspace server (see README.md, "Stand-ins"): the macro facility
// of its language service, as far as the product's own code and macros.sas use it.
package org.jalnezo.saside.stubs;

import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * %MACRO/%MEND with positional and keyword parameters and their calls; &amp;name resolution; %LET,
 * %PUT, %GLOBAL, %LOCAL, %IF/%THEN/%ELSE with %DO/%END blocks; %STR, %NRSTR, %QUOTE, %BQUOTE, %SUPERQ,
 * %UPCASE, %LENGTH, %EVAL;
 * %SYSFUNC of PATHNAME, TRANWRD, TRANSLATE, COMPBL, STRIP, UPCASE, LOWCASE. Anything else in macro
 * code is reported in the log.
 */
final class MacroProcessor {

    private static final Pattern KEYWORD = Pattern.compile("\\s*([A-Za-z_]\\w*)\\s*=(.*)", Pattern.DOTALL);

    private static final class Macro {

        final List<String> positional = new ArrayList<>();
        final Map<String, String> keywords = new LinkedHashMap<>();
        String body;
    }

    private final Workspace workspace;
    private final Consumer<String> log;
    private final Map<String, Macro> macros = new LinkedHashMap<>();
    private final Map<String, String> globals = new LinkedHashMap<>();
    private final Map<String, String> automatic = new LinkedHashMap<>();
    private final Deque<Map<String, String>> locals = new ArrayDeque<>();

    MacroProcessor(Workspace workspace, Consumer<String> log) {
        this.workspace = workspace;
        this.log = log;
    }

    boolean isMacro(String name) {
        return macros.containsKey(name.toUpperCase(Locale.ROOT));
    }

    void setAutomatic(String name, String value) {
        automatic.put(name, value);
        persist("AUTOMATIC", name, value);
    }

    // ---- definitions -----------------------------------------------------------------------------

    /** The end of the definition that starts with %macro at {@code from} (just past "%mend [name];"), or -1. */
    static int endOfDefinition(CharSequence s, int from) {
        int depth = 0;
        int i = from;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '\'' || c == '"') {
                i = SqlText.endOfQuote(s.toString(), i);
            } else if (c == '/' && i + 1 < s.length() && s.charAt(i + 1) == '*') {
                int end = s.toString().indexOf("*/", i + 2);
                if (end < 0) {
                    return -1;
                }
                i = end + 2;
            } else if (c == '%' && startsWord(s, i + 1, "macro")) {
                depth++;
                i += 6;
            } else if (c == '%' && startsWord(s, i + 1, "mend")) {
                int semi = s.toString().indexOf(';', i);
                if (--depth == 0 || semi < 0) {
                    return semi < 0 ? -1 : semi + 1;
                }
                i = semi + 1;
            } else {
                i++;
            }
        }
        return -1;
    }

    /** Compiles "%macro name(params); body %mend name;". */
    void define(String text) {
        int i = 6;
        int nameEnd = nameEnd(text, i = skipBlanks(text, i));
        String name = text.substring(i, nameEnd).toUpperCase(Locale.ROOT);
        Macro macro = new Macro();
        i = skipBlanks(text, nameEnd);
        if (i < text.length() && text.charAt(i) == '(') {
            int close = closing(text, i);
            for (String param : split(text.substring(i + 1, close - 1))) {
                Matcher kw = KEYWORD.matcher(param);
                if (kw.matches()) {
                    macro.keywords.put(kw.group(1).toUpperCase(Locale.ROOT), kw.group(2).trim());
                } else if (!param.isBlank()) {
                    macro.positional.add(param.trim().toUpperCase(Locale.ROOT));
                }
            }
            i = close;
        }
        int bodyStart = find(text, i, ';') + 1;
        int mend = text.toLowerCase(Locale.ROOT).lastIndexOf("%mend");
        macro.body = text.substring(Math.min(bodyStart, mend), mend);
        macros.put(name, macro);
        try {
            workspace.update("MERGE INTO STANDIN.CATALOG KEY(OBJNAME) VALUES (?, 'MACRO', LOCALTIMESTAMP)", name);
        } catch (SQLException ex) {
            log.accept("ERROR: " + ex.getMessage());
        }
    }

    /** The end of the call of a defined macro at {@code from} ("%name" or "%name(args)"), or -1 while its arguments are incomplete. */
    static int endOfCall(CharSequence s, int from) {
        int end = nameEnd(s, from + 1);
        int paren = skipBlanks(s, end);
        if (paren < s.length() && s.charAt(paren) == '(') {
            int close = closing(s, paren);
            return close > s.length() ? -1 : close;
        }
        return end;
    }

    // ---- expansion -------------------------------------------------------------------------------

    /** Resolves macro variables, macro functions, macro statements and calls in {@code text}. */
    String expand(String text) {
        StringBuilder out = new StringBuilder();
        boolean inDoubleQuotes = false;
        int i = 0;
        int n = text.length();
        while (i < n) {
            char c = text.charAt(i);
            if (c == '\'' && !inDoubleQuotes) {
                int end = SqlText.endOfQuote(text, i);
                out.append(text, i, end);
                i = end;
            } else if (c == '"') {
                inDoubleQuotes = !inDoubleQuotes;
                out.append(c);
                i++;
            } else if (c == '/' && i + 1 < n && text.charAt(i + 1) == '*') {
                int end = text.indexOf("*/", i + 2);
                end = end < 0 ? n : end + 2;
                out.append(text, i, end);
                i = end;
            } else if (c == '&' && i + 1 < n && text.charAt(i + 1) == '&') {
                i++;
            } else if (c == '&' && i + 1 < n && isNameStart(text.charAt(i + 1))) {
                int end = nameEnd(text, i + 1);
                String name = text.substring(i + 1, end);
                String value = lookup(name);
                if (value == null) {
                    log.accept("WARNING: Apparent symbolic reference " + name.toUpperCase(Locale.ROOT) + " not resolved.");
                    out.append(text, i, end);
                } else {
                    out.append(value);
                    end = end < n && text.charAt(end) == '.' ? end + 1 : end;
                }
                i = end;
            } else if (c == '%' && i + 1 < n && text.charAt(i + 1) == '*') {
                i = Math.min(n, find(text, i, ';') + 1);
            } else if (c == '%' && i + 1 < n && isNameStart(text.charAt(i + 1))) {
                i = macroWord(text, i, out, inDoubleQuotes);
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    /** Handles the %word at {@code i}, appending what it gives to {@code out}; returns where to go on. */
    private int macroWord(String text, int i, StringBuilder out, boolean inDoubleQuotes) {
        int end = nameEnd(text, i + 1);
        String word = text.substring(i + 1, end).toLowerCase(Locale.ROOT);
        int paren = skipBlanks(text, end);
        boolean hasArgs = paren < text.length() && text.charAt(paren) == '(';
        String inner = hasArgs ? text.substring(paren + 1, Math.max(paren + 1, closing(text, paren) - 1)) : "";
        int afterArgs = hasArgs ? Math.min(text.length(), closing(text, paren)) : end;
        switch (word) {
            // These quoting functions only expand their argument here and leave no masking on the
            // result. In SAS, the special characters they quote stay masked in the value.
            case "str":
            case "quote":
            case "bquote":
            case "nrquote":
            case "nrbquote":
                out.append(expand(inner));
                return afterArgs;
            case "nrstr":
                out.append(inner);
                return afterArgs;
            case "upcase":
                out.append(expand(inner).toUpperCase(Locale.ROOT));
                return afterArgs;
            case "length":
                out.append(expand(inner).length());
                return afterArgs;
            case "eval":
                out.append(eval(expand(inner)));
                return afterArgs;
            case "sysfunc":
                out.append(sysfunc(inner));
                return afterArgs;
            case "let": {
                int semi = find(text, end, ';');
                let(text.substring(end, Math.min(semi, text.length())));
                return Math.min(text.length(), semi + 1);
            }
            case "put": {
                int semi = find(text, end, ';');
                log.accept(expand(text.substring(end, Math.min(semi, text.length()))).trim());
                return Math.min(text.length(), semi + 1);
            }
            case "superq": {
                String value = lookup(inner.trim());
                out.append(value == null ? "" : value);
                return afterArgs;
            }
            case "global":
            case "local": {
                int semi = find(text, end, ';');
                for (String name : text.substring(end, Math.min(semi, text.length())).trim().toUpperCase(Locale.ROOT).split("\\s+")) {
                    // %LOCAL outside any macro call declares a global variable in this stub,
                    // whereas SAS rejects %LOCAL in open code with an error.
                    Map<String, String> scope = word.equals("local") && !locals.isEmpty() ? locals.peek() : globals;
                    if (!name.isEmpty() && !scope.containsKey(name)) {
                        scope.put(name, "");
                    }
                }
                return Math.min(text.length(), semi + 1);
            }
            case "if":
                return conditional(text, end, out);
            case "do": {
                int semi = find(text, end, ';');
                int close = matchingEnd(text, semi);
                if (!text.substring(end, Math.min(semi, text.length())).isBlank()) {
                    // A %DO with text before its semicolon, such as %DO I=1 %TO 3, is only
                    // reported and its block is skipped. SAS runs iterative, %WHILE and %UNTIL
                    // loops.
                    log.accept("ERROR: The stand-in SAS server does not run iterative %DO loops.");
                } else {
                    out.append(expand(text.substring(Math.min(semi + 1, close), close)));
                }
                return Math.min(text.length(), find(text, close, ';') + 1);
            }
            case "end":
                return Math.min(text.length(), find(text, end, ';') + 1);
            default:
                if (isMacro(word)) {
                    return callAt(text, i, out);
                }
                if (!inDoubleQuotes) {
                    log.accept("WARNING: Apparent invocation of macro " + word.toUpperCase(Locale.ROOT) + " not resolved.");
                }
                out.append(text, i, end);
                return end;
        }
    }

    /** Expands the call of a defined macro at {@code i} into {@code out}; returns the end of the call. */
    int callAt(String text, int i, StringBuilder out) {
        int end = endOfCall(text, i);
        end = end < 0 ? text.length() : end;
        int nameEnd = nameEnd(text, i + 1);
        Macro macro = macros.get(text.substring(i + 1, nameEnd).toUpperCase(Locale.ROOT));
        Map<String, String> scope = new LinkedHashMap<>();
        macro.positional.forEach(p -> scope.put(p, ""));
        macro.keywords.forEach((k, v) -> scope.put(k, expand(v)));
        int paren = skipBlanks(text, nameEnd);
        List<String> args = paren < end ? split(text.substring(paren + 1, end - 1)) : List.of();
        int position = 0;
        for (String arg : args) {
            Matcher kw = KEYWORD.matcher(arg);
            if (kw.matches() && macro.keywords.containsKey(kw.group(1).toUpperCase(Locale.ROOT))) {
                scope.put(kw.group(1).toUpperCase(Locale.ROOT), expand(kw.group(2).trim()));
            } else if (kw.matches() && !macro.positional.contains(kw.group(1).toUpperCase(Locale.ROOT))) {
                log.accept("ERROR: The keyword parameter " + kw.group(1).toUpperCase(Locale.ROOT) + " was not defined with the macro.");
                return end;
            } else if (kw.matches()) {
                scope.put(kw.group(1).toUpperCase(Locale.ROOT), expand(kw.group(2).trim()));
            } else if (position < macro.positional.size()) {
                scope.put(macro.positional.get(position++), expand(arg.trim()));
            } else if (!(arg.isBlank() && args.size() == 1)) {
                log.accept("ERROR: More positional parameters found than defined.");
                return end;
            }
        }
        locals.push(scope);
        try {
            out.append(expand(macro.body));
        } finally {
            locals.pop();
        }
        return end;
    }

    /** %IF cond %THEN action; [%ELSE action;] with {@code from} just past "%if". */
    private int conditional(String text, int from, StringBuilder out) {
        int then = indexOfWord(text, from, "%then");
        if (then < 0) {
            log.accept("ERROR: Expected %THEN statement not found.");
            return text.length();
        }
        String condition = text.substring(from, then);
        int[] thenPart = action(text, then + 5);
        int next = skipBlanks(text, thenPart[2]);
        int[] elsePart = startsWord(text, next + 1, "else") && text.charAt(next) == '%' ? action(text, next + 5) : null;
        int[] chosen = truth(eval(expand(condition))) ? thenPart : elsePart;
        if (chosen != null) {
            out.append(expand(text.substring(chosen[0], chosen[1])));
        }
        return elsePart == null ? thenPart[2] : elsePart[2];
    }

    /** The text of the action at {@code from} (a %DO; ... %END; block or text up to ';'): {start, end, next}. */
    private static int[] action(String text, int from) {
        int i = skipBlanks(text, from);
        if (i < text.length() && text.charAt(i) == '%' && startsWord(text, i + 1, "do")
                && text.substring(i + 3, Math.min(text.length(), find(text, i, ';'))).isBlank()) {
            int semi = find(text, i, ';');
            int close = matchingEnd(text, semi);
            return new int[]{Math.min(semi + 1, close), close, Math.min(text.length(), find(text, close, ';') + 1)};
        }
        int semi = find(text, i, ';');
        return new int[]{i, Math.min(semi, text.length()), Math.min(text.length(), semi + 1)};
    }

    /** The index of the %END that closes the %DO whose ';' is at {@code from}. */
    private static int matchingEnd(String text, int from) {
        int depth = 1;
        for (int i = from; i < text.length(); i++) {
            if (text.charAt(i) == '%' && startsWord(text, i + 1, "do")) {
                depth++;
            } else if (text.charAt(i) == '%' && startsWord(text, i + 1, "end") && --depth == 0) {
                return i;
            }
        }
        return text.length();
    }

    private void let(String assignment) {
        int eq = assignment.indexOf('=');
        if (eq < 0) {
            log.accept("ERROR: Expected an equals sign in the %LET statement.");
            return;
        }
        String name = assignment.substring(0, eq).trim().toUpperCase(Locale.ROOT);
        String value = expand(assignment.substring(eq + 1)).trim();
        for (Map<String, String> scope : locals) {
            if (scope.containsKey(name)) {
                scope.put(name, value);
                return;
            }
        }
        if (locals.isEmpty() || globals.containsKey(name)) {
            globals.put(name, value);
            persist("GLOBAL", name, value);
        } else {
            locals.peek().put(name, value);
        }
    }

    private String lookup(String name) {
        String key = name.toUpperCase(Locale.ROOT);
        for (Map<String, String> scope : locals) {
            if (scope.containsKey(key)) {
                return scope.get(key);
            }
        }
        return globals.containsKey(key) ? globals.get(key) : automatic.get(key);
    }

    private void persist(String scope, String name, String value) {
        try {
            workspace.update("MERGE INTO STANDIN.SYMBOLS KEY(SCOPE, NAME) VALUES (?, ?, ?)", scope, name, value);
        } catch (SQLException ex) {
            log.accept("ERROR: " + ex.getMessage());
        }
    }

    private String sysfunc(String call) {
        int paren = call.indexOf('(');
        String function = (paren < 0 ? call : call.substring(0, paren)).trim().toUpperCase(Locale.ROOT);
        List<String> args = new ArrayList<>();
        if (paren >= 0) {
            for (String arg : split(call.substring(paren + 1, Math.max(paren + 1, closing(call, paren) - 1)))) {
                args.add(expand(arg.trim()));
            }
        }
        String a = args.isEmpty() ? "" : args.get(0);
        try {
            switch (function) {
                case "PATHNAME":
                    return workspace.pathname(a);
                case "TRANWRD":
                    return a.replace(args.get(1), args.get(2));
                case "TRANSLATE": {
                    StringBuilder s = new StringBuilder(a);
                    for (int k = 0; k < s.length(); k++) {
                        int at = args.get(2).indexOf(s.charAt(k));
                        if (at >= 0 && at < args.get(1).length()) {
                            s.setCharAt(k, args.get(1).charAt(at));
                        }
                    }
                    return s.toString();
                }
                case "COMPBL":
                    return a.replaceAll(" {2,}", " ");
                case "STRIP":
                    return a.strip();
                case "UPCASE":
                    return a.toUpperCase(Locale.ROOT);
                case "LOWCASE":
                    return a.toLowerCase(Locale.ROOT);
                // Only the seven functions above run in this stub, while SAS %SYSFUNC can call
                // most DATA step functions.
                default:
                    log.accept("ERROR: The function " + function + " referenced by the %SYSFUNC macro function is not run by the stand-in SAS server.");
                    return "";
            }
        } catch (SQLException | IndexOutOfBoundsException ex) {
            log.accept("ERROR: Invalid arguments for the function " + function + " referenced by %SYSFUNC.");
            return "";
        }
    }

    // ---- %EVAL -----------------------------------------------------------------------------------

    private List<String> tokens;
    private int at;

    /** Integer arithmetic, comparisons (numeric when both sides are integers, else as text), AND, OR, NOT. */
    String eval(String expression) {
        tokens = new ArrayList<>();
        Matcher m = Pattern.compile("\\s*(\\^=|~=|>=|<=|[-+*/()=<>&|^~]|[^-+*/()=<>&|^~\\s]+)").matcher(expression);
        while (m.find()) {
            tokens.add(m.group(1));
        }
        at = 0;
        try {
            String value = or();
            if (at < tokens.size()) {
                throw new NumberFormatException();
            }
            return value;
        } catch (NumberFormatException ex) {
            log.accept("ERROR: A character operand was found in the %EVAL function or %IF condition where a numeric operand is required."
                    + " The condition was: " + expression.trim());
            return "0";
        }
    }

    private boolean truth(String value) {
        try {
            return Long.parseLong(value.trim()) != 0;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    private boolean next(String... alternatives) {
        if (at < tokens.size()) {
            for (String a : alternatives) {
                if (tokens.get(at).equalsIgnoreCase(a)) {
                    at++;
                    return true;
                }
            }
        }
        return false;
    }

    private String or() {
        String left = and();
        while (next("|", "OR")) {
            boolean right = truth(and());
            left = truth(left) || right ? "1" : "0";
        }
        return left;
    }

    private String and() {
        String left = not();
        while (next("&", "AND")) {
            boolean right = truth(not());
            left = truth(left) && right ? "1" : "0";
        }
        return left;
    }

    private String not() {
        if (next("NOT", "^", "~")) {
            return truth(not()) ? "0" : "1";
        }
        String left = sum();
        String[] ops = {"=", "EQ", "^=", "~=", "NE", ">", "GT", "<", "LT", ">=", "GE", "<=", "LE"};
        for (String op : ops) {
            if (next(op)) {
                String right = sum();
                int cmp;
                try {
                    cmp = Long.compare(Long.parseLong(left), Long.parseLong(right));
                } catch (NumberFormatException ex) {
                    cmp = left.compareTo(right);
                }
                boolean result = op.matches("=|EQ") ? cmp == 0 : op.matches("\\^=|~=|NE") ? cmp != 0
                        : op.matches(">|GT") ? cmp > 0 : op.matches("<|LT") ? cmp < 0 : op.matches(">=|GE") ? cmp >= 0 : cmp <= 0;
                return result ? "1" : "0";
            }
        }
        return left;
    }

    private String sum() {
        String left = product();
        while (at < tokens.size() && tokens.get(at).matches("[-+]")) {
            boolean plus = tokens.get(at++).equals("+");
            long right = Long.parseLong(product());
            left = String.valueOf(plus ? Long.parseLong(left) + right : Long.parseLong(left) - right);
        }
        return left;
    }

    private String product() {
        String left = unary();
        while (at < tokens.size() && tokens.get(at).matches("[*/]")) {
            boolean times = tokens.get(at++).equals("*");
            long right = Long.parseLong(unary());
            left = String.valueOf(times ? Long.parseLong(left) * right : Long.parseLong(left) / right);
        }
        return left;
    }

    private String unary() {
        if (next("-")) {
            return String.valueOf(-Long.parseLong(unary()));
        }
        if (next("(")) {
            String value = or();
            next(")");
            return value;
        }
        StringBuilder operand = new StringBuilder();
        while (at < tokens.size() && !tokens.get(at).matches("[-+*/()=<>&|^~]|\\^=|~=|>=|<=|(?i)EQ|NE|GT|LT|GE|LE|AND|OR|NOT")) {
            operand.append(operand.length() > 0 ? " " : "").append(tokens.get(at++));
        }
        return operand.toString();
    }

    // ---- text helpers ----------------------------------------------------------------------------

    static boolean isNameStart(char c) {
        return Character.isLetter(c) || c == '_';
    }

    static int nameEnd(CharSequence s, int from) {
        int i = from;
        while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_')) {
            i++;
        }
        return i;
    }

    static int skipBlanks(CharSequence s, int from) {
        int i = from;
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }

    /** Whether {@code s} holds the word {@code word} (any case, not followed by a name character) at {@code i}. */
    static boolean startsWord(CharSequence s, int i, String word) {
        return i + word.length() <= s.length() && s.subSequence(i, i + word.length()).toString().equalsIgnoreCase(word)
                && (i + word.length() == s.length() || !Character.isLetterOrDigit(s.charAt(i + word.length()))
                && s.charAt(i + word.length()) != '_');
    }

    private static int indexOfWord(String text, int from, String word) {
        for (int i = from; i < text.length(); i++) {
            if (text.charAt(i) == '\'') {
                i = SqlText.endOfQuote(text, i) - 1;
            } else if (startsWord(text, i, word)) {
                return i;
            }
        }
        return -1;
    }

    /** The index of {@code c} outside quotes and parentheses, or the length of the text. */
    static int find(CharSequence s, int from, char c) {
        int depth = 0;
        for (int i = from; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '\'' || ch == '"') {
                i = SqlText.endOfQuote(s.toString(), i) - 1;
            } else if (ch == '(') {
                depth++;
            } else if (ch == ')') {
                depth--;
            } else if (ch == c && depth <= 0) {
                return i;
            }
        }
        return s.length();
    }

    /** Just past the parenthesis that closes the one at {@code open}, or past the end if it is not closed yet. */
    static int closing(CharSequence s, int open) {
        int depth = 0;
        for (int i = open; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '\'' || ch == '"') {
                i = SqlText.endOfQuote(s.toString(), i) - 1;
            } else if (ch == '(') {
                depth++;
            } else if (ch == ')' && --depth == 0) {
                return i + 1;
            }
        }
        return s.length() + 1;
    }

    /** Splits at the commas outside quotes and parentheses. */
    static List<String> split(String s) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        int comma;
        while ((comma = find(s, start, ',')) < s.length()) {
            parts.add(s.substring(start, comma));
            start = comma + 1;
        }
        parts.add(s.substring(start));
        return parts;
    }
}
