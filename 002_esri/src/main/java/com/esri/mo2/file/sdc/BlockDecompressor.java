/*
 * Maps a physical field's numeric compressor code to the matching IDecompressor, then reads that
 * field's values one block at a time. The constructor picks the decompressor once. startBlock must
 * be called with a stream already positioned at the field's data before getData is used.
 * startBlock can be called again for each later block, so one decompressor is reused across the
 * whole file. Only codes 71, 72, 73, 272, 273, 372 and 373 hand unitSize to their decompressor;
 * every other code ignores it.
 */
package com.esri.mo2.file.sdc;

import com.esri.mo2.file.sdc.decomp.DecompressorOfBoundingBoxBound;
import com.esri.mo2.file.sdc.decomp.DecompressorOfBoundingBoxLine;
import com.esri.mo2.file.sdc.decomp.DecompressorOfFloat;
import com.esri.mo2.file.sdc.decomp.DecompressorOfFreqWord;
import com.esri.mo2.file.sdc.decomp.DecompressorOfNumLen;
import com.esri.mo2.file.sdc.decomp.DecompressorOfRleFreqWord;
import com.esri.mo2.file.sdc.decomp.DecompressorOfRleNumLen;
import com.esri.mo2.file.sdc.decomp.DecompressorOfRleSymbol;
import com.esri.mo2.file.sdc.decomp.DecompressorOfRleWord;
import com.esri.mo2.file.sdc.decomp.DecompressorOfSeparatedBound;
import com.esri.mo2.file.sdc.decomp.DecompressorOfSeparatedLine;
import com.esri.mo2.file.sdc.decomp.DecompressorOfSeparatedSymbol;
import com.esri.mo2.file.sdc.decomp.DecompressorOfSpatialBound;
import com.esri.mo2.file.sdc.decomp.DecompressorOfSpatialLine;
import com.esri.mo2.file.sdc.decomp.DecompressorOfSpatialPoint;
import com.esri.mo2.file.sdc.decomp.DecompressorOfStreetPrefSuf;
import com.esri.mo2.file.sdc.decomp.DecompressorOfStreetRanges;
import com.esri.mo2.file.sdc.decomp.DecompressorOfStreetZips;
import com.esri.mo2.file.sdc.decomp.DecompressorOfSymbol;
import com.esri.mo2.file.sdc.decomp.DecompressorOfWord;
import com.esri.mo2.file.sdc.decomp.IDecompressor;

import java.io.IOException;

/**
 * Selects proper IDecompressor and positions inputstream for reading physical field data for one block.
 * 
 */
class BlockDecompressor
{
	/**
	 * Chosen once in the constructor and reused for every block; an unknown code throws instead of
	 * leaving it unset.
	 */
	private IDecompressor decompressor;
	/**
	 * The stream of the block being read, set by startBlock; it stays null until the first
	 * startBlock call.
	 */
	private IntelBitInputStream stream;
	
	/**
	 * The codes form sparse groups (1 to 5, 11 to 13, 15, 21 to 23, 71 to 73, 202, 272, 273, 372,
	 * 373). Any code outside them, such as 6 or 14, is rejected.
	 */
	public BlockDecompressor(int compressorTypeCode, double unitSize)
	{

			switch (compressorTypeCode)
			{
			case 1:
				decompressor = new DecompressorOfNumLen();
				if (!com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
					break;
			case 2:
				decompressor = new DecompressorOfSymbol();
				if (!com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
					break;
			case 3:
				decompressor = new DecompressorOfWord();
				if (!com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
					break;
			case 4:
				decompressor = new DecompressorOfFloat();
				if (!com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
					break;
			case 5:
				decompressor = new DecompressorOfFreqWord();
				if (!com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
					break;
			case 11:
				decompressor = new DecompressorOfRleNumLen();
				if (!com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
					break;
			case 12:
				decompressor = new DecompressorOfRleSymbol();
				if (!com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
					break;
			case 13:
				decompressor = new DecompressorOfRleWord();
				if (!com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
					break;
			case 15:
				decompressor = new DecompressorOfRleFreqWord();
				if (!com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
					break;
			case 21:
				decompressor = new DecompressorOfStreetRanges();
				if (!com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
					break;
			case 22:
				decompressor = new DecompressorOfStreetZips();
				if (!com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
					break;
			case 23:
				decompressor = new DecompressorOfStreetPrefSuf();
				if (!com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
					break;
			case 71:
				decompressor = new DecompressorOfSpatialPoint(unitSize);
				if (!com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
					break;
			case 72:
				decompressor = new DecompressorOfSpatialLine(unitSize);
				if (!com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
					break;
			case 73:
				decompressor = new DecompressorOfSpatialBound(unitSize);
				if (!com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
					break;
			case 202:
				decompressor = new DecompressorOfSeparatedSymbol();
				if (!com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
					break;
			case 272:
				decompressor = new DecompressorOfSeparatedLine(unitSize);
				if (!com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
					break;
			case 273:
				decompressor = new DecompressorOfSeparatedBound(unitSize);
				if (!com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
					break;
			case 372:
				decompressor = new DecompressorOfBoundingBoxLine(unitSize);
				if (!com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
					break;
			case 373:
				decompressor = new DecompressorOfBoundingBoxBound(unitSize);
				if (!com.esri.mo2.file.sdc.IntelBitInputStream.aborted)
					break;
			// An unsupported code fails here, while the cursor is being built, rather than later
			// when values are read.
			default:
				throw new IllegalArgumentException("Unsupported compressor code=" + compressorTypeCode);
			}
	}
	
	/**
	 * Keeps the caller's stream for later getData calls and lets the decompressor start on the
	 * block before any value is pulled. The caller opens the stream and skips it to the field's
	 * offset first.
	 */
	public void startBlock(IntelBitInputStream ibis) throws IOException
	{
		stream = ibis;
		decompressor.start(stream);
	}
	
	/**
	 * Decodes the next value of this physical field from the stream given to the last startBlock
	 * call.
	 */
	public Object getData() throws IOException
	{
		return decompressor.getData(stream);
	}
}
