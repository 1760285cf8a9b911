// Stand-in for the SeShapeFilter class of the spatial database server's client SDK (not available
// here): keeps the rows whose shape stands in the given relation (method) to a search shape.
// Methods: 0 envelopes overlap; 9 the search shape lies inside the row's shape; 15 the row's shape
// lies inside the search shape; 5, 6, 7 and 10 the shapes meet.
package com.esri.sde.sdk.client;

public class SeShapeFilter extends SeFilter {
    private final SeShape shape;
    private final int method;

    public SeShapeFilter(String table, String column, SeShape shape, int method) throws SeException {
        if (shape == null)
            throw new SeInvalidValueException("No search shape");
        this.shape = shape;
        this.method = method;
    }

    boolean accepts(SeShape row) {
        if (row == null || row.isNil() || shape.isNil())
            return false;
        switch (method) {
        case 0:
            return row.envelopeMeets(shape);
        case 9:
            return row.contains(shape);
        case 15:
            return shape.contains(row);
        default:
            return row.meets(shape);
        }
    }
}
