/*
 * Converts distances and map scales between numbered unit codes, and maps those codes to and from
 * localized names and fixed lowercase keys. A static block loads the unit table from the geodetic
 * database once. getUnit, findUnit and the fallback branches of the meter conversions read that
 * table. Every conversion pivots through meters, using fixed factors for common units and the
 * table's Unit objects for the rest. The screen resolution turns map units per pixel into a 1:N
 * ratio and back.
 */
package com.esri.mo2.util;

import com.esri.mo2.cs.gdb.GeodeticDatabase;
import com.esri.mo2.cs.gdb.GeodeticTable;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.ValidationException;

import java.awt.Point;
import java.awt.Toolkit;
import java.util.StringTokenizer;

public class Units
{
	//Units Types
	public static final int DECIMAL_DEGREES 	= 0;  // angular
	public static final int CENTIMETERS 		= 1;
	public static final int INCHES 				= 2;
	public static final int FEET 				= 3;
	public static final int MILES 				= 4;  // linear
	public static final int METERS 				= 5;
	public static final int KILOMETERS 			= 6;
	public static final int UNKNOWN 			= 7;  // unknown
	
	/**
	 * Both names share code 10, the same value as NAUTICAL_MILES_CODE, so either one reaches the
	 * nautical-mile branches of the conversions.
	 */
	public static final int NAUTICAL_MILE		= 10;
	public static final int NAUTICAL_MILES		= 10;

	// localized unit names
	private static final String DECIMAL_DEGREES_NAME 	= Resource.getBundleText("Units_DecimalDegrees");
	private static final String CENTIMETERS_NAME 		= Resource.getBundleText("Units_Centimeters");
	private static final String INCHES_NAME 			= Resource.getBundleText("Units_Inches");
	private static final String FEET_NAME 				= Resource.getBundleText("Units_Feet");
	private static final String MILES_NAME 				= Resource.getBundleText("Units_Miles");
	private static final String METERS_NAME				= Resource.getBundleText("Units_Meters");
	private static final String KILOMETERS_NAME			= Resource.getBundleText("Units_Kilometers");
	private static final String UNKNOWN_NAME			= Resource.getBundleText("Units_Unknown");

	private static final String NAUTICAL_MILES_NAME		= Resource.getBundleText("Units_NauticalMiles");

	/**
	 * Names follow the code order for 0 to 6, but position 7 holds the nautical-mile name and
	 * position 8 the unknown name, so from 7 on the position is not the unit code.
	 */
	public static final String [] unitStrings = new String[] {DECIMAL_DEGREES_NAME, 
															  CENTIMETERS_NAME,
															  INCHES_NAME,
															  FEET_NAME,
															  MILES_NAME,
															  METERS_NAME,
															  KILOMETERS_NAME,
															  NAUTICAL_MILES_NAME,
															  UNKNOWN_NAME
																	};

	// Strings to represent units
	private static final String DECIMAL_DEGREES_KEY    = "decimal_degrees";
	private static final String CENTIMETERS_KEY	= "centimeters";
	private static final String INCHES_KEY		= "inches";	
	private static final String FEET_KEY		= "feet";
	private static final String MILES_KEY		= "miles";
	private static final String METERS_KEY		= "meters";
	private static final String KILOMETERS_KEY	= "kilometers";
	private static final String NAUTICAL_MILES_KEY 	= "nautical_miles";

	// Unit Codes
	private static final int UNKNOWN_CODE            = 0x07;
	/**
	 * Codes 0 to 7 match the public constants, and points, yards, nautical miles, millimeters and
	 * decimeters extend them at 8 to 12. Each code indexes linearUnitTable and selects a case in
	 * the meter conversions.
	 */
	private static final int INCHES_CODE             = 0x02;
	private static final int POINTS_CODE             = 0x08;
	private static final int FEET_CODE               = 0x03;
	private static final int YARDS_CODE              = 0x09;
	private static final int MILES_CODE              = 0x04;
	private static final int NAUTICAL_MILES_CODE     = 0x0A;
	private static final int MILLIMETERS_CODE        = 0x0B;
	private static final int CENTIMETERS_CODE        = 0x01;
	private static final int DECIMETERS_CODE         = 0x0C;
	private static final int METERS_CODE             = 0x05;
	private static final int KILOMETERS_CODE         = 0x06;
	private static final int DECIMAL_DEGREES_CODE    = 0x00;
	
	/**
	 * Indexed by unit code, with 38 slots for codes 0 to 12 and further database rows at 13 to 37.
	 * The slots for UNKNOWN and POINTS_CODE are null. If a lookup throws InvalidRowDataException,
	 * every slot assigned after it stays null too.
	 */
	private static Unit[] linearUnitTable;
	static
	{
		linearUnitTable = new Unit[38];
		try
		{
			GeodeticDatabase db = GeodeticDatabase.getDatabase();  
			 
			GeodeticTable angleTable = db.getAngularUnitTable();			
			linearUnitTable[DECIMAL_DEGREES] = (Unit)angleTable.getObject("DEGREE");
			
			GeodeticTable linearTable = db.getLinearUnitTable();			
		    linearUnitTable[CENTIMETERS] = (Unit)linearTable.getObject("CM");
			linearUnitTable[INCHES] = (Unit)linearTable.getObject("USINCH");
			linearUnitTable[FEET] = (Unit)linearTable.getObject("USFEET");
			linearUnitTable[MILES] = (Unit)linearTable.getObject("USMILE");
			linearUnitTable[METERS] = (Unit)linearTable.getObject("METER");
			linearUnitTable[KILOMETERS] = (Unit)linearTable.getObject("KM");
			linearUnitTable[UNKNOWN] = null;

			linearUnitTable[POINTS_CODE] = null;
			linearUnitTable[YARDS_CODE] = (Unit)linearTable.getObject("YARD");
			
			linearUnitTable[NAUTICAL_MILES_CODE] = (Unit)linearTable.getObject("NAUTICAL MILE");
			linearUnitTable[MILLIMETERS_CODE] = (Unit)linearTable.getObject("MM");
			linearUnitTable[DECIMETERS_CODE] = (Unit)linearTable.getObject("DM");
			// Slots 13 to 37 have no named constant and are reached only by number, through
			// getUnit, findUnit or the fallback branches of the conversions.
			linearUnitTable[13] = (Unit)linearTable.getObject("FEET");
			linearUnitTable[14] = (Unit)linearTable.getObject("CM");
			linearUnitTable[15] = (Unit)linearTable.getObject("GMETER");
			linearUnitTable[16] = (Unit)linearTable.getObject("INCH");
			linearUnitTable[17] = (Unit)linearTable.getObject("MILE");
			linearUnitTable[18] = (Unit)linearTable.getObject("CLARKE FEET");
			linearUnitTable[19] = (Unit)linearTable.getObject("CLARKE LINKS");
			linearUnitTable[20] = (Unit)linearTable.getObject("BENOIT LINKS");
			linearUnitTable[21] = (Unit)linearTable.getObject("SEARS LINKS");
			linearUnitTable[22] = (Unit)linearTable.getObject("GUNTERS LINKS");
			linearUnitTable[23] = (Unit)linearTable.getObject("CHAINS");
			linearUnitTable[24] = (Unit)linearTable.getObject("CLARKE CHAINS");
			linearUnitTable[25] = (Unit)linearTable.getObject("BENOIT CHAINS");
			linearUnitTable[26] = (Unit)linearTable.getObject("SEARS FEET");
			linearUnitTable[27] = (Unit)linearTable.getObject("SEARS CHAINS");
			linearUnitTable[28] = (Unit)linearTable.getObject("SEARS YARD");
			linearUnitTable[29] = (Unit)linearTable.getObject("GUNTER CHAIN");
			linearUnitTable[30] = (Unit)linearTable.getObject("INDIAN YARD");
			linearUnitTable[31] = (Unit)linearTable.getObject("INDIAN YARD 1937");
			linearUnitTable[32] = (Unit)linearTable.getObject("INDIAN YARD 1962");
			linearUnitTable[33] = (Unit)linearTable.getObject("INDIAN YARD 1975");
			linearUnitTable[34] = (Unit)linearTable.getObject("RODS");
			linearUnitTable[35] = (Unit)linearTable.getObject("CHAINS");
			linearUnitTable[36] = (Unit)linearTable.getObject("PERCH");
			linearUnitTable[37] = (Unit)linearTable.getObject("POLE");
			
		}
		catch (InvalidRowDataException e) 
		{
			System.out.println("Cannot find geodetic database");
		}
		
	}

	/**
	 * Only decimal degrees, feet and meters pass, and the scale conversions treat every other code
	 * as unsupported.
	 */
	public static boolean isMapUnitSupported(int unit)
	{
		if( unit != DECIMAL_DEGREES && unit != FEET && unit != METERS )
			return false;
		return true;
	}
	
	/**
	 * Returns null for codes outside 0 to 37 and for the null slots.
	 */
	public static Unit getUnit(int unit)
	{
		if( unit >= 0 && unit < linearUnitTable.length )
			return linearUnitTable[unit];
		else
			return null;
	}
	
	/**
	 * The scan returns the first equivalent entry. A unit loaded under two indexes, such as the CM
	 * row at 1 and 14, therefore resolves to the lower one. If nothing matches, the result is
	 * UNKNOWN.
	 */
	public static int findUnit(Unit unit)
	{
		for(int i=0; i < linearUnitTable.length; i++)
		{
			if(unit.isEquivalent(linearUnitTable[i]))
			{
				return i; 
			}
		}
		return UNKNOWN;
	}
		
	/**
	 * Text without a colon is read directly as a map scale, with 0 as the fallback. Text with a
	 * colon becomes a 1:N ratio and is then turned back into map units per pixel. For example,
	 * "1:24000" in meters at 96 dpi gives 24000 / 39.37 / 96, about 6.35.
	 */
	public static double parseScale(String scale, int mapUnit)
	{		
		// by default, if string has no ":", then assume it is decimal string
		double result = 0;
		
		if( scale.indexOf(":") < 0 )
		{
			result = BaseUtil.stringToDouble(scale, 0);
		}
		else
		{
			result = convertCartScaleToMapScale(getCartScale( scale, mapUnit ), mapUnit);
		}				
		
		return result;		
	}
			
	/**
	 * Returns -1 for null, for text with no tokens such as ":" alone, and when the left side is 0.
	 * "1:24000" gives 24000, and "2:5" gives floor(2.5) = 2. A single token, as in "5:", is
	 * treated as a map scale and converted using the screen resolution.
	 */
	public static long getCartScale(String strScale, int mapUnit)
	{
		if(strScale == null) 
		{
			return -1;
		}
				
		StringTokenizer tokenizer = new StringTokenizer( strScale, ":" );
		
		if( tokenizer.hasMoreTokens() )
		{
			double myMapRatio, dbMapRatio;
			myMapRatio = BaseUtil.stringToDouble( tokenizer.nextToken(), -1 );
			if( tokenizer.hasMoreTokens() )
			{
				dbMapRatio = BaseUtil.stringToDouble( tokenizer.nextToken(), -1 );
				if( myMapRatio != 0 )
					return (long)Math.floor( dbMapRatio / myMapRatio );
				else
					return -1;
			}
			else
			{
				return convertMapScaleToCartScale( myMapRatio, mapUnit ); 
			}
		}
		return -1;
	}
	
	/**
	 * Map units per pixel times pixels per inch times inches per map unit gives the N of 1:N. For
	 * example, 1 meter per pixel at 96 dpi gives round(96 * 39.37) = round(3779.52) = 3780.
	 * Unsupported units give 1, and any result below 1 is raised to 1.
	 */
	public static long convertMapScaleToCartScale(double mapScale, int unit)
	{
		long val;
		if( isMapUnitSupported( unit ) == false )
			return 1;
		
		val = Math.round(mapScale * getScreenResolution() * convertUnits(1, unit, INCHES));
		if( val < 1 ) val = 1;
			
		return val;			
	}
	
	/**
	 * Inverse of convertMapScaleToCartScale, but with no rounding and no unit check. For example,
	 * 3780 in meters at 96 dpi gives 3780 / 39.37 / 96, about 1.0001; the small gap comes from the
	 * rounding on the way in.
	 */
	public static double convertCartScaleToMapScale(long scale, int unit)
	{
		return scale * convertUnits(1, INCHES, unit) / getScreenResolution();		
	}
	
	/**
	 * Any code without a case, including UNKNOWN and negative codes, yields the localized unknown
	 * name.
	 */
	public static String intUnitToString(int iUnit)
	{
		String retUnit = UNKNOWN_NAME;
		switch(iUnit) 
		{
			case DECIMAL_DEGREES:
				retUnit = DECIMAL_DEGREES_NAME;
				break;
			case CENTIMETERS:
				retUnit = CENTIMETERS_NAME;
				break;
			case INCHES:
				retUnit = INCHES_NAME;
				break;
			case FEET:
				retUnit = FEET_NAME;
				break;
			case MILES:
				retUnit = MILES_NAME;
				break;
			case METERS:
				retUnit = METERS_NAME;
				break;
			case KILOMETERS:
				retUnit = KILOMETERS_NAME;
				break;
			case NAUTICAL_MILE:
				retUnit = NAUTICAL_MILES_NAME;
				break;
		}
		
		return retUnit;
	}
		
	/**
	 * Compares case-insensitively against the localized names and returns -1 when none match. A
	 * null argument throws NullPointerException at the first comparison.
	 */
	public static int stringUnitToInt(String strUnit)
	{
		int retUnit = -1;
		if(strUnit.equalsIgnoreCase( DECIMAL_DEGREES_NAME ))
		{
			return DECIMAL_DEGREES;
		}
		if(strUnit.equalsIgnoreCase( CENTIMETERS_NAME ))
		{
			return CENTIMETERS;
		}
		if(strUnit.equalsIgnoreCase( INCHES_NAME ))
		{
			return INCHES;
		}
		if(strUnit.equalsIgnoreCase( FEET_NAME ))
		{
			return FEET;
		}
		if(strUnit.equalsIgnoreCase(METERS_NAME))
		{
			return METERS;
		}
		if(strUnit.equalsIgnoreCase(MILES_NAME))
		{
			return MILES;
		}
		if(strUnit.equalsIgnoreCase(KILOMETERS_NAME))
		{
			return KILOMETERS;
		}
		if(strUnit.equalsIgnoreCase(NAUTICAL_MILES_NAME))
		{
			retUnit = NAUTICAL_MILE;
		}
		
		return retUnit;				
	}
	
	/**
	 * Matches the same way as stringUnitToInt, but against the fixed lowercase keys, so the
	 * accepted text does not depend on the locale.
	 */
	public static int xmlStringUnitToInt(String strUnit)
	{
		int retUnit = -1;
		if(strUnit.equalsIgnoreCase( DECIMAL_DEGREES_KEY ))
		{
			return DECIMAL_DEGREES;
		}
		if(strUnit.equalsIgnoreCase( CENTIMETERS_KEY ))
		{
			return CENTIMETERS;
		}
		if(strUnit.equalsIgnoreCase( INCHES_KEY ))
		{
			return INCHES;
		}
		if(strUnit.equalsIgnoreCase( FEET_KEY ))
		{
			return FEET;
		}
		if(strUnit.equalsIgnoreCase(METERS_KEY))
		{
			return METERS;
		}
		if(strUnit.equalsIgnoreCase(MILES_KEY))
		{
			return MILES;
		}
		if(strUnit.equalsIgnoreCase(KILOMETERS_KEY))
		{
			return KILOMETERS;
		}
		if(strUnit.equalsIgnoreCase(NAUTICAL_MILES_KEY))
		{
			retUnit = NAUTICAL_MILE;
		}
		
		return retUnit;				
	}
		
	public static int getScreenResolution()
	{
		// This value is kept when the AWT toolkit throws, for example a HeadlessException when no
		// display is available.
		int resolution = 96;
		try
		{
			resolution = Toolkit.getDefaultToolkit().getScreenResolution();
		}
		catch(Exception ex)
		{
			// keep the default resolution
		}
		
		return resolution;
	}
	
	public static double convert(double distance, int fromUnit, int toUnit)
	{
		return convertUnits(distance, fromUnit, toUnit);
	}
	
	/**
	 * For degrees, x is longitude and y is latitude. The great-circle result is in meters and
	 * goes through convertFromMeters for any known toUnit, even degrees.
	 */
	public static double distance(double p1x, double p1y, double p2x, double p2y, int fromUnit, int toUnit)
	{
		double distance;
		
		// Degree input is measured along the sphere rather than on a flat plane. An UNKNOWN target
		// instead falls through to the flat distance below.
		if( fromUnit == DECIMAL_DEGREES && toUnit != UNKNOWN )
		{		
			distance = greatCircleDistance(p1x, p1y, p2x, p2y);
			return convertFromMeters(distance, toUnit);
		}

		if( fromUnit == toUnit )
			return Point.distance(p1x, p1y, p2x, p2y);

		distance = Point.distance(p1x, p1y, p2x, p2y);
		
		if( fromUnit == UNKNOWN || toUnit == UNKNOWN ) return distance;
		
		return convert(distance, fromUnit, toUnit);
	}
	
	private final static double degreesToRadians(double angle)
	{
		return angle * 0.017453292519943295474;
	}
	
	/**
	 * Truncating angle / 180 counts whole half-turns, and each one adds 2 * 10007538.5 meters. The
	 * remainder is halved, and atan(sqrt(tan squared)) returns its absolute value, which signum
	 * then re-signs, so the remainder contributes 6370997 times its radians. For example, 1 degree
	 * gives about 111195 meters.
	 */
	private final static double degreesToMeters(double angle)
	{
		double angleRad, y, x, yy, xx, result;
		long cycle = (long)(angle / 180);

		angleRad = degreesToRadians( angle - cycle * 180 ) / 2;

		y = Math.sin( angleRad );
		x = Math.cos( angleRad );
		yy = y*y;
		xx = x*x;
		result = Math.signum( angleRad ) * 6370997.0 * 2 * Math.atan( Math.sqrt(yy/xx) );

		return 2 * 10007538.5 * cycle + result;	
	}
	
	/**
	 * This fixed factor maps about 111195 meters back to about 1 degree.
	 */
	private final static double metersToDegrees(double meters)
	{
		return meters * 0.000008993220293;
	}
	
	// great-circle distance in meters between two points, using Haversine formula
	// SPECIAL: source is longitude-latitude 	
	//
	private final static double greatCircleDistance( double p1x, double p1y, 
		double p2x, double p2y )
	{
		// latitude:T  longitude:P
		double T1, P1, T2, P2, calc1, calc2, calc3 , result;		

		if( p1y == p2y && p1x == p2x ) return 0;

		P1 = degreesToRadians( p1x );
		T1 = degreesToRadians( p1y );
		P2 = degreesToRadians( p2x );
		T2 = degreesToRadians( p2y );

		calc1 = Math.pow( Math.sin( (T2 - T1) / 2 ), 2 );
		calc2 = Math.cos( T1 ) * Math.cos( T2 ) * 
			Math.pow( Math.sin( (P2 - P1) / 2 ), 2 );

		// Clamping to 1 keeps asin defined when rounding pushes the haversine term just past 1, as
		// happens for nearly opposite points.
		calc3 = 2 * Math.asin( Math.min( 1, Math.sqrt(calc1 + calc2) ) );

		// earth radius in miles, adjusted by latitude
		result = calc3 * 
			( 3963 - 13 * Math.sin( (T1 + T2) / 2 ) );

		// One degree along the equator is 0.0174533 * 3963, about 69.17 miles, which converts to
		// about 111314 meters.
		return convertUnits( result, MILES, METERS );
	}
	
	/**
	 * Fixed factors cover codes 0 to 6 and 8 to 12. Other codes inside 0 to 37 go to the table's
	 * convertFromMKS, and codes outside that range come back unchanged.
	 */
	private final static double convertFromMeters( double orgValue, int toUnit ) 
	{
		switch(toUnit) 
		{
			case Units.METERS:
				return orgValue;
			case Units.KILOMETERS:
				return orgValue/1000;
			case Units.INCHES:
				return orgValue * INCHES_PER_METER;
			case Units.FEET:
				return orgValue * INCHES_PER_METER / INCHES_PER_FOOT;
			case Units.MILLIMETERS_CODE:
				return orgValue * 1000;
			case Units.CENTIMETERS:
				return  orgValue * 100;
			case Units.DECIMETERS_CODE:
				return orgValue * 10;
			// MILES_CODE and MILES are both 4, so this case also serves the public MILES constant.
			case Units.MILES_CODE:
				return orgValue * INCHES_PER_METER / INCHES_PER_MILE;                
			case Units.YARDS_CODE:
				return orgValue * INCHES_PER_METER / INCHES_PER_YARD;
			case Units.POINTS_CODE:
				// 72 points per inch
				return orgValue * INCHES_PER_METER * 72;
			case Units.DECIMAL_DEGREES:
				return metersToDegrees( orgValue );
			case Units.NAUTICAL_MILE:
				return orgValue * INCHES_PER_METER / INCHES_PER_NAUTICAL_MILE;
			default:
		   {
			   if( toUnit >= 0 && toUnit < linearUnitTable.length )
			   {
				   return linearUnitTable[toUnit].convertFromMKS(orgValue);
			   }
			   else
				   return orgValue;
		   }
		}  	
	}
	
	/**
	 * Mirrors convertFromMeters case by case. A ValidationException from the table's convertToMKS
	 * leaves the value unchanged, just as codes outside 0 to 37 do.
	 */
	private final static double convertToMeters( double orgValue, int fromUnit ) 
	{
		switch(fromUnit) 
		{
			case Units.METERS:
				return orgValue;
			case Units.KILOMETERS:
				return orgValue*1000;
			case Units.INCHES:
				return orgValue * METERS_PER_INCH;
			case Units.FEET:
				return orgValue * INCHES_PER_FOOT * METERS_PER_INCH;
			case Units.MILLIMETERS_CODE:
				return orgValue / 1000;
			case Units.CENTIMETERS:
				return   orgValue / 100;
			case Units.DECIMETERS_CODE:
				return orgValue / 10;
			case Units.MILES_CODE:
				return orgValue * INCHES_PER_MILE * METERS_PER_INCH;
			case Units.YARDS_CODE:
				return orgValue * INCHES_PER_YARD * METERS_PER_INCH;
			case Units.POINTS_CODE:
				// 72 points per inch
				return orgValue * METERS_PER_INCH / 72;
			case Units.DECIMAL_DEGREES:
				return degreesToMeters( orgValue );
			case Units.NAUTICAL_MILE:
				return orgValue * INCHES_PER_NAUTICAL_MILE * METERS_PER_INCH;
			default:
			{
				try
				{				  
				   if(fromUnit >= 0 && fromUnit < linearUnitTable.length)
				   {
					   return linearUnitTable[fromUnit].convertToMKS(orgValue);
				   }
				   else
				   {
					   return orgValue;
				   }
				}
				catch(ValidationException e)
				{
				}
				return orgValue;
			}
		}  
	}
	
	/**
	 * Meters are the pivot. For example, 3 feet becomes 3 * 12 / 39.37 = 0.9144 meters, and then
	 * 0.9144 * 39.37 / 36 = 1 yard.
	 */
	private final static double convertUnits( double orgValue, int fromUnit, int toUnit )
	{
		if( fromUnit == toUnit )
			return orgValue;
		if( fromUnit == UNKNOWN || toUnit == UNKNOWN ) return orgValue;
		return convertFromMeters( convertToMeters( orgValue, fromUnit ), toUnit );
	}
	
	/**
	 * These are compile-time constants, so the methods above see their values even though they are
	 * declared last.
	 */
	private static final double FEET_PER_MILE = 5280;
	/**
	 * This gives a nautical mile of 6076.1155 * 12 / 39.37, about 1852.004 meters.
	 */
	private static final double NAUTICAL_MILE_IN_FEET = 6076.115485564304;
	private static final double INCHES_PER_FOOT = 12;
	private static final double FEET_PER_YARD = 3;
	private static final double INCHES_PER_YARD = INCHES_PER_FOOT * FEET_PER_YARD;
	private static final double INCHES_PER_MILE = INCHES_PER_FOOT * FEET_PER_MILE;
	private static final double INCHES_PER_NAUTICAL_MILE = INCHES_PER_FOOT * NAUTICAL_MILE_IN_FEET;
	/**
	 * At 39.37 inches per meter, a foot is 12 / 39.37, about 0.3048006 meters, and a mile is 63360
	 * / 39.37, about 1609.347 meters.
	 */
	private static final double INCHES_PER_METER = 39.37;
	private static final double METERS_PER_INCH = 1.0 / INCHES_PER_METER;

}
