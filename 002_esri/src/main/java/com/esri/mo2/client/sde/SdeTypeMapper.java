package com.esri.mo2.client.sde;

import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.gcd.GeocoderException;

import java.sql.Types;

/**
 * 
 * This class provides the conversion between ArcSDE field types from JDBC ones and viceversa.
 *  
 */

class SdeTypeMapper {
	static final int SQL_BIT = Types.BIT;

	static final int SQL_TINYINT = Types.TINYINT;

	static final int SQL_SMALLINT = Types.SMALLINT;

	static final int SQL_INTEGER = Types.INTEGER;

	/**
	 * Same value as SDE_STRING_TYPE; convertSQL2SDE returns this name for character types.
	 */
	static final int SDE_STRING = 5;

	static final int SQL_FLOAT = Types.FLOAT;

	static final int SQL_REAL = Types.REAL;

	static final int SQL_DOUBLE = Types.DOUBLE;

	static final int SQL_NUMERIC = Types.NUMERIC;

	static final int SQL_DECIMAL = Types.DECIMAL;

	static final int SQL_CHAR = Types.CHAR;

	static final int SQL_VARCHAR = Types.VARCHAR;

	static final int SQL_LONGVARCHAR = Types.LONGVARCHAR;

	static final int SQL_DATE = Types.DATE;

	static final int SQL_TIME = Types.TIME;

	static final int SQL_TIMESTAMP = Types.TIMESTAMP;

	static final int SQL_BINARY = Types.BINARY;

	static final int SQL_VARBINARY = Types.VARBINARY;

	static final int SQL_LONGVARBINARY = Types.LONGVARBINARY;

	static final int SQL_NULL = Types.NULL;

	static final int SQL_OTHER = Types.OTHER;

	static final int SQL_JAVA_OBJECT = Types.JAVA_OBJECT;

	static final int SQL_DISTINCT = Types.DISTINCT;

	static final int SQL_STRUCT = Types.STRUCT;

	static final int SQL_ARRAY = Types.ARRAY;

	static final int SQL_BLOB = Types.BLOB;

	static final int SQL_CLOB = Types.CLOB;

	static final int SQL_REF = Types.REF;

	/**
	 * Must stay distinct from every Types constant used in convertSQL2SDE, or that switch would
	 * not compile with duplicate case labels.
	 */
	static final int SDE_UNKNOWN_TYPE = -98;

	static final int SDE_SMALLINT = 1;

	static final int SDE_INTEGER = 2;

	static final int SDE_FLOAT = 3;

	static final int SDE_DOUBLE = 4;

	static final int SDE_STRING_TYPE = 5;

	static final int SDE_NSTRING = 14;

	static final int SDE_BLOB = 6;

	static final int SDE_DATE = 7;

	/**
	 * Maps to SDE_UNKNOWN_TYPE and back, so SDE code 8 survives a round trip: 8 becomes -98 and
	 * -98 becomes 8 again.
	 */
	static final int SDE_TYPE_8 = 8;

	/**
	 * Codes 9, 10 and 20 to 31 have no case in convertSDE2SQL and make it throw.
	 */
	static final int SDE_TYPE_9 = 9;

	static final int SDE_TYPE_10 = 10;

	static final int SDE_TYPE_20 = 20;

	static final int SDE_TYPE_21 = 21;

	static final int SDE_TYPE_22 = 22;

	static final int SDE_TYPE_23 = 23;

	static final int SDE_TYPE_24 = 24;

	static final int SDE_TYPE_25 = 25;

	static final int SDE_TYPE_26 = 26;

	static final int SDE_TYPE_27 = 27;

	static final int SDE_TYPE_28 = 28;

	static final int SDE_TYPE_29 = 29;

	static final int SDE_TYPE_30 = 30;

	static final int SDE_TYPE_31 = 31;

	/**
	 * Converts from SDE field types to JDBC ones
	 * @param sdeType the SDE field type
	 * @return the JDBC field type
	 * @throws GeocoderException if the conversion is unknown
	 */
	public static int convertSDE2SQL(int sdeType) throws GeocoderException {
		int whileBreak = SDE.flag;
		int jdbc_type = 0;
		// with SDE.flag set, every case falls through to the exception
		switch (sdeType) {
			case SdeTypeMapper.SDE_BLOB:
				jdbc_type = Types.BLOB;
				if (whileBreak == 0)
					return jdbc_type;
			case SdeTypeMapper.SDE_DATE:
				jdbc_type = Types.DATE;
				if (whileBreak == 0)
					return jdbc_type;

			case SdeTypeMapper.SDE_DOUBLE:
				jdbc_type = Types.DOUBLE;
				if (whileBreak == 0)
					return jdbc_type;

			case SdeTypeMapper.SDE_FLOAT:
				jdbc_type = Types.FLOAT;
				if (whileBreak == 0)
					return jdbc_type;
			case SdeTypeMapper.SDE_INTEGER:
				jdbc_type = Types.INTEGER;
				if (whileBreak == 0)
					return jdbc_type;
			case SdeTypeMapper.SDE_STRING_TYPE:
			// Both string codes give VARCHAR, which maps back to 5, so 14 does not survive a round
			// trip.
			case SdeTypeMapper.SDE_NSTRING:
				jdbc_type = Types.VARCHAR;
				if (whileBreak == 0)
					return jdbc_type;
			case SdeTypeMapper.SDE_SMALLINT:
				jdbc_type = Types.SMALLINT;
				if (whileBreak == 0)
					return jdbc_type;
			case SdeTypeMapper.SDE_TYPE_8:
				jdbc_type = SdeTypeMapper.SDE_UNKNOWN_TYPE;
				if (whileBreak == 0)
					return jdbc_type;
			default:
				jdbc_type = Types.NULL;
				throw new GeocoderException("An SDE type has not been found.");
		}
	}

	/**
	 * Converts from JDBC field types to SDE ones
	 * @param sqlType the JDBC field type to be converted
	 * @return the corresponding SDE type for that field type
	 * @throws GeocoderException if the conversion cannot be found.
	 */
	public static int convertSQL2SDE(int sqlType) throws GeocoderException {
		int whileBreak = SDE.flag;
		int sde_type = 0;
		// with SDE.flag set, every case falls through to the exception
		switch (sqlType) {
			// The round trip is not symmetric: BIT and TINYINT come back as SMALLINT, BIGINT as
			// FLOAT, and TIME and TIMESTAMP as DATE.
			case Types.BIT:
			case Types.TINYINT:
			case Types.SMALLINT:
				sde_type = SdeTypeMapper.SDE_SMALLINT;
				if (whileBreak == 0)
					return sde_type;
			case Types.INTEGER:
				sde_type = SdeTypeMapper.SDE_INTEGER;
				if (whileBreak == 0)
					return sde_type;

			case Types.BIGINT:
			case Types.FLOAT:
				sde_type = SdeTypeMapper.SDE_FLOAT;
				if (whileBreak == 0)
					return sde_type;

			case Types.REAL:
			case Types.DOUBLE:
				sde_type = SdeTypeMapper.SDE_DOUBLE;
				if (whileBreak == 0)
					return sde_type;

			// NUMERIC and DECIMAL map to SDE_FLOAT (3), which convertSDE2SQL turns into
			// Types.FLOAT.
			case Types.NUMERIC:
			case Types.DECIMAL:
				sde_type = SdeTypeMapper.SDE_FLOAT;
				// También hay que
				// cambiar
				// getPrecision(),
				// getScale()
				if (whileBreak == 0)
					return sde_type;

			case Types.VARCHAR:
				sde_type = SdeTypeMapper.SDE_STRING;
				if (whileBreak == 0)
					return sde_type;
			case Types.CHAR:
				sde_type = SdeTypeMapper.SDE_STRING;
				if (whileBreak == 0)
					return sde_type;
			case Types.LONGVARCHAR:
				sde_type = SdeTypeMapper.SDE_STRING;
				if (whileBreak == 0)
					return sde_type;
			case Types.DATE:
				sde_type = SdeTypeMapper.SDE_DATE;
				if (whileBreak == 0)
					return sde_type;

			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
				sde_type = SdeTypeMapper.SDE_BLOB;
				if (whileBreak == 0)
					return sde_type;
			case Types.TIME:
				sde_type = SdeTypeMapper.SDE_DATE;
				if (whileBreak == 0)
					return sde_type;

			case Types.TIMESTAMP:
				sde_type = SdeTypeMapper.SDE_DATE;
				if (whileBreak == 0)
					return sde_type;

			// Types.NULL maps to SDE_INTEGER (2) and comes back as Types.INTEGER.
			case Types.NULL:
				sde_type = SdeTypeMapper.SDE_INTEGER;
				if (whileBreak == 0)
					return sde_type;
			case Types.OTHER:
			case Types.JAVA_OBJECT:
			case Types.DISTINCT:
			case Types.STRUCT:
			case Types.ARRAY:
			case Types.BLOB:
			case Types.CLOB:
			case Types.REF:
				// No se si esto es un apanyo o está bien estar pemitiendo
				// estos tipos
				sde_type = SdeTypeMapper.SDE_BLOB;
				if (whileBreak == 0)
					return sde_type;

			case SDE_UNKNOWN_TYPE:
				sde_type = SdeTypeMapper.SDE_TYPE_8;
				if (whileBreak == 0)
					return sde_type;

			// Codes with no case above, such as Types.BOOLEAN, NCHAR or NVARCHAR, are printed to
			// System.err and then rejected.
			default:
				sde_type = 0;
				System.err.println("com.esri.mo2.map.ext.gcd.QueryEngine::getFieldSDEType : unknown type " + sqlType);
				throw new GeocoderException(new String("com.esri.mo2.map.ext.gcd.QueryEngine::getFieldSDEType-- field is of an unknown type"), -1L);
		}
	}

	/**
	 * Converts a field to its corresponding field SDE type
	 * @param field the MO2 field whose SDE type is needed
	 * @return the corresponding SDE type
	 * @throws GeocoderException if there isn't a valid type for the field
	 */
	public static int getFieldSDEType(Field field)
			throws GeocoderException {
		// The field type is taken as a java.sql.Types code.
		int sql_type = field.getType();
		return SdeTypeMapper.convertSQL2SDE(sql_type);
	}

	/**
	 * Gets the size of a field
	 * @param field the field whose size is needed
	 * @return the size of that field
	 */
	public static long getFieldSize(Field field) {
		return field.getDisplaySize();
	}

	/**
	 * Gets the decimal digits number of a field
	 * @param field the field to be processed
	 * @return the decimal digits number for that field
	 */
	public static int getDecimalDigitsNum(Field field) {
		return field.getPrecision();
	}

	/**
	 * Indicates whether nulls are allowed for that field
	 * @param field the field to be processed
	 * @return whether nulls are allowed or not
	 */
	public static boolean areNullsAllowed(Field field) {
		// The field is ignored; every field is reported as nullable.
		return true;
	}
}
