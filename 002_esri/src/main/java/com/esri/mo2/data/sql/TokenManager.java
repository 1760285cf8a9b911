/*
 * Splits SQL text into Token objects, one per getNextToken call, for the grammar of
 * ParserConstants. All state is static: the constructor and ReInit only store a shared stream
 * field, and characters are read through JavaCharStream's static methods. After blanks and
 * comments are skipped, the first character picks the kind: a letter starts an identifier or
 * keyword, a digit (or a dot before one) a number, a quote a string or quoted identifier, a colon
 * before a letter a bind variable, and anything else an operator. Input that ends inside a token
 * raises a LexicalError.
 */
package com.esri.mo2.data.sql;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Cuts the characters of the static JavaCharStream into the tokens of ParserConstants, for the
 * static SQLParser: blanks and comments (-- to the end of the line, and slash-star to star-slash)
 * are skipped, keywords are found in any case, and the longest operator that fits is taken.
 */
public class TokenManager implements ParserConstants {
    /**
     * Maps upper-case keyword text to its kind; identifiers are upper-cased before the lookup, so
     * select and Select both match.
     */
    private static final HashMap keywordKinds = new HashMap();
    /** The kinds of the operators, longest first, so the first one that fits is the longest. */
    private static final ArrayList symbolKinds = new ArrayList();
    static {
        // keywords (5 to 110) and operators (123 on) as tokenImage shows them, in quotes
        for (int kind = 5; kind < tokenImage.length; kind++) {
            if (tokenImage[kind].charAt(0) != '"') continue;
            // No kind from 111 to 122 is quoted, so each quoted kind above 110 is an operator,
            // from 123 on.
            if (kind <= 110) keywordKinds.put(text(kind), Integer.valueOf(kind));
            else symbolKinds.add(Integer.valueOf(kind));
        }
        // Sorting longest first means <> and << are tried before <; the stable sort keeps
        // operators of equal length in kind order.
        Collections.sort(symbolKinds, new Comparator() {
            public int compare(Object a, Object b) {
                return text(((Integer) b).intValue()).length() - text(((Integer) a).intValue()).length();
            }
        });
    }

    private static String text(int kind) {
        return tokenImage[kind].substring(1, tokenImage[kind].length() - 1);
    }

    private static JavaCharStream inputStream;

    public TokenManager(JavaCharStream stream) {
        inputStream = stream;
    }

    public static void ReInit(JavaCharStream stream) {
        inputStream = stream;
    }

    public static Token getNextToken() {
        char c;
        while (true) {
            try {
                c = JavaCharStream.BeginToken();
            } catch (IOException e) {
                // End of input between tokens gives an EOF token with an empty image at the end
                // position.
                Token eof = new Token();
                eof.kind = EOF;
                eof.image = "";
                eof.beginLine = eof.endLine = JavaCharStream.getEndLine();
                eof.beginColumn = eof.endColumn = JavaCharStream.getEndColumn();
                return eof;
            }
            if (c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '\f') continue;
            // A comment needs a second dash, or a star after the slash; a lone - or / reaches
            // readSymbol instead.
            if ((c == '-' && follows('-')) || (c == '/' && follows('*'))) {
                skipComment(c);
                continue;
            }
            break;
        }
        int kind;
        if (isLetter(c)) {
            while (isIdentifierPart(peek())) read();
            Integer keyword = (Integer) keywordKinds.get(JavaCharStream.GetImage().toUpperCase());
            kind = keyword != null ? keyword.intValue() : S_IDENTIFIER;
        } else if (isDigit(c) || (c == '.' && isDigit(peek()))) {
            readNumber(c);
            kind = S_NUMBER;
        } else if (c == '\'' || c == '"') {
            readQuoted(c);
            kind = c == '\'' ? S_CHAR_LITERAL : S_QUOTED_IDENTIFIER;
        } else if (c == ':' && isLetter(peek())) {
            while (isIdentifierPart(peek())) read();
            // A colon before a letter makes a bind such as :name; any other colon goes to
            // readSymbol, where := can match.
            kind = S_BIND;
        } else {
            kind = readSymbol(c);
        }
        Token t = new Token();
        t.kind = kind;
        t.image = JavaCharStream.GetImage();
        t.beginLine = JavaCharStream.getBeginLine();
        t.beginColumn = JavaCharStream.getBeginColumn();
        t.endLine = JavaCharStream.getEndLine();
        t.endColumn = JavaCharStream.getEndColumn();
        return t;
    }

    private static boolean isLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    private static boolean isIdentifierPart(char c) {
        return isLetter(c) || isDigit(c) || c == '_' || c == '$' || c == '#';
    }

    /** The next character without taking it; 0 at the end of the input. */
    private static char peek() {
        try {
            char c = JavaCharStream.readChar();
            // backup(1) returns the character, so peeking consumes nothing.
            JavaCharStream.backup(1);
            return c;
        } catch (IOException e) {
            return 0;
        }
    }

    private static boolean follows(char c) {
        return peek() == c;
    }

    private static char read() {
        try {
            return JavaCharStream.readChar();
        } catch (IOException e) {
            throw error(true, (char) 0);
        }
    }

    private static void skipComment(char first) {
        read();
        if (first == '-') {
            while (true) {
                char c = peek();
                // A line comment may end the input without a newline; that ends the comment.
                if (c == 0) return;
                read();
                if (c == '\n' || c == '\r') return;
            }
        }
        char previous = 0;
        while (true) {
            char c = read();
            if (previous == '*' && c == '/') return;
            previous = c;
        }
    }

    /** Digits with an optional fraction and exponent, or a fraction alone. */
    private static void readNumber(char first) {
        if (first == '.') {
            readDigits();
        } else {
            readDigits();
            if (peek() == '.') {
                read();
                // A dot without a digit after it goes back, so 1..5 gives 1, .., 5.
                if (isDigit(peek())) readDigits();
                else JavaCharStream.backup(1);
            }
        }
        char e = peek();
        if (e == 'e' || e == 'E') {
            read();
            // taken counts the e and any sign, so both go back when no digit follows: 2e+x gives
            // 2, then e.
            int taken = 1;
            char sign = peek();
            if (sign == '+' || sign == '-') {
                read();
                taken++;
            }
            if (isDigit(peek())) readDigits();
            else JavaCharStream.backup(taken);
        }
    }

    private static void readDigits() {
        while (isDigit(peek())) read();
    }

    /** Up to the closing quote; a doubled quote stands for one. */
    private static void readQuoted(char quote) {
        while (true) {
            char c = read();
            if (c == quote) {
                if (peek() != quote) return;
                read();
            } else if (quote == '"' && (c == '\n' || c == '\r')) {
                // Only double-quoted identifiers may not cross a line end; single-quoted strings
                // may.
                throw error(false, c);
            }
        }
    }

    private static int readSymbol(char first) {
        StringBuffer text = new StringBuffer().append(Character.toUpperCase(first));
        int taken = 0;
        // Reads up to eight more characters, nine in all, which is the length of %NOTFOUND and
        // %ROWCOUNT, the longest operators.
        for (int i = 1; i < 9; i++) {
            char c = peek();
            if (c == 0) break;
            read();
            taken++;
            text.append(Character.toUpperCase(c));
        }
        for (int i = 0; i < symbolKinds.size(); i++) {
            int kind = ((Integer) symbolKinds.get(i)).intValue();
            String symbol = text(kind);
            if (symbol.length() <= text.length() && text.toString().startsWith(symbol)) {
                // Gives back what was read past the operator: for >= 5 ending the input, taken is
                // 3 and >= used 1 of them, so 2 go back.
                JavaCharStream.backup(taken - (symbol.length() - 1));
                return kind;
            }
        }
        // When no operator fits, all read-ahead goes back and the first character is reported.
        JavaCharStream.backup(taken);
        throw error(false, first);
    }

    private static LexicalError error(boolean eof, char c) {
        return new LexicalError(eof, 0, JavaCharStream.getEndLine(), JavaCharStream.getEndColumn(),
                JavaCharStream.GetImage(), c, LexicalError.ERROR_LEXICAL);
    }
}
