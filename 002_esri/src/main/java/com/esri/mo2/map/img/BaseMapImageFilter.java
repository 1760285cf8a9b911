package com.esri.mo2.map.img;

import com.esri.mo2.map.dpy.BaseMapFilter;

/**
 * <P>A BaseMapFilter with a SubLayerSnapshot for refining search
 * criteria.
 *
 */
public class BaseMapImageFilter extends BaseMapFilter {

  /**
   * Built fresh for each filter by BaseImageServerLayer and used to refine the search.
   */
  private SubLayerSnapshot subLayerSnapshot;

  /**
   * Returns a copy of the BaseMapImageFilter.
   * @return the copied BaseMapImageFilter.
   */
  public Object clone(){
    BaseMapImageFilter mj = (BaseMapImageFilter) super.clone();
    // A null snapshot stays null. Otherwise the clone gets its own copy, so the two filters do not
    // share snapshot arrays.
    if(subLayerSnapshot != null){
      mj.subLayerSnapshot = (SubLayerSnapshot)subLayerSnapshot.clone();
    }
    return mj;
  }

  /**
   * Sets the SubLayerSnapshot.
   * @param subLayerSnapshot the SubLayerSnapshot.
   */
  public void setSubLayerSnapshot(SubLayerSnapshot subLayerSnapshot) {
    this.subLayerSnapshot = subLayerSnapshot;
  }

  /**
   * Returns the SubLayerSnapshot.
   * @return the SubLayerSnapshot.
   */
  public SubLayerSnapshot getSubLayerSnapshot() {
    return subLayerSnapshot;
  }
}
