package com.esri.mo2.map.draw;

import com.esri.mo2.data.feat.Field;

/**
 * A ValueMapRenderer is a Renderer that maps field values to LegendClasses and Symbols.
 */
public interface ValueMapRenderer
extends Renderer
{
/**
 * Adds a LegendClass to the ValueMapRenderer. LegendClasses are drawn in the order that they are added to the ValueMapRenderer. 
 * @param leg the LegendClass
 */
	void addLegendClass (LegendClass leg);
	/**
	 * Adds a LegendClass to the ValueMapRenderer. LegendClasses are drawn in the order that they are set to the ValueMapRenderer. 
	 * @param leg the LegendClass
	 * @param rank the rank to draw the LegendClass into the ValueMapRenderer
	 */
	void setLegendClass (int rank, LegendClass leg);

/**
 * Removes all LegendClasses from the ValueMapRenderer. This allows reuse of the ValueMapRenderer with a different mapping. 
 */
	void clearLegendClasses ();

/**
 * Returns the Symbol that  will be used to draw a feature with these FeatureProperties. If returns null if none. 
 * @param obj the FeatureProperties
 * @return the associated Symbol, or null if none
 */
	com.esri.mo2.map.draw.Symbol fetchSymbol (Object obj);
/**
 * Returns the LegendClass that  will be used to draw a feature with these FeatureProperties. If returns null if none. 
 * @param obj the FeatureProperties
 * @return the associated LegendClass, or null if none
 */
	LegendClass fetchLegendClass (Object obj);

/**
 * Sets the field for the ValueMapRenderer. This is the field to which the keys in the legend class map apply. 
 * @param f the Field
 */
		void setField (Field f);
/**
 * Gets the field for the ValueMapRenderer. This is the field to which the keys in the legend class map apply. 
 * @return the Field
 */
		Field getField ();
/**
 * Sets the default Symbol for the ValueMapRenderer. This will be the Symbol drawn if the key does not exist. 
 * @param s the default Symbol
 */
		void setDefaultSymbol (com.esri.mo2.map.draw.Symbol s);
/**
 * Gets the default Symbol for the ValueMapRenderer. This will be the Symbol drawn if the key does not exist. 
 * @return the default Symbol
 */
		com.esri.mo2.map.draw.Symbol getDefaultSymbol ();


/**
 * Indicates if a String value of a field should be trimmed before comparison with LegendClasss. If the ValueMapRenderer field is not of String type, this property is irrelevant. 
 * @param trim true if the value from the field should be trimmed before it is compared with LegendClass keys
 */
	void setCompareStringsTrim (boolean trim);

/**
 * Indicates if a String value of a field should be trimmed before comparison with LegendClasss. If the ValueMapRenderer field is not of String type, this property is irrelevant. 
 * @return true if the value from the field should be trimmed before it is compared with LegendClass keys
 */
	boolean getCompareStringsTrim ();

/**
 * Indicates true if the ValueMapRenderer has LegendClass with a range of values that would make it appropriate for class break drawing. A break value range is one where a lower and upper value exist. 
 * @return true if the ValueMapRenderer has class breaks
 */
	boolean hasClassBreaks ();
}
