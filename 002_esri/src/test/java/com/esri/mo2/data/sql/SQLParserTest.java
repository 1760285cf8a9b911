/*
 * Checks that SQLParser.checkWhere accepts clauses with LIKE, NOT BETWEEN, exponent numbers, IN
 * lists, parentheses and IS NOT NULL. It must throw ParseException when a comparison lacks its
 * right operand.
 */
package com.esri.mo2.data.sql;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class SQLParserTest {
    @Test
    public void acceptsWhereClauses() throws ParseException {
        assertTrue(SQLParser.checkWhere("NAME LIKE 'B%' AND NOT POP BETWEEN 1 AND 2.5e3"));
        assertTrue(SQLParser.checkWhere("(A = 1 OR B IN (2, 3)) AND C IS NOT NULL"));
    }

    @Test
    public void rejectsBrokenClause() {
        try {
            SQLParser.checkWhere("POP > AND");
            fail("no parse error");
        } catch (ParseException expected) {
        }
    }
}
