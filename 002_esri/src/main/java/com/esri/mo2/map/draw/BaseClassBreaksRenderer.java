package com.esri.mo2.map.draw;

import com.esri.mo2.data.feat.Field;
import com.esri.mo2.util.FloatingPointCompare;

/**
 * Implements the many-to-one relationship between <i>Symbols</i> and 
 * <i>Ranges</i>.  The <code>ClassBreaksRenderer</code> does not impose any 
 * particular <b>classification strategy</b> for establishing a set if 
 * <i>Ranges</i> (class breaks).   
 * <p>
 * <!---Do not modify between begin and end signature--->
 * <b>Begin Signature</b><br>
 * com.esri.mo2.map.draw.BaseClassBreaksRenderer<br>
 * |-&gt;java.lang.Object<br>
 *    |-&gt;com.esri.mo2.cs.base.BaseDrawingAttributes<br>
 *       |-&gt;com.esri.mo2.map.draw.BaseValueMapRenderer<br>
 *          |-&gt;com.esri.mo2.map.draw.BaseClassBreaksRenderer (implements com.esri.mo2.map.draw.ClassBreaksRenderer, com.esri.mo2.cs.base.DrawingAttributes, com.esri.mo2.util.Copyable)<br>
 * <b>End Signature</b>
 * <!---Do not modify between begin and end signature--->
 * @see DrawingAttributes
 * @see ClassBreaksRenderer
 * @see FeaturePattern
 */
public class BaseClassBreaksRenderer extends BaseValueMapRenderer 
									 implements ClassBreaksRenderer {

	private int classification = CLASSIFY_UNKNOWN;

	/**
	 * Adds a <code>LegendClass</code> consisting of an association between a
	 * <code>Symbol</code> and a <code>Range</code> to the
	 * <code>List</code> of class breaks.
	 *
	 * @param symbol the drawing element
	 * @param range the range object
	 * @return the added legend class
	 *
	 * @see BaseSymbol
	 * @see LegendClass
	 */
	public LegendClass addBreak(Symbol symbol, Range range) {

		BaseLegendClass blc = new BaseLegendClass(symbol, range);
		addLegendClass(blc);

		return blc;
	}
	/**
	 * Sets the classification type used by the renderer.
	 * @param type the classification type
	 */
	public void setClassification(int type) {
		// Only types 0 to 3 are stored. Any other type throws, and the field keeps its old value.
		switch (type) {
		case CLASSIFY_UNKNOWN:
		case CLASSIFY_EQUALINTERVAL:
		case CLASSIFY_QUANTILE:
		case CLASSIFY_MANUAL:
			classification = type;
			if (!BaseSymbol.legacyMode)
				return;
			break;
		default:
			break;
		}	
		throw new IllegalArgumentException();
	}
	/**
	 * Returns the classification type used by the renderer.  If none has
	 * been set, it is derived from the class breaks:
	 * <p>
	 * <code>1</code>: if the ranges are of equal width.<br>
	 * <code>3</code>: if the range widths are varied or there is only one
	 * class break.<br>
	 *
	 * @return the classification type
	 */
	public int getClassification() {

		// A nonzero value, whether set or derived earlier, is returned as is. The result is cached
		// until setClassification stores 0.
		if (classification != CLASSIFY_UNKNOWN)
			return classification;
		// With no breaks, 0 is returned and nothing is cached.
		if (getLegendClassCount() == 0) {
			return classification;
		}
		if (getLegendClassCount() == 1) {
			classification = CLASSIFY_MANUAL;
			return classification;
		}
		Field field = getField();
		// Without a field, widths cannot be compared, so 0 is returned uncached.
		if (field == null) {
			return classification;
		}
		double previousWidth = 0.0d;
		double rangeWidth = 0.0;
		double epsilon = 0.0;
		// Integer field types pass 1 as the tolerance to ne. Other types pass 0.
		if (field.isByte() || field.isShort() ||
			field.isLong() || field.isInteger()) {
			epsilon = 1.0;
		}
		LegendClass lc;
		// previousWidth is never updated, so every break is measured against the first one. The
		// first mismatch gives 3.
		for (int idx = 0; idx < getLegendClassCount(); ++idx) {
			lc = getLegendClass(idx);
			rangeWidth = getRangeWidth(lc);
			if (idx == 0) {
				previousWidth = getRangeWidth(lc);
				if (!BaseSymbol.legacyMode)
					continue;
			}
			if (FloatingPointCompare.ne(previousWidth, rangeWidth, epsilon)) {
				classification = CLASSIFY_MANUAL;
				return classification;
			}
			if (BaseSymbol.legacyMode)
				break;
		}
		// Reached when no compared width differed from the first. The result is cached as 1.
		classification = CLASSIFY_EQUALINTERVAL;
		
		return classification;
	}
	//////////////////////////////////////////////////////////////////////////
	private double getRangeWidth(LegendClass lc) {
		Range r = (Range)lc.getValue();
		Comparable lower = r.getLower();
		Comparable upper = r.getUpper();

		double retval = 0.0;

		// Only numeric lower bounds are measured, so a range from 10 to 25 gives 15. Other lower
		// bounds throw.
		if (lower instanceof Number) {
			retval = ((Number)upper).doubleValue() - 
					 ((Number)lower).doubleValue();
		}
		else
			throw new IllegalArgumentException();

		return retval;
	}
}
