/*
 * Describes one column: its name, a type code (java.sql.Types values, plus -98 for shapes), a
 * display size and a precision. The is* predicates classify the type, and format, parseNoDefault,
 * parse, defaultValue and cloneData each test them in the same order to choose their handling.
 * Number and date formatters are built lazily per locale, cached, and rebuilt whenever a different
 * locale is asked for. The cache's locale fields are transient, so after deserialization they are
 * null and the first request builds new formatters.
 */
package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geom.Geometry;
import com.esri.mo2.data.text.CombinedScientificDoubleFormat;
import com.esri.mo2.data.text.DoubleConversion;
import com.esri.mo2.util.Date;
import com.esri.mo2.util.Resource;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.TimeZone;

public class BaseField implements Field, Serializable {
	private String fieldName;

	private int type;

	private int displaySize;

	private int precision;

	/**
	 * Cached formatters, each paired with the locale it was built for; the combined format keeps
	 * its locale internally.
	 */
	private NumberFormat integerFormat;

	private transient Locale integerLocale;

	private transient Locale dateTimeLocale;

	private transient Locale dateLocale;

	private CombinedScientificDoubleFormat combinedFormat;

	private DateFormat dateTimeFormat;

	private DateFormat dateFormat;

	public BaseField(String fieldName, int type, int displaySize, int precision) {
		this.fieldName = fieldName;
		this.type = type;
		this.displaySize = displaySize;
		this.precision = precision;
	}

	/**
	 * Each cached formatter is cloned so that the copy and the original never share a mutable
	 * format. If super.clone throws, null is returned.
	 */
	public Object clone() {
		BaseField field = null;
		try {
			field = (BaseField) super.clone();
			if (dateFormat != null) {
				field.dateFormat = (DateFormat) dateFormat.clone();
			}
			if (combinedFormat != null) {
				field.combinedFormat = (CombinedScientificDoubleFormat) combinedFormat.clone();
			}
			if (dateTimeFormat != null) {
				field.dateTimeFormat = (DateFormat) dateTimeFormat.clone();
			}
			if (integerFormat != null) {
				field.integerFormat = (NumberFormat) integerFormat.clone();
			}
		} catch (CloneNotSupportedException e) {
		}
		return field;
	}

	/**
	 * Makes an independent copy of a value that must match this field's type; a mismatch throws
	 * IllegalArgumentException. Date fields cast any value to java.util.Date without a type check.
	 * BigDecimal is copied by adding it to zero, which keeps its scale (1.50 stays 1.50).
	 */
	public Object cloneData(Object o) {
		if (isString() && (o instanceof String)) {
			return new String((String) o);
		} else if (isInteger() && (o instanceof Integer)) {
			return new Integer(((Integer) o).intValue());
		} else if (isDouble() && (o instanceof Double)) {
			return new Double(((Double) o).doubleValue());
		} else if (isShape() && (o instanceof Geometry)) {
			return ((Geometry) o).clone();
		} else if (isDate()) {
			if (o instanceof Date)
				return ((Date) o).clone();
			return ((java.util.Date) o).clone();
		} else if (isTime() && (o instanceof Time)) {
			return ((Time) o).clone();
		} else if (isTimeStamp() && (o instanceof Timestamp)) {
			return ((Timestamp) o).clone();
		} else if (isBoolean() && (o instanceof Boolean)) {
			return new Boolean(((Boolean) o).booleanValue());
		} else if (isLong() && (o instanceof Long)) {
			return new Long(((Long) o).longValue());
		} else if (isShort() && (o instanceof Short)) {
			return new Short(((Short) o).shortValue());
		} else if (isByte() && (o instanceof Byte)) {
			return new Byte(((Byte) o).byteValue());
		} else if (isFloat() && (o instanceof Float)) {
			return new Float(((Float) o).floatValue());
		} else if (isBigDecimal() && (o instanceof BigDecimal)) {
			return new BigDecimal(0D).add((BigDecimal) o);
		} else if (isByteArray() && (o instanceof byte[])) {
			byte[] source = (byte[]) o;
			byte[] target = new byte[source.length];
			System.arraycopy(source, 0, target, 0, source.length);
			return target;
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Produces "name,type,displaySize,precision", for example "POP,4,10,0".
	 */
	public String toString() {
		StringBuffer tmp = new StringBuffer(fieldName);
		tmp.append(","); //$NON-NLS-1$
		tmp.append(type);
		tmp.append(","); //$NON-NLS-1$
		tmp.append(displaySize);
		tmp.append(","); //$NON-NLS-1$
		tmp.append(precision);
		return tmp.toString();
	}

	public String getName() {
		return fieldName;
	}

	public void setName(String name) {
		fieldName = name;
	}

	public String getInternalName() {
		return getName();
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDisplaySize() {
		return displaySize;
	}

	public void setDisplaySize(int displaySize) {
		this.displaySize = displaySize;
	}

	public int getPrecision() {
		return precision;
	}

	public void setPrecision(int precision) {
		this.precision = precision;
	}

    @Override
	public boolean equals(Field field) {
		return (fieldName.equalsIgnoreCase(field.getName()) && (type == field.getType()));
	}

	public String format(Object value) {
		return format(value, Locale.getDefault());
	}

	/**
	 * Null values show the bundle's null-display text. Integer-like types are formatted through
	 * the integer format with no fraction digits, and float/double through the combined format.
	 * BigDecimal goes through the combined format only when precision > 0; otherwise it is cut to
	 * a long, so 12.7 prints as "12". Any formatting failure, and any type not in the chain, falls
	 * back to toString.
	 */
	public String format(Object value, Locale locale) {
		if (value == null) {
			return Resource.getBundleText("NullDisplayText");
		}
		try {
			if (isString()) {
				return value.toString();
			} else if (isInteger()) {
				NumberFormat nf = getIntegerFormat(locale);
				return nf.format(((Number) value).longValue());
			} else if (isDouble()) {
				CombinedScientificDoubleFormat nf = getCombinedFormat(locale);
				return nf.format(((Number) value).doubleValue());
			} else if (isDate()) {
				DateFormat df = getDateTimeFormat(locale);
				return df.format((java.util.Date) value);
			} else if (isTime()) {
				return value.toString();
			} else if (isTimeStamp()) {
				return value.toString();
			} else if (isBoolean()) {
				return value.toString();
			} else if (isLong()) {
				NumberFormat nf = getIntegerFormat(locale);
				return nf.format(((Number) value).longValue());
			} else if (isShort()) {
				NumberFormat nf = getIntegerFormat(locale);
				return nf.format(((Number) value).longValue());
			} else if (isByte()) {
				NumberFormat nf = getIntegerFormat(locale);
				return nf.format(((Number) value).longValue());
			} else if (isFloat()) {
				CombinedScientificDoubleFormat nf = getCombinedFormat(locale);
				return nf.format(((Number) value).doubleValue());
			} else if (isBigDecimal() && getPrecision() > 0) {
				CombinedScientificDoubleFormat nf = getCombinedFormat(locale);
				return nf.format(((Number) value).doubleValue());
			} else if (isBigDecimal()) {
				NumberFormat nf = getIntegerFormat(locale);
				return nf.format(((Number) value).longValue());
			} else if (isByteArray()) {
				return bytesToString((byte[]) value);
			}
		} catch (Exception e) {
			return (value.toString());
		}
		return (value.toString());
	}

	/**
	 * Decodes using the platform's default charset.
	 */
	private final String bytesToString(byte[] bytes) {
		return (new String(bytes, 0, bytes.length));
	}

	public static NumberFormat getStandardIntegerFormat(Locale locale) {
		NumberFormat f = DoubleConversion.getStandardFormat(locale);
		f.setMaximumFractionDigits(0);
		f.setMinimumFractionDigits(0);
		return f;
	}

	/**
	 * Date and time are formatted in the GMT0 zone rather than the local zone, and parsing is
	 * lenient.
	 */
	public static DateFormat getStandardDateTimeFormat(Locale locale) {
		DateFormat f = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
		f.setTimeZone(TimeZone.getTimeZone("GMT0")); //$NON-NLS-1$
		f.setLenient(true);
		return f;
	}

	public static DateFormat getStandardDateFormat(Locale locale) {
		DateFormat f = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		f.setTimeZone(TimeZone.getTimeZone("GMT0")); //$NON-NLS-1$
		f.setLenient(true);
		return f;
	}

	public static NumberFormat getStandardDoubleFormat(Locale locale) {
		return DoubleConversion.getStandardFormat(locale);
	}

	public NumberFormat getIntegerFormat(Locale locale) {
		NumberFormat f = integerFormat;
		// The cached format is reused only for the same locale; any other locale replaces the
		// cache.
		if (f == null || !locale.equals(integerLocale)) {
			f = getStandardIntegerFormat(locale);
			integerFormat = f;
			integerLocale = locale;
		}
		return f;
	}

	public NumberFormat getDoubleFormat(Locale locale) {
		return getCombinedFormat(locale).getRegular();
	}

	public CombinedScientificDoubleFormat getCombinedFormat(Locale locale) {
		CombinedScientificDoubleFormat f = combinedFormat;
		// The cache is keyed only on the locale, so later changes to precision or display size
		// don't take effect until another locale forces a rebuild.
		if (f == null || false == combinedFormat.getLocale().equals(locale)) {			
			NumberFormat standard = getStandardDoubleFormat(locale);
			standard.setMaximumFractionDigits(getPrecision());
			// One integer position is reserved for the decimal separator: display size 10 and
			// precision 3 allow 3 fraction digits and 6 integer digits.
			standard.setMaximumIntegerDigits(getDisplaySize() - getPrecision() - 1);
			f = new CombinedScientificDoubleFormat(standard, locale);
			combinedFormat = f;
		}
		return f;
	}

	public DateFormat getDateTimeFormat(Locale locale) {
		if (dateTimeFormat == null || !locale.equals(dateTimeLocale)) {
			dateTimeFormat = getStandardDateTimeFormat(locale);
			dateTimeLocale = locale;
		}
		return dateTimeFormat;
	}

	public DateFormat getDateFormat(Locale locale) {
		if (dateFormat == null || !locale.equals(dateLocale)) {
			dateFormat = getStandardDateFormat(locale);
			dateLocale = locale;
		}
		return dateFormat;
	}

	/**
	 * Tries the medium date-time pattern first and falls back to date-only, so text without a time
	 * part still parses. Only the date-only failure propagates. The result wraps the parsed
	 * milliseconds.
	 */
	private final Object parseDate(String text, Locale locale) throws Exception {
		java.util.Date d = null;
		try {
			DateFormat df = getDateTimeFormat(locale);
			d = df.parse(text);
		} catch (Exception e) {
			DateFormat df = getDateFormat(locale);
			d = df.parse(text);
		}
		return new Date(d.getTime());
	}

	/**
	 * Any parse failure yields the type's default value instead of an exception.
	 */
	public Object parse(String text, Locale locale) {
		try {
			return parseNoDefault(text, locale);
		} catch (Exception e) {
			return defaultValue();
		}
	}

	/**
	 * Numbers are read with the locale's formats, while time, timestamp and BigDecimal use Java's
	 * fixed syntax. Short and byte values are narrowed after parsing, so "300" for a byte field
	 * gives 44. NumberFormat.parse stops at the first unreadable character, so "12abc" gives 12.
	 * Shape and object types return the text unchanged.
	 */
	public Object parseNoDefault(String text, Locale locale) throws Exception {
		if (isString()) {
			return text;
		} else if (isInteger()) {
			NumberFormat f = getIntegerFormat(locale);
			return new Integer(f.parse(text).intValue());
		} else if (isDouble()) {
			return new Double(DoubleConversion.stringToDouble(text, getDoubleFormat(locale)));
		} else if (isDate()) {
			return parseDate(text, locale);
		} else if (isTime()) {
			return Time.valueOf(text);
		} else if (isTimeStamp()) {
			return Timestamp.valueOf(text);
		} else if (isBoolean()) {
			return new Boolean(text);
		} else if (isLong()) {
			NumberFormat nf = getIntegerFormat(locale);
			return new Long(nf.parse(text).longValue());
		} else if (isShort()) {
			NumberFormat nf = getIntegerFormat(locale);
			return new Short(nf.parse(text).shortValue());
		} else if (isByte()) {
			NumberFormat f = getIntegerFormat(locale);
			return new Byte(f.parse(text).byteValue());
		} else if (isFloat()) {
			return new Float(DoubleConversion.stringToDouble(text, getDoubleFormat(locale)));
		} else if (isBigDecimal()) {
			return new BigDecimal(text);
		} else if (isByteArray()) {
			// don't parse it. just return the bytes.
			return text.getBytes();
		}
		return text;
	}

	/**
	 * Uses Java's own locale-free parsing, so "1,000" for an integer field fails and yields 0.
	 * "300" for a byte field also fails and yields 0, where the locale version would wrap it to
	 * 44.
	 */
	public Object parse(String value) {
		try {
			if (isString()) {
				return value;
			} else if (isInteger()) {
				return new Integer(value);
			} else if (isDouble()) {
				return new Double(value);
			} else if (isDate()) {
				return Date.valueOf(value);
			} else if (isTime()) {
				return Time.valueOf(value);
			} else if (isTimeStamp()) {
				return Timestamp.valueOf(value);
			} else if (isBoolean()) {
				return new Boolean(value);
			} else if (isLong()) {
				return new Long(value);
			} else if (isShort()) {
				return new Short(value);
			} else if (isByte()) {
				return new Byte(value);
			} else if (isFloat()) {
				return new Float(value);
			} else if (isBigDecimal()) {
				return new BigDecimal(value);
			} else if (isByteArray()) {
				// don't parse it. just return the bytes.
				return value.getBytes();
			}
			return value;
		} catch (Exception e) {
			return (defaultValue());
		}
	}

	/**
	 * Numbers default to zero, booleans to false, and date/time types to millisecond 0. Strings,
	 * shapes and object types default to an empty string.
	 */
	public Object defaultValue() {
		if (isInteger()) {
			return new Integer(0);
		} else if (isDouble()) {
			return new Double(0);
		} else if (isDate()) {
			return new Date(0L);
		} else if (isTime()) {
			return new Time(0L);
		} else if (isTimeStamp()) {
			return new Timestamp(0L);
		} else if (isBoolean()) {
			return new Boolean(false);
		} else if (isLong()) {
			return new Long(0L);
		} else if (isShort()) {
			return new Short((short) 0);
		} else if (isByte()) {
			return new Byte((byte) 0);
		} else if (isFloat()) {
			return new Float(0F);
		} else if (isBigDecimal()) {
			return new BigDecimal(0D);
		} else if (isByteArray()) {
			return new byte[0];
		}
		return ""; //$NON-NLS-1$
	}

	public boolean isShape() {
		// Shape fields use type code -98.
		return (type == -98);
	}

	public boolean isObject() {
		return (type == Types.OTHER || type == Types.JAVA_OBJECT);
	}

	public boolean isString() {
		return (type == Types.CHAR || type == Types.VARCHAR || type == Types.LONGVARCHAR);
	}

	public boolean isBigDecimal() {
		return (type == Types.NUMERIC || type == Types.DECIMAL);
	}

	public boolean isBoolean() {
		return (type == Types.BIT || type == Types.BOOLEAN);
	}

	public boolean isByte() {
		return (type == Types.TINYINT);
	}

	public boolean isShort() {
		return (type == Types.SMALLINT);
	}

	public boolean isInteger() {
		return (type == Types.INTEGER);
	}

	public boolean isLong() {
		return (type == Types.BIGINT);
	}

	public boolean isFloat() {
		return (type == Types.FLOAT || type == Types.REAL);
	}

	public boolean isDouble() {
		return (type == Types.DOUBLE);
	}

	public boolean isByteArray() {
		return (type == Types.BINARY || type == Types.VARBINARY || type == Types.LONGVARBINARY);
	}

	public boolean isDate() {
		return (type == Types.DATE);
	}

	public boolean isTime() {
		return (type == Types.TIME);
	}

	public boolean isTimeStamp() {
		return (type == Types.TIMESTAMP);
	}

	/**
	 * Boolean, byte-array, shape and object types are the only ones not counted as comparable.
	 */
	public boolean isComparable() {
		return (isString() || isInteger() || isDouble() || isDate() || isTime() || isTimeStamp() || isLong()
				|| isShort() || isByte() || isFloat() || isBigDecimal());
	}

    @Override
	public boolean isNumeric() {
		return (isInteger() || isDouble() || isLong() || isByte() || isShort() || isBigDecimal() || isFloat());
	}
}
