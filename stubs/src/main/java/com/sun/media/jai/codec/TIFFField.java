// Stand-in for the TIFFField of the JAI codec library (not available here): the values of a TIFF
// tag, from javax.imageio's TIFF field.
package com.sun.media.jai.codec;

public class TIFFField {

    private final javax.imageio.plugins.tiff.TIFFField field;

    TIFFField(javax.imageio.plugins.tiff.TIFFField field) {
        this.field = field;
    }

    public double[] getAsDoubles() {
        double[] values = new double[field.getCount()];
        for (int i = 0; i < values.length; i++)
            values[i] = field.getAsDouble(i);
        return values;
    }

    public char[] getAsChars() {
        return field.getAsChars();
    }

    public String getAsString(int index) {
        return field.getAsString(index);
    }
}
