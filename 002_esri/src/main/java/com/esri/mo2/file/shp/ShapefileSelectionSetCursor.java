package com.esri.mo2.file.shp;

import com.esri.mo2.data.feat.BaseCursor;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.SelectionSet;

import java.io.IOException;
import java.util.Iterator;

/** A cursor used to return Features in a similar manner as a ResultSet is returned from an executeQuery call of java.sql.PreparedStatement.
 * Using the getValue and setValue methods in the returned Feature you can access and modify attributes of Features within the SelectionSet.
 * @see SelectionSet */
public class ShapefileSelectionSetCursor extends BaseCursor {
  private SelectionSet selection;
  private Fields fields;
  private int[] fieldIds;
  private ShapefileFeatureClass featureClass;
  private Iterator iterator;

  ShapefileSelectionSetCursor(ShapefileFeatureClass pParentFeatureClass, Fields pFields, int[] pIds, SelectionSet pSelection) {
    selection= pSelection;
    featureClass= pParentFeatureClass;

    fields= pFields;
    fieldIds= pIds;

    // Iterates the DataIDs of the selection in its own order.
    iterator= selection.iterator();

    // Set the _next Feature variable (an instance of BaseCursor) such that
    // when the client calls next() the first Feature will be returned first.
    this.peek();
  }

  /** Internal method to advance the record set cursor and set the next Row reference.
   * Only called by <CODE>BaseCursor<CODE> - you should should call the <CODE>next<CODE> method. */
  public void peek() {
    // Sets _next to the next feature, or to null at the end. An IOException while reading also
    // sets null, so the cursor ends there and later ids are not returned.
    if (!iterator.hasNext()) {
      _next= null;
      return;
    }
    else {
      try {
        // The DataID's ID is used as the record id of the feature.
        int id= ((DataID)iterator.next()).getID();
        _next= new ShapefileFeature(featureClass, fields, fieldIds, id);
      }
      catch (IOException ex) {
        _next= null;
      }
    }
  }
}
