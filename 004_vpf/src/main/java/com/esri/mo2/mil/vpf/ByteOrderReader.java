/*
 * Decodes binary field values from a RandomAccessFile or from a byte array at a given offset. The
 * boolean first argument picks byte order: false means the first byte is most significant.
 * Integers and IEEE 754 floats are built by masking each byte to 0-255 and shifting it into place.
 * The multi-value readers call the single-value readers at fixed strides, and the triplet reader
 * pairs TripletDescriptor field lengths with readVariableInteger. No buffer reader checks bounds,
 * so the buffer must hold every byte read from the offset on.
 */
package com.esri.mo2.mil.vpf;

import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Date;

class ByteOrderReader {
	/**
	 * Reads the next 4 bytes from the file's current position, which advances the position, and
	 * joins them into a signed int. A read count other than 4, including -1 at end of file,
	 * throws. Bytes 01 02 03 04 give 0x01020304 when the flag is false and 0x04030201 when it is
	 * true.
	 */
	public static int readInt( boolean blnMakeLittleEndian, RandomAccessFile fis) throws Exception {
		int i;
		int ch1;
		int ch2;
		int ch3;
		int ch4;
		byte b4[] = new byte[4];

		i = fis.read(b4, 0, 4);

		if( i != 4 )
			throw new Exception("ByteOrderFunc.readInt() - Exception -- end of file was reached before 4 bytes were read");

		if (!blnMakeLittleEndian) {
			// Masking with 0xFF stops sign extension, so byte 0xFF becomes 255 rather than -1. The
			// sums then act as bitwise ORs because the shifted values never overlap.
			ch1 = b4[0] & 0xFF;
			ch2 = b4[1] & 0xFF;
			ch3 = b4[2] & 0xFF;
			ch4 = b4[3] & 0xFF;
			return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
		} else {
			ch1 = b4[0] & 0xFF;
			ch2 = b4[1] & 0xFF;
			ch3 = b4[2] & 0xFF;
			ch4 = b4[3] & 0xFF;
			return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
		}
	}
	/**
	 * Uses the same byte assembly as readInt, but on byteBuf[nBuffOffset] to
	 * byteBuf[nBuffOffset+3]. A leading byte of 0x80 or more in big-endian order gives a negative
	 * result.
	 */
	public static int readIntFromByteBuffer(boolean blnMakeLittleEndian, byte[] byteBuf, int nBuffOffset) throws Exception {
		int i;
		int ch1;
		int ch2;
		int ch3;
		int ch4;

		ch1 = ((int) byteBuf[0+nBuffOffset]) & 0xFF;
		ch2 = ((int) byteBuf[1+nBuffOffset]) & 0xFF;
		ch3 = ((int) byteBuf[2+nBuffOffset]) & 0xFF;
		ch4 = ((int) byteBuf[3+nBuffOffset]) & 0xFF;

		if ( !blnMakeLittleEndian ) {
			i = ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
			return i;
		}
		i = ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
		return i;
	}

	/**
	 * Assembles 4 bytes as readIntFromByteBuffer does and reinterprets the bits as a float, so
	 * big-endian bytes 3F 80 00 00 give 1.0.
	 */
	public static Float readShortFloatFromByteBuffer(boolean blnMakeLittleEndian, byte[] byteBuf, int nBuffOffset) throws Exception {
		int ch1;
		int ch2;
		int ch3;
		int ch4;
		int i = 0;
		float f = 0;

		ch1 = ((int) byteBuf[0+nBuffOffset]) & 0xFF;
		ch2 = ((int) byteBuf[1+nBuffOffset]) & 0xFF;
		ch3 = ((int) byteBuf[2+nBuffOffset]) & 0xFF;
		ch4 = ((int) byteBuf[3+nBuffOffset]) & 0xFF;

		if ( !blnMakeLittleEndian ) {
			i = ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
		}
		else {
			i = ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
		}
		f = Float.intBitsToFloat(i);

		return new Float( f );
	}

	/**
	 * Reads three 4-byte floats at offsets 0, 4 and 8, covering 12 bytes.
	 */
	public static Float[] readZTypeFromByteBuffer(boolean blnMakeLittleEndian, byte[] byteBuf, int nBuffOffset) throws Exception {
		
		Float [] floatArr = new Float[3];
		
		floatArr[0] = readShortFloatFromByteBuffer(blnMakeLittleEndian, byteBuf, nBuffOffset + 0);
		floatArr[1] = readShortFloatFromByteBuffer(blnMakeLittleEndian, byteBuf, nBuffOffset + 4);
		floatArr[2] = readShortFloatFromByteBuffer(blnMakeLittleEndian, byteBuf, nBuffOffset + 8);
		
		return floatArr;
	}

	/**
	 * Reads two 4-byte floats at offsets 0 and 4, covering 8 bytes.
	 */
	public static Float[] readCTypeFromByteBuffer(boolean blnMakeLittleEndian, byte[] byteBuf, int nBuffOffset) throws Exception {
		
		Float [] floatArr = new Float[2];
		
		floatArr[0] = readShortFloatFromByteBuffer(blnMakeLittleEndian, byteBuf, nBuffOffset + 0);
		floatArr[1] = readShortFloatFromByteBuffer(blnMakeLittleEndian, byteBuf, nBuffOffset + 4);
		
		return floatArr;
	}

	/**
	 * Reads three 8-byte doubles at offsets 0, 8 and 16, covering 24 bytes.
	 */
	public static Double[] readYTypeFromByteBuffer(boolean blnMakeLittleEndian, byte[] byteBuf, int nBuffOffset) throws Exception {
		
		Double [] dArr = new Double[3];
		
		dArr[0] = readLongFloatFromByteBuffer(blnMakeLittleEndian, byteBuf, nBuffOffset + 0);
		dArr[1] = readLongFloatFromByteBuffer(blnMakeLittleEndian, byteBuf, nBuffOffset + 8);
		dArr[2] = readLongFloatFromByteBuffer(blnMakeLittleEndian, byteBuf, nBuffOffset + 16);
		
		return dArr;
	}

	/**
	 * Reads two 8-byte doubles at offsets 0 and 8, covering 16 bytes.
	 */
	public static Double[] readBTypeFromByteBuffer(boolean blnMakeLittleEndian, byte[] byteBuf, int nBuffOffset) throws Exception {
		
		Double [] dArr = new Double[2];
		
		dArr[0] = readLongFloatFromByteBuffer(blnMakeLittleEndian, byteBuf, nBuffOffset + 0);
		dArr[1] = readLongFloatFromByteBuffer(blnMakeLittleEndian, byteBuf, nBuffOffset + 8);
		
		return dArr;
	}
	
	public static Integer readXTypeFromByteBuffer(boolean blnMakeLittleEndian, byte[] byteBuf, int nBuffOffset) throws Exception {
		return null;
	}
	/**
	 * Through TripletDescriptor, the header byte gives the byte length of each of the three fields
	 * that follow it, as 0, 1, 2 or 4. For header 0xD0 the lengths are 4, 1 and 0, so the first
	 * value comes from offsets 1-4 and the second from offset 5. The third value is null or 0
	 * depending on bTripletAsNull.
	 */
	public static TripletDescriptor readTripletTypeFromByteBuffer(boolean blnMakeLittleEndian, byte[] byteBuf, int nBuffOffset, boolean bTripletAsNull) throws Exception {
		int nIdentifierLen = 1; //Init to 1 because the header byte comes first
		byte	byteHeader = byteBuf[0+nBuffOffset];
		Integer [] triplet = new Integer[3];
		TripletDescriptor trpDes = new TripletDescriptor( byteHeader );
		
		
		Integer [] binTripLen = trpDes.getTripletLengthArray();

		
		for( int i = 0; i < 3; i++ ) {

			int nField = binTripLen[i];
								

			if( nField == 0) {
				if ( bTripletAsNull ) triplet[i] = null;
				else triplet[i] = new Integer(0);

				continue;
			}

			// nIdentifierLen is the current field's offset from nBuffOffset. It grows by the
			// field's length only after that field has been read.
			triplet[i] = readVariableInteger( blnMakeLittleEndian, byteBuf, nBuffOffset, nIdentifierLen, nField);

			nIdentifierLen += binTripLen[i];
		}

		trpDes.setTripletValueArray( triplet );

		return trpDes;
	}

	/**
	 * The bytes are widened to long before shifting because an int shift uses only the low 5 bits
	 * of the distance, so shifts of 32 or more would wrap. Big-endian bytes 3F F0 00 00 00 00 00
	 * 00 give 1.0.
	 */
	public static Double readLongFloatFromByteBuffer(boolean blnMakeLittleEndian, byte[] byteBuf, int nBuffOffset) throws Exception {
		boolean blnFirstTime = true;
		
		long lf=0;
		double  d=0;
		long ch1;
		long ch2;
		long ch3;
		long ch4;
		long ch5;
		long ch6;
		long ch7;
		long ch8;
		Double dReturn;

		ch1 = ((long) byteBuf[0+nBuffOffset]) & 0xFF;
		ch2 = ((long) byteBuf[1+nBuffOffset]) & 0xFF;
		ch3 = ((long) byteBuf[2+nBuffOffset]) & 0xFF;
		ch4 = ((long) byteBuf[3+nBuffOffset]) & 0xFF;
		ch5 = ((long) byteBuf[4+nBuffOffset]) & 0xFF;
		ch6 = ((long) byteBuf[5+nBuffOffset]) & 0xFF;
		ch7 = ((long) byteBuf[6+nBuffOffset]) & 0xFF;
		ch8 = ((long) byteBuf[7+nBuffOffset]) & 0xFF;

		if ( !blnMakeLittleEndian ) {
			lf = ((ch1 << 56) + (ch2 << 48) + (ch3 << 40) + (ch4 << 32) + (ch5 << 24) +
					(ch6 << 16) + (ch7 << 8) + (ch8 << 0));
			// Clearing blnFirstTime makes the little-endian assembly below run only when
			// little-endian order was asked for.
			blnFirstTime = false;
		}

		if ( blnFirstTime ) {
			lf = ((ch8 << 56) + (ch7 << 48) + (ch6 << 40) + (ch5 << 32) + (ch4 << 24) +
				(ch3 << 16) + (ch2 << 8) + (ch1 << 0));
		}

		d = Double.longBitsToDouble(lf);
		dReturn = new Double(d);
		
		return dReturn;

	}
	public static Date readDateFromByteBuffer( boolean blnMakeLittleEndian, byte[] byteBuf, int nBuffOffset ) throws Exception {
		/*
		 * Reads a yyyyMMddHHmmss date from a 20-byte field.
		 * Returns null if the whole field is blank; a blank part stops parsing
		 * and the date built so far is returned.
		 */
		
		String sDate = "";
		Calendar cal = Calendar.getInstance();
		cal.set( 1900, 1, 1, 0, 0, 0 ); // defaults to 1 February 1900, midnight
		
		try {
			sDate = new String( byteBuf, nBuffOffset, 20 );
			if ( sDate.trim().length() == 0 ) {
				return null;
			}

			// Each part is parsed in order, and the first blank part returns what has been set so
			// far. For "19990315" followed by 12 spaces, the hour check stops parsing and the
			// result is 15 March 1999 at 00:00:00.
			String sYear = new String( byteBuf, nBuffOffset+0, 4 );
			if ( sYear.trim().length() == 0 ) return cal.getTime();
			cal.set( Calendar.YEAR, Integer.valueOf( sYear ).intValue() );
			
			String sMonth = new String( byteBuf, nBuffOffset+4, 2 ); 
			if ( sMonth.trim().length() == 0 ) return cal.getTime();
			// Calendar months count from 0, so "03" becomes 2, which is March.
			cal.set(Calendar.MONTH, Integer.valueOf( sMonth ).intValue()-1 );
			
			String sDay   = new String( byteBuf, nBuffOffset+6, 2 );  
			if ( sDay.trim().length() == 0 ) return cal.getTime();
			cal.set(Calendar.DAY_OF_MONTH, Integer.valueOf( sDay ).intValue() );
			
			String sHour  = new String( byteBuf, nBuffOffset+8, 2 );  
			if ( sHour.trim().length() == 0 ) return cal.getTime();
			cal.set(Calendar.HOUR_OF_DAY, Integer.valueOf( sHour ).intValue() );
			
			String sMin   = new String( byteBuf, nBuffOffset+10, 2 );  
			if ( sMin.trim().length() == 0 ) return cal.getTime();
			cal.set( Calendar.MINUTE, Integer.valueOf( sMin ).intValue() );
			
			String sSec   = new String( byteBuf, nBuffOffset+12, 2 );  
			if ( sSec.trim().length() == 0 ) return cal.getTime();
			cal.set(Calendar.SECOND, Integer.valueOf( sSec ).intValue() );
			
			return cal.getTime();
		}
		catch (Exception ex) {
			// Non-digit text, a space inside a part such as " 3", and a buffer shorter than the
			// offset plus 20 all land here. The message is printed, and the date set up to the
			// failing part is returned instead of an exception.
			String str = "ByteOrderFunc.readDateFromByteBuffer() -- Invalid date = "+ sDate + "  -- Exception: " + ex.toString() + "";
			System.out.println( str );
			return cal.getTime();
		}
		
	}
	
	/**
	 * Returns the two bytes as an unsigned value from 0 to 65535, so FF FF gives 65535, not -1.
	 */
	public static int readShortIntFromByteBuffer(boolean blnMakeLittleEndian, byte[] byteBuf, int nBuffOffset) throws Exception {
		int i;
		int ch1;
		int ch2;

		ch1 = ((int) byteBuf[0+nBuffOffset]) & 0xFF;
		ch2 = ((int) byteBuf[1+nBuffOffset]) & 0xFF;

		if ( !blnMakeLittleEndian ) {
			i = ((ch1 << 8) + (ch2 << 0));
			return i;
		}
		i = ((ch2 << 8) + (ch1 << 0));

		return i;
	}
	/**
	 * Decodes length bytes in the named charset and trims leading and trailing spaces and control
	 * characters. An unsupported charset name throws UnsupportedEncodingException.
	 */
	public static String readStringFromByteBuffer(byte[] byteBuf, int nBuffOffset, int length, String charsetName) throws Exception {
		return (new String(byteBuf, nBuffOffset, length, charsetName)).trim();
	}
	/**
	 * Returns a Double as it is and widens a Float. Null or any other type prints a message and
	 * throws.
	 */
	public static Double doubleValueFromFRTypes(Object objFR) throws Exception {
		
		try {
			if ( objFR instanceof Double ) {
				return (Double) objFR;
			}
			else if ( objFR instanceof Float ) {
				return new Double( ((Float) objFR).doubleValue() );
			}
			else 
				throw new Exception("ByteOrderFunc.doubleValueFromFRTypes() -- objFR is not Double or Float ");
		}
		catch (Exception ex) {
			System.out.println("ByteOrderFunc.doubleValueFromFRTypes() -- Exception" + ex.toString() );
			throw ex;
		}
	}
	
	/**
	 * Reads one triplet field at nBuffOffset+nIdentifierLen: 1 byte as unsigned, 2 bytes as
	 * unsigned, 4 bytes as signed. Any other length gives null.
	 */
	private static Integer readVariableInteger( boolean blnMakeLittleEndian, byte[] byteBuf, int nBuffOffset, int nIdentifierLen, int nField) throws Exception {
		Integer intValue = null;
		
		if( nField == 1 ) {
			int ch = ((int) byteBuf[ 0+nBuffOffset+nIdentifierLen ]) & 0xFF;
			intValue = new Integer( ch );
		}
		else if( nField == 2 ) {
			int val = readShortIntFromByteBuffer( blnMakeLittleEndian, byteBuf, nIdentifierLen+nBuffOffset );
			intValue = new Integer( val );
		}
		else if( nField == 4 ) {
			int val = readIntFromByteBuffer( blnMakeLittleEndian, byteBuf, nIdentifierLen+nBuffOffset );
			intValue = new Integer( val );
		}	
		
		return intValue;
	}	
}
