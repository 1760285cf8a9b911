package com.esri.mo2.client.sde;

import com.esri.mo2.data.feat.BaseCursor;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.util.MessageCentre;
import com.esri.sde.sdk.client.SeColumnDefinition;
import com.esri.sde.sdk.client.SeQuery;
import com.esri.sde.sdk.client.SeRow;
import com.esri.sde.sdk.geom.GeometryFactory;

/**
 * This is a cursor interface for SDE geometries.
 */
class SdeCursor extends BaseCursor
{
  private SeQuery query;
  private BaseFields fields;
  private SeColumnDefinition[] columnDefinitions;
  private SdeFeatureClass featureClass;
  private GeometryFactory geometryFactory;

  /**
   * Create a cursor around an SDE Query.
   *
   * @param fClass the feature class being queried
   * @param _query the executed query
   */
  SdeCursor
	  (SdeFeatureClass fClass, SeQuery _query, SeColumnDefinition[] cd, BaseFields flds) {
    super();
    featureClass = fClass;
    query = _query;
    columnDefinitions = cd;
    fields = flds;
    geometryFactory = SdeGeometryBuilder.createBuilder(fClass.getFeatureType());
    // The first row is fetched here, so constructing the cursor already reads from the query.
    peek();
  }

  /**
   * Close the cursor
   */
  public void dispose() {
    if (query != null) {
      try {
		query.close(); 
	  } catch(Exception e) {
        handleException(e);
	  }
      // Clearing the query makes a second dispose do nothing.
      query = null;
    }
  }

  /**
   * Handles an raised exception
   *
   * @param e the exception to report
   */
  private void handleException(Exception e) {
    MessageCentre.get().log(this, e);
  }

  /**
   * Peeks the next feature, skipping rows with invalid values.
   */
  protected void peek() {
    boolean fetched = true;
    SdeFeature feature = null;
    SeRow seRow = null;
    // Rows that raise InvalidSdeValueException are skipped and the next one is fetched. A null row
    // or any other failure ends the loop with _next null, and a failure also disposes the query.
    while (fetched) {
      //try until we successfully fetch a feature
      fetched = false;
      try {
        seRow = query.fetch();
        if (seRow != null) {
          try {
            feature = new SdeFeature(geometryFactory, featureClass, seRow, columnDefinitions, fields);
          } catch (InvalidSdeValueException ivse) {
            fetched = true;
            //loop & try again
          }
        }
      } catch (Exception e) {
        handleException(e);
        this.dispose();
        feature = null;
      }

    }
    _next = feature;
  }
}
