/*
 * Holds the map-properties parts of an AIMS configuration (extents, map units, coordinate systems,
 * background, legend) as settable fields, and marshal fills the extents array from a
 * MapProperties. marshal builds at most two named EnvelopeElements, with the initial extent first
 * and the extent limit second, so the array holds zero, one or two entries depending on which
 * inputs are non-null.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.xml.aims.rr.LegendElement;
import com.esri.mo2.xml.aims.shr.FeatureCoordSysElement;
import com.esri.mo2.xml.aims.shr.FilterCoordSysElement;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class PropertiesElement
{
  /**
   * marshal sets these two names as repeated literals, so a change here must also be made there.
   */
  public static final String initialExtent = "Initial_Extent";
  public static final String extentLimit = "Extent_Limit";
  private EnvelopeElement[] extents;
  private MapUnitsElement mapUnitsElement = null;
  private FilterCoordSysElement filterCoordSysElement = null;
  private FeatureCoordSysElement featureCoordSysElement = null;
  private BackgroundElement backgroundElement = null;
  private LegendElement legendElement = null;
  
  public void setFeatureCoordSysElement(FeatureCoordSysElement v)
  {
    this.featureCoordSysElement = v;
  }
  
  public FeatureCoordSysElement getFeatureCoordSysElement()
  {
    return this.featureCoordSysElement;
  }
  
  public void setFilterCoordSysElement(FilterCoordSysElement v)
  {
    this.filterCoordSysElement = v;
  }
  
  public FilterCoordSysElement getFilterCoordSysElement()
  {
    return this.filterCoordSysElement;
  }
  
  public void setBackgroundElement(BackgroundElement v)
  {
    this.backgroundElement = v;
  }
  
  public BackgroundElement getBackgroundElement()
  {
    return this.backgroundElement;
  }
  
  public void setExtents(EnvelopeElement[] v)
  {
    this.extents = v;
  }
  
  public EnvelopeElement[] getExtents()
  {
    return this.extents;
  }
  
  public void setMapUnitsElement(MapUnitsElement v)
  {
    this.mapUnitsElement = v;
  }
  
  public MapUnitsElement getMapUnitsElement()
  {
    return this.mapUnitsElement;
  }
  
  public void setLegendElement(LegendElement le)
  {
    this.legendElement = le;
  }
  
  public void marshal(MapProperties mapProp)
    throws IOException
  {
    // When the current extent is null, no Initial_Extent element is produced at all.
    Envelope cumExtent = mapProp.getExtent();
    List envelopes = new ArrayList();
    EnvelopeElement initialExtent = null;
    EnvelopeElement extentLimit = null;
    if (cumExtent != null)
    {
      // The initial extent is the current extent passed through calcIntersection with the full
      // extent, then again with the extent limit when one is set.
      Envelope r = cumExtent.calcIntersection(mapProp.getFullExtent());
      Envelope gr = mapProp.getExtentLimit();
      if (gr != null) {
        r = gr.calcIntersection(r);
      }
      initialExtent = new EnvelopeElement();
      initialExtent.marshal(r);
      initialExtent.setName("Initial_Extent");
      envelopes.add(initialExtent);
    }
    // The limit is read again here so that it is still emitted when the current extent is null.
    // With both set, the array is Initial_Extent then Extent_Limit; with only the limit, it holds
    // just Extent_Limit.
    Envelope gr = mapProp.getExtentLimit();
    if (gr != null)
    {
      extentLimit = new EnvelopeElement();
      extentLimit.marshal(gr);
      extentLimit.setName("Extent_Limit");
      envelopes.add(extentLimit);
    }
    try
    {
      this.extents = (EnvelopeElement[])Array.newInstance(Class.forName("com.esri.mo2.xml.aims.conf.EnvelopeElement"), envelopes.size());
    }
    catch (Exception e)
    {
      e.printStackTrace(System.out);
    }
    // Copying stops once the static EnvelopeElement.halt flag is true after a store, which leaves
    // any later slots null.
    for (int i = 0; i < envelopes.size(); i++)
    {
      this.extents[i] = ((EnvelopeElement)envelopes.get(i));
      if (EnvelopeElement.halt) {
        break;
      }
    }
  }
}
