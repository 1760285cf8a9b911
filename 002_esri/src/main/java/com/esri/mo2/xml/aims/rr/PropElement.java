/*
 * Collects the PROPERTIES of a GET_IMAGE request. The requests registry writes the envelope,
 * IMAGESIZE, LAYERLIST, FEATURECOORDSYS and FILTERCOORDSYS as its children. Every part is a plain
 * field with no default, so it stays null until set. The two coordinate system elements tell the
 * server which system features come back in and which system the filter geometry is given in.
 */
package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.xml.aims.conf.EnvelopeElement;
import com.esri.mo2.xml.aims.shr.FeatureCoordSysElement;
import com.esri.mo2.xml.aims.shr.FilterCoordSysElement;

/**
 * The properties of an image request (PROPERTIES): extent, image size, layers and coordinate systems.
 */
public class PropElement
{
  /**
   * The map extent to draw, written as ENVELOPE with its minx, miny, maxx and maxy attributes.
   */
  private EnvelopeElement envelope;
  private ImageSizeElement imageSize;
  private LayerListElement layerList;
  private FeatureCoordSysElement featureCoordSysElement;
  private FilterCoordSysElement filterCoordSysElement;

  public PropElement()
  {
  }

  public EnvelopeElement getEnvelope()
  {
    return envelope;
  }

  public void setEnvelope(EnvelopeElement envelope)
  {
    this.envelope = envelope;
  }

  public ImageSizeElement getImageSize()
  {
    return imageSize;
  }

  public void setImageSize(ImageSizeElement imageSize)
  {
    this.imageSize = imageSize;
  }

  public LayerListElement getLayerList()
  {
    return layerList;
  }

  public void setLayerList(LayerListElement layerList)
  {
    this.layerList = layerList;
  }

  public FeatureCoordSysElement getFeatureCoordSysElement()
  {
    return featureCoordSysElement;
  }

  public void setFeatureCoordSysElement(FeatureCoordSysElement featureCoordSysElement)
  {
    this.featureCoordSysElement = featureCoordSysElement;
  }

  public FilterCoordSysElement getFilterCoordSysElement()
  {
    return filterCoordSysElement;
  }

  public void setFilterCoordSysElement(FilterCoordSysElement filterCoordSysElement)
  {
    this.filterCoordSysElement = filterCoordSysElement;
  }
}
