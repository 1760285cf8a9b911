package com.esri.mo2.ext.file.cad.dgn.entities;

import com.esri.mo2.ext.file.cad.CADUtil;
import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADArc;
import com.esri.mo2.ext.file.cad.h.entities.CADLine;
import com.esri.mo2.ext.file.cad.h.entities.CADPolyline;
import com.esri.mo2.ext.file.cad.h.entities.CADVertex;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple cell class that collects the vertices of its elements.
 * 
 */
public class DGNCell extends DGNEntity implements CADPolyline {
	/**
	 * Holds the cell's vertices in drawing order. items() returns this same list, so callers see
	 * any vertices added later.
	 */
	private List vertices;
	private String entityName = "Cell";
	private String layerName = "0";
	private int entityType = CAD_CLOSED_POLYLINE_TYPE;
	private String textField = "";
	/**
	 * Create a new cell
	 */
	public DGNCell() {
		// The no-arg base constructor leaves level header and symbology null, so this class
		// overrides layer name, color and level rather than reading them.
		this.vertices= new ArrayList();
	}

	/**
	 * 
	 * Add the vertices of a line to this cell in the correct order
	 * @param line
	 * @param lastEndPoint
	 */
	public void addLineEntity(CADLine line, CADSimplePoint lastEndPoint){
		CADSimplePoint start = line.getStart();
		CADSimplePoint end = line.getEnd();
		// Coordinates are compared with exact equality; any other start point takes the reversed
		// branch, so the end vertex goes first.
		if( lastEndPoint.getX() == start.getX() && lastEndPoint.getY() == start.getY() && lastEndPoint.getZ() == start.getZ()){
			this.vertices.add(new DGNVertex(start));
			this.vertices.add(new DGNVertex(end));
		} else {
			//from here on our default choice is not correct, we 
			//have to assume that the element is reverse
			this.vertices.add(new DGNVertex(end));
			this.vertices.add(new DGNVertex(start));
		}
	}
	/**
	 * This is the important function that determines the order in which to add the vertices.
	 * If the first point of the polyline p is the same as the last point of the current cell, we can
	 * assume that the starting point of the polyline is in the right order
	 * @param p Polyline to add to the cell
	 * @param lastEndPoint The end point of the polyline that was added right before.
	 */
	public void addPolylineEntity(CADPolyline p, CADSimplePoint lastEndPoint){
		int i, n;
		n = p.items().size();
		if( n > 0){
			// Only the first vertex decides the direction. An empty polyline adds nothing. The
			// objects from p.items() are added themselves, without new DGNVertex wrappers.
			CADSimplePoint p0 = ((CADVertex)p.items().get(0)).getLocation();
			if( (lastEndPoint.getX() == p0.getX()) && (lastEndPoint.getY() == p0.getY()) && (lastEndPoint.getZ() == p0.getZ())) {
				//the first point in the polyline is the last point of the cell, so 
				//we can assume that the start point of the polyline is the correct one
				for( i = 0 ; i < n; i++){
					this.vertices.add( (CADVertex) p.items().get(i));
				}
			} else {
				//from here on our default choice is not correct, we 
				//have to assume that the element is reverse
				for( i = 0; i < n; i++){
					// Reversed copy: for n = 3 this adds indices 2, 1, 0.
					this.vertices.add( (CADVertex) p.items().get(n-1-i));
				}
			}
		}
	}
	
	/**
	 * Add the arc entity to this cell. The arc is interpolated into points, which are added
	 * in the order that continues from the last end point.
	 * @param a
	 * @param lastEndPoint
	 */
	public void addArcEntity(CADArc a, CADSimplePoint lastEndPoint){
		int i, n;
		CADVertex v;
		//interpolate the arc into points
		double[][] interpolatedCircle = CADUtil.interpolateCircle(a);
		// Row 0 holds X and row 1 holds Y. Only X and Y are compared and stored, so arc vertices
		// carry no Z from this method.
		n = interpolatedCircle[0].length;
		if( n > 0 ){
			if( lastEndPoint.getX() == interpolatedCircle[0][0] && lastEndPoint.getY() == interpolatedCircle[1][0]){
				//the arc is in the right direction
				for( i = 0 ; i < n; i++){
					v = new DGNVertex(new CADSimplePoint(interpolatedCircle[0][i], interpolatedCircle[1][i]));
					this.vertices.add(v);
				}
			} else {
				//now the arc is not in the right direction, so we add the vertices in reverse order
				for( i = 0 ; i < n; i++){
					v = new DGNVertex(new CADSimplePoint(interpolatedCircle[0][n-1-i], interpolatedCircle[1][n-1-i]));
					this.vertices.add(v);
				}
			}
		}
	}
	
	/**
	 * get the elevation of this DGNCell, which is the same as the elevation of this first vertex
	 * @return the elevation
	 */
	public double getElevation() {
		if( this.vertices.size() > 0 ){
			// An empty cell reports 0.0.
			return ((DGNVertex)this.vertices.get(0)).getElevation();
		}
		return 0.0;
	}
	/**
	 * Set the entity name
	 * @param entityName the entity name
	 */
	public final void setEntityName(String entityName) {
		this.entityName = entityName;
	}
	/**
	 * Get the entity name
	 * @return the entity name
	 */
	public final String getEntityName() {
		return entityName;
	}
	/**
	 * Set the layer name
	 * @param layerName the layer name
	 */
	public final void setLayerName(String layerName) {
		this.layerName = layerName;
	}
	/**
	 * Get the layer name
	 * @return the layer name
	 */
	public final String getLayerName() {
		return layerName;
	}
	/**
	 * Get the color number. This corresponds to an index in a color palette.
	 * In this implementation we return 0.
	 * @return the color number, 0
	 */
	public final int getColorNumber() {
		// Fixed at 0, because a cell built here has no symbology to take a color from.
		return 0;
	}
	/**
	 * Get the line type
	 * @return the linetype
	 */
	public final String getLineType() {
		return "Solid";
	}
	/**
	 * Get the level. In this implementation we return 0.
	 * @return the level, 0
	 */
	public int getLevel(){
		return 0;
	}
	/**
	 * Set the text field.
	 * @param textField the text field
	 */
	public final void setTextField(String textField) {
		this.textField = textField;
	}
	/**
	 * get the text field, which is empty unless it has been set.
	 * @return the textfield.
	 */
	public final String getTextField() {
		return textField;
	}
	
	/**
	 * Get the vertices that have been added to this cell.
	 * @return the vertices of the cell.
	 */
	public List items() {
		return vertices;
	}
	/**
	 * Set the entity type
	 * @param entityType the type of this entity
	 */
	public void setEntityType(int entityType) {
		this.entityType = entityType;
	}
	/**
	 * Get the entity type of this cell
	 * @return entity type
	 */
	public int getEntityType() {
		return entityType;
	}
}
