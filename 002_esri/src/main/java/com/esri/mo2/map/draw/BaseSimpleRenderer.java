package com.esri.mo2.map.draw;

import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FieldNotFoundException;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.util.MessageCentre;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Simple implementation of the SimpleRenderer interface, for use in displaying all features using a single common symbol. 
 */
public class BaseSimpleRenderer extends BaseRenderer implements SimpleRenderer {

	private Symbol symbol;

	/**
	* Returns a clone of this object.
	*/ 
	public Object clone() {
		BaseSimpleRenderer clonedObj = (BaseSimpleRenderer) super.clone();
		Symbol s = getSymbol();
		if (s != null) {
			// The clone gets its own symbol, and setSymbol points that symbol back at the clone.
			clonedObj.setSymbol((Symbol)s.clone());
		}
		return clonedObj;
	}

	/**
	 * Renders the given feature with this renderer's symbol, by calling
	 * the feature's <i>draw()</i> method.
	 * @param g Graphics2D A Graphics2D object, provided for rendering on.
	 * @param f the feature to draw.
	 * @param fi feature identifier int, passed on to the feature's draw call.
	 */
	public void drawFeature(Graphics2D g, Feature f, int fi){
		// The symbol is passed as is and is null until setSymbol is called.
		f.draw(g,getSymbol(),fi);
	}
	
	/**
	 * Draws this renderer's symbol as a legend swatch.
	 * @param g graphics instance to draw on
	 * @param f the swatch feature
	 * @param i first swatch value passed on to the symbol drawing
	 * @param si second swatch value passed on to the symbol drawing
	 */ 
	public void drawSwatch(Graphics2D g, Feature f, int i, int si) {
		drawSymbolForSwatch(g,getSymbol(),i,si);
	}
	
	/**
	 * Assigns the symbol that is used to render all the features.
	 */
	public void setSymbol(Symbol s) {
		// s must be non-null. The symbol keeps a back-reference to the last renderer it was
		// assigned to, so sharing one symbol between renderers leaves it pointing at the last one.
		this.symbol = s;
		s.setRenderer(this);
	}

	/**
	 * Retrieves the symbol that is used to render all the features.
	 */
	public Symbol getSymbol() {
		return symbol;
	}
	
	/**
     * Returns a <code>Fields</code> object that contains references to
	 * every field used in the renderer
     * to render a feature.
     * @return <code>Fields</code> object containing every field used in the renderer to render a feature.
     */
	public Fields getQueryFields(){
		// Returns null when there is no symbol, or when a symbol field cannot be found; that
		// failure is only logged as a warning.
		Fields fields = null;
		if(symbol!=null){
			try{
				fields = this.getSymbolFields(symbol);
			}
			catch(FieldNotFoundException fnfe){
				MessageCentre.get().log(this,"Warning: "+fnfe.getMessage(),1);
			}
		}
		return fields;
	}
	
	/**
	 * Returns the legend subtitle description for this renderer.
	 * @return the legend subtitle as a string.
	 */
	public String getLegendSubtitle(){
		return null;
	}
	
	/**
	 * Returns the legend class count for this renderer.
	 * @return the legend class count.
	 */
	public int getLegendClassCount(){
		return 1;
	}
	
	/**
	 * Returns the LegendClass object for the specified legend class index
	 * @param i legend class index reference.
	 * @return the LegendClass object associated with the specified legend class index.
	 */
	public LegendClass getLegendClass(int i){
		// There is exactly one legend class, at index 0; any other index throws.
		if(i!=0){
			throw new ArrayIndexOutOfBoundsException();
		}
		return new BaseLegendClass(getSymbol(),"");
	}
	
	/**
	 * Returns the sample <code>Feature</code> object for the LegendClass 
	 * object for the specified index.
	 * @param i legend class index reference.
	 * @return the sample <code>Feature</code> object associated with the specified legend class index.
	 */
	public Feature getLegendSwatchFeature(int i){
		return super.getSampleFeature();
	}
	public Dimension getMaximumSymbolSize(){
		// Returns 0x0 when the symbol is null or not a BaseSymbol.
		Dimension temp = new Dimension(0,0);
		if(symbol instanceof BaseSymbol){
			temp = ((BaseSymbol)symbol).getMaximumSymbolSize();
		}
		return temp;
	}
	
}
