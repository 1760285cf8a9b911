/*
 * Checks that unique-value and class-break renderers map a value to a symbol. A value that matches
 * no class goes to the default symbol. Three distinct marker instances are compared by identity
 * with assertSame, so each result shows which class was chosen.
 */
package com.esri.mo2.map.draw;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Renderers that pick a symbol for each feature from its value: by unique value and by class
 * breaks, with the default symbol for what no class takes.
 */
public class ValueMapRendererTest {

    /**
     * Three separate instances of the same type, distinguishable only by identity.
     */
    private final Symbol red = new SimpleMarkerSymbol();
    private final Symbol blue = new SimpleMarkerSymbol();
    private final Symbol other = new SimpleMarkerSymbol();

    @Test
    public void uniqueValuesPickTheSymbolOfTheEqualValue() {
        BaseUniqueValueRenderer renderer = new BaseUniqueValueRenderer();
        renderer.addValue(red, "Oak");
        renderer.addValue(blue, "Elm");
        renderer.setDefaultSymbol(other);

        assertSame(red, renderer.fetchSymbol("Oak"));
        assertSame(blue, renderer.fetchSymbol("Elm"));
        assertSame(other, renderer.fetchSymbol("Ash"));
        // A null value matches no class and falls back to the default symbol.
        assertSame(other, renderer.fetchSymbol(null));
    }

    @Test
    public void classBreaksTakeTheLowerBoundAndNotTheUpper() {
        BaseClassBreaksRenderer renderer = new BaseClassBreaksRenderer();
        // The ranges share the bound 10: it goes to the upper class, and 20 matches neither class.
        renderer.addBreak(red, new BaseRange(Integer.valueOf(0), Integer.valueOf(10)));
        renderer.addBreak(blue, new BaseRange(Integer.valueOf(10), Integer.valueOf(20)));
        renderer.setDefaultSymbol(other);

        assertSame(red, renderer.fetchSymbol(Integer.valueOf(0)));
        assertSame(red, renderer.fetchSymbol(Integer.valueOf(9)));
        assertSame(blue, renderer.fetchSymbol(Integer.valueOf(10)));
        assertSame(other, renderer.fetchSymbol(Integer.valueOf(20)));
        // Below every range, so the default symbol is returned.
        assertSame(other, renderer.fetchSymbol(Integer.valueOf(-1)));
    }

    @Test
    public void aClassWithNoLabelIsCopiedWithTheRenderer() {
        // A legend class with a symbol and value but no label set.
        BaseLegendClass oak = new BaseLegendClass();
        oak.setSymbol(red);
        oak.setValue("Oak");
        BaseUniqueValueRenderer renderer = new BaseUniqueValueRenderer();
        renderer.addLegendClass(oak);

        // The clone must still hold the unlabelled class, so its value still finds a symbol.
        assertNotNull(((BaseUniqueValueRenderer) renderer.clone()).fetchSymbol("Oak"));
    }
}
