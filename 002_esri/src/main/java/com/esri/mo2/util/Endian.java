package com.esri.mo2.util;

/**
 *	Endian contains functions to get and put bits of various types. There
 *	are many functions in this class which are overloaded for byte[] and byte
 *	versions so that you have more choice in drawing source and target data
 *	with the most result with the least amount of code.
 */
public class Endian {
	
	/**
	 *	This class never needs to be instanciated because its functions are
	 *	static.
	 */	 
	private Endian() {
		return;
	}
	
	/**
	 *	Returns an int (range 0 to 255 inclusive) for b1.
	 */
	public static final int getUnsignedByte(byte b1) {
		// The mask undoes sign extension, so byte -1 becomes 255.
		return b1 & 0xff;
	}
	
	/**
	 *	Returns an int (range 0 to 255 inclusive) for data[position].
	 */
	public static final int getUnsignedByte(byte[] data, int position) {
		int b1 = data[position + 0];
		return b1 & 0xff;
	}
	
	/**
	 *	Copies <var>length</var> unsigned bytes from data into intData.
	 */
	public static final void getUnsignedByte(byte[] data, int dstart, int[] intData, int istart, int length)
	{
		// Both arrays must hold length elements from their start offsets. The copy stops early
		// when Resource.haltFlag is nonzero.
		for (int i = 0; i < length; i++) {
			intData[istart + i] = data[dstart + i] & 0xff;
			if (Resource.haltFlag != 0) {
				break;
			}
		}
	}
	
	/**
	 *	Returns a byte stored in the bits of cint. 
	 */	
	public static final byte putUnsignedByte(int cint) {
		// Only the low 8 bits are kept, so 256 becomes 0 and 255 becomes byte -1.
		return (byte) (cint & 0xff);
	}
	
	/**
	 *	Stores the bits stored in in cint in data[i]. 
	 */	
	public static final void putUnsignedByte(byte[] data, int i, int cint) {
		data[i] = (byte) (cint & 0xff);
		return;	
	}

	/**
	 *	Stores the low bits of <var>length</var> ints from intData into data.
	 */
	public static final void putUnsignedByte(byte[] data, int dstart, int[] intData, int istart, int length) {
		for (int i = 0; i < length; i++) {
			data[dstart + i] = (byte) (intData[istart + i] & (0xff));
			if (Resource.haltFlag != 0) {
				break;
			}
		}	
	}
		
			
}
