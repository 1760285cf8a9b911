/*
 * Exposes one geometry type of a CAD drawing (DWG, DGN or DXF document) as a feature class. The
 * constructor sets the layer name from the file name and builds the attribute schema for the
 * document's format and the requested type, then stores the extent and coordinate system. Type
 * codes are 0 point, 1 polyline, 2 polygon and 3 annotation. Annotation is kept as feature type 0
 * plus a flag, and the flag turns it back into code 3 whenever a CADFeatureCursor is built. DWG
 * schemas also get extra attribute columns read through the native DWG interface, and both queries
 * and key lookups read features through CADFeatureCursor.
 */
package com.esri.mo2.ext.file.cad;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFeatureClass;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.ext.file.cad.dgn.DGNDocument;
import com.esri.mo2.ext.file.cad.dwg.DWGDocument;
import com.esri.mo2.ext.file.cad.dwg.DWGHeader;
import com.esri.mo2.ext.file.cad.dwg.wrapper.DWGInterface;
import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFObject;
import com.esri.mo2.ext.file.cad.h.CADDocument;
import com.esri.mo2.util.MessageCentre;

import java.io.IOException;
import java.sql.Types;

class CADFeatureClass extends BaseFeatureClass {

  private CADDocument document = null;
  /**
   * Cursor shared by getData across calls; created on the first lookup and kept afterwards.
   */
  private CADFeatureCursor cursor = null;
  /**
   * Holds the requested type code, except for annotation layers, which store 0 here and set
   * annotation, so getFeatureType reports 0 for them.
   */
  private int featureType = -1;
  /**
   * Schema built by the constructor; the shape field is added first, so it is column 0 in every
   * layer.
   */
  private BaseFields fields = null;
  private boolean annotation = false;

  CADFeatureClass(CADDocument doc, int type, Envelope env, CoordinateSystem cs) throws IOException {
	boolean nativeLoad;
	int attributeCount;


	// Read once; at each "if(!nativeLoad) break" it decides whether a switch case stops or carries
	// on into the next case.
	nativeLoad = CADUtil.nativeAvailable;

    document = doc;
    featureType = type;
    setExtent(env);
    setCoordinateSystem(cs);

    // Backslashes become slashes so one lastIndexOf finds the file name, e.g. "C:\maps\site.dwg"
    // gives layerName "site.dwg" and a point layer named "site.dwg Point".
    String path = ((doc.getName())).replace('\\','/');
    String layerName = path.substring(path.lastIndexOf("/")+1);

    fields = new BaseFields();
    fields.addField(Field.ShapeField);
	if (document instanceof DWGDocument)
	{
		DWGInterface dwgObj = ((DWGDocument)document).getDWGInterface();
		// The interface is opened before any header or attribute query and released by
		// RemoveInterface at the end of this branch.
		dwgObj.openInterface();

		if(dwgObj.islibLoad())
		{
			DWGHeader headerInfo = new DWGHeader(dwgObj);
   			if(headerInfo != null)
   			{
   				// Header count slots use the same codes as the type argument: 3 text or
   				// annotation, 0 point, 1 polyline, 2 polygon.
   				attributeCount = dwgObj.GetAttributeCount(DWGDocument.CadFeatureTypeText);
   				headerInfo.setFeaturesCount(3,attributeCount);
   				attributeCount = dwgObj.GetAttributeCount(DWGDocument.CadFeatureTypePoint);
   				headerInfo.setFeaturesCount(0,attributeCount);
   				attributeCount = dwgObj.GetAttributeCount(DWGDocument.CadFeatureTypePolyline);
   				headerInfo.setFeaturesCount(1,attributeCount);
   				attributeCount = dwgObj.GetAttributeCount(DWGDocument.CadFeatureTypePolygon);
   				headerInfo.setFeaturesCount(2,attributeCount);
   			}
		}
		// Selects which set of additional DWG attributes is read below: 0 point, 1 polyline, 2
		// polygon, 4 annotation.
		int addFldInit = -1;
		switch (type) {
	    		case 0:
	      		setName(layerName+" Point");
	      		addFldInit = 0;
				if(!nativeLoad)
					break;
				DXFObject.toggleState = !DXFObject.toggleState;
	    		case 1:
	      		setName(layerName+" Polyline");
	      		addFldInit = 1;
						if(!nativeLoad)
					break;
			case 2:
	      		setName(layerName+" Polygon");
		  		addFldInit = 2;
						if(!nativeLoad)
					break;
	    		case 3:
		  		// Annotation is stored as point type 0, with the annotation flag telling it apart.
		  		this.featureType = 0;
		  		this.annotation = true;
	      		setName(layerName+" Annotation");
		  		addFldInit = 4;
		  		// Annotation columns replace Linetype with Style, FontId, Height and Angle.
		  		fields.addField(new BaseField("Entity",Types.VARCHAR,12,0));
		  		fields.addField(new BaseField("Handle",Types.VARCHAR,12,0));
		  		fields.addField(new BaseField("Layer",Types.VARCHAR,12,0));
		  		fields.addField(new BaseField("Color",Types.INTEGER,10,0));
		  		fields.addField(new BaseField("Elevation",Types.DOUBLE,12,4));
		  		fields.addField(new BaseField("Thickness",Types.DOUBLE,12,4));
		  		fields.addField(new BaseField("Style",Types.VARCHAR,12,0));
		  		fields.addField(new BaseField("FontId",Types.INTEGER,10,0));
		  		fields.addField(new BaseField("Text",Types.VARCHAR,12,0));
		  		fields.addField(new BaseField("Height",Types.DOUBLE,12,4));
		  		fields.addField(new BaseField("Angle",Types.DOUBLE,12,4));
				if(nativeLoad)
				{
      				System.out.println("Warning: Unknown CAD featureType");
					  return;
				}
				break;

	    		default:
	    		// An unknown code ends construction here, before setFields and before
	    		// RemoveInterface.
	    		System.out.println("Warning: Unknown CAD featureType");
				return;
	  	}

		// Common columns for geometry layers; annotation got its own set in case 3.
		if (type == 0 || type == 1 || type == 2) {
		  	fields.addField(new BaseField("Entity",Types.VARCHAR,12,0));
		  	fields.addField(new BaseField("Handle",Types.VARCHAR,12,0));
		  	fields.addField(new BaseField("Layer",Types.VARCHAR,12,0));
		  	fields.addField(new BaseField("Color",Types.INTEGER,10,0));
		  	fields.addField(new BaseField("Linetype",Types.VARCHAR,12,0));
		  	fields.addField(new BaseField("Elevation",Types.DOUBLE,12,4));
		  	fields.addField(new BaseField("Thickness",Types.DOUBLE,12,4));
		  	fields.addField(new BaseField("Text",Types.VARCHAR,12,0));
		}

		int cadType = 0;


		// Appends one column per additional attribute of the selected set; the count is queried
		// again on each pass.
		for(int index = 0; index < dwgObj.GetAddAttributeCount((short) addFldInit);index++)
		{
			cadType = dwgObj.GetAddAttributeType((short) addFldInit,index);

			// Code 2 maps to INTEGER(10); codes 0, 1 and any other code map to VARCHAR(12), named
			// by the attribute title from the interface.
			switch(cadType)
			{
				case 0:
					fields.addField(new BaseField(dwgObj.GetAddAttributeTitle((short) addFldInit,index),Types.VARCHAR,12,0));
						if(!nativeLoad)
						break;
				case 1:
					fields.addField(new BaseField(dwgObj.GetAddAttributeTitle((short) addFldInit,index),Types.VARCHAR,12,0));
					break;
				case 2:
					fields.addField(new BaseField(dwgObj.GetAddAttributeTitle((short) addFldInit,index),Types.INTEGER,10,0));
						if(!nativeLoad)
						break;
				default:
					fields.addField(new BaseField(dwgObj.GetAddAttributeTitle((short) addFldInit,index),Types.VARCHAR,12,0));
					break;
			}
		}
		// Released before the schema is published; DWG documents return here, so the DGN and DXF
		// checks never run for them.
		dwgObj.RemoveInterface();
		setFields(fields);
		return;
   	}
	if (document instanceof DGNDocument) {

		// DGN layers get no additional attributes and use Level in place of Handle, Elevation and
		// Thickness.
		switch (type) {
	    		case 0:
	      		setName(layerName+" Point");
				if(!nativeLoad)
					break;
	    		case 1:
	      		setName(layerName+" Polyline");
				if(!nativeLoad)
					break;
			case 2:
	      		setName(layerName+" Polygon");
				if(!nativeLoad)
					break;
	    		case 3:
		  		this.featureType = 0;
		  		this.annotation = true;
	      		setName(layerName+" Annotation");
		  		fields.addField(new BaseField("Entity",Types.VARCHAR,12,0));
		  		fields.addField(new BaseField("Layer",Types.VARCHAR,12,0));
		  		fields.addField(new BaseField("Level",Types.INTEGER,10,0));
		  		fields.addField(new BaseField("Color",Types.INTEGER,10,0));
		  		fields.addField(new BaseField("Style",Types.VARCHAR,12,0));
		  		fields.addField(new BaseField("FontId",Types.INTEGER,10,0));
		  		fields.addField(new BaseField("Text",Types.VARCHAR,12,0));
		  		fields.addField(new BaseField("Height",Types.DOUBLE,12,4));
		  		fields.addField(new BaseField("Angle",Types.DOUBLE,12,4));
				break;
	    		default:
				break;
	  	}
		if (type == 0 || type == 1 || type == 2) {
		  	fields.addField(new BaseField("Entity",Types.VARCHAR,12,0));
		  	fields.addField(new BaseField("Layer",Types.VARCHAR,12,0));
		  	fields.addField(new BaseField("Level",Types.INTEGER,10,0));
		  	fields.addField(new BaseField("Color",Types.INTEGER,10,0));
		  	fields.addField(new BaseField("Linetype",Types.VARCHAR,12,0));
		  	fields.addField(new BaseField("Text",Types.VARCHAR,12,0));
			// Without native loading, the geometry layer is finished here; otherwise control
			// reaches the final setFields.
			if(!nativeLoad) {
		  		setFields(fields);
			    return;
			}
		} else {
			// Annotation and unknown codes publish their schema here; an unknown code leaves only
			// the shape field and no name.
			setFields(fields);
			return;
		}
	}
	// DXF uses the same fixed columns as DWG but reads no additional attributes.
	if (document instanceof DXFDocument) {
		switch (type) {
	    		case 0:
	      		setName(layerName+" Point");
				if(!nativeLoad)
					break;
	    		case 1:
	      		setName(layerName+" Polyline");
    	  		if(!nativeLoad)
					break;
			case 2:
	      		setName(layerName+" Polygon");
				if(!nativeLoad)
					break;
	    		case 3:
		  		this.featureType = 0;
		  		this.annotation = true;
	      		setName(layerName+" Annotation");
		  		fields.addField(new BaseField("Entity",Types.VARCHAR,12,0));
		  		fields.addField(new BaseField("Handle",Types.VARCHAR,12,0));
		  		fields.addField(new BaseField("Layer",Types.VARCHAR,12,0));
		  		fields.addField(new BaseField("Color",Types.INTEGER,10,0));
		  		fields.addField(new BaseField("Elevation",Types.DOUBLE,12,4));
		  		fields.addField(new BaseField("Thickness",Types.DOUBLE,12,4));
		  		fields.addField(new BaseField("Style",Types.VARCHAR,12,0));
		  		fields.addField(new BaseField("FontId",Types.INTEGER,10,0));
		  		fields.addField(new BaseField("Text",Types.VARCHAR,12,0));
		  		fields.addField(new BaseField("Height",Types.DOUBLE,12,4));
		  		fields.addField(new BaseField("Angle",Types.DOUBLE,12,4));

				break;
	    		default:
				break;
	  	}

		if (type == 0 || type == 1 || type == 2) {
		  	fields.addField(new BaseField("Entity",Types.VARCHAR,12,0));
		  	fields.addField(new BaseField("Handle",Types.VARCHAR,12,0));
		  	fields.addField(new BaseField("Layer",Types.VARCHAR,12,0));
		  	fields.addField(new BaseField("Color",Types.INTEGER,10,0));
		  	fields.addField(new BaseField("Linetype",Types.VARCHAR,12,0));
		  	fields.addField(new BaseField("Elevation",Types.DOUBLE,12,4));
		  	fields.addField(new BaseField("Thickness",Types.DOUBLE,12,4));
		  	fields.addField(new BaseField("Text",Types.VARCHAR,12,0));
		}
	}
	// Also reached by documents of none of the three formats, which get a shape-only schema and no
	// name.
	setFields(fields);
  }

  public int getFeatureType() {
    return (this.featureType);
  }

  public Cursor searchEnvelope(Envelope env, QueryFilter filter) throws Exception {
    // if subfields are specified, pass these in (pared down field set)
    Fields outfields = filter.getSubFields();
    // An empty subfield list means the full schema is returned; both sets go to the cursor so it
    // can map requested columns onto the stored ones.
    if (outfields.size() == 0) {
      outfields = this.fields;
    }

	// Annotation layers pass code 3 here, because featureType was set to 0 for them.
	return (new CADFeatureCursor(outfields, this.fields, this.document, annotation?3:this.featureType));

  }

  /**
   * Synchronized because every call moves the same shared cursor.
   */
  public synchronized Identifiable getData(Comparable key) {
    try {
      if (null == cursor) {
	cursor = new CADFeatureCursor(fields,this.fields, this.document, annotation?3:this.featureType);
      }
      // The key must be a BaseDataID; goTo positions the cursor on that ID, and next returns that
      // record.
      cursor.goTo(((BaseDataID)key).getID());
      return (Identifiable)cursor.next();
    } catch (IOException ioe) {
      // A read failure is logged and the caller gets null rather than an exception.
      MessageCentre.get().log(this,ioe);
      return (null);
    }
  }

  

}
