package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.cs.geom.FeatureGeometry;

/**
 * The spatial part of a query (SPATIALFILTER): a geometry and how features must meet it.
 * Relation 0 is "envelope_intersection" (the features' envelopes meet the geometry), 1 is
 * "area_intersection" (the features themselves meet it).
 */
public class SpatialFilterElement
{
  private static final String[] RELATIONS = {"envelope_intersection", "area_intersection"};

  private String relation;
  private FeatureGeometry featureGeometry;

  public SpatialFilterElement()
  {
  }

  public SpatialFilterElement(int relation, FeatureGeometry geometry)
  {
    setRelationAsInt(relation);
    this.featureGeometry = geometry;
  }

  public String getRelation()
  {
    return relation;
  }

  public void setRelation(String relation)
  {
    this.relation = relation;
  }

  /** The relation's code; an unknown name gives 1, area intersection. */
  public int getRelationAsInt()
  {
    return RELATIONS[0].equalsIgnoreCase(relation) ? 0 : 1;
  }

  public void setRelationAsInt(int relation)
  {
    this.relation = RELATIONS[relation == 0 ? 0 : 1];
  }

  public FeatureGeometry getFeatureGeometry()
  {
    return featureGeometry;
  }

  public void setFeatureGeometry(FeatureGeometry geometry)
  {
    this.featureGeometry = geometry;
  }
}
