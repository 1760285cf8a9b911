package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Transform;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

/**
 * A TextSymbol defines the representation of a text string.
 */
public interface TextSymbol extends Symbol {
	/**
	 * Prepares the TextSymbol so that it may be drawn.
	 * @param text  the text to draw
	 * @param geom  the FeatureGeometry to use
	 * @param dt  the Transform (from world to device) for the map
	 */
	public void prepare (String text, FeatureGeometry geom, Transform dt);
	/**
	 * Draws the text with the associated properties.
	 * @param text  the text to draw
	 * @param x  the x position
	 * @param y  the y position
	 * @param angle  the rotation
	 * @param g  the Graphics2D
	 * @param bnds  the FeatureGeometry for the bounds of the text
	 */
	public void draw (String text, double x, double y, double angle, Graphics2D g, FeatureGeometry bnds);
	/**
	 * Sets the Font for the TextSymbol. 
	 * @param fnt  the Font
	 */
	public void setFont (Font fnt);
	/**
	 * Returns the Font for the TextSymbol. 
	 * @return the Font of the TextSymbol
	 */
	public Font getFont ();
	/**
	 * Sets the Color for the TextSymbol. 
	 * @param c  the Color
	 */
	public void setColor (Color c);
	/**
	 * Returns the Color for the TextSymbol. 
	 * @return the Color of the TextSymbol
	 */
	public Color getColor ();
	/**
	 * Sets the outline Color for the TextSymbol. 
	 * @param c  the Color, or null if the text should not be outlined
	 */
	public void setOutline (Color c);
	/**
	 * Returns the outline Color for the TextSymbol. 
	 * @return the outline Color, or null if the text not outlined
	 */
	public Color getOutline ();
	/**
	 * Sets the glowing Color for the TextSymbol. 
	 * @param c  the Color
	 */
	public void setGlowing (Color c);
	/**
	 * Returns the glowing Color for the TextSymbol. 
	 * @return the glowing Color, or null if the text not glowing
	 */
	public Color getGlowing ();
	/**
	 * Sets the shadow Color for the TextSymbol. 
	 * @param c  the Color
	 */
	public void setShadow (Color c);
	/**
	 * Returns the shadow Color for the TextSymbol. 
	 * @return the shadow Color, or null if the text has no shadow
	 */
	public Color getShadow ();
	/**
	 * Sets the opaque background for the text.
	 * @param back the background color
	 */
	public void setBlockOut(Color back);
	/**
	 * Returns the background for the text.
	 * @return the background color
	 */
	public Color getBlockOut();
	
	/**
	 * Label placement settings, stored as plain int values with no range shown here.
	 */
	public void setFeatureWeight (int weight);
	public int getFeatureWeight ();
	
	public void setLabelWeight (int weight);
	public int getLabelWeight ();
	
	public void setLabelBufferRatio (double r);
	public double getLabelBufferRatio ();
	
	public void setHowManyLabels(int howMany);
	public int getHowManyLabels();
	
	/**
	 * Priorities are set as one String and read back either as an int array or as a String.
	 */
	public void setLabelPriorities (String s);
	public int[] getLabelPriorities ();
	public String getLabelPrioritiesAsString ();
	
	/**
	 * Rotational angles follow the same pattern: set as a String, read back as an int array or as
	 * a String.
	 */
	public void setRotationalAngles (String s);
	public int[] getRotationalAngles ();
	public String getRotationalAnglesAsString ();
	
	/**
	 * The line label position is an int code chosen by the implementation.
	 */
	public void setLineLabelPosition (int way);
	public int getLineLabelPosition ();
}
