/*
 * Gathers the distinct layer sources behind a Layerset into a numbered workspace list for output.
 * marshal walks the layers, skips group layers other than image server layers, and rejects any
 * source type outside the supported five. Each source not already collected gets a generated "ws-"
 * name and is added once. The result replaces the workspaces array, which the getter and setter
 * also expose.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.client.aims.FeatureServer;
import com.esri.mo2.client.aims.ImageServer;
import com.esri.mo2.client.sde.SDE;
import com.esri.mo2.file.shp.ShapefileFolder;
import com.esri.mo2.map.dpy.BaseLayerSource;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.LayerSource;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.img.ImageDirectoryFolder;
import com.esri.mo2.map.img.ImageServerLayer;
import com.esri.mo2.xml.aims.shr.Numerator;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;

public class WorkspacesElement {
  private BaseLayerSource workspaces[] = null;

  public WorkspacesElement(BaseLayerSource[] workspaces) {
    this.workspaces = workspaces;
  }

  public WorkspacesElement() {
  }

  public BaseLayerSource[] getWorkspaces() {
    return workspaces;
  }
  public void setWorkspaces(BaseLayerSource workspaces[]) {
    this.workspaces = workspaces;
  }
  /**
   * Renames each newly collected source as a side effect, so the numerator decides the ws names.
   */
  public void marshal(Layerset layerSet, Numerator numerator)throws IOException{
    ArrayList wsA = new ArrayList();
    //collect the unique layer sources
    for(int i=0; i < layerSet.getSize(); i++){
      //skip group layers, except image server layers
      if( (layerSet.layerAt(i) instanceof GroupLayer) && !(layerSet.layerAt(i) instanceof ImageServerLayer)) continue;
      // The layer source must be a BaseLayerSource, because setWsName is called on it below.
      BaseLayerSource layerSource = (BaseLayerSource)layerSet.layerAt(i).getLayerSource();
      if( layerSource instanceof SDE  || layerSource instanceof FeatureServer ||
          layerSource instanceof ImageServer || layerSource instanceof ImageDirectoryFolder ||
          layerSource instanceof ShapefileFolder ){
      }else{
        //only support these above mentioned layer sources!
        throw new IOException(L10NHelper.getResourceText("DataSourceError"));
      }
      // Duplicates are found with equals, so two layers sharing one folder or server yield a
      // single workspace. For example, two shapefile layers from the same folder plus one SDE
      // layer give two entries.
      boolean exists = false;
      for(int j=0; j < wsA.size(); j++){
        if(((LayerSource)wsA.get(j)).equals(layerSource)){
          exists = true;
          break;
        }
      }
      //add it only if it does not exist...
      if(exists == false){
        // SDE sources are adapted through SdeHelper before naming, and only on their first
        // occurrence.
        if(layerSource instanceof SDE){
          SdeHelper.Marshal((SDE)layerSource);//adapt changes
        }
        layerSource.setWsName("ws-" + numerator.getNextUniqueId());
        wsA.add(layerSource);
      }
    }
    //convert it to an array
    try {
      // Builds a BaseLayerSource array sized to the distinct count, which the following loop fills
      // in collection order.
      this.workspaces = (BaseLayerSource[])Array.newInstance(Class.forName("com.esri.mo2.map.dpy.BaseLayerSource"), wsA.size());
    }
    catch (Exception ex) {
      ex.printStackTrace(System.out);
    }
    for(int i=0; i < wsA.size(); i++){
      workspaces[i] = (BaseLayerSource)wsA.get(i);
    }
  }
}
