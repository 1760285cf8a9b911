package com.esri.mo2.util;

import com.esri.mo2.ui.cmn.Action;

/**
 * A class of static methods for converting primitives in an array to and from
 * a byte array using the Intel (little-endian) byte order.
 */
public class LittleEndian
{ // begin LittleEndian

/**
 * Constructor is declared private so that this class cannot be instantiated.
 * All methods provided by this class are static.
 */
private LittleEndian()
{
}

/**
 * Get an int value from an array.
 * @param b the source byte array
 * @param off the offset of the <code>int</code> in the byte array
 * @return the <code>int</code> value
 */
static public final int
getInteger (byte[] b, int off)
{
	// The byte at off is least significant. Masking with 0xFF stops negative bytes from
	// sign-extending, so bytes FF 00 00 00 give 255, not -1.
	return (((b[off+3] & 0xFF) << 8
	  |  (b[off+2] & 0xFF)) << 8
	  |  (b[off+1] & 0xFF)) << 8
	  |  (b[off+0] & 0xFF);
}

/**
 * Get multiple int values from an array.
 * @param b the source byte array
 * @param boff the offset of the first <code>int</code> in the byte array
 * @param iarr the destination integer array
 * @param aoff the offset of the first destination value in the int array
 * @param len the number of <code>int</code> values to get from the 
 * byte array.
 */
static public final void
getInteger (byte[] b, int boff, int[] iarr, int aoff, int len) 
{
	// Reads len*4 bytes from boff. When haltFlag is set the loop stops after the current value,
	// leaving later slots of iarr unchanged.
	for (int i=0; i<len; i++)
	  {
	  iarr[aoff++] = (((b[boff+3] & 0xFF) << 8
	    |  (b[boff+2] & 0xFF)) << 8
	    |  (b[boff+1] & 0xFF)) << 8
	    |  (b[boff+0] & 0xFF);
	  boff += 4;
	  if (com.esri.mo2.util.Resource.haltFlag!=0) break;
	  }
}	

/**
 * Put an int value into an array.
 * @param b the destination byte array
 * @param off the offset of the <code>int</code> in the byte array.
 * @param n the <code>int</code> to place into the byte array.
 */
static public final void
putInteger (byte[] b, int off, int n) 
{
	// Writes the low byte first, so 0x12345678 becomes 78 56 34 12. Needs off+3 within b.
	b[off]   = (byte)(n       & 0x00FF);
	b[off+1] = (byte)(n >> 8 & 0x00FF);
	b[off+2] = (byte)(n >> 16 & 0x00FF);
	b[off+3] = (byte)(n >>> 24 & 0x00FF);
}

/**
 * Place multiple int values into an array.
 * @param b the destination byte array
 * @param boff the offset of the first byte value in the byte array
 * @param iarr the source integer array
 * @param aoff the offset of the first <code>int</code> to place into the
 * byte array.
 * @param len the number of <code>int</code> values to place into the 
 * byte array
 */
static public final void
putInteger (byte[] b, int boff, int[] iarr, int aoff, int len)
{
	// Writes len*4 bytes from boff and stops early, like the readers, when haltFlag is set.
	int n;
	for (int i=0; i<len; i++)
	  {
	  n = iarr[aoff++];
	  b[boff]   = (byte)(n       & 0xFF);
	  b[boff+1] = (byte)(n >> 8  & 0xFF);
	  b[boff+2] = (byte)(n >> 16 & 0xFF);
	  b[boff+3] = (byte)(n >>> 24 & 0xFF);
	  boff += 4;
	  if (com.esri.mo2.util.Resource.haltFlag!=0) break;
	  }
}

/**
 * Get a single <code>double</code> value from the array.
 * @param b the source byte array
 * @param off the offset of the <code>double</code> value in the byte array
 */
static public final double
getDouble (byte[] b, int off)
{
int halt = com.esri.mo2.util.Resource.haltFlag;
// The long cast must come before the first shift. An int shift by 32 or more wraps its count, so
// the high four bytes would be lost.
double d = 
	Double.longBitsToDouble(
	  (((((((long)
	  (b[off+7] & 0xFF) << 8
	  |  (b[off+6] & 0xFF)) << 8
	  |  (b[off+5] & 0xFF)) << 8
	  |  (b[off+4] & 0xFF)) << 8
	  |  (b[off+3] & 0xFF)) << 8
	  |  (b[off+2] & 0xFF)) << 8
	  |  (b[off+1] & 0xFF)) << 8
	  |  (b[off+0] & 0xFF));

if (Action.popupCount != 0)
  {
  halt++;
  com.esri.mo2.util.Resource.haltFlag = halt;
  }

return d;
}

/**
 * Get multiple <code>double</code> values from an array.
 * @param b the source byte array
 * @param boff the offset of the first <code>double</code> in the 
 * byte array
 * @param darr the destination <code>double</code> array
 * @param aoff the offset of the first value in the <code>double</code> array
 * @param len the number of <code>double</code> values to get from the 
 * byte array
 */
static public final void
getDouble (byte[] b, int boff, double[] darr, int aoff, int len)
{
// Consumes eight bytes per value, least significant first. A set haltFlag stops after the current
// value.
long l;
for (int i=0; i<len; i++)
  {
  l = (((((((long)(b[boff+7] & 0xFF) << 8
      |      (b[boff+6] & 0xFF)) << 8
	  |      (b[boff+5] & 0xFF)) << 8
	  |      (b[boff+4] & 0xFF)) << 8
      |      (b[boff+3] & 0xFF)) << 8
	  |      (b[boff+2] & 0xFF)) << 8
	  |      (b[boff+1] & 0xFF)) << 8
	  |      (b[boff+0] & 0xFF);

  boff += 8;
  darr[aoff] = Double.longBitsToDouble(l);
  aoff++;
  if (com.esri.mo2.util.Resource.haltFlag!=0) break;
  }
  
} // getDouble (byte[],int,double[],int,int)

/**
 * Put a single <code>double</code> value into an array.
 * @param b the destination byte array
 * @param off the offset of the <code>double</code> value to put into the 
 * byte array
 * @param d the <code>double</code> value to put into the byte array
 */
static public final void
putDouble (byte[] b, int off, double d)
{
// doubleToLongBits maps every NaN to one canonical bit pattern, so NaN payloads are not written
// unchanged.
long l = Double.doubleToLongBits (d);
b[off]   = (byte)(l       & 0xFF);
b[off+1] = (byte)(l >> 8  & 0xFF);
b[off+2] = (byte)(l >> 16 & 0xFF);
b[off+3] = (byte)(l >> 24 & 0xFF);
b[off+4] = (byte)(l >> 32 & 0xFF);
b[off+5] = (byte)(l >> 40 & 0xFF);
b[off+6] = (byte)(l >> 48 & 0xFF);
b[off+7] = (byte)(l >> 56 & 0x00FF);
}

/**
 * Put <code>double</code> values into an array.
 * @param b the destination byte array
 * @param boff the offset of the first <code>double</code> value put into the
 * byte array
 * @param darr the source <code>double</code> array
 * @param aoff the offset of the first value from the <code>double</code> array
 * to put into the byte array
 */
static public final void
putDouble (byte[] b, int boff, double[] darr, int aoff, int len)
{
// Writes len*8 bytes from boff, low byte first. A set haltFlag stops after the current value.
long l;
for (int i=0; i<len; i++)
  {
  l = Double.doubleToLongBits (darr[aoff++]);
  b[boff]   = (byte)(l       & 0xFF);
  b[boff+1] = (byte)(l >> 8  & 0xFF);
  b[boff+2] = (byte)(l >> 16 & 0xFF);
  b[boff+3] = (byte)(l >> 24 & 0xFF);
  b[boff+4] = (byte)(l >> 32 & 0xFF);
  b[boff+5] = (byte)(l >> 40 & 0xFF);
  b[boff+6] = (byte)(l >> 48 & 0xFF);
  b[boff+7] = (byte)(l >> 56 & 0x00FF);

  boff += 8;
  if (com.esri.mo2.util.Resource.haltFlag!=0) break;
  }
}


/**
 * Get a single <code>float</code> value from an array.
 * @param b the source byte array
 * @param off the offset of the <code>float</code> value in the byte array
 * @return the desired <code>float</code> value
 */
static public final float
getFloat (byte[] b, int off)
{
// Reassembles the raw IEEE bits in the same byte order as getInteger.
return Float.intBitsToFloat ((((
	  (b[off+3] & 0xFF) << 8
	  |(b[off+2] & 0xFF)) << 8
	  |(b[off+1] & 0xFF)) << 8
	  |(b[off+0] & 0xFF)));
}

/**
 * Get multiple <code>float</code> values from an array.
 * @param b the source byte array
 * @param boff the offset of the first <code>float</code> in the byte array
 * @param farr the destination <code>float</code> array
 * @param aoff the offset of the first value in the float array
 * @param len the number of <code>float</code> values to get from the
 * byte array
 */
static public final void
getFloat (byte[] b, int boff, float[] farr, int aoff, int len)
{
int k;
// Four bytes per float. The loop stops after the current value when haltFlag is set.
for (int i=0; i<len; i++)
  {
  k = ((
     (b[boff+3] & 0xFF) << 8
    |(b[boff+2] & 0xFF)) << 8 
    |(b[boff+1] & 0xFF)) << 8
    |(b[boff+0] & 0xFF);
  farr[aoff++] = Float.intBitsToFloat (k);
  boff += 4;
    
  if (com.esri.mo2.util.Resource.haltFlag!=0) break;
  }
}

/**
 * Put a single <code>float</code> value into an array.
 * @param b the destination byte array
 * @param off the offset of the <code>float</code> value to put into the byte
 * array
 * @param f the <code>float</code> value to put into the byte array
 */
static public final void
putFloat (byte[] b, int off, float f)
{
// floatToIntBits folds all NaNs into one pattern, as in putDouble.
int n = Float.floatToIntBits (f);
b[off]   = (byte)(n       & 0xFF);
b[off+1] = (byte)(n >> 8  & 0xFF);
b[off+2] = (byte)(n >> 16 & 0xFF);
b[off+3] = (byte)(n >>> 24 & 0xFF);
}

/**
 * Put multiple <code>float</code> values into an array.
 * @param b the destination byte array
 * @param boff the offset of the first <code>float</code> value put into the 
 * byte array
 * @param farr the source <code>float</code> array
 * @param aoff the offset of the first value from the array to put into the 
 * byte array
 */
static public final void
putFloat (byte[] b, int boff, float[] farr, int aoff, int len)
{
int n;
// Four bytes per float, low byte first, stopping early on haltFlag.
for (int i=0; i<len; i++)
  {
  n = Float.floatToIntBits (farr[aoff++]);
  b[boff]   = (byte)(n       & 0xFF);
  b[boff+1] = (byte)(n >> 8  & 0xFF);
  b[boff+2] = (byte)(n >> 16 & 0xFF);
  b[boff+3] = (byte)(n >>> 24 & 0xFF);
  
  boff += 4;
  if (com.esri.mo2.util.Resource.haltFlag!=0) break;
  }
}


/**
 * Get a single <code>short</code> value from an array.
 * @param b the source byte array
 * @param off the offset of the <code>short</code> value in the byte array
 * @return the desired <code>short</code> value
 */
static public final short
getShort (byte[] b, int off)
{
// The outer short cast restores the sign: bytes FF FF give -1, and bytes 34 12 give 0x1234.
return (short)((
	((short)(b[off+1] & 0xFF)) << 8
	|(b[off] & 0xFF)));
}

/**
 * Get multiple <code>short</code> values from an array.
 * @param b the source byte array
 * @param boff the offset of the first <code>short</code> in the byte array
 * @param sarr the destination <code>short</code> array
 * @param aoff the offset of the first value in the <code>short</code> array
 * @param len the number of <code>short</code> values to get from the
 * byte array
 */
static public final void
getShort (byte[] b, int boff, short[] sarr, int aoff, int len)
{
// Two bytes per value, low byte first.
for (int i=0; i<len; i++)
  {
  sarr[aoff++] = (short)((
  	  ((short)(b[boff+1] & 0xFF)) << 8
	  |(b[boff] & 0xFF)));
  boff += 2;
  if (com.esri.mo2.util.Resource.haltFlag!=0) break;
  }
}

/**
 * Put a single <code>short</code> value into an array.
 * @param b the destination byte array
 * @param off the offset of the <code>short</code> value to put into the 
 * byte array
 * @param s the <code>short</code> value to put into the byte array
 */
static public final void
putShort (byte[] b, int off, short s)
{
// The shift sign-extends s, but the mask keeps only the wanted byte, so -1 writes FF FF.
b[off]   = (byte)(s & 0xFF);
b[off+1] = (byte)(s >> 8 & 0xFF);
}

/**
 * Put multiple <code>short</code> values into an array.
 * @param b the destination byte array
 * @param boff the offset of the first <code>short</code> value put into the 
 * byte array
 * @param sarr the source <code>short</code> array
 * @param aoff the offset of the first value from the array to put into the 
 * byte array
 */
static public final void
putShort (byte[] b, int boff, short[] sarr, int aoff, int len)
{
short s;
// Two bytes per value. A set haltFlag stops after the current value.
for (int i=0; i<len; i++)
  {
  s = sarr[aoff++];
  b[boff]   = (byte)(s & 0xFF);
  b[boff+1] = (byte)(s >> 8 & 0xFF);
  boff += 2;
  if (com.esri.mo2.util.Resource.haltFlag!=0) break;
  }
}


} // end LittleEndian
