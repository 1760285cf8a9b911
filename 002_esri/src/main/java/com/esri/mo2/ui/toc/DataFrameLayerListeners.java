/*
 * Keeps the layers of two map beans in step for one data frame node. A listener on the TOC map
 * copies layer add, move and remove events into the source map. A listener on the source map
 * copies them back while the frame is active; while it is inactive, it updates the frame's legend
 * tree instead. Before changing anything, each handler checks whether the layer is already
 * present, absent or in place, which stops copies from echoing between the two listeners. dispose
 * unregisters both listeners.
 */
package com.esri.mo2.ui.toc;

import com.esri.mo2.gc.Disposable;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerAdapter;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.dpy.LayerListener;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.ui.bean.Map;

public class DataFrameLayerListeners implements Disposable {
  /**
   * Registered on tocMap; it copies tocMap's layer changes into sourceMap.
   */
  private LayerListener tocListener;
  /**
   * Registered on sourceMap; it copies changes into tocMap or into the legend tree.
   */
  private LayerListener mapListener;
  
  private com.esri.mo2.ui.bean.Map tocMap;
  /**
   * The frame node's own map, cast to the bean Map type; the constructor throws ClassCastException
   * for any other Map.
   */
  private com.esri.mo2.ui.bean.Map sourceMap;
  
  private DataFrameNode frameNode;
  private boolean disposed = false;

  /**
   * Both listeners are registered first. Layers are then seeded only for an active frame in which
   * exactly one of the two maps has layers.
   */
  public DataFrameLayerListeners( DataFrameNode dataFrameNode, com.esri.mo2.ui.bean.Map map) {
    this.frameNode = dataFrameNode;
    this.sourceMap = (com.esri.mo2.ui.bean.Map)frameNode.getMap();
    this.tocMap = map;

    tocListener = new MapLayerListener();
    this.tocMap.addLayerListener(tocListener);
    mapListener = new TocLayerListener();
    this.sourceMap.addLayerListener(mapListener);
    
    if(!frameNode.isActive())
      return;

    if ((tocMap.getLayerCount() == 0) && (sourceMap.getLayerCount() == 0))
      return; //nothing to do

    if ((tocMap.getLayerCount() > 0) && (sourceMap.getLayerCount() > 0))
      return; //nothing to do

    // addLayerWithoutEvents keeps both listeners from reacting to the seeding. For example, an
    // empty tocMap and a sourceMap with 3 layers copy all 3 into tocMap and return.
    if ((tocMap.getLayerCount() == 0) && sourceMap.getLayerCount() > 0) {
      Layer[] sourceLayers = sourceMap.getLayerset().getLayers();
      for (int i = 0; i < sourceLayers.length; i++) {
        tocMap.getLayerset().addLayerWithoutEvents(sourceLayers[i]);
        if(LegendNode.singleStep) break;
      }
      if(!LegendNode.singleStep) return;
    }

    // Reached when tocMap has layers and sourceMap has none, so the copy runs the other way. With
    // LegendNode.singleStep set, each loop stops after one layer and the first block falls through
    // to this one.
    Layer[] tocLayers = tocMap.getLayerset().getLayers();
    for (int i = 0; i < tocLayers.length; i++) {
      sourceMap.getLayerset().addLayerWithoutEvents(tocLayers[i]);
      if(LegendNode.singleStep) break;
    }
  }

  public boolean isDisposed() {
    return disposed;
  }

  public void dispose() {
    // A second call throws. Otherwise both listeners are removed from their maps and all
    // references are dropped.
    if (disposed)
      throw new IllegalArgumentException();
    disposed = true;
    if (tocListener != null) {
      tocMap.removeLayerListener(tocListener);
      tocListener =null;
      tocMap=null;
    }
    if (mapListener != null) {
      sourceMap.removeLayerListener(mapListener);
      mapListener=null;
      sourceMap=null;
    }
    frameNode=null;
  }

  /**
   * Converts between layer order and legend order, which run opposite ways. In a group of 4
   * layers, index 0 gives 3 and index 3 gives 0.
   */
  private int reverseIndex(GroupLayer group, int index) {
    int lastI = group.size() - 1;
    return lastI - index;
  }

  /*
   * Listens to tocMap and copies its layer changes into the
   * sourceMap Layerset while the frame is active.
   */

  private class MapLayerListener extends LayerAdapter {

    public void add(LayerEvent evt) {
      if (!isFrameActive()) {
        return;
      }
      // If the layer is already in sourceMap, the add was copied from there, and returning here
      // ends the echo.
      Layerset layerset = sourceMap.getLayerset();
      if(layerset.containsLayer(evt.getLayer())) return;  //guard against duplicate events

      GroupLayer parent = evt.getParent();
      // A Layerset parent means a top-level layer, which uses the one-argument form. Otherwise the
      // layer goes under the same group in sourceMap. With LegendNode.singleStep set, both forms
      // run.
      if (parent instanceof Layerset) {
        layerset.addLayer(evt.getLayer());
        if (LegendNode.singleStep)
          layerset.addLayer(parent, evt.getLayer());
      }
      else {          
        layerset.addLayer(parent, evt.getLayer());
      }
    }

    public void move(LayerEvent evt) {
      if (!isFrameActive()) {
        return;
      }
      GroupLayer parent = evt.getParent();
      // tocLayerset holds sourceMap's layers and layerset holds tocMap's. The layer's new index in
      // tocMap is the target position in sourceMap.
      Layerset tocLayerset = sourceMap.getLayerset();
      Layerset layerset = tocMap.getLayerset();

      if (parent instanceof Layerset) {
        int mapIndex = layerset.indexOf(evt.getLayer());
        int tocIndex = tocLayerset.indexOf(evt.getLayer());
        // Equal indices mean sourceMap already matches, which also ends the echo when the move
        // began in sourceMap.
        if (tocIndex == mapIndex) {
          return;
        }
        tocLayerset.moveLayer(tocIndex, mapIndex);
        if (!LegendNode.singleStep)
          return;
      }
      int mapIndex = layerset.indexOf(parent, evt.getLayer());
      int tocIndex = tocLayerset.indexOf(parent, evt.getLayer());

      if (tocIndex == mapIndex) {
        return;
      }
      tocLayerset.moveLayer(parent, tocIndex, mapIndex);

    }

    public void remove(LayerEvent evt) {
      if (!isFrameActive()) {
        return;
      }
      GroupLayer parent = evt.getParent();
      Layerset layerset = sourceMap.getLayerset();
      // An index of -1 means the layer is already gone from sourceMap, as it is when the removal
      // started there.
      if (parent instanceof Layerset) {
        int index = layerset.indexOf(evt.getLayer());
        if(index == -1) return; //avoid double removal errors

        layerset.removeLayer(evt.getLayer());
        if (!LegendNode.singleStep)
          return;
      }
      int index = layerset.indexOf(parent, evt.getLayer());
      if(index == -1) return; //avoid double removal errors

      layerset.removeLayer(parent, evt.getLayer());

    }

    private boolean isFrameActive() {
      return frameNode.isActive();
    }

  }
  /*
   * Listens to sourceMap: while the frame is active its layer changes are
   * copied into the tocMap Layerset, otherwise the legend tree is updated.
   */
  private class TocLayerListener extends LayerAdapter {


    /**
     * While the frame is active, sourceMap changes are copied into tocMap, mirroring
     * MapLayerListener. While it is inactive, the legend tree is updated instead.
     */
    public void add(LayerEvent evt) {
      if (frameNode.isActive()) {
        Layerset layerset = tocMap.getLayerset();
        
        if (layerset.containsLayer(evt.getLayer())) return;  //guard against duplicate events
        
        GroupLayer parent = evt.getParent();
        if (parent instanceof Layerset) {
          layerset.addLayer(evt.getLayer());
          if (LegendNode.singleStep)
            layerset.addLayer(parent, evt.getLayer());
        } else {
          layerset.addLayer(parent, evt.getLayer());
        }
        if (!LegendNode.singleStep)
          return;
      }

      GroupLayer parent = evt.getParent();

      TreeToc tocComponent = frameNode.getTreeToc();
      // If a legend node already exists for the layer, it was added earlier, so no duplicate is
      // created.
      if (frameNode.findLegendNode(evt.getLayer()) != null) return;
      
      // The TreeToc builds the node. Top-level layers are appended to the legend set; nested
      // layers go into the group node of their parent layer.
      LegendNode newNode = tocComponent.createLegendNode(evt.getLayer());
      if (parent instanceof Layerset) {
        frameNode.getLegendSet().addNode(newNode);
        if (!LegendNode.singleStep)
          return;
      }
      GroupLegendNode parentGroupNode = (GroupLegendNode) frameNode.getLegendNode(parent);
      frameNode.getLegendSet().addNode(parentGroupNode, newNode);

    }

    public void move(LayerEvent evt) {
      if (frameNode.isActive()) {
        Layerset tocLayerset = tocMap.getLayerset();
        Layerset layerset = sourceMap.getLayerset();

        GroupLayer parent = evt.getParent();
        if (parent instanceof Layerset) {
          int mapIndex = layerset.indexOf(evt.getLayer());
          int tocIndex = tocLayerset.indexOf(evt.getLayer());
          if (tocIndex == mapIndex) {
            return;
          }
          tocLayerset.moveLayer(tocIndex, mapIndex);
        }
        // Runs for layers inside a group, and also after the top-level move when
        // LegendNode.singleStep is set.
        if (!(parent instanceof Layerset) || LegendNode.singleStep) {

          int mapIndex = layerset.indexOf(parent, evt.getLayer());
          int tocIndex = tocLayerset.indexOf(parent, evt.getLayer());

          if (tocIndex == mapIndex) {
            return;
          }
          tocLayerset.moveLayer(parent, tocIndex, mapIndex);

        }
        if (!LegendNode.singleStep)
          return;

      }

      GroupLayer parent = evt.getParent();

      // On the inactive path, the legend node is moved to the layer's reversed position in
      // sourceMap. For example, a layer now at index 0 of 3 top-level layers belongs at legend
      // index 2.
      LegendNode node = frameNode.findLegendNode(evt.getLayer());

      Layerset layerset = sourceMap.getLayerset();
      if (parent instanceof Layerset) {
        int tocIndex = frameNode.getLegendSet().findNode(node);
        int mapIndex = layerset.indexOf(evt.getLayer());

        // legend nodes are ordered in reverse of the layerset
        mapIndex = reverseIndex(parent, mapIndex);

        if (tocIndex == mapIndex)
          return;
        frameNode.getLegendSet().moveNode(tocIndex, mapIndex);
        if (!LegendNode.singleStep)
          return;

      }
      // For a nested layer, positions are compared within the group node of its parent layer.
      GroupLegendNode groupNode = (GroupLegendNode) frameNode.findLegendNode(parent);

      int tocIndex = frameNode.getLegendSet().findNode(groupNode, node);

      int mapIndex = layerset.indexOf(parent, evt.getLayer());
      mapIndex = reverseIndex(parent, mapIndex);

      if (tocIndex == mapIndex){
        return;
      }
      frameNode.getLegendSet().moveNode(groupNode, tocIndex, mapIndex);

    }

    public void remove(LayerEvent evt) {
      if (frameNode.isActive()) {
        Layerset layerset = tocMap.getLayerset();
        
        GroupLayer parent = evt.getParent();
        if (parent instanceof Layerset) {
          int index = layerset.indexOf(evt.getLayer()); //avoid double removal errors!
          if(index == -1) return;
          layerset.removeLayer(evt.getLayer());
        }
        if (!(parent instanceof Layerset) || LegendNode.singleStep) {

          int index = layerset.indexOf(parent, evt.getLayer()); //avoid double removal errors!
          if(index == -1) return;
          layerset.removeLayer(parent, evt.getLayer());
        }
        if (!LegendNode.singleStep)
          return;

      }

      GroupLayer parent = evt.getParent();

      LegendNode node = frameNode.findLegendNode(evt.getLayer());
      // With no legend node for the layer there is nothing to remove from the tree.
      if(node == null) return;
      
      if (parent instanceof Layerset) {
        frameNode.getLegendSet().removeNode(node);
        if (!LegendNode.singleStep)
          return;
      }
      // A nested layer is removed from the group node found for its parent layer.
      GroupLegendNode parentGroupNode = (GroupLegendNode) frameNode
          .findLegendNode(parent);
      frameNode.getLegendSet().removeNode(parentGroupNode, node);

    }

  }

}
