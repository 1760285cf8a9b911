/*
 * Wraps an SDE layer as a feature dataset. The constructors derive a coordinate system from the
 * layer's projection description, and the getters expose the name, extent and feature classes.
 * Each feature class is an SdeFeatureClass that shares this dataset's name, coordinate system,
 * owner, connection and layer, and differs only in its geometry type code (0 point, 1 line, 2
 * polygon).
 */
package com.esri.mo2.client.sde;

import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.util.MessageCentre;

class SdeDataset implements com.esri.mo2.data.feat.FeatureDataset {
	private com.esri.sde.sdk.client.SeConnection connection = null;

	private com.esri.sde.sdk.client.SeLayer layer = null;

	/**
	 * Stays null when the three-argument constructor is used, so getWorkspace then returns null.
	 */
	private SdeWorkspace workspace = null;

	private com.esri.mo2.cs.geod.CoordinateSystem coordinateSystem = null;

	private String ownerName = null;

	/**
	 * Only stored and returned by its accessors; defaults to false.
	 */
	private boolean coordinateSystemStatus = false;

	SdeDataset(SdeWorkspace workspace, com.esri.sde.sdk.client.SeConnection connection, com.esri.sde.sdk.client.SeLayer layer, String ownerName) {
		this.workspace = workspace;
		this.connection = connection;
		this.layer = layer;
		this.ownerName = ownerName;
		try {
			// WGS84 is used only when createCoordSys returns null; if this line throws, the stack
			// trace is printed and coordinateSystem stays null.
			this.coordinateSystem = PEFactory.createCoordSys(layer.getCoordRef().getProjectionDescription());
			if (this.coordinateSystem == null) {
				this.coordinateSystem = ReferencedCoordinateSystemImpl.WGS84;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same coordinate system resolution as the other constructor, but no workspace is set.
	 */
	SdeDataset(com.esri.sde.sdk.client.SeConnection connection, com.esri.sde.sdk.client.SeLayer layer, String ownerName) {
		this.connection = connection;
		this.layer = layer;
		this.ownerName = ownerName;
		try {
			this.coordinateSystem = PEFactory.createCoordSys(layer.getCoordRef().getProjectionDescription());
			if (this.coordinateSystem == null) {
				this.coordinateSystem = ReferencedCoordinateSystemImpl.WGS84;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Feature classes take getCoordinateSystem() when they are built, so a new value applies only
	 * to classes created after this call.
	 */
	public void setCoordinateSystem(com.esri.mo2.cs.geod.CoordinateSystem coordinateSystem) {
		this.coordinateSystem = coordinateSystem;
	}

	public com.esri.mo2.cs.geod.CoordinateSystem getCoordinateSystem() {
		return coordinateSystem;
	}

	public com.esri.mo2.data.feat.Workspace getWorkspace() {
		return workspace;
	}

	/**
	 * If the qualified name cannot be read, the failure is logged and the plain layer name is
	 * returned instead.
	 */
	public String getName() {
		try {
			return (layer.getQualifiedName());
		} catch (Exception e) {
			MessageCentre.get().log(this, e);
			return (layer.getName());
		}
	}

	public Envelope getExtent() {
		com.esri.sde.sdk.client.SeExtent ext = layer.getExtent();
		// Converts min/max corners to origin plus width and height: minX 10, minY 20, maxX 50,
		// maxY 80 gives Envelope(10, 20, 40, 60). An empty extent gives a default Envelope.
		return (ext.isEmpty() ? new Envelope() : new Envelope(ext.getMinX(), ext.getMinY(), ext.getMaxX() - ext.getMinX(), ext.getMaxY() - ext.getMinY()));

	}

	public com.esri.mo2.data.feat.FeatureClass getFeatureClass(int geometryType) throws Exception {

		com.esri.mo2.data.feat.FeatureClass fc = null;

		// geometry types: 0 point, 1 line, 2 polygon
		switch (geometryType) {
		case 0: {
			fc = new com.esri.mo2.client.sde.SdeFeatureClass(this.getName(), this.getCoordinateSystem(), this.ownerName, connection, layer,
					0);
			break;
		}
		case 1: {
			fc = new com.esri.mo2.client.sde.SdeFeatureClass(this.getName(), this.getCoordinateSystem(), this.ownerName, connection, layer,
					1);
			break;
		}
		case 2: {
			fc = new com.esri.mo2.client.sde.SdeFeatureClass(this.getName(), this.getCoordinateSystem(), this.ownerName, connection, layer,
					2);
			break;
		}
		// Any geometry type other than 0, 1 or 2 makes this method return null rather than throw.
		default:
			break;
		}

		return fc;

	}

	public com.esri.mo2.data.feat.FeatureClass[] getFeatureClasses() throws Exception {
		// The three flags are independent, and the nested branches cover all eight combinations.
		// Arrays always keep the order point, line, polygon; for example, a layer that is point
		// and polygon but not line yields two classes, with types 0 and 2.
		boolean isPoint = layer.isPoint();
		boolean isLine = layer.isLine();
		boolean isPoly = layer.isPoly();

		if (isPoint) {
			if (isLine) {
				if (isPoly) {
					com.esri.mo2.data.feat.FeatureClass[] fcs = { new com.esri.mo2.client.sde.SdeFeatureClass(this.getName(), this.getCoordinateSystem(),
							this.ownerName, connection, layer, 0),
							new com.esri.mo2.client.sde.SdeFeatureClass(this.getName(), this.getCoordinateSystem(), this.ownerName, connection, layer,
									1),
							new com.esri.mo2.client.sde.SdeFeatureClass(this.getName(), this.getCoordinateSystem(), this.ownerName, connection, layer,
									2) };
					return (fcs);
				} else {
					com.esri.mo2.data.feat.FeatureClass[] fcs = { new com.esri.mo2.client.sde.SdeFeatureClass(this.getName(), this.getCoordinateSystem(),
							this.ownerName, connection, layer, 0),
							new com.esri.mo2.client.sde.SdeFeatureClass(this.getName(), this.getCoordinateSystem(), this.ownerName, connection, layer,
									1) };
					return (fcs);
				}

			} else if (isPoly) {
				com.esri.mo2.data.feat.FeatureClass[] fcs = { new com.esri.mo2.client.sde.SdeFeatureClass(this.getName(), this.getCoordinateSystem(),
						this.ownerName, connection, layer, 0),
						new com.esri.mo2.client.sde.SdeFeatureClass(this.getName(), this.getCoordinateSystem(), this.ownerName, connection, layer,
								2) };
				return (fcs);
			} else {
				com.esri.mo2.data.feat.FeatureClass[] fcs = { new com.esri.mo2.client.sde.SdeFeatureClass(this.getName(), this.getCoordinateSystem(), this.ownerName, connection,
						layer, 0) };
				return (fcs);
			}
		} else {
			if (isLine) {
				if (isPoly) {
					com.esri.mo2.data.feat.FeatureClass[] fcs = { new com.esri.mo2.client.sde.SdeFeatureClass(this.getName(), this.getCoordinateSystem(), this.ownerName, connection,
							layer, 1),
							new com.esri.mo2.client.sde.SdeFeatureClass(this.getName(), this.getCoordinateSystem(), this.ownerName, connection, layer,
									2) };
					return (fcs);
				} else {
					com.esri.mo2.data.feat.FeatureClass[] fcs = { new com.esri.mo2.client.sde.SdeFeatureClass(this.getName(), this.getCoordinateSystem(), this.ownerName, connection,
							layer, 1) };
					return (fcs);
				}

			} else if (isPoly) {
				com.esri.mo2.data.feat.FeatureClass[] fcs = { new com.esri.mo2.client.sde.SdeFeatureClass(this.getName(), this.getCoordinateSystem(), this.ownerName, connection, layer,
						2) };
				return (fcs);
			} else {
				// A layer that reports none of the three geometry kinds gets an empty array, not
				// null.
				com.esri.mo2.data.feat.FeatureClass[] fcs = {};
				return (fcs);
			}
		}
	}

	public boolean getCoordinateSystemStatus() {
		return coordinateSystemStatus;
	}

	public void setCoordinateSystemStatus(boolean flag) {
		coordinateSystemStatus = flag;
	}
}
