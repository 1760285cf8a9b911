package com.esri.mo2.map.dpy;

/**
 * Group layers implement the <code>Layer</code> interface but cannot directly
 * draw features associated with the <code>Layer</code> object. Rather group
 * layers exist solely to collect together other <code>Layer<code> objects 
 * under a umbrella handle (the group layer).
 *
 */
public interface GroupLayer extends com.esri.mo2.map.dpy.Layer
{
  /**
   * Inserts the specified layer at the end of this GroupLayer.
   *
   * @param layer The layer to be added to this group.
   */
  public void addLayer(Layer layer);

  /**
   * Inserts the specified layer at the end of the specified group.
   *
   * @param group The group to which the layer should be added to.
   * @param layer The layer to be added to the given group.
   * @exception LayerNotFoundException - If the given group layer isn't found in the tree.
   */
  public void addLayer(GroupLayer group, Layer layer) throws LayerNotFoundException;

  /**
   * Inserts the specified layer at the end of this GroupLayer.
   * This method will not trigger the LayerEvents to be fired. It is up
   * to the calling method to fire the appropriate LayerEvent.
   *
   * @param layer The layer to be added to this group.
   */
  public void addLayerWithoutEvents(Layer layer);

  /**
   * Inserts the specified layer at the end of the specified group.
   * This method will not trigger the LayerEvents to be fired. It is up
   * to the calling method to fire the appropriate LayerEvent.
   *
   * @param group The group at which the layer should be added.
   * @param layer The layer to be added to the given group.
   * @exception LayerNotFoundException - If the given group layer isn't found in the tree.
   */
  public void addLayerWithoutEvents(GroupLayer group, Layer layer) throws LayerNotFoundException;

  /**
   * Removes all the layers from this group.
   */
  public void clear();

  /**
   * Removes a layer from the group.
   *
   * @param layer The layer to remove.
   * @exception LayerNotFoundException If the layer is not found.
   */
  public void removeLayer(Layer layer) throws LayerNotFoundException;

  /**
   * Removes an Layer from this group.
   *
   * @param index The index of the layer to be removed from the group.
   * @throws IndexOutOfBoundsException If the index is out of range.
   */
  public void removeLayerAt(int index) throws IndexOutOfBoundsException;

  /**
   * Moves a layer from one location to another within the Layerset.
   *
   * @param indexFrom The index of the layer to be moved.
   * @param indexTo The index to move the layer to.
   * @throws IndexOutOfBoundsException If an index is out of range.
   */
  public void moveLayer(int indexFrom, int indexTo) throws IndexOutOfBoundsException;

  /**
   * Moves a layer from one location to another within the Layerset. Generates
   * no LayerEvent.
   *
   * @param indexFrom The index of the layer to be moved.
   * @param indexTo The index to move the layer to.
   * @throws IndexOutOfBoundsException If an index is out of range.
   */
  public void moveLayerWithoutEvents(int indexFrom, int indexTo) throws IndexOutOfBoundsException;

  /**
   * Moves a layer from one location to another within the Layerset.
   *
   * @param group The GroupLayer to move layers in.
   * @param indexFrom The index of the layer to be moved.
   * @param indexTo The index to move the layer to.
   * @throws IndexOutOfBoundsException If an index is out of range.
   * @throws LayerNotFoundException If the GroupLayer is not found.
   */
  public void moveLayer(GroupLayer group, int indexFrom, int indexTo)
    throws IndexOutOfBoundsException, LayerNotFoundException;

  /**
   * Moves a layer from one location to another within the Layerset. Generates
   * no LayerEvent.
   *
   * @param group The GroupLayer to move layers in.
   * @param indexFrom The index of the layer to be moved.
   * @param indexTo The index to move the layer to.
   * @throws IndexOutOfBoundsException If an index is out of range.
   * @throws LayerNotFoundException If the GroupLayer is not found.
   */
  public void moveLayerWithoutEvents(GroupLayer group, int indexFrom, int indexTo)
    throws IndexOutOfBoundsException, LayerNotFoundException;

  /**
   * Returns the size of the group.
   */
  public int getSize();

  /**
   * Returns the size of the group.
   */
   public int size();

  /**
   * Returns the index of the specified layer.
   *
   * @param layer The layer to query its index.
   */
  public int indexOf(Layer layer);

  /**
   * Returns the index location of the layer in the given group.
   *
   * @param group The GroupLayer from which to get the index of the layer.
   * @param layer The Layer to get the index of.
   * @return The index of the layer.
   * @throws LayerNotFoundException If the GroupLayer is not found.
   */
  public int indexOf(GroupLayer group, Layer layer) throws LayerNotFoundException;

  /**
   * Returns the layer which is at the specified position in this group.
   *
   * @param index The index of the layer to get.
   * @return The layer at the specified location.
   * @throws IndexOutOfBoundsException If the index is out of range.
   */
  public Layer layerAt(int index) throws IndexOutOfBoundsException;

  /**
   * Returns the layer which is at the specified position in the group.
   *
   * @param group The GroupLayer that contains the layer to find.
   * @param index The index of the layer to get.
   * @return The layer at the specified location.
   * @throws IndexOutOfBoundsException If the index is out of range.
   * @throws LayerNotFoundException If the GroupLayer is not found.
   */
  public Layer layerAt(GroupLayer group, int index) throws IndexOutOfBoundsException, LayerNotFoundException;

  /**
   * Finds the layer by name.
   *
   * @param name The name of the layer to find.
   * @return The index of the layer.
   */

  public int findLayer(String name);
  /**
   * Finds the layer by unique id.
   *
   * @param uniqueId The id of the layer to find.
   * @return The index of the layer.
   */
  public int findLayer(int uniqueId);

  /**
   * Walks all the layers in the group.
   *
   * @param visitor The visitor that will be invoked for every layer encountered.
   * @param recursive A flag indicating whether or not to descend into child
   * layers.
   */
  public void traverse(LayerVisitor visitor, boolean recursive);

  /**
   * Removes all the layers from this group. This method will not trigger
   * the LayerEvents to be fired. It is up
   * to the calling method to fire the appropriate LayerEvent.
   */

  public void clearWithoutEvents();

  /**
   * Removes a layer from the group.
   * This method will not trigger the LayerEvents to be fired. It is up
   * to the calling method to fire the appropriate LayerEvent.
   *
   * @param layer The layer to remove.
   * @exception LayerNotFoundException If the layer is not found.
   */
  public void removeLayerWithoutEvents(Layer layer) throws LayerNotFoundException;

  /**
   * Returns the layers in this group.
   */
  public Layer[] getLayers();

  /**
   * Sets the indicated layer at the specified position in the group.
   *
   * @param index The index of the layer to be replaced.
   * @param layer The new layer to be used.
   * @throws IndexOutOfBoundsException If the index is out of range.
   */
  public void setLayerAt(int index, Layer layer) throws IndexOutOfBoundsException;

  /**
   * Removes a layer from the given group.
   *
   * @param group The GroupLayer to remove layers from.
   * @param layer The layer to remove.
   * @throws LayerNotFoundException If the Layer or the GroupLayer is not found.
   */
  public void removeLayer(GroupLayer group, Layer layer) 
    throws LayerNotFoundException;

  /**
   * Removes a layer from the given group.
   * This method will not trigger the LayerEvents to be fired. It is up
   * to the calling method to fire the appropriate LayerEvent.
   *
   * @param group The GroupLayer to remove layers from.
   * @param layer The layer to remove.
   * @throws LayerNotFoundException If the Layer or the GroupLayer is not found.
   */
  public void removeLayerWithoutEvents(GroupLayer group, Layer layer) 
    throws LayerNotFoundException;

  /**
   * Determine if this layer container contains the specified layer.
   *
   * @param layer The layer to look for.
   * @return True if the Layer is contained in this GroupLayer, False otherwise.
   */
  public boolean containsLayer(Layer layer);

}
