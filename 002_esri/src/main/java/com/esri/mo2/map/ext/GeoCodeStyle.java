package com.esri.mo2.map.ext;



/**
 * A geocoding style: the inputs it asks for and the address fields it matches.
 */
public interface GeoCodeStyle extends Cloneable {
  public Object clone();
  public int getInputTagsCount();
  public String getInputTag(int tagNdx);
  public String getInputTagLabel(int tagNdx);
  public int getInputTagWidth(int tagNdx);
  public String getInputTagType(int tagNdx);
  public boolean isInputTagRequired(int tagNdx);
  public int getDefinitionTagsCount();
  public String getDefinitionTag(int tagNdx);
  public int findDefinitionTag(String attName);
  public String getName();
}
