package com.esri.mo2.data.sql;

/**
 * The token kinds of the SQL grammar that SQLParser reads. Kind 0 ends the input, 1 to 4 are the
 * blanks that are skipped, 5 to 110 the keywords (in any case), 111 numbers, 117 identifiers, 120
 * bind variables (:name), 121 quoted strings, 122 double-quoted identifiers, and 123 to 152 the
 * operators and punctuation. Kinds the grammar does not use read as "<UNUSED_n>".
 */
public interface ParserConstants {
    int EOF = 0;
    int S_NUMBER = 111;
    int S_IDENTIFIER = 117;
    int S_BIND = 120;
    int S_CHAR_LITERAL = 121;
    int S_QUOTED_IDENTIFIER = 122;

    /**
     * How each kind is shown in a parse error.
     */
    String[] tokenImage = {
        "<EOF>", "\" \"", "\"\\t\"", "\"\\r\"", "\"\\n\"", "\"ALL\"",
        "\"AND\"", "\"ANY\"", "<UNUSED_8>", "\"ASC\"", "\"BEGIN\"", "\"BETWEEN\"",
        "\"BINARY_INTEGER\"", "\"BOOLEAN\"", "\"BY\"", "\"CHAR\"", "\"CLOSE\"", "\"COMMENT\"",
        "\"COMMIT\"", "\"CONNECT\"", "\"CONSTANT\"", "\"CURRENT\"", "\"CURSOR\"", "\"DATE\"",
        "<UNUSED_24>", "\"DECLARE\"", "\"DEFAULT\"", "\"DELETE\"", "\"DESC\"", "\"DISTINCT\"",
        "<UNUSED_30>", "\"ELSE\"", "\"ELSIF\"", "\"END\"", "\"EXCEPTION\"", "\"EXCEPTION_INIT\"",
        "\"EXCLUSIVE\"", "\"EXISTS\"", "\"EXIT\"", "\"FETCH\"", "\"FLOAT\"", "\"FOR\"",
        "\"FROM\"", "\"FUNCTION\"", "\"GOTO\"", "\"GROUP\"", "\"HAVING\"", "\"IF\"",
        "\"IN\"", "<UNUSED_49>", "\"INSERT\"", "\"INTEGER\"", "\"INTERSECT\"", "\"INTO\"",
        "\"IS\"", "<UNUSED_55>", "\"LIKE\"", "\"LOCK\"", "\"LOOP\"", "\"MINUS\"",
        "\"MODE\"", "\"NATURAL\"", "\"NOT\"", "\"NOWAIT\"", "\"NULL\"", "\"NUMBER\"",
        "\"OF\"", "\"ONLY\"", "\"OPEN\"", "\"OR\"", "\"ORDER\"", "\"OTHERS\"",
        "\"OUT\"", "<UNUSED_73>", "<UNUSED_74>", "\"PRAGMA\"", "\"PRIOR\"", "\"PROCEDURE\"",
        "\"RAISE\"", "\"READ\"", "\"REAL\"", "<UNUSED_81>", "<UNUSED_82>", "\"RETURN\"",
        "\"REVERSE\"", "\"ROLLBACK\"", "\"ROW\"", "\"SAVEPOINT\"", "\"SEGMENT\"", "\"SELECT\"",
        "\"SET\"", "\"SHARE\"", "<UNUSED_92>", "\"SQL\"", "\"START\"", "\"TABLE\"",
        "\"THEN\"", "\"TO\"", "\"TRANSACTION\"", "\"UNION\"", "\"UPDATE\"", "\"USE\"",
        "\"VALUES\"", "\"VARCHAR\"", "\"VARCHAR2\"", "\"WHEN\"", "\"WHERE\"", "\"WHILE\"",
        "\"WITH\"", "\"WORK\"", "\"WRITE\"", "<S_NUMBER>", "<UNUSED_112>", "<UNUSED_113>",
        "<UNUSED_114>", "<UNUSED_115>", "<UNUSED_116>", "<S_IDENTIFIER>", "<UNUSED_118>", "<UNUSED_119>",
        "<S_BIND>", "<S_CHAR_LITERAL>", "<S_QUOTED_IDENTIFIER>", "\";\"", "\"(\"", "\")\"",
        "\",\"", "\":=\"", "\"%TYPE\"", "\"%ROWTYPE\"", "\"<<\"", "\">>\"",
        "\".\"", "\"..\"", "\"=\"", "\"+\"", "\"-\"", "\"||\"",
        "\"*\"", "\"/\"", "\"**\"", "\"%FOUND\"", "\"%NOTFOUND\"", "\"%ISOPEN\"",
        "\"%ROWCOUNT\"", "\"!=\"", "\"#\"", "\"<>\"", "\">\"", "\">=\"",
        "\"<\"", "\"<=\"", "\".*\"",
    };
}
