package com.esri.mo2.data.sql;

import java.io.IOException;
import java.util.HashMap;

/**
 * Cuts the characters of the static JavaCharStream into the tokens of ParserConstants, for the
 * static SQLParser: blanks and comments (-- to the end of the line, and slash-star to star-slash)
 * are skipped, keywords are found in any case, and the longest operator that fits is taken.
 */
public class TokenManager implements ParserConstants {
    private static final String[][] KEYWORDS = {
        {"ALL", "5"},
        {"AND", "6"},
        {"ANY", "7"},
        {"ASC", "9"},
        {"BEGIN", "10"},
        {"BETWEEN", "11"},
        {"BINARY_INTEGER", "12"},
        {"BOOLEAN", "13"},
        {"BY", "14"},
        {"CHAR", "15"},
        {"CLOSE", "16"},
        {"COMMENT", "17"},
        {"COMMIT", "18"},
        {"CONNECT", "19"},
        {"CONSTANT", "20"},
        {"CURRENT", "21"},
        {"CURSOR", "22"},
        {"DATE", "23"},
        {"DECLARE", "25"},
        {"DEFAULT", "26"},
        {"DELETE", "27"},
        {"DESC", "28"},
        {"DISTINCT", "29"},
        {"ELSE", "31"},
        {"ELSIF", "32"},
        {"END", "33"},
        {"EXCEPTION", "34"},
        {"EXCEPTION_INIT", "35"},
        {"EXCLUSIVE", "36"},
        {"EXISTS", "37"},
        {"EXIT", "38"},
        {"FETCH", "39"},
        {"FLOAT", "40"},
        {"FOR", "41"},
        {"FROM", "42"},
        {"FUNCTION", "43"},
        {"GOTO", "44"},
        {"GROUP", "45"},
        {"HAVING", "46"},
        {"IF", "47"},
        {"IN", "48"},
        {"INSERT", "50"},
        {"INTEGER", "51"},
        {"INTERSECT", "52"},
        {"INTO", "53"},
        {"IS", "54"},
        {"LIKE", "56"},
        {"LOCK", "57"},
        {"LOOP", "58"},
        {"MINUS", "59"},
        {"MODE", "60"},
        {"NATURAL", "61"},
        {"NOT", "62"},
        {"NOWAIT", "63"},
        {"NULL", "64"},
        {"NUMBER", "65"},
        {"OF", "66"},
        {"ONLY", "67"},
        {"OPEN", "68"},
        {"OR", "69"},
        {"ORDER", "70"},
        {"OTHERS", "71"},
        {"OUT", "72"},
        {"PRAGMA", "75"},
        {"PRIOR", "76"},
        {"PROCEDURE", "77"},
        {"RAISE", "78"},
        {"READ", "79"},
        {"REAL", "80"},
        {"RETURN", "83"},
        {"REVERSE", "84"},
        {"ROLLBACK", "85"},
        {"ROW", "86"},
        {"SAVEPOINT", "87"},
        {"SEGMENT", "88"},
        {"SELECT", "89"},
        {"SET", "90"},
        {"SHARE", "91"},
        {"SQL", "93"},
        {"START", "94"},
        {"TABLE", "95"},
        {"THEN", "96"},
        {"TO", "97"},
        {"TRANSACTION", "98"},
        {"UNION", "99"},
        {"UPDATE", "100"},
        {"USE", "101"},
        {"VALUES", "102"},
        {"VARCHAR", "103"},
        {"VARCHAR2", "104"},
        {"WHEN", "105"},
        {"WHERE", "106"},
        {"WHILE", "107"},
        {"WITH", "108"},
        {"WORK", "109"},
        {"WRITE", "110"}
    };
    /** Longest first, so the first one that fits is the longest. */
    private static final String[][] SYMBOLS = {
        {"%NOTFOUND", "142"},
        {"%ROWCOUNT", "144"},
        {"%ROWTYPE", "129"},
        {"%ISOPEN", "143"},
        {"%FOUND", "141"},
        {"%TYPE", "128"},
        {":=", "127"},
        {"<<", "130"},
        {">>", "131"},
        {"..", "133"},
        {"||", "137"},
        {"**", "140"},
        {"!=", "145"},
        {"<>", "147"},
        {">=", "149"},
        {"<=", "151"},
        {".*", "152"},
        {";", "123"},
        {"(", "124"},
        {")", "125"},
        {",", "126"},
        {".", "132"},
        {"=", "134"},
        {"+", "135"},
        {"-", "136"},
        {"*", "138"},
        {"/", "139"},
        {"#", "146"},
        {">", "148"},
        {"<", "150"}
    };
    private static final HashMap keywordKinds = new HashMap();
    static {
        for (int i = 0; i < KEYWORDS.length; i++) {
            keywordKinds.put(KEYWORDS[i][0], Integer.valueOf(KEYWORDS[i][1]));
        }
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
                Token eof = new Token();
                eof.kind = EOF;
                eof.image = "";
                eof.beginLine = eof.endLine = JavaCharStream.getEndLine();
                eof.beginColumn = eof.endColumn = JavaCharStream.getEndColumn();
                return eof;
            }
            if (c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '\f') continue;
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
                if (isDigit(peek())) readDigits();
                else JavaCharStream.backup(1);
            }
        }
        char e = peek();
        if (e == 'e' || e == 'E') {
            read();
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
                throw error(false, c);
            }
        }
    }

    private static int readSymbol(char first) {
        StringBuffer text = new StringBuffer().append(Character.toUpperCase(first));
        int taken = 0;
        for (int i = 1; i < 9; i++) {
            char c = peek();
            if (c == 0) break;
            read();
            taken++;
            text.append(Character.toUpperCase(c));
        }
        for (int i = 0; i < SYMBOLS.length; i++) {
            String symbol = SYMBOLS[i][0];
            if (symbol.length() <= text.length() && text.toString().startsWith(symbol)) {
                JavaCharStream.backup(taken - (symbol.length() - 1));
                return Integer.parseInt(SYMBOLS[i][1]);
            }
        }
        JavaCharStream.backup(taken);
        throw error(false, first);
    }

    private static LexicalError error(boolean eof, char c) {
        return new LexicalError(eof, 0, JavaCharStream.getEndLine(), JavaCharStream.getEndColumn(),
                JavaCharStream.GetImage(), c, LexicalError.ERROR_LEXICAL);
    }
}
