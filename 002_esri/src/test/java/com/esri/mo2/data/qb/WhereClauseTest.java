/*
 * Parses where clauses, compiles them against a NAME string field and a POP integer field, and
 * tests them on three fixed rows, returning the names of the matching rows in row order. The cases
 * cover comparisons, LIKE, left-to-right arithmetic, AND binding before OR, NOT, and syntax
 * errors.
 */
package com.esri.mo2.data.qb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseRow;
import com.esri.mo2.data.feat.Row;
import java.sql.Types;
import org.junit.Test;

public class WhereClauseTest {
    private static final BaseFields FIELDS = new BaseFields();
    static {
        FIELDS.addField(new BaseField("NAME", Types.VARCHAR, 20, 0));
        FIELDS.addField(new BaseField("POP", Types.INTEGER, 10, 0));
    }

    private static Row row(String name, int pop) {
        BaseRow row = new BaseRow();
        row.setFields(FIELDS);
        row.setValue(0, name);
        row.setValue(1, Integer.valueOf(pop));
        return row;
    }

    /**
     * ROWS comes after the static block in the text, so FIELDS already holds both fields when the
     * rows are built.
     */
    private static final Row[] ROWS = {row("Boston", 600), row("Berlin", 3500), row("Paris", 2100)};

    /** The names of the rows that the clause selects, in order. */
    private static String select(String where) throws QBException {
        // parse turns the text into a tree and may throw a syntax error; compile binds the field
        // names to FIELDS, giving an examiner that is then tested on each row.
        WhereClauseExaminer examiner = QueryEnvironment.compile(QueryEnvironment.parse(where), FIELDS);
        StringBuilder names = new StringBuilder();
        for (Row r : ROWS) {
            if (examiner.test(r)) names.append(r.getValue(0)).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void comparisonsSelectRows() throws QBException {
        assertEquals("Berlin Paris", select("POP > 1000"));
        // Boston (600) and Paris (2100) are at most 2100; Berlin (3500) fails both parts.
        assertEquals("Boston Paris", select("POP <= 2100 AND POP <> 3500"));
        assertEquals("Paris", select("NAME = 'Paris'"));
    }

    @Test
    public void likeMatchesWildcards() throws QBException {
        assertEquals("Boston Berlin", select("NAME LIKE 'B%'"));
        // _ matches exactly one character and % any run; 'Pari%is' needs "Pari" followed later by
        // "is", at least six characters, more than "Paris" has.
        assertEquals("Paris", select("NAME LIKE '_ari_'"));
        assertEquals("", select("NAME LIKE 'Pari%is'"));
    }

    @Test
    public void arithmeticGroupsFromTheLeft() throws QBException {
        // Left to right this is POP - 500 > 2900, which only Berlin meets (3000); grouped from the
        // right it would be POP - 1500 > 2900 and match none.
        assertEquals("Berlin", select("POP - 1000 + 500 > 2900"));
        // Left to right: POP / 100 * 2 gives Berlin 70, Paris 42, Boston 12, and only 70 exceeds
        // 50.
        assertEquals("Berlin", select("POP / 100 * 2 > 50"));
    }

    @Test
    public void andOrNotCombine() throws QBException {
        // AND binds first: Boston, or a POP between 2000 and 3000, which is Paris; grouping the OR
        // first would leave Paris alone.
        assertEquals("Boston Paris", select("NAME = 'Boston' OR POP < 3000 AND POP > 2000"));
        assertEquals("Berlin", select("NOT (NAME = 'Boston' OR NAME = 'Paris')"));
    }

    @Test
    public void syntaxErrorsAreReported() {
        // A comparison with no right operand and a string literal left open; parse alone must
        // throw QSyntaxException for each.
        String[] broken = {"POP >", "NAME = 'Paris"};
        for (String where : broken) {
            try {
                QueryEnvironment.parse(where);
                fail("no syntax error reported for " + where);
            } catch (QSyntaxException expected) {
            }
        }
    }
}
