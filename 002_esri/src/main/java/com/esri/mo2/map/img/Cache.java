package com.esri.mo2.map.img;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.Searchable;
import com.esri.mo2.gc.Disposable;

import java.awt.Dimension;

/**
 * fetch only starts loading; the images are found later with search, using the same parameters.
 * After cancel, further fetches fail, so cancel belongs just before disposal.
 */
public interface Cache extends Searchable, Disposable {



  /** This method initiates fetching images in an asynchronous manner. 
   *  The fetched images are accessible using {@link Searchable#search} by
   *  with the same parameters.
   *  <br> 
   *  
   *  @param envelope the data center of the the area of interest
   *  @param size the size of the display in pixels that the images 
   *  of interest are shown at.
   *  @param snapshot a snapshot of the subLayer states in the ImageServer. 
   *  @exception IllegalArgumentException if any of the required 
   *  fields are not set.
   */
  void fetch(Envelope envelope, Dimension size, SubLayerSnapshot snapshot);

  /** Gets the associated ImageServer. */
  ImageServer getImageServer();
  
  /** Cancels all fetch operations of images.  
   *  If this method is called any additional calls to fetch will be 
   *  unsuccessful, therfore this method should be called only right 
   *  before disposing the cache and ImageServer.
   */
  void cancel();
  
  /** Requests that all images be cleared from the cache.  */
  void clear();
  
}
