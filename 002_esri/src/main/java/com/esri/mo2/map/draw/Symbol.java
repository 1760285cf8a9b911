package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;

import java.awt.Graphics2D;

/**
 * An interface for all the symbols that can be set
 * as FeatureRenderer symbols.
 */
public interface Symbol extends Cloneable {

	/**
	 * Symbol extends Cloneable so implementations can use Object.clone. clone() is redeclared
	 * public so it can be called through a Symbol reference.
	 */
	public void draw(FeatureGeometry geom, Graphics2D graphics, Object labels);

	/**
	 * Sets the Renderer associated with this Symbol.
	 * @param renderer the renderer associated with this symbol.
	 */
	public void setRenderer(Renderer renderer);

	/**
	 * Returns the renderer associated with this symbol.
	 * @return the renderer associated with this symbol.
	 */
	public Renderer getRenderer();

    /**
     * Clones this symbol object.
     * @return a clone of this symbol object.
     */
    public Object clone();

	/**
	 * Sets the transparency of this symbol. The value of transparency is n in the 
	 * range from 0.0, which means no transparency, to 1.0, which means full 
	 * transparency (in other words, the object is not visible).
	 * @param n the percentage of transparency for this symbol
	 */
	public void setTransparency(double n);

	/**
	 * Returns the Transparency setting of this symbol
	 * @return the transparency setting of this symbol
	 */
	public double getTransparency();
	
	/**
	 * Set antialiasing capabilities for this symbol
	 * @param v true to enable antialiasing; false otherwise
	 */
	public void setAntialiasing(boolean v);
	
	/**
	 * Returns true if antialiasing is set for this symbol
	 * @return antialiasing setting
	 */
	public boolean getAntialiasing();
	
	/**
	 * Returns true if symbol has transparency set
	 * @return true if symbol has transparency set
	 */
	
	public boolean hasTransparency();

    /**
     * Returns the number of fields associated with this symbol
     * @return the field count
     */
    public int getFieldCount();

    /**
     * Returns the name of a field
     * @param i the index of the field
     * @return the name of the field
     */
    public String getFieldName(int i);


}
