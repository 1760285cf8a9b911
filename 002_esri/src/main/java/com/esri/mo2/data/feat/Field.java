package com.esri.mo2.data.feat;

import java.util.Locale;

/**
 * Name, type and format of one column.
 */
public interface Field extends Cloneable {
    Object clone();

    String getName();

    int getType();

    int getDisplaySize();

    int getPrecision();

    String format(Object value);

    String format(Object value, Locale locale);

    Object parse(String text);

    Object parse(String text, Locale locale);

    Object parseNoDefault(String text, Locale locale) throws Exception;

    boolean isShape();

    boolean isString();

    boolean isBigDecimal();

    boolean isByte();

    boolean isShort();

    boolean isInteger();

    boolean isLong();

    boolean isFloat();

    boolean isDouble();

    boolean isDate();

    boolean isTimeStamp();

    boolean isNumeric();
}
