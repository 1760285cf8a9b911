package com.esri.mo2.data.qb;

import java.util.EventObject;

/**
 * Tells whether the fields of the chosen layer include a numeric one.
 */
public class NumericFieldEvent extends EventObject {
    private final boolean numericField;

    public NumericFieldEvent(Object source, boolean numericField) {
        super(source);
        this.numericField = numericField;
    }

    public boolean hasNumericField() {
        return numericField;
    }
}
