/*
 * Drives a QueryBuilderLight as a user would. Field names and values are typed in through
 * updateQueryString, and operator buttons are found by their tool tips and clicked. The where
 * clause is then compared with the expected text. resetQuery leaves only the empty parentheses
 * "()", so each case starts from that state.
 */
package com.esri.mo2.ui.qry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.esri.mo2.util.Resource;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;

import org.junit.Test;

/**
 * The query builder builds a where clause from the field, operator and value the user picks.
 */
public class QueryBuilderLightTest {

    /** The operator button whose tool tip is the bundle text of tipKey. */
    private static JButton operatorButton(Container c, String tipKey) {
        // The tool tip comes from the resource bundle, so the button is found whatever the locale;
        // the search is depth-first and returns null when no button matches.
        String tip = Resource.getBundleText(tipKey);
        Component[] comps = c.getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof JButton && tip.equals(((JButton) comps[i]).getToolTipText()))
                return (JButton) comps[i];
            if (comps[i] instanceof Container) {
                JButton b = operatorButton((Container) comps[i], tipKey);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    @Test
    public void fieldOperatorAndValueFollowEachOtherInTheParentheses() {
        QueryBuilderLight qb = new QueryBuilderLight();
        qb.resetQuery();
        assertEquals("()", qb.getQueryWhereClause());

        qb.updateQueryString("NAME");
        JButton equals = operatorButton(qb, "eqOperatorTip");
        assertNotNull(equals);
        // doClick fires the button's action just as a user's click would.
        equals.doClick();
        qb.updateQueryString("'Main'");
        assertEquals("(NAME = 'Main')", qb.getQueryWhereClause());

        // A second operator of the same kind replaces the one just inserted.
        qb.resetQuery();
        qb.updateQueryString("POP");
        operatorButton(qb, "gtOperatorTip").doClick();
        // Greater-than followed at once by greater-or-equal leaves only ">=" in the clause.
        operatorButton(qb, "geOperatorTip").doClick();
        qb.updateQueryString("100");
        assertEquals("(POP >= 100)", qb.getQueryWhereClause());
    }

    @Test
    public void aFieldGoesInsideNewParentheses() {
        QueryBuilderLight qb = new QueryBuilderLight();
        qb.resetQuery();
        // The parentheses button opens a nested pair, so the field typed next lands inside it and
        // gives "((NAME))".
        operatorButton(qb, "ptOperatorTip").doClick();
        qb.updateQueryString("NAME");
        assertEquals("((NAME))", qb.getQueryWhereClause());
    }
}
