/*
 * Turns the entities of an opened CAD document (DWG, DGN or DXF) into features of one kind, and
 * serves them one at a time through the BaseCursor contract. The constructor reopens the document,
 * maps the requested fields onto the full field layout and calls peek once, so the first feature
 * is ready before any caller asks. Each peek reads one entity and builds its geometry and
 * attribute slots in the shared values buffer. It then copies the requested slots into a fresh
 * BaseFeature, publishes that feature in _next and advances position. goTo rewinds the document
 * and peeks again whenever it must move backwards, and dispose closes the reopened document.
 */
package com.esri.mo2.ext.file.cad;

import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.PointCollection;
import com.esri.mo2.data.feat.BaseCursor;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.ext.file.cad.dgn.DGNDocument;
import com.esri.mo2.ext.file.cad.dwg.DWGDocument;
import com.esri.mo2.ext.file.cad.dwg.DWGHeader;
import com.esri.mo2.ext.file.cad.dwg.wrapper.DWGCurve;
import com.esri.mo2.ext.file.cad.dwg.wrapper.DWGPointWrapper;
import com.esri.mo2.ext.file.cad.dwg.wrapper.DWGPolyLineWrapper;
import com.esri.mo2.ext.file.cad.dwg.wrapper.DWGPolygonWrapper;
import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.h.CADDocument;
import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADArc;
import com.esri.mo2.ext.file.cad.h.entities.CADCircle;
import com.esri.mo2.ext.file.cad.h.entities.CADEllipse;
import com.esri.mo2.ext.file.cad.h.entities.CADEntity;
import com.esri.mo2.ext.file.cad.h.entities.CADInsert;
import com.esri.mo2.ext.file.cad.h.entities.CADLine;
import com.esri.mo2.ext.file.cad.h.entities.CADPoint;
import com.esri.mo2.ext.file.cad.h.entities.CADPolyline;
import com.esri.mo2.ext.file.cad.h.entities.CADSolid;
import com.esri.mo2.ext.file.cad.h.entities.CADText;
import com.esri.mo2.ext.file.cad.h.entities.CADVertex;
import com.esri.mo2.util.MessageCentre;

import java.io.IOException;

final class CADFeatureCursor extends BaseCursor {

	
	/**
	 * Full attribute layout of this entity kind; slot 0 always carries the geometry, and the
	 * remaining slot order depends on the document type, as written out in peek.
	 */
	private final Fields fieldSet;
	/**
	 * One buffer shared by every peek call and sized to the whole fieldSet; each peek overwrites
	 * the slots it knows, so fillFeature must copy them out before the next peek runs.
	 */
	private Object[] values;
	
	private final Fields requestedFields;
	/**
	 * For each requested field, its slot in values; fillFeature reads through this table instead
	 * of searching by name for each feature.
	 */
	private final int[] fieldIndexes;
	
	/**
	 * Count of features built so far; DWG reading also uses it as the array index of the next
	 * feature, and it becomes the 1-based number in each data ID.
	 */
	private int position;
	private BaseFeature currentFeature;
	/**
	 * The reopened document this cursor reads from and must close in dispose; the original passed
	 * to the constructor is not read after reopen.
	 */
	private CADDocument document;
	/**
	 * Selects the geometry built: in the DWG switch 0 gives a Point, 1 a polyline, 2 a polygon and
	 * 3 an annotation point, and the DGN and DXF branches match it against entity types.
	 */
	private final int entityKind;
	/**
	 * Document name followed by the kind number, e.g. name "plan" with kind 1 gives "plan1", so
	 * features of different kinds from one file get distinct IDs.
	 */
	private final String dataIdPrefix;
	
	public CADFeatureCursor(Fields requestedFields,Fields fieldSet, CADDocument document,int entityKind)throws IOException{
	 
		// From here on the cursor works only on the document returned by reopen, which is the one
		// dispose closes.
		this.document=document.reopen();		
		this.dataIdPrefix=this.document.getName()+entityKind;
		this.entityKind = entityKind;
		this.fieldSet = fieldSet;
		position = 0; 
		// Sized to every field of the layout, not just the requested ones, because peek writes all
		// slots by fixed index.
		values=new Object[this.fieldSet.getNumFields()];
		currentFeature = new BaseFeature();
		
		this.requestedFields=requestedFields;	
		// Example: fieldSet [Shape, Name, Layer] and requested [Layer, Shape] give fieldIndexes
		// [2, 0].
		this.fieldIndexes=new int[this.requestedFields.size()];
		for (int i=0;i<this.requestedFields.size();i++)
			this.fieldIndexes[i]=this.fieldSet.findField(this.requestedFields.getField(i));	
		// Preloads the first feature, so after construction position is 1 when the document has at
		// least one matching entity.
		peek();
	}
	
	/**
	 * Moves forward by peeking row - position more times; any target at or behind position instead
	 * rewinds the document and replays peeks from the start. Example: from position 1, goTo(3)
	 * peeks twice, ending at position 3, while goTo(1) rewinds and peeks once.
	 */
	public void goTo(int row){
	
	   int n = row-position;
	
	   if (n>0){//goto forward
	
		 while(n-->0){
		  peek();
	
		 }
	
	   }else if (n<=0){//goto begin
	   
		 // Rewinding the document alone is not enough for DWG, whose reads are indexed by
		 // position, so position is reset here as well.
		 document.goToBegin();
		 position = 0;
		 // For row 0 or below, one peek reloads the first feature; for a positive row the loop
		 // below performs all the peeks.
		 if (row<=0) peek();
	
	//goto next row
	
		 while(row-->0){
		  peek();	    
		 }
	   }
	}
	
	/**
	 * Drops the buffer and current feature so later use fails instead of serving stale data, then
	 * closes the reopened document; a close failure is only logged at level 2.
	 */
	public void dispose(){
		super.dispose();	
		values=null;
		currentFeature=null;
		position =0 ;
		try{
		 document.close();
		}catch(IOException e){
		 MessageCentre.get().log(this,"Error: Coudn't close CAD file "+document.getName(),2);	
		}	
	}
	
	/**
	 * Builds the next feature into _next, or sets _next to null when input is exhausted; each
	 * successful build ends with fillFeature, position++ and a new data ID in that order. The
	 * document's runtime type chooses the branch, and a document of any other type yields an empty
	 * cursor.
	 */
	protected void peek(){
		
	 CADEntity entity;
	 
	  try{
	   // A read failure is treated as end of data: entity becomes null and the error is logged.
	   entity = document.readNext(entityKind);
	  }catch(IOException e){
	   entity = null;
	   MessageCentre.get().log(this,"Error: Coudn't load data for CAD entity from file "+document.getName(),2);
	  }
	
/************ Straight DWG *********************************/	 
 
	if (document instanceof DWGDocument){
		DWGDocument tmp = (DWGDocument) document;
		// DWG features come from arrays held by the document, so the end is reached once position
		// equals the feature count for this kind.
		if (((DWGHeader) document.getHeader()).getFeaturesCount(entityKind)<=position){
		  _next=null;
		  return;
		}
	 
		// A new BaseFeature is created for every row, so features already handed out are not
		// changed by later peeks.
		_next=currentFeature = new BaseFeature();
		
		currentFeature.setFields(requestedFields);

		switch (entityKind){
		   case 0 : {
				// Point feature: slot 0 is the location, and attribute element k goes to slot k+1
				// because slot 0 holds the geometry.
				DWGPointWrapper[] pnt = tmp.getFeaturePointClass();
				Point p = new Point();
				p.setLocation(pnt[position].getX(),pnt[position].getY());
				values[0] = p;
			    for (int i = 1;i<tmp.getAttributePoints()[position].getElementsCount()+1;i++)
				  values[i] = tmp.getAttributePoints()[position].getValue(i-1);
   				 break;
		   }
		   case 1 : {
				DWGPolyLineWrapper[] pnt = tmp.getFeaturePolylineClass();
				// One path is built for each part of the DWG polyline; the part offsets delimit
				// which stored points belong to it.
				int partCount = pnt[position].getPartCount();
				BasePolyline pPolyline = new BasePolyline(partCount);
				values[0] = pPolyline;
			    for (int i = 1;i<tmp.getAttributePolylines()[position].getElementsCount()+1;i++)
				  values[i] = tmp.getAttributePolylines()[position].getValue(i-1);
				  
				for (int parts=0;parts<partCount;parts++){
				    // Number of points in this part, the difference of consecutive offsets; e.g.
				    // offsets 0, 3, 5 give 3 points for part 0 and 2 for part 1.
				    int partPos = pnt[position].getPartPos(parts+1)-pnt[position].getPartPos(parts);
					double[] xCl;
					double[] yCl;
				    // A part with fewer than two points becomes a two-point path with both ends at
				    // the part's first point, so every path has at least two points.
				    if (partPos<2){//deg.pol	 simplefy it to line
						xCl = new double[2];
						yCl = new double[2];
						xCl[0] = xCl[1] = pnt[position].getPointX(pnt[position].getPartPos(parts));
						yCl[0] = yCl[1] = pnt[position].getPointY(pnt[position].getPartPos(parts));
				    }else{
						xCl = new double[partPos];
						yCl = new double[partPos];
						 for (int i=0;i<partPos;i++){
						  xCl[i] = pnt[position].getPointX(i+pnt[position].getPartPos(parts));
						  yCl[i] = pnt[position].getPointY(i+pnt[position].getPartPos(parts));
						}
			        }
				    // Curve data is only consulted when the shape reports curves; partIsCurve
				    // gives a negative id for a straight part, which keeps the plain point path.
				    if (pnt[position].isShapeHasCurve()){
				    	int curveId = pnt[position].partIsCurve(parts);
				    	// a two-point curved part is replaced by the points interpolated along its curve
				    	if (curveId>=0&&partPos==2){
				    		DWGCurve curve = pnt[position].getCurveByID(curveId);
				    		double[][] curvePoints = curve.getPoints(xCl,yCl,16);
				    		pPolyline.setPath(new BasePath(new BasePointsArray(curvePoints[0],curvePoints[1])),parts);
				    	}else
				    		pPolyline.setPath(new BasePath(new BasePointsArray(xCl,yCl)),parts);
				    }else
				    	pPolyline.setPath(new BasePath(new BasePointsArray(xCl,yCl)),parts);
				}
				 break;
		   }
		   case 2 : {
				// Polygons follow the same part and offset scheme as polylines, but each part
				// becomes a closed exterior ring.
				DWGPolygonWrapper[] pnt = tmp.getFeaturePolygonClass();
				int partCount = pnt[position].getPartCount();
				BasePolygon pPolygon = new BasePolygon(partCount);
				values[0] = pPolygon;
				for (int i = 1;i<tmp.getAttributePolygons()[position].getElementsCount()+1;i++)
				   values[i] = tmp.getAttributePolygons()[position].getValue(i-1);

				for (int parts=0;parts<partCount;parts++){
				    int partPos = pnt[position].getPartPos(parts+1)-pnt[position].getPartPos(parts);
					double[] xCl;
					double[] yCl;
				    // A part with fewer than two points becomes a ring of three copies of its
				    // first point.
				    if (partPos<2){//deg.pol	 simplefy it to point
						xCl = new double[3];
						yCl = new double[3];
						xCl[2] = xCl[1] = xCl[0] = pnt[position].getPointX(pnt[position].getPartPos(parts));
						yCl[2] = yCl[1] = yCl[0] = pnt[position].getPointY(pnt[position].getPartPos(parts));
				    }else{
						// One extra slot holds a copy of the first point, closing the ring; e.g. 4
						// stored points give 5 entries with entry 4 equal to entry 0.
						xCl = new double[partPos+1];
						yCl = new double[partPos+1];
						 for (int i=0;i<partPos;i++){
						  xCl[i] = pnt[position].getPointX(i+pnt[position].getPartPos(parts));
						  yCl[i] = pnt[position].getPointY(i+pnt[position].getPartPos(parts));
						}
						 xCl[partPos] = pnt[position].getPointX(0+pnt[position].getPartPos(parts));
						 yCl[partPos] = pnt[position].getPointY(0+pnt[position].getPartPos(parts));
			        }
				    if (pnt[position].isShapeHasCurve()){
				    	int curveId = pnt[position].partIsCurve(parts);
				    	if (curveId>=0&&partPos==2){
				    		DWGCurve curve = pnt[position].getCurveByID(curveId);
				    		double[][] curvePoints;
				    		// only a curve whose two points coincide is interpolated, otherwise the ring collapses to its first point
				    		if (xCl[0]==xCl[1]&&yCl[0]==yCl[1]){
				    			curvePoints = curve.getPoints(xCl,yCl,16);
				    		}else{
				    			// Row 0 holds the x values and row 1 the y values, the same layout
				    			// getPoints returns.
				    			curvePoints = new double[2][3];
				    			curvePoints[0][2] = curvePoints[0][1] = curvePoints[0][0] = xCl[0];
				    			curvePoints[1][2] = curvePoints[1][1] = curvePoints[1][0] = yCl[0];
				    		}
				    		pPolygon.setExteriorRing(new BaseRing(new BasePointsArray(curvePoints[0],curvePoints[1])),parts);
				    	}else
				    		pPolygon.setExteriorRing(new BaseRing(new BasePointsArray(xCl,yCl)),parts);
				    }else
				    	pPolygon.setExteriorRing(new BaseRing(new BasePointsArray(xCl,yCl)),parts);
				}
				 break;
		   }
		   case 3 : {
				// Annotation features are placed at the stored point, with their attributes copied
				// in a fixed order below.
				DWGPointWrapper[] pnt =tmp.getFeatureAnnoClass();
				Point p=new Point();
				p.setLocation(pnt[position].getX(),pnt[position].getY());
				values[0] = p;
			   // Slots 1 to 11 take attribute elements 0 to 3, 5, 6, 8, 9, 7, 10 and 11 in that
			   // order; element 4 is not copied into these slots.
			   values[1] = tmp.getAttributeAnno()[position].getValue(0);
			   values[2] = tmp.getAttributeAnno()[position].getValue(1);
			   values[3] = tmp.getAttributeAnno()[position].getValue(2);
			   values[4] = tmp.getAttributeAnno()[position].getValue(3);
			   values[5] = tmp.getAttributeAnno()[position].getValue(5);
			   values[6] = tmp.getAttributeAnno()[position].getValue(6);
			   values[7] = tmp.getAttributeAnno()[position].getValue(8);
			   values[8] = tmp.getAttributeAnno()[position].getValue(9);
			   values[9] = tmp.getAttributeAnno()[position].getValue(7);
			   values[10] = tmp.getAttributeAnno()[position].getValue(10);
			   values[11] = tmp.getAttributeAnno()[position].getValue(11);
			   	// Elements from 12 upward are copied one to one into slots 12 and beyond; with 12
			   	// or fewer elements the loop does not run.
			   	for (int i = 0;i<tmp.getAttributeAnno()[position].getElementsCount()-12;i++)
				  values[i+12] = tmp.getAttributeAnno()[position].getValue(i+12);
				 break;
		   }
		   default:
				 return;
		}

		// Copies the requested slots before position is advanced, since position still indexes
		// this feature's arrays until then.
		fillFeature();
		position++;
		 // The ID uses the already incremented position, so the first feature read gets number 1.
		 currentFeature.setDataID(new BaseDataID(dataIdPrefix,position));
	
	   	return;
	}
/*************** Straight DGN **********************************************/

	if (document instanceof DGNDocument){

/* filter unrequired entities; type 4 entities are kept for lines and polygons */
		while(entity!=null&&entity.getEntityType()!=entityKind){
			// An entity of type CAD_CLOSED_POLYLINE_TYPE is accepted in place of a matching type
			// when building lines or polygons; any other mismatch is skipped and the next entity
			// is read.
			if (entity.getEntityType()==CADEntity.CAD_CLOSED_POLYLINE_TYPE&&(entityKind==1||entityKind==2)) break;
			try{
  			  entity=document.readNext(entityKind);
			}catch(IOException e){
	   		 	entity = null;
	   		 	MessageCentre.get().log(this,"Error: Coudn't load data for CAD entity from file "+document.getName(),2);				
   			}
		}
		
		// Reaching the end of the document, or hitting a read error while skipping, ends the
		// cursor.
		if (entity==null){
		 _next=null;
		 return;		
		}

		_next=currentFeature = new BaseFeature();
		
		currentFeature.setFields(requestedFields);

 		// Below 4 the filter guarantees the entity type equals entityKind, so the switch is on the
 		// type; otherwise the entity is a closed polyline and entityKind decides between line and
 		// polygon.
 		if(entity.getEntityType()<4)
	    switch (entity.getEntityType()){
		 case CADEntity.CAD_POINT_TYPE: {
		  		
		  	Point p = new Point();
			values[0] = p;
			// DGN attribute layout: 1 entity name, 2 layer name, 3 level, 4 colour number, 5 line
			// type, 6 text field, with level and colour boxed as Integer.
			values[1] = entity.getEntityName();
			values[2] = entity.getLayerName();
			values[3] = new Integer(entity.getLevel());
			values[4] = new Integer(entity.getColorNumber());
			values[5] = entity.getLineType();
			values[6] = entity.getTextField();
		  	// The location comes from the point's own coordinates or, for a vertex, from its
		  	// stored location.
		  	if (entity instanceof CADPoint){
			 CADPoint tmpPoint = (CADPoint) entity;			                       				
			 p.setLocation(tmpPoint.getX(),tmpPoint.getY());
			 break;
			}
		  	if (entity instanceof CADVertex){
			 CADVertex tmpPoint = (CADVertex) entity;			                       				
			 p.setLocation(tmpPoint.getLocation().getX(),tmpPoint.getLocation().getY());
			 break;
			}		 
		  	return;
		  }
		 case CADEntity.CAD_POLYLINE_TYPE:{
		 
		  	// Each DGN line feature has a single path, filled from polyline vertices, the two ends
		  	// of a line or points interpolated along an arc.
		  	BasePolyline pPolyline = new BasePolyline(1);
			values[0] = pPolyline;
			values[1] = entity.getEntityName();
			values[2] = entity.getLayerName();
			values[3] = new Integer(entity.getLevel());
			values[4] = new Integer(entity.getColorNumber());
			values[5] = entity.getLineType();
			values[6] = entity.getTextField();
		  	if (entity instanceof CADPolyline){
		  		
		  	 		CADPolyline tmpl = (CADPolyline) entity;
		  	 				  		
					// Both arrays are sized to the vertex count, and each item is cast to
					// CADVertex to read its location.
					double[] xCl = new double[tmpl.items().size()];
					double[] yCl = new double[tmpl.items().size()];
					for (int i=0;i<tmpl.items().size();i++){
				  		CADVertex tmpVertex = (CADVertex)tmpl.items().get(i);
						CADSimplePoint p = tmpVertex.getLocation();
				  		xCl[i] = p.getX();
				  		yCl[i] = p.getY();		  		
					}
					pPolyline.setPath(new BasePath(new BasePointsArray(xCl,yCl)),0);
					break;
		  	}
		  	if (entity instanceof CADLine){
		  	 		CADLine tmpl = (CADLine) entity;
		  	 				  		
					double[] xCl = new double[2];
					double[] yCl = new double[2];
				  	CADSimplePoint p = tmpl.getStart();
				  	xCl[0] = p.getX();
				  	yCl[0] = p.getY();
				  	p = tmpl.getEnd();
				  	xCl[1] = p.getX();
				  	yCl[1] = p.getY();
				  			  	  		
					pPolyline.setPath(new BasePath(new BasePointsArray(xCl,yCl)),0);
					break;
		  	}
		  	if (entity instanceof CADArc){
		  	 		CADArc tmpl = (CADArc)entity;
		  	 		// interpolateCircle returns the x values in row 0 and the y values in row 1,
		  	 		// which feed BasePointsArray directly.
		  	 		double[][] pnt = CADUtil.interpolateCircle(tmpl);
		  	 		pPolyline.setPath(new BasePath(new BasePointsArray(pnt[0],pnt[1])),0);		  	 				  		
		  	 		break;
		  	}

		  	return;
		   }		 
		 case CADEntity.CAD_POLYGON_TYPE: {
		 
		  	BasePolygon pPolygon = new BasePolygon(1);
			values[0] = pPolygon;
			values[1] = entity.getEntityName();
			values[2] = entity.getLayerName();
			values[3] = new Integer(entity.getLevel());
			values[4] = new Integer(entity.getColorNumber());
			values[5] = entity.getLineType();
			values[6] = entity.getTextField();
		  	if (entity instanceof CADPolyline){
		  		
		  	 		CADPolyline tmpl = (CADPolyline) entity;
				int n = tmpl.items().size();		  	 				  		
					double[] xCl = new double[n];
					double[] yCl = new double[n];
					for (int i = 0;i<xCl.length;i++){
				  		CADVertex tmpVertex = (CADVertex)tmpl.items().get(i);
						CADSimplePoint p = tmpVertex.getLocation();
				  		xCl[i] = p.getX();
				  		yCl[i] = p.getY();		  		
					}
				
					PointCollection seg = new BasePointsArray(xCl,yCl);
					// Short vertex lists are padded by repeating the last point until the ring has
					// three points: one vertex A gives A, A, A, and two vertices A, B give A, B,
					// B; three or more are used as read.
					if (n==1){
					   seg.addPoint(seg.getEndPoint());
					   n++;
					}
					if (n==2){
					   seg.addPoint(seg.getEndPoint());
					}
					pPolygon.setExteriorRing(new BaseRing(seg),0);
					break;
		  	}

		  	return;
		   }		 
		 case CADEntity.CAD_ANNOTATION_TYPE: {

  			// The annotation point is the text's insertion point; slots 5 to 9 hold style name,
  			// font id, text, height and rotation angle, with font id boxed as Integer and height
  			// and rotation as Double.
  			CADText text = (CADText) entity;
		  	
		  	Point p = new Point();
			p.setLocation(text.getInsertion().getX(),text.getInsertion().getY());
			values[0] = p;
			values[1] = text.getEntityName();
			values[2] = text.getLayerName();
			values[3] = new Integer(text.getLevel());
			values[4] = new Integer(text.getColorNumber());
			values[5] = text.getStyleName();
			values[6] = new Integer(text.getFontID());
			values[7] = text.getText();
			values[8] = new Double(text.getHeight());
			values[9] = new Double(text.getRotationAngle());

		  	break;
		   }		 		 
		 default:
		 	 return;
		}else
	    switch (entityKind){
		  case 1: {
		 	
		  	BasePolyline pPolyline = new BasePolyline(1);
			values[0] = pPolyline;
			values[1] = entity.getEntityName();
			values[2] = entity.getLayerName();
			values[3] = new Integer(entity.getLevel());
			values[4] = new Integer(entity.getColorNumber());
			values[5] = entity.getLineType();
			values[6] = entity.getTextField();
		  	if (entity instanceof CADPolyline){
		  		
		  	 		CADPolyline tmpl = (CADPolyline) entity;
		  	 				  		
					double[] xCl = new double[tmpl.items().size()];
					double[] yCl = new double[tmpl.items().size()];
					for (int i=0;i<tmpl.items().size();i++){
				  		CADVertex tmpVertex = (CADVertex)tmpl.items().get(i);
						CADSimplePoint p = tmpVertex.getLocation();
				  		xCl[i] = p.getX();
				  		yCl[i] = p.getY();		  		
					}
					pPolyline.setPath(new BasePath(new BasePointsArray(xCl,yCl)),0);
					break;
		  	}
		  	if (entity instanceof CADArc){
		  	 		double[][] pnt = CADUtil.interpolateCircle(entity);
		  	 		pPolyline.setPath(new BasePath(new BasePointsArray(pnt[0],pnt[1])),0);		  	 				  		
		  	 		break;
		  	}
		  	if (entity instanceof CADCircle){
		  	 		double[][] pnt = CADUtil.interpolateCircle(entity);
		  	 		pPolyline.setPath(new BasePath(new BasePointsArray(pnt[0],pnt[1])),0);		  	 				  		
		  	 		break;
		  	}
		  	// The solid's corners are laid out for the path in the order first, second, fourth,
		  	// third.
		  	if (entity instanceof CADSolid){
		 	  	CADSolid tmpl = (CADSolid) entity;
				double[] xCl = new double[4];
				double[] yCl = new double[4];
			  	CADSimplePoint p = tmpl.getFirstCorner();
			  	xCl[0] = p.getX();
			  	yCl[0] = p.getY();
			  	p = tmpl.getSecondCorner();
			  	xCl[1] = p.getX();
			  	yCl[1] = p.getY();
			  	p = tmpl.getFourthCorner();
			  	xCl[2] = p.getX();
			  	yCl[2] = p.getY();
			  	p = tmpl.getThirdCorner();
			  	xCl[3] = p.getX();
			  	yCl[3] = p.getY();
			  			  	  		
				pPolyline.setPath(new BasePath(new BasePointsArray(xCl,yCl)),0);
				break;
		  	}

		  	return;
		   }
		 case 2: {
		 
		  	BasePolygon pPolygon = new BasePolygon(1);
			values[0] = pPolygon;
			values[1] = entity.getEntityName();
			values[2] = entity.getLayerName();
			values[3] = new Integer(entity.getLevel());
			values[4] = new Integer(entity.getColorNumber());
			values[5] = entity.getLineType();
			values[6] = entity.getTextField();
		  	if (entity instanceof CADPolyline){
		  		
		  	 		CADPolyline tmpl = (CADPolyline) entity;
				int n = tmpl.items().size();		  	 				  		
				double[] xCl = new double[n];
				double[] yCl = new double[n];
				for (int i = 0;i<xCl.length;i++){
					CADVertex tmpVertex = (CADVertex)tmpl.items().get(i);
					CADSimplePoint p = tmpVertex.getLocation();
				  	xCl[i] = p.getX();
				  	yCl[i] = p.getY();		  		
				}
				PointCollection seg = new BasePointsArray(xCl,yCl);
				if (n==1){
				   seg.addPoint(seg.getEndPoint());
				   n++;
				}
				if (n==2){
				   seg.addPoint(seg.getEndPoint());
				}
				pPolygon.setExteriorRing(new BaseRing(seg),0);
				break;
		  	}
		  	// For the polygon ring, the corners are taken in the order first, second, third,
		  	// fourth.
		  	if (entity instanceof CADSolid){
		 	  	CADSolid tmpl = (CADSolid) entity;
				double[] xCl = new double[4];
				double[] yCl = new double[4];
			  	CADSimplePoint p = tmpl.getFirstCorner();
			  	xCl[0] = p.getX();
			  	yCl[0] = p.getY();
			  	p = tmpl.getSecondCorner();
			  	xCl[1] = p.getX();
			  	yCl[1] = p.getY();
			  	p = tmpl.getThirdCorner();
			  	xCl[2] = p.getX();
			  	yCl[2] = p.getY();
			  	p = tmpl.getFourthCorner();
			  	xCl[3] = p.getX();
			  	yCl[3] = p.getY();
			  			  	  		
				pPolygon.setExteriorRing(new BaseRing(new BasePointsArray(xCl,yCl)),0);
				break;
		  	}
		 	if (entity instanceof CADCircle){
		  	 		double[][] pnt = CADUtil.interpolateCircle(entity);
		  	 		pPolygon.setExteriorRing(new BaseRing(new BasePointsArray(pnt[0],pnt[1])),0);		  	 				  		
		  	 		break;
		  	}

		  	return;
		   }
		 default: {
		 	 return;
		   }		 		 
		 
		}
		// Same closing sequence as the DWG branch: copy requested slots, advance position, then
		// number the feature with it.
		fillFeature();
		position++;
		 currentFeature.setDataID(new BaseDataID(dataIdPrefix,position));
	 

		return;
	 }
	

 
/*************** Straight DXF **********************************************/

	if (document instanceof DXFDocument){

/* filter unrequired entities; type 4 entities are kept for lines and polygons */
		while(entity!=null&&entity.getEntityType()!=entityKind){
			// Same filter as in the DGN branch: a closed polyline stands in for kinds 1 and 2, and
			// anything else of another type is skipped.
			if (entity.getEntityType()==CADEntity.CAD_CLOSED_POLYLINE_TYPE&&(entityKind==1||entityKind==2)) break;
			try{
  			  entity=document.readNext(entityKind);
			}catch(IOException e){
	   		 	entity = null;
	   		 	MessageCentre.get().log(this,"Error: Coudn't load data for CAD entity from file "+document.getName(),2);				
   			}
		}
		
		if (entity==null){
		 _next=null;
		 return;		
		}

		_next=currentFeature = new BaseFeature();
		
		currentFeature.setFields(requestedFields);

 		if(entity.getEntityType()<4)
	    switch (entity.getEntityType()){
		 case CADEntity.CAD_POINT_TYPE: {
		  		
		  	Point p = new Point();
			values[0] = p;
			values[1] = entity.getEntityName();
			// DXF attribute layout differs from DGN: 1 entity name, 2 handle, 3 layer name, 4
			// colour number, 5 line type, 6 elevation, 7 thickness, 8 text field.
			values[2] = entity.getHandle();

			values[3] = entity.getLayerName();
			values[4] = new Integer(entity.getColorNumber());
			values[5] = entity.getLineType();
			values[6] = new Double(entity.getElevation());
			values[7] = new Double(entity.getThickness());
			values[8] = entity.getTextField();
		  	if (entity instanceof CADPoint){
			 CADPoint tmpPoint = (CADPoint) entity;			                       				
			 p.setLocation(tmpPoint.getX(),tmpPoint.getY());
			 break;
			}
		  	// Besides points and vertices, a block insert becomes a point at its insertion
		  	// location.
		  	if (entity instanceof CADInsert){
			 CADInsert tmpPoint = (CADInsert) entity;			                       				
			 p.setLocation(tmpPoint.getInsertion().getX(),tmpPoint.getInsertion().getY());
			 break;
			}			 
		  	if (entity instanceof CADVertex){
			 CADVertex tmpPoint = (CADVertex) entity;			                       				
			 p.setLocation(tmpPoint.getLocation().getX(),tmpPoint.getLocation().getY());
			 break;
			}
		  	return;
		  }
		 case CADEntity.CAD_POLYLINE_TYPE:{
		 
		  	BasePolyline pPolyline = new BasePolyline(1);
			values[0] = pPolyline;
			values[1] = entity.getEntityName();
			values[2] = entity.getHandle();
			values[3] = entity.getLayerName();
			values[4] = new Integer(entity.getColorNumber());
			values[5] = entity.getLineType();
			values[6] = new Double(entity.getElevation());
			values[7] = new Double(entity.getThickness());
			values[8] = entity.getTextField();
		  	if (entity instanceof CADPolyline){
		  		
		  	 		CADPolyline tmpl = (CADPolyline) entity;
		  	 				  		
					double[] xCl = new double[tmpl.items().size()];
					double[] yCl = new double[tmpl.items().size()];
					for (int i=0;i<tmpl.items().size();i++){
				  		CADVertex tmpVertex = (CADVertex)tmpl.items().get(i);
						CADSimplePoint p = tmpVertex.getLocation();
				  		xCl[i] = p.getX();
				  		yCl[i] = p.getY();		  		
					}
					pPolyline.setPath(new BasePath(new BasePointsArray(xCl,yCl)),0);
					break;
		  	}
		  	if (entity instanceof CADLine){
		  	 		CADLine tmpl = (CADLine) entity;
		  	 				  		
					double[] xCl = new double[2];
					double[] yCl = new double[2];
				  	CADSimplePoint p = tmpl.getStart();
				  	xCl[0] = p.getX();
				  	yCl[0] = p.getY();
				  	p = tmpl.getEnd();
				  	xCl[1] = p.getX();
				  	yCl[1] = p.getY();
				  			  	  		
					pPolyline.setPath(new BasePath(new BasePointsArray(xCl,yCl)),0);
					break;
		  	}
		  	if (entity instanceof CADArc){
		  	 		CADArc tmpl = (CADArc)entity;
		  	 		double[][] pnt = CADUtil.interpolateCircle(tmpl);
		  	 		pPolyline.setPath(new BasePath(new BasePointsArray(pnt[0],pnt[1])),0);		  	 				  		
		  	 		break;
		  	}
		  	// Ellipses are passed to the same interpolateCircle helper as arcs and circles, and
		  	// their outline becomes the single path.
		  	if (entity instanceof CADEllipse){
		  	 		double[][] pnt = CADUtil.interpolateCircle(entity);
		  	 		pPolyline.setPath(new BasePath(new BasePointsArray(pnt[0],pnt[1])),0);		  	 				  		
		  	 		break;
		  	}

		  	return;
		   }		 
		 case CADEntity.CAD_POLYGON_TYPE: {
		 
		  	BasePolygon pPolygon = new BasePolygon(1);
			values[0] = pPolygon;
			values[1] = entity.getEntityName();
			values[2] = entity.getHandle();
			values[3] = entity.getLayerName();
			values[4] = new Integer(entity.getColorNumber());
			values[5] = entity.getLineType();
			values[6] = new Double(entity.getElevation());
			values[7] = new Double(entity.getThickness());
			values[8] = entity.getTextField();
		  	if (entity instanceof CADPolyline){
		  		
		  	 		CADPolyline tmpl = (CADPolyline) entity;
				int n = tmpl.items().size();		  	 				  		
					double[] xCl = new double[n];
					double[] yCl = new double[n];
					for (int i = 0;i<xCl.length;i++){
				  		CADVertex tmpVertex = (CADVertex)tmpl.items().get(i);
						CADSimplePoint p = tmpVertex.getLocation();
				  		xCl[i] = p.getX();
				  		yCl[i] = p.getY();		  		
					}
				
					PointCollection seg = new BasePointsArray(xCl,yCl);
					if (n==1){
					   seg.addPoint(seg.getEndPoint());
					   n++;
					}
					if (n==2){
					   seg.addPoint(seg.getEndPoint());
					}
					pPolygon.setExteriorRing(new BaseRing(seg),0);
					break;
		  	}

		  	return;
		   }		 
		 // DXF annotation layout: 1 name, 2 handle, 3 layer, 4 colour, 5 elevation, 6 thickness, 7
		 // style name, 8 font id, 9 text, 10 height, 11 rotation angle.
		 case CADEntity.CAD_ANNOTATION_TYPE: {

  			CADText text = (CADText) entity;
		  	
		  	Point p = new Point();
			p.setLocation(text.getInsertion().getX(),text.getInsertion().getY());
			values[0] = p;
			values[1] = text.getEntityName();
			values[2] = text.getHandle();
			values[3] = text.getLayerName();
			values[4] = new Integer(text.getColorNumber());
			values[5] = new Double(text.getElevation());
			values[6] = new Double(text.getThickness());
			values[7] = text.getStyleName();
			values[8] = new Integer(text.getFontID());
			values[9] = text.getText();
			values[10] = new Double(text.getHeight());
			values[11] = new Double(text.getRotationAngle());

		  	break;
		   }		 		 
		 default:
		 	 return;
		}else
	    switch (entityKind){
		  case 1: {
		 	
		  	BasePolyline pPolyline = new BasePolyline(1);
			values[0] = pPolyline;
			values[1] = entity.getEntityName();
			values[2] = entity.getHandle();
			values[3] = entity.getLayerName();
			values[4] = new Integer(entity.getColorNumber());
			values[5] = entity.getLineType();
			values[6] = new Double(entity.getElevation());
			values[7] = new Double(entity.getThickness());
			values[8] = entity.getTextField();
		  	if (entity instanceof CADPolyline){
		  		
		  	 		CADPolyline tmpl = (CADPolyline) entity;
					
				// One slot more than the vertex count, so the path can end on a copy of its first
				// vertex.
				int n = tmpl.items().size()+1;		  	 				  		
					double[] xCl = new double[n];
					double[] yCl = new double[n];
					for (int i = 0;i<n-1;i++){
				  		CADVertex tmpVertex = (CADVertex)tmpl.items().get(i);
						CADSimplePoint p = tmpVertex.getLocation();
				  		xCl[i] = p.getX();
				  		yCl[i] = p.getY();		  		
					}
					// Closes the line: e.g. 3 vertices A, B, C give the path A, B, C, A.
					xCl[n-1] =  xCl[0];
					yCl[n-1] =  yCl[0];
					pPolyline.setPath(new BasePath(new BasePointsArray(xCl,yCl)),0);
					break;
		  	}
		  	if (entity instanceof CADArc){
		  	 		double[][] pnt = CADUtil.interpolateCircle(entity);
		  	 		pPolyline.setPath(new BasePath(new BasePointsArray(pnt[0],pnt[1])),0);		  	 				  		
		  	 		break;
		  	}
		  	if (entity instanceof CADCircle){
		  	 		double[][] pnt = CADUtil.interpolateCircle(entity);
		  	 		pPolyline.setPath(new BasePath(new BasePointsArray(pnt[0],pnt[1])),0);		  	 				  		
		  	 		break;
		  	}
		  	
		  	// As in the DGN branch, the path visits the solid's corners in the order first,
		  	// second, fourth, third.
		  	if (entity instanceof CADSolid){
		 	  	CADSolid tmpl = (CADSolid) entity;
				double[] xCl = new double[4];
				double[] yCl = new double[4];
			  	CADSimplePoint p = tmpl.getFirstCorner();
			  	xCl[0] = p.getX();
			  	yCl[0] = p.getY();
			  	p = tmpl.getSecondCorner();
			  	xCl[1] = p.getX();
			  	yCl[1] = p.getY();
			  	p = tmpl.getFourthCorner();
			  	xCl[2] = p.getX();
			  	yCl[2] = p.getY();
			  	p = tmpl.getThirdCorner();
			  	xCl[3] = p.getX();
			  	yCl[3] = p.getY();
			  			  	  		
				pPolyline.setPath(new BasePath(new BasePointsArray(xCl,yCl)),0);
				break;
		  	}
		  	if (entity instanceof CADEllipse){
		  	 		double[][] pnt = CADUtil.interpolateCircle(entity);
		  	 		pPolyline.setPath(new BasePath(new BasePointsArray(pnt[0],pnt[1])),0);		  	 				  		
		  	 		break;
		  	}

		  	return;
		   }
		 case 2: {
		  		
		  	BasePolygon pPolygon = new BasePolygon(1);
			values[0] = pPolygon;
			values[1] = entity.getEntityName();
			values[2] = entity.getHandle();
			values[3] = entity.getLayerName();
			values[4] = new Integer(entity.getColorNumber());
			values[5] = entity.getLineType();
			values[6] = new Double(entity.getElevation());
			values[7] = new Double(entity.getThickness());
			values[8] = entity.getTextField();
			  if (entity instanceof CADPolyline){
		  		
		  	 		CADPolyline tmpl = (CADPolyline) entity;
				int n = tmpl.items().size();		  	 				  		
					double[] xCl = new double[n];
					double[] yCl = new double[n];
					for (int i = 0;i<xCl.length;i++){
				  		CADVertex tmpVertex = (CADVertex)tmpl.items().get(i);
						CADSimplePoint p = tmpVertex.getLocation();
				  		xCl[i] = p.getX();
				  		yCl[i] = p.getY();		  		
					}
				
					PointCollection seg = new BasePointsArray(xCl,yCl);
					if (n==1){
					   seg.addPoint(seg.getEndPoint());
					   n++;
					}
					if (n==2){
					   seg.addPoint(seg.getEndPoint());
					}
					pPolygon.setExteriorRing(new BaseRing(seg),0);
					break;
		  	}

		  	if (entity instanceof CADSolid){
		 	  	CADSolid tmpl = (CADSolid) entity;
				double[] xCl = new double[4];
				double[] yCl = new double[4];
			  	CADSimplePoint p = tmpl.getFirstCorner();
			  	xCl[0] = p.getX();
			  	yCl[0] = p.getY();
			  	p = tmpl.getSecondCorner();
			  	xCl[1] = p.getX();
			  	yCl[1] = p.getY();
			  	p = tmpl.getThirdCorner();
			  	xCl[2] = p.getX();
			  	yCl[2] = p.getY();
			  	p = tmpl.getFourthCorner();
			  	xCl[3] = p.getX();
			  	yCl[3] = p.getY();
			  			  	  		
				pPolygon.setExteriorRing(new BaseRing(new BasePointsArray(xCl,yCl)),0);
				break;
		  	}
		 	if (entity instanceof CADCircle){
		  	 		double[][] pnt = CADUtil.interpolateCircle(entity);
		  	 		pPolygon.setExteriorRing(new BaseRing(new BasePointsArray(pnt[0],pnt[1])),0);		  	 				  		
		  	 		break;
		  	}
		 	// Closed ellipses and circles become polygons whose ring is the interpolated outline.
		 	if (entity instanceof CADEllipse){
		  	 		double[][] pnt = CADUtil.interpolateCircle(entity);
		  	 		pPolygon.setExteriorRing(new BaseRing(new BasePointsArray(pnt[0],pnt[1])),0);		  	 				  		
		  	 		break;
		  	}

  			return;
	   }
		 default: {
		 	 return;
		   }		 		 
		 
		}
		fillFeature();
		position++;
		 currentFeature.setDataID(new BaseDataID(dataIdPrefix,position));
	 

		return;
	 }	 	
	
	 
	 // Only DWG, DGN and DXF documents are read; for any other document type the cursor reports no
	 // features.
	 _next = null;
	}		
		
	/**
	 * Copies only the requested slots, in requested order, from the shared buffer into the current
	 * feature; with fieldIndexes [2, 0], feature value 0 takes slot 2 and value 1 takes slot 0.
	 */
	private void fillFeature(){		
	
       for (int i=0;i<fieldIndexes.length;i++)
		currentFeature.setValue(i,values[fieldIndexes[i]]);
	}
}
