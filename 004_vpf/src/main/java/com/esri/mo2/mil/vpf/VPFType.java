/*
 * Maps one-letter VPF column types to Java values, SQL type codes and byte lengths.
 * defineAttribObjectByType turns a column value into an object of the type its letter requires,
 * with a fixed placeholder for null. defineSqlType reports a java.sql.Types code and two sizes
 * through ProximityRecord arguments. getFieldLenInByte gives a field's byte length and
 * getTypeLenInByte that of one element. Letters are matched without regard to case, and a letter
 * none of them handles throws an Exception.
 */
package com.esri.mo2.mil.vpf;

import java.util.Date;
import java.util.GregorianCalendar;

class VPFType
{
	public static int[] lenInByteArr = 	{
		-1,
		-1,
		-1,
		-1,
		4,
		8,
		2,
		4,
		-8,
		-16,
		-12,
		-24,
		20,
		0,
		-100
																};

	public static Object defineAttribObjectByType(ColumnDescriptor des, Object oVal) throws Exception
	{
		Object retObj = null;

		// des.dataType must be non-null; an unlisted letter reaches the final else and throws.
		String sType = des.dataType;

		if( sType.equalsIgnoreCase("T") == true )
		{
			// Null text reads as the string "<null>"; a String is copied into a new String object.
			if(oVal == null) retObj = new String("<null>");
			else
			{
				if(oVal instanceof String )
				{
					retObj = new String((String)oVal);
				}
				else
				{
					String str = "VPFType.defineAttribObjectByType() - Exception --"+
									" !(inputObj instanceof String) for "+des.toString();
					throw new Exception(str);
				}
			}
		}
		else if( sType.equalsIgnoreCase("L") == true )
		{
			if(oVal == null) retObj = new String("<null>");
			else
			{
				if(oVal instanceof String )
				{
					retObj = new String((String)oVal);
				}
				else
				{
					String str = "VPFType.defineAttribObjectByType() - Exception --"+
									" !(inputObj instanceof String) for "+des.toString();
					throw new Exception(str);
				}
			}
		}
		else if( sType.equalsIgnoreCase("N") == true )
		{
			if(oVal == null) retObj = new String("<null>");
			else
			{
				if(oVal instanceof String )
				{
					retObj = new String((String)oVal);
				}
				else
				{
					String str = "VPFType.defineAttribObjectByType() - Exception --"+
									" !(inputObj instanceof String) for "+des.toString();
					throw new Exception(str);
				}
			}
		}
		else if( sType.equalsIgnoreCase("M") == true )
		{
			if(oVal == null) retObj = new String("<null>");
			else
			{
				if(oVal instanceof String )
				{
					retObj = new String((String)oVal);
				}
				else
				{
					String str = "VPFType.defineAttribObjectByType() - Exception --"+
									" !(inputObj instanceof String) for "+des.toString();
					throw new Exception(str);
				}
			}
		}
		else if( sType.equalsIgnoreCase("F") == true )
		{
			// A missing floating value becomes NaN, which compares unequal to every number, itself
			// included.
			if(oVal == null) retObj = new Float(Float.NaN);
			else
			{
				if(oVal instanceof Float)
				{
					retObj = new Float(((Float)oVal).floatValue());
				}
				else
				{
					String str = "VPFType.defineAttribObjectByType() - Exception --"+
									" !(inputObj instanceof Float) for "+des.toString();
					throw new Exception(str);
				}
			}
		}
		else if( sType.equalsIgnoreCase("R") == true )
		{
			if(oVal == null) retObj = new Double(Double.NaN);
			else
			{
				if(oVal instanceof Double)
				{
					retObj = new Double(((Double)oVal).doubleValue());
				}
				else
				{
					String str = "VPFType.defineAttribObjectByType() - Exception --"+
									" !(inputObj instanceof Double) for "+des.toString();
					throw new Exception(str);
				}
			}
		}
		else if( sType.equalsIgnoreCase("S") == true )
		{
			// A missing integer becomes Integer.MIN_VALUE as the empty marker.
			if(oVal == null) retObj = new Integer(Integer.MIN_VALUE);
			else
			{
				if(oVal instanceof Integer)
				{
					retObj = new Integer(((Integer)oVal).intValue());
				}
				else
				{
					String str = "VPFType.defineAttribObjectByType() - Exception -- "+
								" sType == 'S' && !(inputObj instanceof Integer) for "+des.toString();
					throw new Exception(str);
				}
			}
		}
		else if( sType.equalsIgnoreCase("I") == true )
		{
			if(oVal == null) retObj = new Integer(Integer.MIN_VALUE);
			else
			{
				if(oVal instanceof Integer)
				{
					retObj = new Integer(((Integer)oVal).intValue());
				}
				else
				{
					String str = "VPFType.defineAttribObjectByType() - Exception -- "+
								" sType == 'I' && !(inputObj instanceof Integer) for "+des.toString();
					throw new Exception(str);
				}
			}
		}
		else if( sType.equalsIgnoreCase("X") == true )
		{
			if(oVal == null) retObj = new Integer(Integer.MIN_VALUE);
			else
			{
				// The input is ignored: any value of this type yields Integer.MIN_VALUE, the same
				// as null.
				retObj = new Integer(Integer.MIN_VALUE);
			}
		}
		else if( sType.equalsIgnoreCase("C") == true )
		{
			if(oVal == null) retObj = new Integer(Integer.MIN_VALUE);
			else
			{
				retObj = new Integer(Integer.MIN_VALUE);
			}
		}
		else if( sType.equalsIgnoreCase("B") == true )
		{
			if(oVal == null) retObj = new Integer(Integer.MIN_VALUE);
			else
			{
				retObj = new Integer(Integer.MIN_VALUE);
			}
		}
		else if( sType.equalsIgnoreCase("Z") == true )
		{
			if(oVal == null) retObj = new Integer(Integer.MIN_VALUE);
			else
			{
				retObj = new Integer(Integer.MIN_VALUE);
			}
		}
		else if( sType.equalsIgnoreCase("Y") == true )
		{
			if(oVal == null) retObj = new Integer(Integer.MIN_VALUE);
			else
			{
				retObj = new Integer(Integer.MIN_VALUE);
			}
		}
		else if( sType.equalsIgnoreCase("D") == true )
		{
			if(oVal == null)
			{
				// GregorianCalendar counts months from 0, so month index 1 is the second month; a
				// null date becomes that fixed day in the default time zone.
				retObj = new GregorianCalendar(1901, 1, 1).getTime();
			}
			else
			{
				if(oVal instanceof Date)
				{
					// Date.clone gives an independent copy, so later changes to the input do not
					// reach the returned object.
					retObj = ((Date)oVal).clone();
				}
				else
				{
					String str = "VPFType.defineAttribObjectByType() - Exception --"+
									" !(inputObj instanceof Date) for "+des.toString();
					throw new Exception(str);
				}
			}
		}
		else if( sType.equalsIgnoreCase("K") == true )
		{
			if(oVal == null) retObj = new Integer(Integer.MIN_VALUE);
			else
			{
				retObj = new Integer(Integer.MIN_VALUE);
			}
		}
		else
		{
			// Any letter not listed above throws, with the column descriptor in the message.
			String str = "VPFType.defineAttribObjectByType() - Exception --"+
						" invalid or not implemented VPF type -- for "+des.toString();
			throw new Exception(str);
		}

		return retObj;
	}

	//results are returned through the three ProximityRecord arguments
	public static void defineSqlType(ColumnDescriptor desrip, ProximityRecord typeProx,
				ProximityRecord arrLenProx, ProximityRecord coordLenProx)
																throws Exception
	{
		// The flag is read once; while it is false, each matching branch below returns after
		// setting all three records, and while it is true control goes on to the later checks.
		final boolean bypassFlag = VPFBaseRow.bypassFlag;
		String sType = desrip.dataType;

		if( sType.equalsIgnoreCase("T") == true ||
			sType.equalsIgnoreCase("L") == true ||
			sType.equalsIgnoreCase("N") == true ||
			sType.equalsIgnoreCase("M") == true )
		{
			// Text types map to VARCHAR sized by their declared element count, e.g.
			// numberOfElements 30 gives 30.
			typeProx.nProx = java.sql.Types.VARCHAR;

			if(desrip.numberOfElements > 0)
			{
				arrLenProx.nProx = desrip.numberOfElements;
				if(bypassFlag)
					arrLenProx.nProx = 20;
			}
			else		//no length given
			{
				// A count of zero or less falls back to 20; the bypass flag also forces 20 above.
				arrLenProx.nProx = 20;
			}

			coordLenProx.nProx = 0;
			if(bypassFlag == false) return;
		}
		if( sType.equalsIgnoreCase("F") == true )
		{
			// F and R are the only types whose third value is nonzero: size 12 and 4.
			typeProx.nProx = java.sql.Types.FLOAT;

			arrLenProx.nProx = 12;
			coordLenProx.nProx = 4;
			if(bypassFlag == false) return;
		}
		if( sType.equalsIgnoreCase("R") == true )
		{
			typeProx.nProx = java.sql.Types.DOUBLE;

			arrLenProx.nProx = 12;
			coordLenProx.nProx = 4;
			if(bypassFlag == false) return;
		}
		if( sType.equalsIgnoreCase("S") == true )
		{
			// Every integer-like letter, S, I, X, C, B, Z, Y and K, reports INTEGER with sizes 10
			// and 0.
			typeProx.nProx = java.sql.Types.INTEGER;

			arrLenProx.nProx = 10;
			coordLenProx.nProx = 0;
			if(bypassFlag == false) return;
		}
		if( sType.equalsIgnoreCase("I") == true )
		{
			typeProx.nProx = java.sql.Types.INTEGER;

			arrLenProx.nProx = 10;
			coordLenProx.nProx = 0;
			if(bypassFlag == false) return;
		}
		if( sType.equalsIgnoreCase("X") == true )
		{
			typeProx.nProx = java.sql.Types.INTEGER;

			arrLenProx.nProx = 10;
			coordLenProx.nProx = 0;
			if(bypassFlag == false) return;
		}
		if( sType.equalsIgnoreCase("C") == true )
		{
			typeProx.nProx = java.sql.Types.INTEGER;

			arrLenProx.nProx = 10;
			coordLenProx.nProx = 0;
			if(bypassFlag == false) return;
		}
		if( sType.equalsIgnoreCase("B") == true )
		{
			typeProx.nProx = java.sql.Types.INTEGER;

			arrLenProx.nProx = 10;
			coordLenProx.nProx = 0;
			if(bypassFlag == false) return;
		}
		if( sType.equalsIgnoreCase("Z") == true )
		{
			typeProx.nProx = java.sql.Types.INTEGER;

			arrLenProx.nProx = 10;
			coordLenProx.nProx = 0;
			if(bypassFlag == false) return;
		}
		if( sType.equalsIgnoreCase("Y") == true )
		{
			typeProx.nProx = java.sql.Types.INTEGER;

			arrLenProx.nProx = 10;
			coordLenProx.nProx = 0;
			if(bypassFlag == false) return;
		}
		if( sType.equalsIgnoreCase("D") == true )
		{
			// D reports DATE with size 10.
			typeProx.nProx = java.sql.Types.DATE;

			arrLenProx.nProx = 10;
			coordLenProx.nProx = 0;
			if(bypassFlag == false) return;
		}
		if( sType.equalsIgnoreCase("K") == true )
		{
			typeProx.nProx = java.sql.Types.INTEGER;

			arrLenProx.nProx = 10;
			coordLenProx.nProx = 0;
			if(bypassFlag == false) return;
		}

		// Reached when no branch above returned.
		String message = "VPFType.defineSqlType() - Exception --"+
							" invalid or not implemented VPF type";
		throw new Exception(message);
	}

	//-------------------------------------------------------------------------------------------
	public static int getTypeLenInByte(String sType) throws Exception
	{
		// Length of a single element, found by calling getFieldLenInByte with coordSize 1: C gives
		// 8, B 16, Z 12, Y 24.
		return ( VPFType.getFieldLenInByte(sType, 1) );
	}

	/**
	 * Fixed-size types ignore coordSize. Text types take one byte per element, and C, B, Z and Y
	 * multiply the count by 8, 16, 12 or 24. A matching branch returns only when its length is
	 * non-negative or the bypass flag is off.
	 */
	public  static int getFieldLenInByte(String sType, int coordSize) throws Exception
	{
		final boolean bypassFlag = VPFBaseRow.bypassFlag;

		int retI = 0;

		if( sType.equalsIgnoreCase("T") == true )
		{                       //negative coordSize: the length is preceded by a 4-byte int
			// Worked cases: coordSize 5 gives 5, and coordSize -3 gives 3 + 4 = 7. A non-negative
			// length returns here whatever the bypass flag.
			retI = 1 * coordSize;
			if(retI >= 0) return retI;
			retI = retI * -1 + 4;
			if(bypassFlag == false) return retI;
		}
		if( sType.equalsIgnoreCase("L") == true )
		{
			retI = 1 * coordSize;
			if(retI >= 0) return retI;
			retI = retI * -1 + 4;
			if(bypassFlag == false) return retI;
		}
		if( sType.equalsIgnoreCase("N") == true )
		{
			retI = 1 * coordSize;
			if(retI >= 0) return retI;
			retI = retI * -1 + 4;
			if(bypassFlag == false) return retI;
		}
		if( sType.equalsIgnoreCase("M") == true )
		{
			retI = 1 * coordSize;
			if(retI >= 0) return retI;
			retI = retI * -1 + 4;
			if(bypassFlag == false) return retI;
		}
		if( sType.equalsIgnoreCase("F") == true )
		{
			retI = 4;
			if(bypassFlag == false) return retI;
		}
		if( sType.equalsIgnoreCase("R") == true )
		{
			retI = 8;
			if(bypassFlag == false) return retI;
		}
		if( sType.equalsIgnoreCase("S") == true )
		{
			retI = 2;
			if(bypassFlag == false) return retI;
		}
		if( sType.equalsIgnoreCase("I") == true )
		{
			retI = 4;
			if(bypassFlag == false) return retI;
		}
		if( sType.equalsIgnoreCase("X") == true )
		{
			// X takes no bytes.
			retI = 0;
			if(bypassFlag == false) return retI;
		}
		if( sType.equalsIgnoreCase("C") == true )
		{
			// C with coordSize 2 gives 16; with -2 the product -16 becomes 16 + 4 = 20.
			retI = 8 * coordSize;
			if(retI >= 0) return retI;
			retI = retI * -1 + 4;
			if(bypassFlag == false) return retI;
		}
		if( sType.equalsIgnoreCase("B") == true )
		{
			retI = 16 * coordSize;
			if(retI >= 0) return retI;
			retI = retI * -1 + 4;
			if(bypassFlag == false) return retI;
		}
		if( sType.equalsIgnoreCase("Z") == true )
		{
			retI = 12 * coordSize;
			if(retI >= 0) return retI;
			retI = retI * -1 + 4;
			if(bypassFlag == false) return retI;
		}
		if( sType.equalsIgnoreCase("Y") == true )
		{
			retI = 24 * coordSize;
			if(retI >= 0) return retI;
			retI = retI * -1 + 4;
			if(bypassFlag == false) return retI;
		}
		if( sType.equalsIgnoreCase("D") == true )
		{
			// D is a fixed 20 bytes and K a fixed 13.
			retI = 20;
			if(bypassFlag == false) return retI;
		}
		if( sType.equalsIgnoreCase("K") == true )
		{
			retI = 13;
			if(bypassFlag == false) return retI;
		}
		throw new Exception("VPFType.getFieldLenInByte() - Exception --"+
							" invalid or not implemented VPF type");
	}
}
