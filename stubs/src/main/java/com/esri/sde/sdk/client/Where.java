// Stand-in for the SQL where-clause engine of the spatial database server that the client SDK
// (com.esri.sde.sdk.client) talks to: not a class of the SDK. It parses a where clause (AND, OR,
// NOT, parentheses, = <> != < > <= >=, [NOT] LIKE, [NOT] IN, [NOT] BETWEEN, IS [NOT] NULL, UPPER,
// LOWER, numbers, 'strings', TIMESTAMP/DATE 'literals') and tests rows against it.
package com.esri.sde.sdk.client;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

final class Where {
    /** Gives the value of a column of the row at hand. */
    interface Columns {
        Object value(String column) throws SeException;
    }

    private interface Node {
        Object eval(Columns row) throws SeException;
    }

    private final List<String> tokens = new ArrayList<>();
    private int pos;
    private final Node root;

    private Where(String sql) throws SeException {
        tokenize(sql);
        root = tokens.isEmpty() ? null : or();
        if (pos != tokens.size())
            throw syntax("unexpected " + tokens.get(pos));
    }

    /** The parsed clause; an empty or null clause accepts every row. */
    static Where parse(String sql) throws SeException {
        return new Where(sql == null ? "" : sql);
    }

    boolean accepts(Columns row) throws SeException {
        return root == null || Boolean.TRUE.equals(root.eval(row));
    }

    private static SeException syntax(String what) {
        return Store.error(Store.INVALID_SQL, "Invalid where clause: " + what);
    }

    private void tokenize(String s) throws SeException {
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'') {
                StringBuilder b = new StringBuilder("'");
                i++;
                while (true) {
                    if (i >= s.length())
                        throw syntax("unclosed string");
                    if (s.charAt(i) == '\'') {
                        if (i + 1 < s.length() && s.charAt(i + 1) == '\'') {
                            b.append('\'');
                            i += 2;
                            continue;
                        }
                        i++;
                        break;
                    }
                    b.append(s.charAt(i++));
                }
                tokens.add(b.toString());
            } else if (c == '"') {
                int end = s.indexOf('"', i + 1);
                if (end < 0)
                    throw syntax("unclosed name");
                tokens.add(s.substring(i + 1, end));
                i = end + 1;
            } else if (Character.isDigit(c) || (c == '.' && i + 1 < s.length() && Character.isDigit(s.charAt(i + 1)))) {
                int start = i;
                while (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.' || s.charAt(i) == 'E'
                        || s.charAt(i) == 'e'))
                    i++;
                tokens.add(s.substring(start, i));
            } else if (Character.isLetter(c) || c == '_') {
                int start = i;
                while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_' || s.charAt(i) == '.'))
                    i++;
                tokens.add(s.substring(start, i));
            } else if (s.startsWith("<>", i) || s.startsWith("!=", i) || s.startsWith("<=", i) || s.startsWith(">=", i)) {
                tokens.add(s.substring(i, i + 2));
                i += 2;
            } else if ("=<>(),-*".indexOf(c) >= 0) {
                tokens.add(String.valueOf(c));
                i++;
            } else {
                throw syntax("character " + c);
            }
        }
    }

    private String peek() {
        return pos < tokens.size() ? tokens.get(pos) : null;
    }

    private boolean take(String word) {
        String t = peek();
        if (t != null && !t.startsWith("'") && t.equalsIgnoreCase(word)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(String word) throws SeException {
        if (!take(word))
            throw syntax("expected " + word + " at " + peek());
    }

    private Node or() throws SeException {
        Node left = and();
        while (take("OR")) {
            Node l = left, r = and();
            left = row -> Boolean.valueOf(Boolean.TRUE.equals(l.eval(row)) || Boolean.TRUE.equals(r.eval(row)));
        }
        return left;
    }

    private Node and() throws SeException {
        Node left = not();
        while (take("AND")) {
            Node l = left, r = not();
            left = row -> Boolean.valueOf(Boolean.TRUE.equals(l.eval(row)) && Boolean.TRUE.equals(r.eval(row)));
        }
        return left;
    }

    private Node not() throws SeException {
        if (take("NOT")) {
            Node n = not();
            // NOT here turns any result that is not TRUE into TRUE, including a comparison that
            // met a null, so NOT (col = 1) accepts a row whose col is null. Standard SQL gives
            // unknown for that case and rejects the row.
            return row -> Boolean.valueOf(!Boolean.TRUE.equals(n.eval(row)));
        }
        return predicate();
    }

    private Node predicate() throws SeException {
        if ("(".equals(peek())) {
            int mark = pos;
            pos++;
            try {
                Node inner = or();
                expect(")");
                if (peek() == null || ")".equals(peek()) || "AND".equalsIgnoreCase(peek()) || "OR".equalsIgnoreCase(peek()))
                    return inner;
            } catch (SeException e) {
                // not a parenthesised condition: read it as an operand
            }
            pos = mark;
        }
        Node left = operand();
        if (take("IS")) {
            boolean negate = take("NOT");
            expect("NULL");
            return row -> Boolean.valueOf((left.eval(row) == null) != negate);
        }
        boolean negate = take("NOT");
        // This stub accepts no ESCAPE clause after the pattern, so % and _ always act as
        // wildcards, while standard SQL lets LIKE name an escape character that makes them
        // literal.
        if (take("LIKE")) {
            Node pattern = operand();
            return row -> {
                Object v = left.eval(row), p = pattern.eval(row);
                if (v == null || p == null)
                    return Boolean.FALSE;
                return Boolean.valueOf(like(v.toString(), p.toString()) != negate);
            };
        }
        if (take("IN")) {
            expect("(");
            List<Node> list = new ArrayList<>();
            do {
                list.add(operand());
            } while (take(","));
            expect(")");
            return row -> {
                Object v = left.eval(row);
                if (v == null)
                    return Boolean.FALSE;
                for (Node n : list)
                    if (compare(v, n.eval(row)) == 0)
                        return Boolean.valueOf(!negate);
                return Boolean.valueOf(negate);
            };
        }
        if (take("BETWEEN")) {
            Node low = operand();
            expect("AND");
            Node high = operand();
            return row -> {
                Object v = left.eval(row), lo = low.eval(row), hi = high.eval(row);
                if (v == null || lo == null || hi == null)
                    return Boolean.FALSE;
                return Boolean.valueOf((compare(v, lo) >= 0 && compare(v, hi) <= 0) != negate);
            };
        }
        if (negate)
            throw syntax("NOT before " + peek());
        String op = peek();
        if (op == null || !(op.equals("=") || op.equals("<>") || op.equals("!=") || op.equals("<") || op.equals(">")
                || op.equals("<=") || op.equals(">=")))
            throw syntax("expected a comparison at " + op);
        pos++;
        Node right = operand();
        return row -> {
            Object a = left.eval(row), b = right.eval(row);
            if (a == null || b == null)
                return Boolean.FALSE;
            int c = compare(a, b);
            switch (op) {
            case "=":
                return Boolean.valueOf(c == 0);
            case "<":
                return Boolean.valueOf(c < 0);
            case ">":
                return Boolean.valueOf(c > 0);
            case "<=":
                return Boolean.valueOf(c <= 0);
            case ">=":
                return Boolean.valueOf(c >= 0);
            default:
                return Boolean.valueOf(c != 0);
            }
        };
    }

    private Node operand() throws SeException {
        String t = peek();
        if (t == null)
            throw syntax("missing operand");
        pos++;
        if (t.startsWith("'")) {
            String s = t.substring(1);
            return row -> s;
        }
        if (t.equals("-")) {
            Node n = operand();
            return row -> Double.valueOf(-((Number) n.eval(row)).doubleValue());
        }
        if (Character.isDigit(t.charAt(0)) || t.charAt(0) == '.') {
            Double d;
            try {
                d = Double.valueOf(t);
            } catch (NumberFormatException e) {
                throw syntax(t);
            }
            return row -> d;
        }
        if ((t.equalsIgnoreCase("TIMESTAMP") || t.equalsIgnoreCase("DATE")) && peek() != null && peek().startsWith("'")) {
            Date d = parseDate(tokens.get(pos++).substring(1));
            return row -> d;
        }
        if ((t.equalsIgnoreCase("UPPER") || t.equalsIgnoreCase("LOWER")) && "(".equals(peek())) {
            pos++;
            Node arg = operand();
            expect(")");
            boolean upper = t.equalsIgnoreCase("UPPER");
            return row -> {
                Object v = arg.eval(row);
                return v == null ? null : upper ? v.toString().toUpperCase() : v.toString().toLowerCase();
            };
        }
        if (t.equals("(") || t.equals(")") || t.equals(",") || t.equals("=") || t.equals("*"))
            throw syntax("unexpected " + t);
        return row -> row.value(t);
    }

    static Date parseDate(String text) throws SeException {
        String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
        for (String p : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p);
                f.setLenient(false);
                return f.parse(text.trim());
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        throw syntax("date " + text);
    }

    private static int compare(Object a, Object b) throws SeException {
        if (a instanceof Number && b instanceof Number)
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Date || b instanceof Date) {
            Date da = a instanceof Date ? (Date) a : parseDate(a.toString());
            Date db = b instanceof Date ? (Date) b : parseDate(b.toString());
            return da.compareTo(db);
        }
        if (a instanceof Number || b instanceof Number) {
            try {
                return Double.compare(Double.parseDouble(a.toString().trim()), Double.parseDouble(b.toString().trim()));
            } catch (NumberFormatException e) {
                throw Store.error(Store.INVALID_SQL, "Cannot compare " + a + " with " + b);
            }
        }
        return a.toString().compareTo(b.toString());
    }

    private static boolean like(String value, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            if (c == '%')
                regex.append(".*");
            else if (c == '_')
                regex.append('.');
            else
                regex.append(Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(value).matches();
    }
}
