/*
 * Decodes a series of integer points, each returned as a Point with both coordinates multiplied by
 * the resolution. start must run first. It reads a flag, then either a fixed offset or a starting
 * base, and sets up the delta decoder that getData reads x and y from.
 */
package com.esri.mo2.file.sdc.decomp;

import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.file.sdc.IntelBitInputStream;

import java.io.IOException;

public class DecompressorOfSpatialPoint implements IDecompressor
{

	private double scale;
	private boolean hasOffset;
	private int baseX;
	private int baseY;
	private int offsetX;
	private int offsetY;
	private DecompressorOfNumLen deltaDecoder;

	public DecompressorOfSpatialPoint(double resolution)
	{
		this.scale = resolution;
	}

	public void start(IntelBitInputStream inStream) throws IOException
	{
		hasOffset = inStream.readBoolean();

		if (hasOffset)
		{
			this.offsetX = inStream.readInt();
			this.offsetY = inStream.readInt();
		}
		else
		{
			this.baseX = inStream.readInt();
			this.baseY = inStream.readInt();
		}
		deltaDecoder = new DecompressorOfNumLen();
		deltaDecoder.start(inStream);
	}

	public Object getData(IntelBitInputStream inStream) throws IOException
	{
		int x = deltaDecoder.getInt(inStream);
		int y = deltaDecoder.getInt(inStream);

		if (hasOffset)
		{
			// fixed offset: points are not chained
			x += this.offsetX;
			y += this.offsetY;
		}
		else
		{
			// each point is relative to the previous one
			x += this.baseX;
			y += this.baseY;
			// Storing the sum chains the points: with base (10,20) and deltas (3,-1), the result
			// is (13,19), and that becomes the next base.
			this.baseX = x;
			this.baseY = y;
		}
		return new Point(x * scale, y * scale);
	}
}
