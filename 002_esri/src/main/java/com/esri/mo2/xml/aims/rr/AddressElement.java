package com.esri.mo2.xml.aims.rr;

/**
 * The address of a geocode request (ADDRESS).
 */
public class AddressElement
{
  private GcTagElement[] gcTags;

  public AddressElement()
  {
  }

  public GcTagElement[] getGcTags()
  {
    return gcTags;
  }

  public void setGcTags(GcTagElement[] gcTags)
  {
    this.gcTags = gcTags;
  }
}
