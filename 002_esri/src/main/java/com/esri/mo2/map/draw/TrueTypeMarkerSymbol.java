package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.BaseMultiPoint;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.MultiPoint;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.PointCollection;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

/**
 * A TrueTypeMarkerSymbol is a marker symbol that renders a character from a font. 
 */
public class TrueTypeMarkerSymbol extends BaseFontSymbol
{

/**
 * The RotateMethod mimics the geographic rotate method: the angle is negated. 0
 */
	public static final int ROTATEMETHOD_GEOGRAPHIC = 0;
/**
 * The RotateMethod subtracts 90 degrees from the angle. 1
 */
	public static final int ROTATEMETHOD_ARITHMETIC = 1;
/**
 * The RotateMethod leaves the angle unchanged. 2
 */
	public static final int ROTATEMETHOD_MOD_ARITHMETIC = 2;

/**
 * The default RotateMethod. 2
 */
	public static final int DEFAULT_ROTATEMETHOD = ROTATEMETHOD_MOD_ARITHMETIC;
/**
 * The default angle. 0.0
 */
	public static final double DEFAULT_ANGLE = 0.0d;
/**
 * The default angle field name. \"\"
 */
	public static final String DEFAULT_ANGLEFIELD = "";
/**
 * The default text. "a"
 */
	public static final String DEFAULT_TEXT = "a";
/**
 * The default overlap setting. true
 */
	public static final boolean DEFAULT_OVERLAP = true;
/**
 * The default useCentroid setting. false
 */
	public static final boolean DEFAULT_USECENTROID = false;
/**
 * The default angle setting. false
 */
	public static final boolean DEFAULT_ANGLEPRESENT = false;

	private double			angle		= DEFAULT_ANGLE;

	private String 		character	= DEFAULT_TEXT;

	private boolean 	overlap 	= DEFAULT_OVERLAP;
	private boolean 	useCentroid = DEFAULT_USECENTROID;

	private String 		angleField 	= DEFAULT_ANGLEFIELD;

	private boolean 	angleSet	= DEFAULT_ANGLEPRESENT;
	
	private int rotateMethod = DEFAULT_ROTATEMETHOD;

/**
 * Constructs a TrueTypeMarkerSymbol instance. 
 */
 
public TrueTypeMarkerSymbol()
{
	super();
}

/*---------------------------------------------------------------------------
 *
 *			Methods and functions
 *
 *---------------------------------------------------------------------------*/
/**
 * Draws the TrueTypeMarkerSymbol. See class doc. <br>
 * @param geom  the FeatureGeometry 
 * @param g  the Graphics context
 * @param props  the value of the angle field, or null
 */
 
public void draw(FeatureGeometry geom, Graphics2D g, Object props)
{
	if (geom instanceof Point)
		geom = new BaseMultiPoint(new BasePointsArray(new double[] {((Point)geom).x}, new double[] {((Point)geom).y}));
	// A MOJGraphics2D gets its own drawing path. In legacy mode execution also falls through to
	// drawGeometry, so the feature is drawn by both paths.
	if (g instanceof MOJGraphics2D)
	{
		drawGeometryToMOJ(geom, (MOJGraphics2D)g, props);
		if (!BaseSymbol.legacyMode) return;
	}
	drawGeometry(geom, g, props);
	
}

private void drawGeometry(FeatureGeometry geom, Graphics2D g, Object props) {
	// The angle is negated again when it is passed to drawTextWithEffect below.
	double angle = computeAngle(props);

	// Transparency is applied through the composite. Every exit restores SrcOver, both here at the
	// end and on the centroid early return.
	g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)this.getTransparency()));

	if (this.getAntialiasing())
	{
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// In legacy mode antialiasing ends up off even when it is requested.
		if (BaseSymbol.legacyMode)
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	}
	else
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

		//Draw Point features...
		//
	double[] xyz = new double[6];
	if (geom instanceof MultiPoint)
	{
		PointCollection pc = ((MultiPoint)geom).getPoints();
		double[] x = pc.getX();
		double[] y = pc.getY();
		
		for (int i = 0; i < x.length; ++i)
		{
				drawTextWithEffect(g, character, x[i], y[i], -angle, this.getFont(), this.getColor(),
							this.getBlockOut(), this.getOutline(), this.getShadow(),
							this.getGlowing(), false);
				// Legacy mode draws a marker at the first point only.
				if (BaseSymbol.legacyMode)break;
		}
	}

		//Draw PolyLine features...
		//
	if (geom instanceof BasePolyline)
	{
		// switchTransform returns the previous transform. That transform maps the geometry to
		// device coordinates and must be restored after the loop.
		AffineTransform oldtr = this.switchTransform(g);
		Shape gp = ShapeConverter.toShape(geom, oldtr);
		for (PathIterator pi = gp.getPathIterator(null); !pi.isDone();)
		{
			// xyz holds 6 values because currentSegment can write up to three points. Only MOVETO
			// and LINETO vertices get a marker, so curve control points are skipped.
			int type = pi.currentSegment(xyz);
			if (type == PathIterator.SEG_MOVETO ||
				type == PathIterator.SEG_LINETO)
			{
				drawTextWithEffect(g, character, xyz[0], xyz[1], -angle, this.getFont(), this.getColor(),
							this.getBlockOut(), this.getOutline(), this.getShadow(),
							this.getGlowing(), false);
			}
			pi.next();
		if (BaseSymbol.legacyMode) break;
		}
		g.setTransform(oldtr);
	}

		//Draw Polygon features...
		//
	if (geom instanceof BasePolygon)
	{
		// Outside legacy mode a centroid marker is the only one drawn. In legacy mode the vertex
		// markers below are drawn as well.
		if (useCentroid)
		{
			CalcCentroid((BasePolygon)geom, xyz);

			drawTextWithEffect(g, character, xyz[0], xyz[1], -angle, this.getFont(), this.getColor(),
							this.getBlockOut(), this.getOutline(), this.getShadow(),
							this.getGlowing(), false);
			if (!BaseSymbol.legacyMode)
			{
				g.setComposite(AlphaComposite.SrcOver);
				return;
			}
				
		}
		{
			AffineTransform oldtr = this.switchTransform(g);
			Shape gp = ShapeConverter.toShape(geom, oldtr);
			for (PathIterator pi = gp.getPathIterator(null); !pi.isDone();)
			{
				int type = pi.currentSegment(xyz);
				if (type == PathIterator.SEG_MOVETO || type == PathIterator.SEG_LINETO)
				{
					drawTextWithEffect(g, character, xyz[0], xyz[1], -angle, this.getFont(), this.getColor(),
								this.getBlockOut(), this.getOutline(), this.getShadow(),
								this.getGlowing(), false);
				}
				pi.next();
				if (BaseSymbol.legacyMode) break;				
			}
			g.setTransform(oldtr);
		}
	}

	g.setComposite(AlphaComposite.SrcOver);
}

	// A set angle takes precedence over the field value; the result is adjusted by the rotate method.
	private double computeAngle(Object peerObj) {
		// An explicitly set angle is already in radians. A field value is read in degrees and
		// converted. A field value replaces a set angle only in legacy mode. A non-numeric String
		// and any other object type give 0.
		double angle = 0;
		if (angleSet)
		{
			angle = this.angle;
		}
		if ((!angleSet || BaseSymbol.legacyMode) && peerObj != null)
		{
			double num = 0;
			if (peerObj instanceof Number)
			{
				num = ((Number)peerObj).doubleValue();
			}
			else if (peerObj instanceof String)
			{
				String stn = (String)peerObj;
				try
				{
					num = new Double(stn).doubleValue();
				}
				catch (NumberFormatException e)
				{
					num = 0;
				}
			}
			angle = Math.toRadians(num);
		}
		
		// Example: a field value of 30 gives 0.5236 rad. GEOGRAPHIC turns that into -0.5236.
		// ARITHMETIC turns it into 0.5236 - 1.5708 = -1.0472, which is -60 degrees. Unknown
		// methods leave the angle unchanged.
		switch (rotateMethod)
		{
			case ROTATEMETHOD_GEOGRAPHIC:
				angle = -angle;
				if (BaseSymbol.legacyMode)
					angle -= Math.PI / 2;
				break;
	
			case ROTATEMETHOD_MOD_ARITHMETIC:
				break;
				
			case ROTATEMETHOD_ARITHMETIC:
				angle -= Math.PI / 2;
				break;
			
			default:
		}	

		return angle;
}

private void drawGeometryToMOJ(FeatureGeometry geom, MOJGraphics2D g, Object props) {
	double angle = computeAngle(props);

	Graphics2D oriG = g.getOriginalGraphics2D();

	oriG.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)this.getTransparency()));

	if (this.getAntialiasing())
	{
		oriG.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (BaseSymbol.legacyMode)
			oriG.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	}
	else
		oriG.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

		//Draw Point features...
		//
	double[] xyz = new double[6];
	if (geom instanceof MultiPoint)
	{
		PointCollection pc = ((MultiPoint)geom).getPoints();
		double[] x = pc.getX();
		double[] y = pc.getY();
		
		for (int i = 0; i < x.length; ++i)
		{
				drawTextWithEffect(g, character, x[i], y[i], -angle, this.getFont(), this.getColor(),
							this.getBlockOut(), this.getOutline(), this.getShadow(),
							this.getGlowing(), false);
				if (BaseSymbol.legacyMode)break;
		}
	}

		//Draw PolyLine features...
		//
	if (geom instanceof BasePolyline)
	{
		// This path converts with the world-to-pixel transform and never replaces the transform on
		// g.
		Shape gp = ShapeConverter.toShape(geom, g.getWorldPixelTransform().toAffine());
		for (PathIterator pi = gp.getPathIterator(null); !pi.isDone();)
		{
			int type = pi.currentSegment(xyz);
			if (type == PathIterator.SEG_MOVETO ||
				type == PathIterator.SEG_LINETO)
			{
				drawTextWithEffect(g, character, xyz[0], xyz[1], -angle, this.getFont(), this.getColor(),
							this.getBlockOut(), this.getOutline(), this.getShadow(),
							this.getGlowing(), false);
			}
			pi.next();
		if (BaseSymbol.legacyMode) break;
		}
	}

		//Draw Polygon features...
		//
	if (geom instanceof BasePolygon)
	{
		if (useCentroid)
		{
			CalcCentroid((BasePolygon)geom, xyz);

			drawTextWithEffect(g, character, xyz[0], xyz[1], -angle, this.getFont(), this.getColor(),
							this.getBlockOut(), this.getOutline(), this.getShadow(),
							this.getGlowing(), false);
			if (!BaseSymbol.legacyMode)
			{
				oriG.setComposite(AlphaComposite.SrcOver);
				return;
			}
				
		}
		{
			Shape gp = ShapeConverter.toShape(geom, g.getWorldPixelTransform().toAffine());
			for (PathIterator pi = gp.getPathIterator(null); !pi.isDone();)
			{
				int type = pi.currentSegment(xyz);
				if (type == PathIterator.SEG_MOVETO || type == PathIterator.SEG_LINETO)
				{
					drawTextWithEffect(g, character, xyz[0], xyz[1], -angle, this.getFont(), this.getColor(),
								this.getBlockOut(), this.getOutline(), this.getShadow(),
								this.getGlowing(), false);
				}
				pi.next();
				if (BaseSymbol.legacyMode) break;				
			}
		}
	}

	oriG.setComposite(AlphaComposite.SrcOver);
}
/**
 * A TrueTypeMarkerSymbol has one associated field name.
 * @return the number of associated Fields.
 */
 
public int getFieldCount()
{
	// The default angleField counts as having no field. A null angleField would throw here.
	if (angleField.equalsIgnoreCase(""))
	{
		return 0;
	}
	else
	{
		return 1;
	}
}
/**
 * Gets the name of the associated field for the physical field number.
 * @param physicalFieldNum  the physical field number
 * @return the name of the angle field
 */
 
public String getFieldName(int physicalFieldNum)
{
	// physicalFieldNum is ignored, because there is at most one field.
	return this.angleField;
}
/**
 * Sets the string corresponding to the field that will yield angle readings for the marker. 
 * @param s  the field for to use to get angle readings for the marker, or "" if there is no relevent field
 */
 
public void setAngleField(String s)
{
	this.angleField = s;
}
/**
 * Returns the String corresponding to the field that will yield angle readings for the marker. 
 * @return the field for to use to get angle readings for the marker, or "" if there is no relevent field
 */
 
public String getAngleField()
{
	return this.angleField;
}
/**
 * Sets the angle of rotation for the marker (in degrees). Any value other than -1 marks the angle as set.
 * @param a  the angle
 */

public void setAngle(double a)
{
	// The angle is stored in radians. -1 is still stored but does not mark the angle as set. Once
	// set, angleSet is never cleared.
	this.angle = Math.toRadians(a);
	if (a != -1)
		this.angleSet = true;
}

/**
 * Returns the angle of rotation for the marker (in degrees).
 * @return the angle
 */

public double getAngle()
{
	return Math.toDegrees(this.angle);
}
/**
 * Sets the integer representation of the character for the TrueTypeMarkerSymbol. 
 * 
 * @param cs  the character code
 * @return whether the cs could be intepreted as an Integer, and that integer could be made into a char (32 to 65535)
 */

public boolean setCharacter(String cs)
{
	try
	{
		int c = Integer.parseInt(cs);
		// The range 32 to 65535 fits a char. On any failure the current character is kept.
		if (c >= 32 && c <= 65535)
		{
			this.character = String.valueOf((char)c);
		}
		else
		{
			return false;
		}
	}
	catch (Exception e)
	{
		return false;
	}
	
	return true;
}

/**
 * Returns the integer representation of the character. 
 * @return the character code
 */

public String getCharacter()
{
	// Returns the first char's code as a decimal String, matching the input format of
	// setCharacter.
	return String.valueOf((int)this.character.charAt(0));
}
/**
 * Sets the value of the overlap capability for the TrueTypeMarkerSymbol. 
 * @param oper  true if overlap allowed.
 */
 
public void setOverlap(boolean oper)
{
	this.overlap = oper;
}
/**
 * Returns the value of the overlap capability for the MarkerSymbol. 
 * @return whether the Symbol expresses the capability to overlap.
 */
 
public boolean getOverlap()
{
	return this.overlap;
}

/**
 * Sets the value of the useCentroid capability for the TrueTypeMarkerSymbol. If true, the character is drawn only at the centroid of a polygon; otherwise it is drawn at every vertex of a polygon. 
 * @param uc  true if the character should only render the Centroid
 */
 
public void setUseCentroid(boolean uc)
{
	this.useCentroid = uc;
}
/**
 * Returns the value of the useCentroid capability for the TrueTypeMarkerSymbol. If true, the character is drawn only at the centroid of a polygon; otherwise it is drawn at every vertex of a polygon. 
 * @return whether the Symbol expresses the capability to render only Centroid.
 */
 
public boolean getUseCentroid()
{
	return this.useCentroid;
}

	/**
	 * Set rotational direction method.
	 * @param rotateMethod  rotational direction method
	 */
	public void setRotateMethod (int rotateMethod)
	{
		// The value is not validated. An unknown value leaves the angle without a rotate
		// adjustment.
		this.rotateMethod = rotateMethod;
	}
	
	/**
	 * Returns rotational direction method.
	 */
	public int getRotateMethod ()
	{
		return this.rotateMethod;
	}
	
}
