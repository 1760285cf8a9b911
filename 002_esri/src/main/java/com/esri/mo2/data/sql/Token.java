package com.esri.mo2.data.sql;

/**
 * One token of the SQL text: its kind (see ParserConstants.tokenImage), its text and where it
 * stands. The parser links the tokens it has read through next.
 */
public class Token {
    public int kind;
    public int beginLine;
    public int beginColumn;
    public int endLine;
    public int endColumn;
    public String image;
    public Token next;

    public String toString() {
        return image;
    }
}
