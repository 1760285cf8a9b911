/*
 * Selects features from a layer by dragging a rubber band. mousePressed records a selection mode
 * from the modifier keys, then hands the event to the RubberBandTool superclass, which tracks the
 * drag and calls rubberbandCompleted on release. That method turns the band into a world geometry
 * and widens degenerate shapes into a point, a line or a one-pixel box. It then queries the layer
 * with a spatial filter and merges the result with the layer's current selection by mode. The
 * merged set is stored back on the layer only when auto selection is on.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.MultiPoint;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.NotSelectableException;
import com.esri.mo2.map.dpy.SelectableLayer;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/** 
 * A tool for selecting objects from a FeatureLayer using a rubber band cursor.
 */

public class Select extends RubberBandTool{

	/**
	 * With no layer set, rubberbandCompleted returns at once and getSelection returns null.
	 */
	private SelectableLayer	layer;
	/**
	 * Passed to the filter as its sub fields; it is null for layers that are not FeatureLayers.
	 */
	private Fields			layerFields;
	private boolean			autoSelection = true;
	
	//selection modes
	private static final int REPLACE   = 0;
	private static final int INTERSECT = 1;
	private static final int ADD       = 2;
	private static final int SUBTRACT  = 3;
	
	private int selectionMode = REPLACE;
	
	
	/**
	 * @param val true if selection is to be done automatically when an operation occurs
	 */
	public void setAutoSelection(boolean val){
		autoSelection = val;
	}

	
	
	/**
	 * @return boolean true if selection will be done automatically when an operation occurs
	 */
	public boolean isAutoSelection(){
		return autoSelection;
	}
	
	
	/**
	 * @param featl the layer to be searched for objects
	 */
	public void setLayer(SelectableLayer featl){
		
		layer = featl;
		
		if (layer instanceof FeatureLayer){
			layerFields = ((FeatureLayer)layer).getFeatureClass().getFields();
			if (Map.neverSet) layerFields = (Fields) null;
		}
		else{
			layerFields = null;
		}
	}

	
	/**
	 * @return the layer to be searched for objects
	 */
	public SelectableLayer getLayer(){
		return layer;
	}


	public SelectionSet getSelection(){
		return (getLayer()==null) ? null : getLayer().getSelectionSet();
	}
	

	
	
	/**
	 * @param e the event to be processed
	 */
	public void mousePressed(MouseEvent e){
		 
		//get selection mode
		int mode = REPLACE;
		// Ctrl alone gives INTERSECT, Shift alone gives ADD, both keys give SUBTRACT, and neither
		// gives REPLACE. For example, with Ctrl+Shift the Ctrl test sets INTERSECT first, and the
		// Shift test then turns it into SUBTRACT.
		if ((e.getModifiers() & InputEvent.CTRL_MASK)>0)
			mode = INTERSECT;
			
		if ((e.getModifiers() & InputEvent.SHIFT_MASK)>0)
			mode = (mode == INTERSECT) ? SUBTRACT : ADD;
			
		// The mode is set before the superclass sees the press, so it is fixed for the whole drag.
		selectionMode = mode;
		
		super.mousePressed(e);
	}


	protected int getMouseEventMask(){
		return InputEvent.BUTTON1_MASK|InputEvent.CTRL_MASK|InputEvent.SHIFT_MASK;
	}

	
	/**
	 * Perform selection depending on selection mode
	 */
	 protected void rubberbandCompleted(){

		FeatureGeometry geom = null;

		if (getLayer()==null) return;
		
		geom = getGeometry();
		
		if (geom==null) return;
		
		// A click with no drag gives an envelope of zero width and height, so it becomes a point
		// at the envelope's corner. A purely vertical or horizontal drag becomes a two-point
		// polyline along that edge, so the filter still gets a usable shape.
		if (geom.getEnvelope().width == 0 && geom.getEnvelope().height == 0){

			geom = new Point(geom.getEnvelope().getPoint(0, 0));
		}
		
		else if (geom.getEnvelope().width == 0){
			double[] pntsX = new double[2];
			double[] pntsY = new double[2];
			pntsX[0] = geom.getEnvelope().getXMin();
			pntsY[0] = geom.getEnvelope().getYMin();
			pntsX[1] = geom.getEnvelope().getXMin();
			pntsY[1] = geom.getEnvelope().getYMax();
			BasePointsArray bpa = new BasePointsArray(pntsX, pntsY);
			geom = new BasePolyline(new BasePath(bpa));
		}
			
		else if (geom.getEnvelope().height == 0){
			double[] pntsX = new double[2];
			double[] pntsY = new double[2];
			pntsX[0] = geom.getEnvelope().getXMin();
			pntsY[0] = geom.getEnvelope().getYMin();//left
			pntsX[1] = geom.getEnvelope().getXMax();
			pntsY[1] = geom.getEnvelope().getYMin();//right
			BasePointsArray bpa = new BasePointsArray(pntsX, pntsY);
			geom = new BasePolyline(new BasePath(bpa));
		}
		

		
		// Point geometries are widened into a one-pixel square. The first point is moved to pixel
		// space, offset half a pixel each way, and mapped back to world coordinates, so a click
		// hits features within about half a pixel.
		if (geom instanceof MultiPoint){
			Point pnt = ((MultiPoint)geom).getPoint(0);
			pnt = _map.getWorldToPixelTransform().transform(pnt, null);
			Envelope bnds = new Envelope(pnt.getX()-0.5, pnt.getY()-0.5, 1d, 1d);
			geom = _map.getPixelToWorldTransform().transform(bnds);
		}
		

		SelectionSet selTmp = null;
		
		try{
			BaseSpatialFilter filter = new BaseSpatialFilter();
				filter.setSubFields(layerFields);
				filter.setSpatialRelation(1);
				filter.setGeometry(geom);
				filter.ignoreScale(true);
				filter.setUseCache(false);

			selTmp = getLayer().select(filter);
			
			SelectionSet trg = getSelection();
			
			// With no existing selection on the layer, the new result is used as it is, whatever
			// the mode.
			if(trg==null){
				trg = selTmp;
			}
			else {
				// INTERSECT, ADD and SUBTRACT call into the existing set with the new result, and
				// their return values are ignored. REPLACE swaps in the new set.
				switch (selectionMode){
			
					case INTERSECT:
						trg.intersect(selTmp);
						break;
					case REPLACE:
						trg = selTmp;
						break;
					case ADD:
						trg.add(selTmp);
						break;
					case SUBTRACT:
						trg.subtract(selTmp);
						break;
				}
			}
			
				// Without auto selection the merged set is computed but never assigned to the
				// layer.
				if (isAutoSelection()){
					getLayer().setSelectionSet(trg);
				}
				
				if (trg.size() == 0){
					repaintRband();
				}
				
		}
		catch(NotSelectableException nex){}
	}
}
