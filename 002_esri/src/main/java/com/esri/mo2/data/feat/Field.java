/*
 * Describes one column by name, type code, display size and precision, and converts its values to
 * and from text, optionally by locale.
 */
package com.esri.mo2.data.feat;

import java.util.Locale;

/**
 * Name, type and format of one column.
 */
public interface Field extends Cloneable {
    /**
     * The field that holds the shape of a feature.
     */
    Field ShapeField = new BaseField("#SHAPE#", -98, 0, 0);

    Object clone();

    Object cloneData(Object value);

    String getName();

    /**
     * This overloads rather than overrides Object.equals, so collections that call equals(Object)
     * do not use it.
     */
    boolean equals(Field field);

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

    boolean isBoolean();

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
