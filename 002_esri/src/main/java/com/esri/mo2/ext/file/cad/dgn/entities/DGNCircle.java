package com.esri.mo2.ext.file.cad.dgn.entities;

import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADCircle;

import java.io.DataInput;
import java.io.IOException;

/**
 * Circle implementation for DGN files.
 * 
 */
public class DGNCircle extends DGNEntity implements CADCircle{
	private CADSimplePoint center = new CADSimplePoint();
	private double radius;
	private double secondaryRadius;
	private double rotation;

	/**
	 * Constructor for the circle, the information is read form the DataInput.
	 * @param dataIn DataInput from where to read.
	 * @param helper A dgn helper instance
	 * @param is3D if the file is 3D
	 * @param tokenizer The tokenizer to use.
	 * @param levelHeader The level header of this entity.
	 * @throws IOException if a problem occurres reading the File.
	 */
	public DGNCircle(DataInput dataIn, DGNHelper helper, boolean is3D, DGNTokenizer tokenizer, DGNLevelHeader levelHeader) throws IOException {
		super( dataIn, helper, levelHeader);
		// The read order is fixed: radius, secondary radius, then rotation, then center. Both
		// radii use scaleLongRaw, not the per-axis scaling used for the center.
		this.radius = tokenizer.scaleLongRaw( DGNHelper.readLong( dataIn));
		this.secondaryRadius = tokenizer.scaleLongRaw( DGNHelper.readLong( dataIn));
		short[] q;
		if(is3D) {
			//reading the quaternion
			q = new short[16];
			for( int i = 0; i < q.length; i++){
				q[i] = (short) dataIn.readUnsignedByte();
			}
			int[] quaternion = new int[4];
			short[] qi = new short[4];
			for( int i = 0; i < q.length; i++){
				// At i = 4, 8 and 12 the previous group is complete and is combined before byte i
				// starts the next one. The last group is combined after the loop.
				if( (i%4) == 0 && ( i != 0)){
					quaternion[i/4-1] = DGNHelper.combineBytes(qi);
					qi[i%4] = q[i];
				} else {
					qi[i%4] = q[i];
				}
			}
			quaternion[3] = DGNHelper.combineBytes(qi);
			this.rotation = DGNHelper.quaternionToAngle(quaternion);
			this.center.setX( tokenizer.scaleLongX( DGNHelper.readLong( dataIn)));
			this.center.setY( tokenizer.scaleLongY( DGNHelper.readLong( dataIn)));
			this.center.setZ( tokenizer.scaleLongZ( DGNHelper.readLong( dataIn)));
		} else {
			// The 2D form has a single rotation word instead of a quaternion, and no Z. The
			// center's Z is never set here.
			this.rotation = (double) DGNHelper.swapIntBytes( DGNHelper.readInt( dataIn)) / DGNHelper.DEGREE_SCALE;
			this.center.setX( tokenizer.scaleLongX( DGNHelper.readLong( dataIn)));
			this.center.setY( tokenizer.scaleLongY( DGNHelper.readLong( dataIn)));
		}
	}
	/**
	 * Get the center point
	 * @return the center point
	 */
	public CADSimplePoint getCenter() {
		return this.center;
	}	
	/**
	 * This is the entity name which is "Circle".
	 */
	public String getEntityName() {
		return "Circle";
	}
	/**
	 * Get the radius.
	 * @return the radius.
	 */
	public double getRadius() {
		return this.radius;
	}
	/**
	 * Get the second radius.
	 * @return the second radius.
	 */
	public double getSecondaryRadius() {
		return this.secondaryRadius;
	}
	/**
	 * Get the rotation.
	 * @return the rotation
	 */
	public double getRotation() {
		return this.rotation;
	}
	/** 
	 * get the elevation.
	 * @return the elevation.
	 */
	public double getElevation() {
		// The elevation is the center's Z, which the 2D branch leaves unset.
		return this.center.getZ();
	}
	
	/**
	 * Entity type
	 * @return entity type
	 */
	
	public int getEntityType(){
		return CAD_CLOSED_POLYLINE_TYPE;
	}

}
