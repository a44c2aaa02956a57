// Part of the stand-in for the SAS Workspace server (see README.md, "Stand-ins"): turns the SAS
// dialect of SQL that PROC SQL and the SAS JDBC driver accept into H2's.
package org.jalnezo.saside.stubs;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.regex.Pattern;

/** SAS SQL to H2 SQL: "strings" become 'strings' (but "LIB"."MEMBER" stays a qualified name), DESCENDING becomes DESC, the SAS comparison
 *  mnemonics and summary function names become H2's, space-separated IN lists get commas, the column type NUM of CREATE TABLE
 *  becomes DOUBLE PRECISION, and an INSERT's further VALUES clauses become further rows of its first. */
final class SqlText {

    private static final Map<String, String> WORDS = Map.of("DESCENDING", "DESC", "EQ", "=", "NE", "<>", "GT", ">",
            "LT", "<", "GE", ">=", "LE", "<=");
    private static final Map<String, String> FUNCTIONS = Map.of("MEAN", "AVG", "STD", "STDDEV_SAMP", "VAR", "VAR_SAMP", "N", "COUNT");
    private static final Pattern COLUMNS = Pattern.compile("(?is)\\s*create\\s+table\\s+\\S+\\s*");

    private SqlText() {
    }

    static String rewrite(String sql) {
        StringBuilder out = new StringBuilder(sql.length() + 16);
        Deque<Boolean> lists = new ArrayDeque<>(); // per open parenthesis: is it an IN list?
        boolean lastWasValue = false; // in an IN list: the last thing written was a value
        boolean columns = false; // inside the column definitions of CREATE TABLE
        boolean values = false; // a VALUES clause was written
        String previous = "";
        int i = 0;
        int n = sql.length();
        while (i < n) {
            char c = sql.charAt(i);
            int start = i;
            boolean list = !lists.isEmpty() && lists.peek();
            if (Character.isWhitespace(c)) {
                out.append(c);
                i++;
                continue;
            }
            String token;
            boolean value = true;
            if (c == '\'' || c == '"') {
                i = endOfQuote(sql, i);
                String body = sql.substring(start + 1, Math.max(start + 1, i - 1));
                boolean qualifier = c == '"' && (i < n && sql.charAt(i) == '.' || out.toString().stripTrailing().endsWith("."));
                token = c == '\'' || qualifier ? sql.substring(start, i) : "'" + body.replace("\"\"", "\"").replace("'", "''") + "'";
            } else if (Character.isLetterOrDigit(c) || c == '_' || c == '.') {
                while (i < n && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_' || sql.charAt(i) == '.')) {
                    i++;
                }
                token = sql.substring(start, i);
                String upper = token.toUpperCase();
                String rest = sql.substring(i).stripLeading();
                if (WORDS.containsKey(upper)) {
                    token = WORDS.get(upper);
                    value = false;
                } else if (rest.startsWith("(") && FUNCTIONS.containsKey(upper)) {
                    token = FUNCTIONS.get(upper);
                } else if (upper.equals("NUM") && columns && lists.size() == 1 && !previous.equals("(") && !previous.equals(",")) {
                    token = "DOUBLE PRECISION";
                } else if (upper.equals("VALUES") && values) {
                    token = ",";
                } else if (upper.equals("SELECT") && list) {
                    lists.pop();
                    lists.push(false);
                    list = false;
                }
                values |= upper.equals("VALUES");
                previous = upper;
            } else {
                i++;
                value = false;
                token = String.valueOf(c);
                if ((c == '^' || c == '~') && i < n && sql.charAt(i) == '=') {
                    i++;
                    token = "<>";
                } else if (c == '(') {
                    columns |= lists.isEmpty() && COLUMNS.matcher(out).matches();
                    lists.push(previous.equals("IN"));
                } else if (c == ')') {
                    lists.poll();
                    columns &= !lists.isEmpty();
                } else if ((c == '-' || c == '+') && list && lastWasValue) {
                    token = "," + c;
                }
                previous = token;
            }
            if (list && value && lastWasValue) {
                out.append(',');
            }
            lastWasValue = list && value;
            out.append(token);
        }
        return out.toString();
    }

    /** The index just past the quote that closes the one at {@code start} (a doubled quote stays inside). */
    static int endOfQuote(String s, int start) {
        char q = s.charAt(start);
        int i = start + 1;
        while (i < s.length()) {
            if (s.charAt(i) == q) {
                if (i + 1 < s.length() && s.charAt(i + 1) == q) {
                    i += 2;
                    continue;
                }
                return i + 1;
            }
            i++;
        }
        return s.length();
    }
}
