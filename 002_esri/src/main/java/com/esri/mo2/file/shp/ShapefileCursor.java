/*
 * Walks the set bits of a selection bit array and builds a ShapefileFeature for each one, keeping
 * the next feature ready in the inherited _next field. Rows whose feature cannot be built are
 * skipped and counted. dispose logs that count once and releases its references.
 */
package com.esri.mo2.file.shp;

import com.esri.mo2.data.feat.BaseCursor;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.util.BitArray;
import com.esri.mo2.util.MessageCentre;

import java.io.EOFException;

public class ShapefileCursor extends BaseCursor {

  private BitArray selection;
  private Fields fields;
  private int[] fieldIndexes;
  private ShapefileFeatureClass featureClass;
  private int invalidCount;

  ShapefileCursor(ShapefileFeatureClass fc, Fields f, int[] fi, BitArray ba) {
    selection = ba;
    featureClass = fc;
    fields = f;
    fieldIndexes = fi;
    invalidCount = 0;
    // startSearch must come before the first getNextSet, and this first peek fills _next before
    // any caller reads it.
    selection.startSearch();
    peek();
  }

  public void peek() {
    Loop:
    while (true) {
      int index = selection.getNextSet();
      if (index == -1) {
        _next = null;
        break;
      } else {
        try {
          // Bit index 0 maps to record 1. An EOFException ends the walk, while any other failure
          // only skips the row.
          _next = new ShapefileFeature(featureClass, fields, fieldIndexes, index + 1);
          break Loop;
        } catch (EOFException e) {
          _next = null;
          break;
        } catch (Exception ex) {
          invalidCount++;
        }
      }
    }
  }

  public final void dispose() {
    if (invalidCount > 0) {
      // log a message that there were invalid shapes
      MessageCentre.get().log(this, new InvalidShapeException(invalidCount, featureClass.getName()));
      // clear the invalid shape count
      invalidCount = 0;
    }

    featureClass = null;
    fields = null;
    selection = null;
    fieldIndexes = null;
  } // end dispose
} // end class ShapefileCursor
