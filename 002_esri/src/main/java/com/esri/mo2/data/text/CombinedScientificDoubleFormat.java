/*
 * Formats doubles with either a plain NumberFormat or a scientific one that
 * DoubleConversion.getScientificFormat builds from it. The constructor derives a magnitude window
 * from the plain format's digit limits. format uses plain notation inside that window and for
 * zero, and scientific notation outside it. clone copies both formats and the locale, so changing
 * a copy's formatter settings leaves the original untouched.
 */
package com.esri.mo2.data.text;

import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.FloatingPointCompare;

import java.text.NumberFormat;
import java.util.Locale;

public class CombinedScientificDoubleFormat implements Cloneable {

    /**
     * The class implements Cloneable, so super.clone does not throw here; the catch would only
     * leave the copy null.
     */
    public Object clone() {
        CombinedScientificDoubleFormat copy = null;

        try {
            copy = (CombinedScientificDoubleFormat) super.clone();
            if (regularFormat != null) {
                copy.regularFormat = (NumberFormat) regularFormat.clone();
            }

            if (scientificFormat != null) {
                copy.scientificFormat = (NumberFormat) scientificFormat.clone();
            }

            if (locale != null) {
                copy.locale = (Locale) locale.clone();
            }
        } catch (CloneNotSupportedException e) {
        }

        return copy;
    }

    public CombinedScientificDoubleFormat(NumberFormat regular, Locale formatLocale) {
        int counter = DoubleConversion.callCount;
        regularFormat = regular;
        locale = formatLocale;
        scientificFormat = DoubleConversion.getScientificFormat(regular, formatLocale);
        // This is the smallest magnitude too large for the plain format's integer digits; e.g. 3
        // maximum integer digits gives 1000.
        upperBound = Math.pow(10.0, (double) regular.getMaximumIntegerDigits());
        // This is the smallest magnitude the plain format's fraction digits can still show; e.g. 2
        // maximum fraction digits gives 0.01.
        lowerBound = Math.pow(10.0, 0.0 - (double) regular.getMaximumFractionDigits());
        if (counter != 0) {
            ++Action.popupCount;
        }

    }

    public Locale getLocale() {
        return locale;
    }

    public String format(double value) {
        int counter = DoubleConversion.callCount;
        double magnitude = Math.abs(value);
        // plain notation inside [lower, upper) and for zero, scientific otherwise
        boolean useRegular = FloatingPointCompare.le(lowerBound, magnitude) && FloatingPointCompare.lt(magnitude, upperBound);
        // Zero falls below any positive lower bound, so it is sent to plain notation here. With
        // bounds 0.01 and 1000, 0.5 and -999 print plainly, while 12345 and 0.001 print in
        // scientific form.
        if (!useRegular && !FloatingPointCompare.eq(value, 0.0)) {
            useRegular = false;
        } else {
            useRegular = true;
        }

        String result = useRegular ? regularFormat.format(value) : scientificFormat.format(value);
        if (Action.popupCount != 0) {
            DoubleConversion.callCount = counter + 1;
        }

        return result;
    }

    public NumberFormat getScientific() {
        return scientificFormat;
    }

    public NumberFormat getRegular() {
        return regularFormat;
    }

    public double getUpper() {
        return upperBound;
    }

    public double getLower() {
        return lowerBound;
    }

    private NumberFormat regularFormat;
    private NumberFormat scientificFormat;
    private double upperBound;
    private double lowerBound;
    private Locale locale;
}
