/*
 * Builds an 8x8 ARGB tile once, in the constructor, by drawing the style's lines or dots in the
 * colour onto a transparent image. It wraps that tile in a TexturePaint anchored at the origin.
 * Painting contexts and transparency are then both handed to that TexturePaint, so no per-fill
 * work happens here.
 */
package com.esri.mo2.map.draw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

/**
 * A fill pattern of one of the <code>AoFillStyle</code> styles in a colour, tiled over the
 * filled area on a transparent ground.
 */
public class AoPatternPaint implements Paint {

	/**
	 * Tile edge in pixels. The values mid = 4 and last = 7 come from it, so single lines sit on
	 * row or column 4.
	 */
	private static final int SIZE = 8;

	private final int style;
	private final Color color;
	private final TexturePaint texture;

	public AoPatternPaint(int style, Color color) {
		this.style = style;
		this.color = color;
		// A null colour draws the tile in black, but the field keeps null, so getColor returns
		// null. The anchor Rectangle(0,0,8,8) repeats the tile every 8 user-space units from the
		// origin, so the pattern is fixed to coordinates rather than to each shape.
		this.texture = new TexturePaint(createTile(style, color == null ? Color.black : color),
				new Rectangle(SIZE, SIZE));
	}

	public int getStyle() {
		return style;
	}

	public Color getColor() {
		return color;
	}

	private static BufferedImage createTile(int style, Color color) {
		// A new TYPE_INT_ARGB image starts fully transparent, so any pixel not drawn lets what
		// lies below show through.
		BufferedImage tile = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = tile.createGraphics();
		g.setColor(color);
		int last = SIZE - 1, mid = SIZE / 2;
		switch (style) {
			case AoFillStyle.HORIZONTAL:
				g.drawLine(0, mid, last, mid);
				break;
			case AoFillStyle.VERTICAL:
				g.drawLine(mid, 0, mid, last);
				break;
			case AoFillStyle.FDIAGONAL:
				// FDIAGONAL runs from bottom-left (0,7) to top-right (7,0); BDIAGONAL below runs
				// from (0,0) to (7,7).
				g.drawLine(0, last, last, 0);
				break;
			case AoFillStyle.BDIAGONAL:
				g.drawLine(0, 0, last, last);
				break;
			case AoFillStyle.CROSS:
				g.drawLine(0, mid, last, mid);
				g.drawLine(mid, 0, mid, last);
				break;
			case AoFillStyle.DIAGCROSS:
				g.drawLine(0, 0, last, last);
				g.drawLine(0, last, last, 0);
				break;
			case AoFillStyle.LIGHTGRAY:
			case AoFillStyle.GRAY:
			case AoFillStyle.DARKGRAY:
				// One pixel in four, one in two, three in four.
				for (int x = 0; x < SIZE; x++)
					for (int y = 0; y < SIZE; y++) {
						// Worked counts: LIGHTGRAY lights even-x, even-y pixels, 16 of 64. GRAY is
						// a checkerboard, 32 of 64. DARKGRAY lights all but odd-x, odd-y pixels,
						// 48 of 64.
						boolean on = style == AoFillStyle.LIGHTGRAY ? (x % 2 == 0 && y % 2 == 0)
								: style == AoFillStyle.GRAY ? ((x + y) % 2 == 0)
								: !(x % 2 == 1 && y % 2 == 1);
						if (on)
							g.fillRect(x, y, 1, 1);
					}
				break;
			// Any other style value, SOLID_PATTERN included, fills the whole tile, so the paint
			// becomes a flat colour.
			default:
				g.fillRect(0, 0, SIZE, SIZE);
				break;
		}
		// Releases the tile's graphics before the image is handed to TexturePaint.
		g.dispose();
		return tile;
	}

	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
			AffineTransform xform, RenderingHints hints) {
		return texture.createContext(cm, deviceBounds, userBounds, xform, hints);
	}

	public int getTransparency() {
		return texture.getTransparency();
	}
}
