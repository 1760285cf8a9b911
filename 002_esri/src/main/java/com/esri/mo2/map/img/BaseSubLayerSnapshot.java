package com.esri.mo2.map.img;

import com.esri.mo2.map.dpy.LayerInfo;

/**
 *  BaseSubLayerSnapshot is the default implementation of a SubLayerSnapshot.
 *  It encapsulates the current state of the sublayers of an ImageServerLayer.
 *
 */

public class BaseSubLayerSnapshot implements SubLayerSnapshot {

    /**
     * Parallel arrays indexed by sublayer position, filled once in the constructor and never
     * changed afterwards.
     */
    private boolean[] visibility;
    private LayerInfo[] layerInfos;
    private ImageServerLayer layer;
    
    /**
     * Clones this BaseSubLayerSnapshot
     * @return the clone of this BaseSubLayerSnapshot
     */
    public Object clone() {
        BaseSubLayerSnapshot subLay = null;
        try {
            subLay = (BaseSubLayerSnapshot) super.clone();
            // Copies both arrays, but the LayerInfo objects and the layer itself are shared with
            // the original.
            subLay.visibility = visibility.clone();
            subLay.layerInfos = layerInfos.clone();
        } catch (CloneNotSupportedException cnse) {
        }
        return subLay;
    }
    
  /**
   * Constructs a BaseSubLayerSnapshot. Creates an array for layerInfos, and another
   * for visibilities cooresponding to it -- by indexing into each of the child sublayers.
   * @param i with the current settings that need to stored in the Snapshot.
   */
  public BaseSubLayerSnapshot(ImageServerLayer i) {
    if (i == null) {
      throw new IllegalArgumentException();
    }

    layer = i;

    // The sublayer count is read once here; sublayers added or removed later are not reflected in
    // this snapshot.
    int n = layer.size();

    visibility = new boolean[n];
    layerInfos = new LayerInfo[n];

    for (int j = 0; j < n; j++) {
      visibility[j] = layer.layerAt(j).isVisible();
      layerInfos[j] = layer.layerAt(j).getLayerInfo();
    }
  }

  /**
   * Returns the current ImageServerLayer, that encapsulates this snapshot.
   * @return the ImageServerLayer.
   */
  public ImageServerLayer getLayer() {
    return layer;
  }

  /**
   * Returns whether two Objects are equal or not.  Since this is a SubLayerSnapshot, this means checking to see if the number
   * sublayers that will be drawn from this Snapshot, are equal and if these sublayers' visibilities and names
   * are the same. It is not the same as identity.
   * @param o Object
   * @return boolean
   */
  public boolean equals(Object o) {
    boolean retVal = false;

    // Compares the count, and at each position the visibility and the LayerInfo name. Order
    // matters, and the owning layer is not compared.
    if (o == null || !(o instanceof SubLayerSnapshot)) {
      return retVal;
    }

    SubLayerSnapshot bsl = (SubLayerSnapshot) o;

    if (size() != bsl.size()) {
      return retVal;
    }
    retVal = true;

    for (int i = 0; i < size(); i++) {
      // A LayerInfo with a null name makes this throw NullPointerException.
      if (bsl.isVisible(i) != isVisible(i) || false == bsl.getLayerInfo(i).getName().equals(getLayerInfo(i).getName())) {
        retVal = false;
        break;
      }
    }
    return retVal;
  }

  /**
   * Returns the string description of this Object, used mostly for printing out details of the Snapshot.
   * @return String
   */
  public String toString() {
      int n = layerInfos.length;

      StringBuffer sb = new StringBuffer();
      sb.append("[");
      sb.append(layer.getName());
      // The first entry is preceded by ':' and later ones by a space; for example, "[L:a,true
      // b,false]".
      char ch = ':';
    for (int i = 0; i < n; i++) {
        sb.append(ch);
        ch = ' ';
        sb.append(getLayerInfo(i).getName());
        sb.append(",");
        sb.append(isVisible(i));
    }
      sb.append("]");
      return sb.toString();
  }
  
    /**
     *   Returns the number of sublayers in the SubLayerSnapshot.
     *   @return the size of SubLayerSnapshot Objects in this  SubLayerSnapshot.
     */
    public int size() {
        return visibility.length;
    }
    /**
     *   Returns the LayerInfo from the list of LayerInfos at the specified index.
     *   @return the LayerInfo at the specified index of this SubLayerSnapshot.
     */
    public LayerInfo getLayerInfo(int idx) {
        return layerInfos[idx];
    }
    /**
     *   Returns the current visibility of the ith sublayer.
     *   @return boolean as to whether or not the ith sublayer is visible within this SubLayerSnapshot.
     */
    public boolean isVisible(int idx) {
        return visibility[idx];
    }

  /**
   * Determines if this sublayer is similar in type as the provided Snapshot.  The two snapshots have
   * to have the same structure of layerInfos, be be equal in size. For those sublayers that cooresponds to
   * this's own sublayers, the same dataset name, and the same type must be found within the provided Snapshot.
   * @param ssl the snapshot to compare with.
   * @return true if both the same layers (based on parentage) with the same structure, false otherwise
   */
  public boolean isSimilar(SubLayerSnapshot ssl) {
    // Ignores visibility. At each position it requires the same dataset name, compared
    // case-insensitively, and the same type.
    boolean retVal = false;
    if (size() != ssl.size()) {
      return retVal;
    }

    retVal = true;
    int sz = size();

    for (int i = 0; retVal && i < sz; i++) {
      retVal = isSameLayer(getLayerInfo(i), ssl.getLayerInfo(i));
    }
    return retVal;
  }

  private boolean isSameLayer(LayerInfo linf1, LayerInfo linf2) {
    return ((linf1.getDataset().getName().equalsIgnoreCase(linf2.getDataset().getName())) && linf1.getType() == linf2.getType());
  }
}
