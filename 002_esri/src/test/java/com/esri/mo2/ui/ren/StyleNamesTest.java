package com.esri.mo2.ui.ren;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Each style the legend editor lists by name is read back from that name as itself, so picking a
 * name in a style box gives that style.
 */
public class StyleNamesTest {

    @Test
    public void everyListedStyleNameGivesBackItsStyle() {
        int[] lines = {0, 1, 2, 3, 4, Util.LINESTYLE_RAILROAD, Util.STYLE_NONE};
        String[] lineNames = Util.getLineStyleNames(true);
        assertEquals(lines.length, lineNames.length);
        for (int i = 0; i < lines.length; i++)
            assertEquals(lineNames[i], lines[i], Util.lineNameToStyle(lineNames[i]));
        String[] fillNames = Util.getFillStyleNames(false);
        for (int i = 0; i < fillNames.length; i++)
            assertEquals(fillNames[i], i, Util.fillNameToStyle(fillNames[i]));
        String[] markerNames = Util.getMarkerStyleNames(false);
        for (int i = 0; i < markerNames.length; i++)
            assertEquals(markerNames[i], i, Util.markerNameToStyle(markerNames[i]));
    }
}
