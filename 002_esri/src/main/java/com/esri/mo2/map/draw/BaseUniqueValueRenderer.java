package com.esri.mo2.map.draw;

/**
* Simple implementation of the <i>UniqueValueRenderer</i> interface.
* @see com.esri.mo2.map.draw.UniqueValueRenderer
*/
public class BaseUniqueValueRenderer extends BaseValueMapRenderer {

	/**
	* Assigns a symbol to display features with the specified value.
	*/
	public LegendClass addValue(Symbol sym, Object value) {
   		// A new legend class is created on every call; the returned object is the one handed to
   		// addLegendClass.
   		BaseLegendClass bolgc = new BaseLegendClass(sym,value);
		addLegendClass(bolgc);
		return bolgc;
	}

}
