package com.esri.mo2.map.draw;

/**
 * A renderer that draws every feature with one symbol.
 */
public interface SimpleRenderer extends Renderer {

	public void setSymbol(Symbol s);

	public Symbol getSymbol();
}
