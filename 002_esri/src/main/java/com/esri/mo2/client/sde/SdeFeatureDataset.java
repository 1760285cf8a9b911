/*
 * Wraps one SDE layer and its connection as a feature dataset and hands out SdeFeatureClass
 * objects, one per geometry type the layer holds. The constructors build the coordinate system
 * once from the layer's projection description and use WGS84 when the factory yields null;
 * setCoordinateSystem can replace it later. Each feature class it makes receives this dataset's
 * connection, layer, version name, current coordinate system and layer name.
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.FeatureDataset;
import com.esri.mo2.data.feat.Workspace;
import com.esri.mo2.util.MessageCentre;
import com.esri.sde.sdk.client.SeConnection;
import com.esri.sde.sdk.client.SeExtent;
import com.esri.sde.sdk.client.SeLayer;

class SdeFeatureDataset implements FeatureDataset 
{
	private SeConnection connection = null;
	private SeLayer layer = null;
	private SdeWorkspace workspace = null;
	private CoordinateSystem coordinateSystem = null;
	private String versionName = null;

SdeFeatureDataset(SdeWorkspace workspace, SeConnection con, SeLayer layer, String versionName)
{
	this.workspace = workspace;
	connection = con;
	this.layer = layer;
	this.versionName = versionName;
	try{
	coordinateSystem= PEFactory.createCoordSys(this.layer.getCoordRef().getProjectionDescription());
	if(coordinateSystem==null)
		coordinateSystem=ReferencedCoordinateSystemImpl.WGS84;
	}
	catch(Exception e){
		// An exception leaves coordinateSystem null rather than WGS84, because the fallback only
		// applies when createCoordSys returns null.
		e.printStackTrace();
	}
}

/**
 * Same as the constructor above but with no workspace, so getWorkspace returns null for datasets
 * built this way.
 */
SdeFeatureDataset(SeConnection con, SeLayer layer, String versionName)
{
	connection = con;
	this.layer = layer;	
	this.versionName = versionName;
	try{
	coordinateSystem=PEFactory.createCoordSys(this.layer.getCoordRef().getProjectionDescription());
	if(coordinateSystem==null)
		coordinateSystem=ReferencedCoordinateSystemImpl.WGS84;
	}
	catch(Exception e){
		e.printStackTrace();
	}	
}


public void setCoordinateSystem(CoordinateSystem cs)
{
	this.coordinateSystem=cs;
}

public CoordinateSystem getCoordinateSystem() {
	return coordinateSystem;
}

public Workspace getWorkspace() {
	return workspace;
}

public String getName() {
	String name = null;

	try{
		// Prefers the qualified name; if that lookup throws, the error is logged and the plain
		// layer name is returned instead.
		name = layer.getQualifiedName();
	}
	catch(Exception e)
	{
		MessageCentre.get().log(this, e);
		name = layer.getName();
	}

	return name;
}


public Envelope getExtent() {
	Envelope extent = null;
	SeExtent sdeExtent = layer.getExtent();

	// An empty SDE extent becomes a default Envelope; otherwise the Envelope takes the minimum
	// corner plus width and height. For example, minX 10, maxX 25, minY 5, maxY 9 gives origin
	// (10, 5), width 15 and height 4.
	if( sdeExtent.isEmpty())
		extent = new Envelope();
	else
		extent = new Envelope(sdeExtent.getMinX(), sdeExtent.getMinY(), sdeExtent.getMaxX() - sdeExtent.getMinX(), sdeExtent.getMaxY() - sdeExtent.getMinY());

	return extent;
}

// type 0 = point, 1 = line, 2 = polygon
public FeatureClass getFeatureClass(int type) throws Exception {
	FeatureClass fc = null;

	// Types 0 to 2 share one branch, and any other value yields null rather than an exception. The
	// type is passed on without checking that the layer holds that geometry.
	switch(type){
	case 0:
	case 1:
	case 2:			
		fc = new SdeFeatureClass(this.getName(), getCoordinateSystem(),this.versionName, connection, layer, type );
		break;
	default: 
		fc = null;
	}

	return fc;
}

/**
 * Builds one feature class per geometry flag set on the layer, in ascending type order 0, 1, 2, so
 * the array length equals the number of flags set. A point and polygon layer gives [type 0, type
 * 2], and a layer with no flag set gives an empty array, not null.
 */
public FeatureClass[] getFeatureClasses() throws Exception {
	FeatureClass[] fcs = null;	

	boolean isPoint= layer.isPoint();
	boolean isLine= layer.isLine();
	boolean isPoly= layer.isPoly();

	if( isPoint ) {
		if( isLine ) {
			if(isPoly) {
				fcs = new SdeFeatureClass[3];
				fcs[0] = new SdeFeatureClass(this.getName(), getCoordinateSystem(),versionName, connection, layer, 0 );				 			
				fcs[1] = new SdeFeatureClass(this.getName(), getCoordinateSystem(),versionName, connection, layer, 1 );	
				fcs[2] = new SdeFeatureClass(this.getName(), getCoordinateSystem(),versionName, connection, layer, 2 );				
			} // isPoly()
			else { // !isPoly()
				fcs = new SdeFeatureClass[2];
				fcs[0] = new SdeFeatureClass(this.getName(), getCoordinateSystem(),versionName, connection, layer, 0 );				 			
				fcs[1] = new SdeFeatureClass(this.getName(),getCoordinateSystem(),versionName, connection, layer, 1 );	
			}
		} // isLine()
		else { // !isLine()
						
			if(isPoly) {
				fcs = new SdeFeatureClass[2];
				fcs[0] = new SdeFeatureClass(this.getName(), getCoordinateSystem(),versionName, connection, layer, 0 );				 			
				fcs[1] = new SdeFeatureClass(this.getName(), getCoordinateSystem(),versionName, connection, layer, 2 );
			} // isPoly()
			else { // !isPoly()
				fcs = new SdeFeatureClass[1];
				fcs[0] = new SdeFeatureClass(this.getName(), getCoordinateSystem(),versionName, connection, layer, 0 );				 			
			}
		}
	} // isPoint()
	else { // !isPoint()
		if( isLine ) {
			if(isPoly) {
				fcs = new SdeFeatureClass[2];
				fcs[0] = new SdeFeatureClass(this.getName(), getCoordinateSystem(),versionName, connection, layer, 1 );				 			
				fcs[1] = new SdeFeatureClass(this.getName(), getCoordinateSystem(),versionName, connection, layer, 2 );
			} // isPoly()
			else { // !isPoly()
				fcs = new SdeFeatureClass[1];
				fcs[0] = new SdeFeatureClass(this.getName(), getCoordinateSystem(),versionName, connection, layer, 1 );	
			}
		}// isLine()
		else { // !isLine()
			if(isPoly) {
				fcs = new SdeFeatureClass[1];
				fcs[0] = new SdeFeatureClass(this.getName(), getCoordinateSystem(),versionName, connection, layer, 2 );
			} // isPoly()
			else { // !isPoly()
				fcs = new SdeFeatureClass[0];
			}
		}// !isLine()
	} // !isPoint()


	return fcs;
}


}
