package com.esri.mo2.map.dpy;

import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.draw.Renderer;

import java.awt.Color;

/**
 * A specialized <code>Layer</code> for accessing spatial data provided by
 * <code>FeatureClass</code> instances.
 *
 * @see DatasetLayer
 *
 */
public interface FeatureLayer extends DatasetLayer, SelectableLayer
{
  /**
   * Adds a <code>FeatureSelectionListener</code> to this layer.
   */
  public void addFeatureSelectionListener(FeatureSelectionListener listener);

  /**
   * Removes a <code>FeatureSelectionListener</code> from this layer.
   */
  public void removeFeatureSelectionListener(FeatureSelectionListener listener);

  /**
   * Returns the <code>FeatureClass</code> instance which the
   * <code>FeatureLayer</code> is associated with.
   */
  public FeatureClass getFeatureClass();

  /**
   * Sets the <code>FeatureClass</code> that is to be associated with this
   * <code>FeatureLayer</code>.
   */
  public void setFeatureClass(FeatureClass featureClass);

  /**
   * Returns the <code>Renderer</code> used to draw the <code>Layer</code>.
   */
  public Renderer getRenderer();

  /**
   * Set the <code>Renderer</code> for this <code>Layer</code> to use.
   */
  public void setRenderer(Renderer renderer);

  /**
   * Returns the <code>Renderer</code> used to draw the labels of the <code>Layer</code>.
   */
  public Renderer getLabelRenderer();

  /**
   * Set the label <code>Renderer</code> for this <code>Layer</code> to use.
   */
  public void setLabelRenderer(Renderer renderer);

/**
 * Returns true if the <code>Layer</code> is using label features.
 */
  public boolean hasLabelling();

/**
 * Returns true if the <code>Layer</code> has selected features.
 */
  public boolean hasSelection();

  /**
   * Returns the <code>Renderer</code> used to draw the <code>Layer</code>s
   * selected features.
   */
  public Renderer getSelectionRenderer();

  /**
   * Set the selection <code>Renderer</code> for this <code>Layer</code> to use.
   */
  public void setSelectionRenderer(Renderer renderer);

  /**
   * Set the selected features color for this <code>Layer</code> to use.
   */
  public void setSelectionColor(Color color);

  /**
   * Search the layer with the filter.
   */
  public Cursor search(QueryFilter filter);

  /**
   * Set the field to use for map tips.
   */
  public void setMapTipField(Field field);

  /**
   * Get the field to use for map tips.
   */
  public Field getMapTipField();

  /**
   * Set the field to use when displaying features of this layer.
   */
  public void setDisplayField(Field field);

  /**
   * The field used when displaying features of this layer.
   */
  public Field getDisplayField();

  /**
   * Set the current definition <code>SelectionSet</code> of the Layer.
   */
  public void setDefinition(SelectionSet definitionSet);

  /**
   * Gets the current definition <code>SelectionSet</code> of the Layer.
   */
  public SelectionSet getDefinition();

  /**
   * Sets the current definition <code>QueryFilter</code> of the Layer.
   */
  public void setDefinitionQuery(QueryFilter q);

  /**
   * Gets the current definition <code>QueryFilter</code> of the Layer.
   */
  public QueryFilter getDefinitionQuery();

  /**
  * Create a <code>FeatureLayer</code> that is a selection of the
  * current <code>FeatureLayer</code>.
  */
  public FeatureLayer createSelectionLayer();

  /**
  * Create a <code>FeatureLayer</code> that is a selection of the
  * <code>SelectionSet</code> supplied.
  */
  public FeatureLayer createSelectionLayer(SelectionSet selection);
}
