package com.esri.mo2.map.dpy;

import java.awt.image.BufferedImage;

/**
 * Factory from which off-screen buffer images may be created. Gives 
 * an implementation a chance to control how these are created so
 * they may match the display.
 *
 */
public interface OSBFactory 
{
	/**
	 * Width and height are in pixels. BufferedImage itself rejects zero or negative sizes with
	 * IllegalArgumentException.
	 */
	public BufferedImage createImage(int width, int height);
}
