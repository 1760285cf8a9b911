/*
 * Decodes street address ranges, filling the same four-slot array on each call with left, right,
 * leftFrom and rightFrom. start reads an optional base value, an optional run-length decoder and
 * the primary decoder, then resets the run counter and the last ends. getData reads flag bits to
 * pick one of four cases: a full range, a run of base entries, a right-only range or a left-only
 * range. Each range chains from the previous ends kept in lastLeft and lastRight.
 */
package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;

public class DecompressorOfStreetRanges implements IDecompressor
{

	private boolean hasBase;
	private int baseValue;
	private boolean hasSecondaryDecoder;
	private DecompressorOfNumLen primaryDecoder;
	private DecompressorOfNumLen secondaryDecoder;
	/**
	 * The array is reused on every call, so each getData overwrites the values a caller got from
	 * the previous one.
	 */
	private Object[] results = new Object[4];
	private int remaining;
	private Object cachedBase;
	private int lastLeft;
	private int lastRight;

	public DecompressorOfStreetRanges()
	{
	}

	public void start(IntelBitInputStream inStream) throws IOException
	{
		hasBase = inStream.readBoolean();
		if (hasBase)
			baseValue = inStream.readVarInt(5);
		hasSecondaryDecoder = inStream.readBoolean();
		// This is built even when no base was read, so it then holds whatever baseValue already
		// was, which is zero on a new object.
		cachedBase = new Integer(baseValue);
		if (hasSecondaryDecoder)
		{
			secondaryDecoder = new DecompressorOfNumLen();
			secondaryDecoder.start(inStream);
		}
		primaryDecoder = new DecompressorOfNumLen();
		primaryDecoder.start(inStream);
		remaining = 0;
		lastLeft = 0;
		lastRight = 0;
	}

	public Object getData(IntelBitInputStream inStream) throws IOException
	{
		int left;
		int right;
		int leftFrom;
		int rightFrom;

		// Decrementing first means a run count of n makes the next n-1 calls return the base
		// without reading bits; n=3 gives two cached calls, and the third reads flags again.
		if (--remaining > 0)
		{
			results[0] = this.cachedBase;
			results[1] = this.cachedBase;
			results[2] = this.cachedBase;
			results[3] = this.cachedBase;
			return results;
		}
		if (inStream.readBoolean())
		{
			// Each left start is one past the previous left end: lastLeft 10 and delta 4 give left
			// 15, and a second delta of 8 gives right 23.
			left = lastLeft + primaryDecoder.getInt(inStream) + 1;
			right = left + primaryDecoder.getInt(inStream);
			leftFrom = left + primaryDecoder.getInt(inStream);
			// With left 15, right 23, leftFrom 40 and a decoded 2, rightFrom is 40+23-15-2+1=47.
			rightFrom = leftFrom + right - left - primaryDecoder.getInt(inStream) + 1;
			lastLeft = right;
			lastRight = rightFrom;
		}
		else if (inStream.readBoolean())
		{
			results[0] = this.cachedBase;
			results[1] = this.cachedBase;
			results[2] = this.cachedBase;
			results[3] = this.cachedBase;

			// number of following entries that repeat the base value
			remaining = secondaryDecoder.getInt(inStream);
			return results;
		}
		else if (inStream.readBoolean())
		{
			// Only the right pair is coded here, starting one past lastRight; the left pair takes
			// the base value and lastLeft is left unchanged.
			leftFrom = lastRight + primaryDecoder.getInt(inStream) + 1;
			rightFrom = leftFrom + primaryDecoder.getInt(inStream);
			left = baseValue;
			right = baseValue;
			lastRight = rightFrom;
		}
		else
		{
			left = lastLeft + primaryDecoder.getInt(inStream) + 1;
			right = left + primaryDecoder.getInt(inStream);
			leftFrom = baseValue;
			rightFrom = baseValue;
			lastLeft = right;
		}
		results[0] = new Integer(left);
		results[1] = new Integer(right);
		results[2] = new Integer(leftFrom);
		results[3] = new Integer(rightFrom);
		return results;
	}
}
