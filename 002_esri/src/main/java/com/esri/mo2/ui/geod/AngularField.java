/*
 * Text field for an angle whose text is in the angular unit of the given UnitInfo, while getValue,
 * setValue and validation work in MKS values and convert through that unit on each call. getValue
 * is lenient: it beeps and gives 0.0 for text it cannot convert. validation instead throws for
 * such text and also checks the value against the inherited minimum and maximum.
 */
package com.esri.mo2.ui.geod;

import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.RangeValidationException;
import com.esri.mo2.cs.geod.UnitInfo;
import com.esri.mo2.cs.geod.ValidationException;

import java.awt.Toolkit;
import java.text.NumberFormat;

/**
 * A specialized text field class for entering values of angular quantity.
 */ 
public class AngularField extends NumericField {
    private UnitInfo unitInfo;  

    public AngularField(double d, UnitInfo ui) {
        super(d, 0, NumberFormat.getInstance());
        unitInfo = ui;
        // The document is replaced before setValue so that the converted text goes into the new
        // NumericDocument.
        setDocument(new NumericDocument(NumberFormat.getInstance()));
        setValue(d);
    }

    public double getValue() {
        double d = 0.0;

        try {
          if (getText().equals("-"))
            return 0.0;

          d = unitInfo.getAngularUnit().convertToMKS(getText());     
        } catch(NumberFormatException nfe) {
          Toolkit.getDefaultToolkit().beep();
        } catch(ValidationException ve) {
          Toolkit.getDefaultToolkit().beep();
        }
        return d;
    }
    public void setValue(double d) {
        // With no UnitInfo the text is left as it is.
        if (unitInfo != null)
          setText(unitInfo.getAngularUnit().convertFromMKSToString(d));
    }

    public double validation() throws InvalidDataException, RangeValidationException {
        double type = 0.0d;

        try {
            type = unitInfo.getAngularUnit().convertToMKS(getText());
        }
        catch (Exception e) {
            e.printStackTrace();
            throw new InvalidDataException();
        }

        if (type < _minValue) {
            throw new RangeValidationException();
        }

        if (type > _maxValue) {
            throw new RangeValidationException();
        }

        return type;
    }

}
