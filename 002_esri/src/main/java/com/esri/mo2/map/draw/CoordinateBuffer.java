package com.esri.mo2.map.draw;

/**
 *
 * Stores integer coordinates and reuses its arrays to avoid
 * reinstantiating coordinate conversion arrays.
 */

class CoordinateBuffer
{
	private int[] 	xs;
	private int[] 	ys;
	private int 	size;

	/**
	 * Constructs a CoordinateBuffer with arrays initially defined as size 1000.
	 */
	CoordinateBuffer()
	{
		this.xs 	= new int[1000];
		this.ys 	= new int[1000];
		this.size 	= 1000;
	}
	/**
	 * If the requested size is larger than the current size, the
	 * coordinate arrays will be recreated with size length.
	 * 
	 * @param size the requested size
	 */
	protected void resize(int size)
	{
		// The arrays only ever grow. On growth the old contents are discarded rather than copied,
		// and the arrays may be longer than the data, so callers must track their own count.
		if (this.size < size)
		{
			this.xs 	= new int[size];
			this.ys 	= new int[size];
			this.size 	= size;
		}
	}
	/**
	 * Returns this buffer, grown to hold at least size points.
	 */
	CoordinateBuffer getPoints(int size)
	{
		resize(size);
		return this;
	}
	/**
	 * Returns the array of x coordinates as integers
	 * @return the x coordinates of the CoordinateBuffer.
	 */
	public int[] getX()
	{
		return xs;
	}
	/**
	 * Returns the array of y coordinates as integers
	 * @return the y coordinates of the CoordinateBuffer
	 */
	public int[] getY()
	{
		return ys;
	}
}
