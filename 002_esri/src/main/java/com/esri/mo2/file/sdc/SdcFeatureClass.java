/*
 * Presents an SDC dataset as a feature class. The constructor builds the field list from the
 * header's logical fields: the non-shape fields in header order, then the first shape field, which
 * also supplies the unit size, extent and feature type. Each query opens a new FeatureCursor over
 * the header. Envelope searches wrap it in SdcEnvelopeCursor, lookups by ID move it to the record
 * and read one feature, and selection queries wrap it in SdcSelectionCursor. Any exception while
 * building a cursor is printed as a warning, and null is returned.
 */
package com.esri.mo2.file.sdc;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseFeatureClass;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.data.feat.Workspace;

import java.io.IOException;

class SdcFeatureClass
  extends BaseFeatureClass

{
  private BaseFields fields;
  private SdcFile header;
  private SdcDataset dataset;
  private double unitSize;

  public SdcFeatureClass(SdcDataset dataset)
    throws IOException {
	// Read once, so an abort set during construction does not stop these loops.
	boolean aborted=IntelBitInputStream.aborted;
    this.dataset = dataset;
    header = dataset.getSDCHeader();

    fields = new BaseFields();

    for(int i = 0; i < header.getLogicalFieldsNumber(); i++) {
      SdcFieldDescriptor fieldInfo = header.getLogicalFieldDescriptorAt(i);
      if(!(fieldInfo instanceof ShapeField)) {
        fields.addField(new SdcField(fieldInfo));
      }
		  if (aborted){
        break;
      }  
     }

    // the first shape field is added last
    for(int i = 0; i < header.getLogicalFieldsNumber(); i++) {
      SdcFieldDescriptor fieldInfo = header.getLogicalFieldDescriptorAt(i);
      if(fieldInfo instanceof ShapeField) {
        ShapeField shpField = (ShapeField) fieldInfo;
        // unitSize stays 0 when the header has no shape field.
        unitSize = shpField.getUnitSize();
        setExtent(shpField.getEnvelope());
        setFeatureType(shpField.getShapeType());

        fields.addField(new SdcField(fieldInfo));
        break;
      }
		  if (aborted){
        break;
      }
    }

    setName(this.dataset.getName());
    setFields(fields);
    setCoordinateSystem(this.dataset.getCoordinateSystem());
    setCoordinateSystemStatus(this.dataset.getCoordinateSystemStatus());

  }

  public double getUnitSize() {
    return unitSize;
  }

  public Workspace getWorkspace() {
    return dataset.getWorkspace();
  }

  public Cursor searchEnvelope(Envelope env, QueryFilter filter)
    throws Exception
  {
	try{
		FeatureCursor cur = new FeatureCursor(this, header, filter.getSubFields(), env);
		return new SdcEnvelopeCursor(cur, env);
    }catch(Exception e){
    	System.out.println("Warning. Probably, SDC file is corrupted.");
    	return null;
	}
  }

   public Identifiable getData(Comparable c){
    // The base class is asked first. Only when it returns null is the record read from the file,
    // with the cursor moved to the ID carried by the DataID.
    Identifiable r=super.getData(c);
    if(null==r){
    FeatureCursor cur = null;
    try {
    cur = new FeatureCursor(this, header, fields, null);
    cur.goTo(((DataID)c).getID());
    return (com.esri.mo2.data.feat.Identifiable)(cur.next());
    }catch(Exception e){
      System.out.println("Warning. Probably, SDC file is corrupted.");
      return null;
    }
    }
   return r;
  }

  public Cursor getSelectedData(SelectionSet selectionset) {
   try {
      return new SdcSelectionCursor(new FeatureCursor(this, header, fields, null), selectionset);
    }catch(Exception e){
      System.out.println("Warning. Probably, SDC file is corrupted.");
      return null;
    }
  }
}
