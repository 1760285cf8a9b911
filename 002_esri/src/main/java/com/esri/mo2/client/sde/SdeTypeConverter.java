/*
 * Translates column type codes in both directions between the SQL codes returned by Field.getType
 * and SDE type codes, and exposes a few Field properties through static helpers. Several SQL codes
 * collapse onto one SDE code, so a round trip need not return the original value: SQL_CHAR maps to
 * SDE_TYPE_6, which maps back to SQL_VARCHAR. A code with no mapping raises GeocoderException in
 * either direction.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.gcd.GeocoderException;

class SdeTypeConverter
{

	static final int SQL_BIT = -7;

	static final int SQL_TINYINT = -6;

	static final int SQL_SMALLINT = 5;

	static final int SQL_INTEGER = 4;

	static final int SDE_TYPE_5 = 5;

	static final int SQL_FLOAT = 6;

	static final int SQL_REAL = 7;

	static final int SQL_DOUBLE = 8;

	static final int SQL_NUMERIC = 2;

	static final int SQL_DECIMAL = 3;

	static final int SQL_CHAR = 1;

	static final int SQL_VARCHAR = 12;

	static final int SQL_LONGVARCHAR = -1;

	static final int SQL_DATE = 91;

	static final int SQL_TIME = 92;

	static final int SQL_TIMESTAMP = 93;

	static final int SQL_BINARY = -2;

	static final int SQL_VARBINARY = -3;

	static final int SQL_LONGVARBINARY = -4;

	static final int SQL_NULL = 0;

	static final int SQL_OTHER = 1111;

	static final int SQL_JAVA_OBJECT = 2000;

	static final int SQL_DISTINCT = 2001;

	static final int SQL_STRUCT = 2002;

	static final int SQL_ARRAY = 2003;

	static final int SQL_BLOB = 2004;

	static final int SQL_CLOB = 2005;

	static final int SQL_REF = 2006;
	
	/**
	 * Used in both directions: convertSQL2SDE accepts it as input and returns SDE_TYPE_9, and
	 * convertSDE2SQL returns it for SDE_TYPE_9.
	 */
	static final int SDE_TYPE_UNKNOWN  =     -98;
    static final int SDE_TYPE_1  =     1;
    static final int SDE_TYPE_2  =     2;
    static final int SDE_TYPE_3  =     3;
    static final int SDE_TYPE_4  =     4;
    /**
     * SDE_TYPE_6 holds 5, so in convertSDE2SQL the input 5 selects SQL_VARCHAR.
     */
    static final int SDE_TYPE_6  =     5;
    static final int SDE_TYPE_7  =     6;
    static final int SDE_TYPE_8  =     7;
    static final int SDE_TYPE_9  =     8;
    static final int SDE_TYPE_10  =     9;
	static final int SDE_TYPE_11  =     10;

    static final int SDE_TYPE_20  =    20;
    static final int SDE_TYPE_21  =    21;
    static final int SDE_TYPE_22  =    22;
    static final int SDE_TYPE_23  =    23;
    static final int SDE_TYPE_24  =    24;
    static final int SDE_TYPE_25  =    25;
    
	static final int SDE_TYPE_26  =    26;
	static final int SDE_TYPE_27  =    27;
    static final int SDE_TYPE_28  =    28;
    static final int SDE_TYPE_29  =    29;
    static final int SDE_TYPE_30  =    30;
    static final int SDE_TYPE_31  =    31;
    
	
	
public static int convertSDE2SQL(int sdeType)
		throws GeocoderException
{
	// Only inputs 1 to 8 are mapped, namely SDE_TYPE_1 to SDE_TYPE_4 and SDE_TYPE_6 to SDE_TYPE_9.
	// Any other input, such as 9 or 20, throws.
	switch (sdeType)
	{
		case SDE_TYPE_1: return SQL_SMALLINT;
		case SDE_TYPE_2: return SQL_INTEGER;
		case SDE_TYPE_3: return SQL_FLOAT;
		case SDE_TYPE_4: return SQL_DOUBLE;
		case SDE_TYPE_6: return SQL_VARCHAR;
		case SDE_TYPE_7: return SQL_BLOB;
		case SDE_TYPE_8: return SQL_DATE;
		case SDE_TYPE_9: return SDE_TYPE_UNKNOWN;
		
		default : throw new GeocoderException("An SDE type has not been found.");
	}
}


public static int convertSQL2SDE(int sqlType)
		throws GeocoderException
{
	// All binary, object and large-object codes go to SDE_TYPE_7, and the date and time codes go
	// to SDE_TYPE_8. NUMERIC and DECIMAL share SDE_TYPE_3 with FLOAT, and SQL_NULL maps to
	// SDE_TYPE_2 like SQL_INTEGER.
	switch (sqlType)
	{
		case SDE_TYPE_UNKNOWN: return SDE_TYPE_9;
		case SQL_BIT:
		case SQL_TINYINT:
		case SQL_SMALLINT: return SDE_TYPE_1;
		case -5:
		case SQL_FLOAT: return SDE_TYPE_3;
		case SQL_LONGVARBINARY:
		case SQL_VARBINARY:
		case SQL_BINARY: return SDE_TYPE_7;
		case SQL_LONGVARCHAR: return SDE_TYPE_6;
		case SQL_NULL: return SDE_TYPE_2;
		case SQL_CHAR: return SDE_TYPE_6;
		case SQL_NUMERIC:
		case SQL_DECIMAL: return SDE_TYPE_3;
		case SQL_INTEGER: return SDE_TYPE_2;
		case SQL_REAL:
		case SQL_DOUBLE: return SDE_TYPE_4;
		case SQL_VARCHAR: return SDE_TYPE_6;
		case SQL_DATE:
		case SQL_TIME:
		case SQL_TIMESTAMP: return SDE_TYPE_8;
		case SQL_OTHER:
		case SQL_JAVA_OBJECT:
		case SQL_DISTINCT:
		case SQL_STRUCT:
		case SQL_ARRAY:
		case SQL_BLOB:
		case SQL_CLOB:
		case SQL_REF: return SDE_TYPE_7;
			
		default:
			// The unmapped code is printed to standard error before the throw, because the
			// exception message does not include it.
			System.err.println("com.esri.mo2.map.ext.gcd.QueryEngine::getFieldSDEType : unknown type " + sqlType);
			throw new GeocoderException(new String("com.esri.mo2.map.ext.gcd.QueryEngine::getFieldSDEType-- field is of an unknown type"), -1L);
	}
}


/**
 * Any field whose SQL type has no mapping makes this throw.
 */
public static int getFieldSDEType(Field field) throws GeocoderException {
	int fSQLType = field.getType();
	return convertSQL2SDE(fSQLType);
}

public static long getFieldSize(Field field) {
	return field.getDisplaySize();
}

public static int getDecimalDigitsNum(Field field) {
	return field.getPrecision();
}

/**
 * The field is ignored, and the result is true for every input.
 */
public static boolean areNullsAllowed(Field field) {
	return true;
}

}
