package com.esri.mo2.ui.geod;

import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.RangeValidationException;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JTextField;

/**
 * A text field for a number, typed through a NumericDocument and read with a NumberFormat.
 * validation() reads the value and checks it against the inclusive range _minValue.._maxValue.
 */
public class NumericField extends JTextField {
    /**
     * When set, the loops that read it stop after their first pass.
     */
    public static boolean controlFlag;

    protected double _minValue = -Double.MAX_VALUE;
    protected double _maxValue = Double.MAX_VALUE;
    private NumberFormat format;

    public NumericField(double value, int columns, NumberFormat format) {
        super(columns);
        this.format = format;
        setDocument(new NumericDocument(format));
        setValue(value);
    }

    public double getValue() {
        try {
            return format.parse(getText()).doubleValue();
        } catch (ParseException e) {
            return 0.0;
        }
    }

    public void setValue(double d) {
        setText(format.format(d));
    }

    /**
     * The value, or InvalidDataException when the text is no number and RangeValidationException
     * when it lies outside the range.
     */
    public double validation() throws InvalidDataException, RangeValidationException {
        double d;
        try {
            d = format.parse(getText()).doubleValue();
        } catch (ParseException e) {
            throw new InvalidDataException();
        }
        if (d < _minValue || d > _maxValue)
            throw new RangeValidationException();
        return d;
    }
}
