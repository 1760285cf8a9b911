package com.esri.mo2.ext.file.cad.dgn.entities;

import com.esri.mo2.ext.file.cad.dgn.sections.BufferedRandomAccessFile;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;

/**
 * This class is convenience class for many things involved in the generation of DGNEntities.
 * It has static methods that read values from a DataInput, methods that read values from a
 * BufferedRandomAccessFile relative to a global offset, and other helper functions, such as
 * decoding packed names, 64bit reals and quaternions.
 * 
 */
public class DGNHelper {
	
	/**
	 * Divisor for the 2D circle rotation word.
	 */
	static final int DEGREE_SCALE= 360000;

	private long offset;
	private long globalOffset;
	
	/**
	 * Get the offset
	 * @return the offset
	 */
	public long getOffset() {
		return offset;
	}
	/**
	 * Set the offset. 
	 * @param offset the offset to set.
	 */
	public void setOffset(long offset) {
		this.offset = offset;
	}
	/**
	 * Set the global offset. THis offset is added to any offset that is used in the reading operations
	 * in this helper class. 
	 * @param globalOffset the global offset to set.
	 */
	public void setGlobalOffset(long globalOffset){
		this.globalOffset=globalOffset;
	}

	/**
	 * Get one unsigned byte from the file at the given position, relative to the global offset.
	 * @param input the file
	 * @param position the position
	 * @return the value between 0 and 255
	 * @throws IOException in case of a problem during reading.
	 */
	int readUnsignedByteAt(BufferedRandomAccessFile input, long position) throws IOException {
		// Positions are relative to globalOffset. The offset field is not applied here.
		input.seek(this.globalOffset+position);
		return input.readUnsignedByte();
	}
	/**
	 * Read one unsigned byte from the DataInput.
	 * @param input the DataInput
	 * @return the value between 0 and 255 or -1 if reading fails
	 */
	static int readUnsignedByteSafe( DataInput input){
		 // IOExceptions are printed and swallowed, so -1 is the only failure signal a caller gets.
		 int myInt = -1;
		 try { 
	            myInt = input.readUnsignedByte(); 
	            if (myInt < 0) throw new EOFException(); 
	        } catch (IOException e) { 
	            e.printStackTrace();
	        } 
		 return myInt;

	}
	/**
	 * Read a 4 byte big-endian int value from the given DataInput.
	 * @param input The DataInput to read from.
	 * @return the value, or -1 if reading fails.
	 */
	static int readInt(DataInput input) {
		int ch4;
		int ch3;
		int ch2;
		int ch1;
		int myInt = -1;
		
		try {
	        ch4 = input.readUnsignedByte(); 
	        ch3 = input.readUnsignedByte(); 
	        ch2 = input.readUnsignedByte(); 
	        ch1 = input.readUnsignedByte();
	        if (ch4 < 0) throw new EOFException(); 
	        if (ch3 < 0) throw new EOFException(); 
	        if (ch2 < 0) throw new EOFException(); 
	        if (ch1 < 0) throw new EOFException();
	        // Big-endian: bytes 01 02 03 04 give 0x01020304.
	        myInt = ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
	        
		} catch (IOException e) { 
	        e.printStackTrace();
	    } 
		return myInt;
		
	}

	/**
	 * Read an 8 byte big-endian long value from the given DataInput.
	 * @param input The DataInput to read from.
	 * @return the value.
	 */
	static long readLong( DataInput input){
		// The low word is masked so that its sign bit cannot subtract from the high word. A low
		// readInt of -1 adds 0xFFFFFFFF.
		return (((long)readInt(input) << 32) + (readInt(input) & 0xFFFFFFFFL));
	}

	/**
	 * Reads "count" unsigned bytes from the file and puts them in an int Array.
	 * @param raf the file
	 * @param position the position, relative to the global offset
	 * @param count the number of bytes to read.
	 * @return the unsigned bytes in the array, index 0 is the first byte that we read.
	 */
	int[] readUnsignedBytes(BufferedRandomAccessFile raf, long position, int count){
		// If reading stops early, the remaining entries stay 0.
		int[] ret= new int[count];
        try {
			raf.seek(this.globalOffset+position);
			for( int i = 0 ; i < count ; i++){
				ret[i]  = raf.readUnsignedByte(); 
				if( DGNEntity.guardFlag != 0){
					break;
				}
			}	

        } catch (IOException e) { 
            e.printStackTrace();
        } catch (Exception ex){
        	ex.printStackTrace();
        }
        return ret;
	}
	/**
	 * Read a 64bit Real value from the file.
	 * @param input The file.
	 * @param position the position, relative to the global offset
	 * @return the double value.
	 */
	double readReal(BufferedRandomAccessFile input, long position) {
			int[] ft= new int[4];
	        try {
	        	input.seek(this.globalOffset+position);
				for( int i = 0; i < 4 ; i++){	
		    		// Each 16-bit word is stored with its bytes swapped. The four words are then
		    		// decoded as one 64-bit real.
		    		ft[i] = swapShortBytes( input.readUnsignedShort());
		    		if( DGNEntity.guardFlag != 0){
		    			break;
		    		}
		    	}
	        } catch (IOException e) { 
	            e.printStackTrace();
	        } 
	        return decodeDoubleFromInts(ft); 

	}
	/**
	 * Read an array of double values from the file.
	 * @param raf The file.
	 * @param position the position
	 * @param howMany the number of values to read.
	 * @return the double array with values of 64bit length.
	 */
	double[] readRealArray(BufferedRandomAccessFile raf, long position, int howMany){
		double[] values= new double[howMany];
		try{
			raf.seek(position);
			for ( int i= 0; i < howMany; i++){
				values[i] = this.readReal(raf, position);
				// Each real takes 8 bytes.
				position+= 8;		
				if( DGNEntity.guardFlag != 0){
					break;
				}		
			}
		} catch (IOException e){
            e.printStackTrace();

		}
		return values;
	}
	/**
	 * Reset the global and non global offset to 0.
	 */
	void reset(){
		this.globalOffset = 0;
		this.offset=0;
	}
	/**
	 * Advance the non-global offset by the number of elements and the bytes per element
	 * @param numElements how many elements
	 * @param size the amount of bytes per element.
	 */
	void advanceOffset(int numElements, int size){
		// For example, 3 elements of 4 bytes advance the offset by 12.
		this.offset += (numElements * size);
	}
	/**
	 * Read an arbitrary numerical value, that takes more than one byte from the file at the offset position
	 * @param input the file
	 * @param offs the position in the file, relative to the global offset
	 * @param type a String describing the type, currently supported "byte"
	 * @param sig true to interpret the 32bit value as unsigned
	 * @return the value, 0 for unsupported types
	 * @throws IOException in case of any problem during reading.
	 */
	long readValue(BufferedRandomAccessFile input, int offs, String type, boolean sig) throws IOException{
		long ret= 0;
		if (type.equals("byte")){
			int tmpInt1 = this.readUnsignedByteAt(input, offs);
			int tmpInt2 = this.readUnsignedByteAt(input, offs+1);
			// The bytes form two byte-swapped 16-bit words, high word first. Bytes 01 02 03 04 at
			// offs give 0x02010403.
			ret = 
				this.readUnsignedByteAt(input, offs+2)
					+ (this.readUnsignedByteAt(input, offs+3) << 8)
					+ (tmpInt2 << 24)
						+ (tmpInt1 << 16);
			if( sig){
				// Without sig, a value with the top bit set comes back negative, because the int
				// sum is sign-extended. With sig it is mapped to the range 0 to 2^32-1.
				ret = toUnsigned((int)ret);
			}
		}
		return ret;
		
	}
	/**
	 * Convert a negative int value to the corresponding unsigned value.
	 * @param m the value to convert.
	 * @return the unsigned corresponding value of <code>m</code>
	 */
	private static long toUnsigned(int m){
		if( m < 0){
			return m & 0xffffffffL;
		}
		return m;
	}
	/**
	 * Swaps the two bytes of the short that is handed over. 
	 * @param a the short to change
	 * @return the resulting short with the bytes swapped.
	 */
	static int swapShortBytes(int a) {
	     // Only the low 16 bits are used: 0x1234 becomes 0x3412.
	     return (a & 0xFF) << 8 | (a & 0xFF00) >> 8;
	}
	
	/**
	 * This method decodes a simple BaseData40 encoded name and returns the decoded name.
	 */ 
	
	static String decodeBase40Name(long name) {
		// Digit values map as follows: 0 and 29 to space, 1-26 to A-Z, 27 to $, 28 to '.', 30-39
		// to 0-9. Zero digits between nonzero ones are skipped, so 1602 (1*1600 + 0*40 + 2) gives
		// "AB". Zero or negative input gives "".
		int j;

		StringBuffer sb = new StringBuffer();
		char curChar = 0;
		int exp = 0;

		long tmpName = name;
		while (tmpName > 0) {
			exp = 0;
			long nextVal = tmpName;
			while (nextVal >= 40) {
				nextVal = (nextVal - (nextVal % 40)) / 40;
				exp++;
				if( DGNEntity.guardFlag != 0){
					break;
				}
			}

			if (nextVal == 0)
				curChar = ' ';
			if (nextVal >= 1 && nextVal <= 26)
				curChar = (char) (nextVal - 1 + 'A');
			if (nextVal == 27)
				curChar = '$';
			if (nextVal == 28)
				curChar = '.';
			if (nextVal == 29)
				curChar = ' ';
			if (nextVal >= 30 && nextVal <= 39)
				curChar = (char) (nextVal - 30 + '0');

			if (curChar != 0)
				sb.append(curChar);

			long powTmp = 1;
			for (j = exp; j > 0; j--) {
				powTmp *= 40;
				if( DGNEntity.guardFlag != 0){
					break;
				}
			}
			tmpName = tmpName - nextVal * powTmp;
			if( DGNEntity.guardFlag != 0){
				break;
			}
		}

		return (sb.toString());
	}
	
	/**
	 * Decodes a name packed as two radix-50 encoded values into up to six characters.
	 */
	static String decodePackedName(long[] name) {
		char[] retChar = new char[8];
		int i;
		int j;
		int firstIndex = 0;
		boolean initialBlanks = true;

		for (i = 0; i < retChar.length; i++) {
			retChar[i] = 0;
			if( DGNEntity.guardFlag != 0){
				break;
			}
		}

		for (j = 0; j < 2; j++) {

			// Each value supplies three base-40 digits, most significant first: value = d0*1600 +
			// d1*40 + d2. The caller's name array is changed in place.
			retChar[firstIndex + j * 3 + 2] = (char) (name[j] % 40);
			name[j] -= retChar[firstIndex + j * 3 + 2];
			retChar[firstIndex + j * 3 + 1] = (char) ((name[j] % 1600) / 40);
			name[j] -= retChar[firstIndex + j * 3 + 1] * 40;
			retChar[firstIndex + j * 3] = (char) (name[j] / 1600);
			if( DGNEntity.guardFlag != 0){
				break;
			}
		}
		// Only the first six characters are used. Indices 6 and 7 stay 0 and are dropped when the
		// string is built.
		retChar[7] = 0;

		for (i = 0; i < 6; i++) {
			// Unlike decodeBase40Name, digit 29 and anything above 39 become '*'.
			if (retChar[firstIndex + i] == 0)
				retChar[firstIndex + i] = ' ';
			else if (retChar[firstIndex + i] <= 26)
				retChar[firstIndex + i] = (char) (retChar[firstIndex + i] - 1 + 'A');
			else if (retChar[firstIndex + i] == 27)
				retChar[firstIndex + i] = '$';
			else if (retChar[firstIndex + i] == 28)
				retChar[firstIndex + i] = '.';
			else if (retChar[firstIndex + i] >= 30 && retChar[firstIndex + i] <= 39)
				// convert value into character in 0..9: 30+=> 0;
				retChar[firstIndex + i] += (-30 + '0');
			else
				retChar[firstIndex + i] = '*';
			if( DGNEntity.guardFlag != 0){
				break;
			}
		}

		// Only trailing blanks are cleared to 0 and dropped. Blanks between characters are kept,
		// so 1602 gives "A B".
		for (i = 5; i >= 0; i--) {
			if (initialBlanks) {
				if (retChar[i] == ' ' || DGNEntity.guardFlag != 0)
					retChar[i] = (char) 0;
				else
					break;
			}
			if( DGNEntity.guardFlag != 0){
				break;
			}
		}

		StringBuffer sb = new StringBuffer(retChar.length);
		for (i = 0; i < retChar.length; i++) {
			if (retChar[i] != 0)
				sb.append(retChar[i]);
			if( DGNEntity.guardFlag != 0){
				break;
			}
		}

		return (sb.toString());
	}

	/**
	 * Decode a 64bit real value from its four 16bit words.
	 * 
	 * @param a the packed value
	 * @return the double value
	 */
	static double unpackDouble(long a) {
		long[] ft = new long[4];
		// The four words are taken high word first, and each has its two bytes swapped by
		// swapIntBytes.
		ft[0] = (a >> 48) & 0xFFFFL;
		ft[1] = (a >> 32) & 0xFFFFL;
		ft[2] = (a >> 16) & 0xFFFFL;
		ft[3] = (a >> 0) & 0xFFFFL;
		int[] ftv = new int[4];
		ftv[0] = swapIntBytes((int) ft[0]);
		ftv[1] = swapIntBytes((int) ft[1]);
		ftv[2] = swapIntBytes((int) ft[2]);
		ftv[3] = swapIntBytes((int) ft[3]);
		return decodeDoubleFromInts(ftv);
	}

	/**
	 * Decode a 64bit real value from sign, exponent and mantissa held in four 16bit words.
	 */
	static double decodeDoubleFromInts(int[] ftv) {
		int sign, exponent;
		double inner;

		// Word 0 holds the sign in bit 15 and the exponent in bits 14-7. The mantissa is 0.5 plus
		// the remaining bits as a fraction. For example, 0x4080 followed by zeros gives exponent
		// 129 and 0.5 * 2^1 = 1.0.
		if (((ftv[0]) & 0x8000) != 0) {
			sign = -1;
			if( DGNEntity.guardFlag != 0){
				sign = 1;		
			}

		} else {
			sign = 1;
		}
		exponent = (((ftv[0]) & 0x7f80) >> 7);

		// A positive value with exponent 0 is returned as 0.0.
		if ((sign == 1) & (exponent == 0)) {
			return exponent;
		}

		inner = 0.5 + ((ftv[0]) & 0x007f) / 256.0 + ftv[1] / 16777216.0 + ftv[2] / 1099511627776.0 + ftv[3]
				/ 72057594037927936.0;

		double mantissa2 = inner;

		return sign * mantissa2 * Math.pow(2., exponent - 128.0);
	}

	/**
	 * Swaps the bytes within each 16-bit half and keeps the halves in place: 0x11223344 becomes
	 * 0x22114433.
	 */
	static int swapIntBytes(int a) {
		short[] ar = new short[4];
		ar[2] = (short) ((a >> 24) & 0x00ff);
		ar[3] = (short) ((a >> 16) & 0x00ff);
		ar[0] = (short) ((a >> 8) & 0x00ff);
		ar[1] = (short) ((a >> 0) & 0x00ff);
		return (ar[3] << 24) | (ar[2] << 16) | (ar[1] << 8) | (ar[0] << 0);
	}

	static int combineBytes(short[] a) {
		// Bytes {01, 02, 03, 04} give 0x02010403. A second byte of 0x80 or above makes the result
		// negative.
		return a[2] + (a[3] << 8) + (a[1] << 24) + (a[0] << 16);
	}

	/**
	 * Convenience function for quaternions.
	 * 
	 * @param q
	 *            the quaternion inputs
	 * @return the angle
	 */
	static final double quaternionToAngle(final int[] q) {
		double angle;
		final double max = Integer.MAX_VALUE;

		// convert back to (-1 to +1) range
		final double q0 = q[0] / max;
		final double q1 = q[1] / max;
		final double q2 = q[2] / max;
		final double q3 = q[3] / max;
		// convert quaternion to direction cosines
		final double elZ0 = q0 * q0 + q1 * q1 - q2 * q2 - q3 * q3;
		final double elZ1 = 2 * (q1 * q2 + q0 * q3);
		final double elZ2 = 2 * (q1 * q3 - q2 * q0);

		// compute angle from direction cosines
		final double norm = 1 / Math.sqrt(elZ0 * elZ0 + elZ1 * elZ1 + elZ2 * elZ2);
		final double elZ0n = elZ0 * norm;
		// Math.acos gives radians from 0 to pi, so the sign of the rotation is not kept. An
		// all-zero input makes norm infinite and the angle NaN.
		angle = Math.acos(elZ0n);
		return angle;
	}
}
