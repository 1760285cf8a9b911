package com.esri.mo2.map.dpy;

import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.draw.Renderer;

/**
 * Interface for a special GraphicsLayer subclass which can render features
 * using a renderer.
 * 
 */
public interface FeatureGraphicsLayer extends GraphicsLayer
{
    /**
     * Add features to this GraphicsLayer to be rendered by the renderer.
     * @param layer the layer to query the features from.
     * @param selSet the selection set of features in the layer to be included in
     * the GraphicsLayer  
     * @param renderer the renderer for the features
     * @param labelRenderer the renderer for the labels
     */
    public SelectionSet addFeatures(SelectableLayer layer, SelectionSet selSet, 
    		Renderer renderer, Renderer labelRenderer);
    
    /**
     * Find the elements of this GraphicsLayer for the given layer.
     * @param l the SelectableLayer to find the elements for
     */
    public SelectionSet findElements(SelectableLayer l);
 
    /**
     * Return the FeatureClass for this Layer
     * @return the FeatureClass for this Layer
     */
    public FeatureClass getFeatureClass();
    /**
     * Set the FeatureClass for this Layer
     * @param fc the FeatureClass for this Layer
     */
    public void setFeatureClass(FeatureClass fc);
     
}
