package com.esri.mo2.ui.ren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.esri.mo2.map.draw.BaseRange;

import java.awt.Color;
import java.awt.event.MouseEvent;

import org.junit.Test;

/**
 * The histogram of the class breaks customizer counts every record in a class and moves a break
 * to where the user releases it.
 */
public class ClassBreaksHistogramTest {

    private static ClassBreaks[] classes(double... edges) {
        ClassBreaks[] classes = new ClassBreaks[edges.length - 1];
        for (int i = 0; i < classes.length; i++)
            classes[i] = new ClassBreaks(Color.red, new BaseRange(new Double(edges[i]), new Double(edges[i + 1])));
        return classes;
    }

    private static Number[] values(double... v) {
        Number[] values = new Number[v.length];
        for (int i = 0; i < v.length; i++)
            values[i] = new Double(v[i]);
        return values;
    }

    @Test
    public void aFieldOfEqualValuesCountsEveryRecord() throws Exception {
        // Equal intervals over a field whose records all hold 5 give classes 5 - 5.
        ClassBreaksHistogram histogram = new ClassBreaksHistogram(classes(5, 5, 5), values(5, 5, 5));
        java.lang.reflect.Field counts = ClassBreaksHistogram.class.getDeclaredField("counts");
        counts.setAccessible(true);
        assertArrayEquals(new int[] {0, 3, 0}, (int[]) counts.get(histogram));
    }

    @Test
    public void aClickOnABreakKeepsItsValue() {
        // Rendering is deferred, as for a layer with too many records; 10 pixels per unit.
        ClassBreaksHistogram histogram = new ClassBreaksHistogram(classes(0, 10, 20, 30),
                values(0, 15, 30), 400, 300, true);
        final Number[] moved = new Number[1];
        ClassBreakListener listener = new ClassBreakListener() {
            public void classBreakChanged(ClassBreakEvent event) {
                moved[0] = event.getClassBreakValue();
            }
        };
        histogram.addClassBreakListener(listener);
        // The break at 10 is drawn on row 200, 3 pixels below the top margin.
        for (int id : new int[] {MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
            histogram.dispatchEvent(new MouseEvent(histogram, id, 0, 0, 50, 203, 1, false));
        assertEquals(10.0, moved[0].doubleValue(), 1e-9);
    }
}
