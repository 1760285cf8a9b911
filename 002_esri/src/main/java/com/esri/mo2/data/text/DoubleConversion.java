/*
 * Builds locale-aware NumberFormat objects and converts between doubles and strings with them.
 * getFormat sets digit limits and turns grouping off, and getStandardFormat is the wide default
 * used by the conversions that take no limits. getScientificFormat derives an exponent pattern
 * from another format's limits. The stringToDouble overloads all funnel into the NumberFormat
 * version, and the overloads that take a default swallow any failure.
 */
package com.esri.mo2.data.text;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class DoubleConversion {
    public static int callCount;

    public static NumberFormat getFormat(int maxFractionDigits, int minFractionDigits, int maxIntegerDigits, int minIntegerDigits, Locale locale) {
        NumberFormat format = NumberFormat.getInstance(locale);
        format.setMaximumFractionDigits(maxFractionDigits);
        format.setMinimumFractionDigits(minFractionDigits);
        format.setMaximumIntegerDigits(maxIntegerDigits);
        format.setMinimumIntegerDigits(minIntegerDigits);
        // With grouping off, a value such as 1234567 prints without thousands separators.
        format.setGroupingUsed(false);
        return format;
    }

    public static NumberFormat getStandardFormat(Locale locale) {
        // Allows up to 20 digits on each side of the point and at least one on each, so 2 prints
        // as 2.0 in a locale that uses a dot.
        return getFormat(20, 1, 20, 1, locale);
    }

    public static NumberFormat getScientificFormat(NumberFormat regular, Locale locale) {
        NumberFormat format = NumberFormat.getNumberInstance(locale);
        // If the locale's number instance is not a DecimalFormat, no pattern is applied and a
        // plain number format is returned.
        if (format instanceof DecimalFormat) {
            DecimalFormat decimalFormat = (DecimalFormat) format;
            // The count of optional digits after the point is both digit limits plus two, minus
            // seven, but at least six. Limits 3 and 2 give 3+2+2-7 = 0, raised to 6, so the
            // pattern is "0.######E0"; limits 20 and 20 give 35 '#' characters.
            int digits = regular.getMaximumFractionDigits() + regular.getMaximumIntegerDigits() + 2;
            digits = digits - 7;
            digits = digits < 6 ? 6 : digits;
            StringBuffer pattern = new StringBuffer("0.");
            int count = 0;

            while (count < digits) {
                pattern.append('#');
                ++count;
                if (callCount != 0) {
                    break;
                }
            }

            pattern.append("E0");
            decimalFormat.applyPattern(pattern.toString());
        }

        return format;
    }

    public static String doubleToString(double value, int maxFractionDigits, int minFractionDigits, int maxIntegerDigits, int minIntegerDigits, Locale locale) {
        NumberFormat format = getFormat(maxFractionDigits, minFractionDigits, maxIntegerDigits, minIntegerDigits, locale);
        return format.format(value);
    }

    public static String doubleToString(double value, int maxFractionDigits, int minFractionDigits, int maxIntegerDigits, int minIntegerDigits) {
        return doubleToString(value, maxFractionDigits, minFractionDigits, maxIntegerDigits, minIntegerDigits, Locale.getDefault());
    }

    public static String doubleToString(double value) {
        NumberFormat format = getStandardFormat(Locale.getDefault());
        return format.format(value);
    }

    public static double stringToDouble(String text, double defaultValue, NumberFormat format) {
        double result = defaultValue;

        // Any exception yields defaultValue, including a ParseException or the
        // NullPointerException from upper-casing null text.
        try {
            result = stringToDouble(text, format);
        } catch (Exception e) {
        }

        return result;
    }

    public static double stringToDouble(String text, double defaultValue, Locale locale) {
        double result = defaultValue;

        try {
            result = stringToDouble(text, locale);
        } catch (Exception e) {
        }

        return result;
    }

    public static double stringToDouble(String text, double defaultValue) {
        return stringToDouble(text, defaultValue, Locale.getDefault());
    }

    public static double stringToDouble(String text, Locale locale) throws ParseException {
        return stringToDouble(text, getStandardFormat(locale));
    }

    public static double stringToDouble(String text, NumberFormat format) throws ParseException {
        // Upper-casing lets a lower-case exponent such as "1.5e3" match the 'E' of a scientific
        // pattern. NumberFormat.parse reads the leading number and ignores trailing text, and
        // throws ParseException only when no number starts the text.
        return format.parse(text.toUpperCase()).doubleValue();
    }
}
