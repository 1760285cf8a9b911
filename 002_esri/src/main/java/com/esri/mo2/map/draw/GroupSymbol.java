/*
 * Draws one FeatureGeometry with a list of symbols, in list order, onto the same Graphics2D, and
 * reports a legend size built from the largest width and height among them. Adding and removing
 * are synchronized on the instance; size, lookup and drawing are not.
 */
package com.esri.mo2.map.draw;

import com.esri.mo2.cs.geom.FeatureGeometry;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.LinkedList;

/**
 * A GroupSymbol enables you to draw a FeatureGeometry by using multiple symbols. 
 */
public class GroupSymbol extends BaseSymbol{

    /**
     * List order is draw order, so later symbols paint over earlier ones.
     */
    private LinkedList symbols = new LinkedList();

    public synchronized void addSymbol(Symbol symbol) {
        symbols.add(symbol);
    }

    public synchronized void removeSymbol(Symbol symbol)
                            throws SymbolNotFoundException  {
        removeExisting(symbol);
    }

    public synchronized void removeSymbolAt(int index)
                            throws ArrayIndexOutOfBoundsException {
        // Reads the symbol, then removes it by equality, so the first entry equal to it goes; the
        // not-found case can't arise for a symbol just read from the list.
        Symbol symbol = symbolAt(index);
        try {
            removeSymbol(symbol);
        } catch (SymbolNotFoundException ignore) {}
    }
    
    public int size()  {
        return symbols.size();
    }

    public int indexOf(Symbol symbol) {
        return symbols.indexOf(symbol);
    }

    public Symbol symbolAt(int index) throws ArrayIndexOutOfBoundsException {
        return (Symbol)symbols.get(index);
    }

    public void draw(FeatureGeometry shape, Graphics2D g, Object data)
    {
        boolean legacyMode = BaseSymbol.legacyMode;
        for (int i=0;i<size();i++){
            symbolAt(i).draw(shape,g, data);
            if (legacyMode) break;
        }
    }
    

    public Dimension getMaximumSymbolSize(){
        boolean legacyMode = BaseSymbol.legacyMode;
        int maxWidth = 0;
        int maxHeight = 0;
        Dimension symbolSize;
        Symbol symbol;
        for (int i=0;i<symbols.size();i++){
            symbol = (Symbol) symbols.get(i);
            // Every member must be a BaseSymbol here. Width and height are maxed separately: 10x4
            // and 6x8 give 10x8.
            symbolSize = ((BaseSymbol)symbol).getMaximumSymbolSize();
            int w = (int)symbolSize.getWidth();
            int h = (int) symbolSize.getHeight();
            if(w>maxWidth){maxWidth = w;}
            if(h>maxHeight){maxHeight = h;}
            if (legacyMode) break;
            }
        return new Dimension(maxWidth, maxHeight);
    }

    private void removeExisting(Symbol symbol)
                            throws SymbolNotFoundException
    {
        // Removes only the first equal entry.
        if (! symbols.remove(symbol))
            throw new SymbolNotFoundException();
    }
}
