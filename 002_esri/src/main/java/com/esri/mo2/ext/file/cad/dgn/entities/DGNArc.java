/*
 * Reads a DGN arc element from a binary stream into a center point, two radii, a rotation and
 * start/end angles, exposed through the CAD arc interface. After the superclass constructor
 * consumes its part of the stream, the constructor reads fields in fixed order: start angle,
 * signed sweep, two radii, then either a 16-byte quaternion and a 3D center or a rotation and a 2D
 * center.
 */
package com.esri.mo2.ext.file.cad.dgn.entities;

import com.esri.mo2.ext.file.cad.dxf.DXFObject;
import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADArc;

import java.io.DataInput;
import java.io.IOException;

/**  A DGN arc entity.
 *
 */
public class DGNArc extends DGNEntity implements CADArc
{
	private double radius;
	private double yRadius;
	private CADSimplePoint center;
	private double rotation;
	private double startAngle;
	private double endAngle;

	/**
	 * Reads the arc from the element data.
	 */
	public DGNArc( DataInput tstream, DGNHelper dh, boolean extended, DGNTokenizer dt, DGNLevelHeader eh)
		throws IOException
	{
		super( tstream, dh, eh);
		int counter = DGNEntity.stateCounter;

		startAngle = (double) DGNHelper.swapIntBytes( DGNHelper.readInt( tstream)) / DGNHelper.DEGREE_SCALE;
		int b1 = DGNHelper.readUnsignedByteSafe( tstream);
		int b2 = DGNHelper.readUnsignedByteSafe( tstream);
		int b3 = DGNHelper.readUnsignedByteSafe( tstream);
		int b4 = DGNHelper.readUnsignedByteSafe( tstream);
		//the high bit of the sweep angle holds its sign
		int sense = 1;
		if( (b2 & 128) != 0)
		{
			b2 &= 127;
			sense = -1;
		}
		// The sweep's bytes are placed with b3 lowest, then b4, b1, and b2 highest, and the value
		// is divided by 360000; for example, b3=0xA0 and b4=0x8C give 36000, a sweep of 0.1
		// degrees.
		endAngle = ( sense * (b3 + (b4 << 8) + (b2 << 24) + (b1 << 16))) / 360000.0 + startAngle;

		radius = dt.scaleLongRaw( DGNHelper.readLong( tstream));
		yRadius = dt.scaleLongRaw( DGNHelper.readLong( tstream));

		center = new CADSimplePoint();

		if( extended)
		{
			short dummy[] = new short[16];
			for( int i = 0; i < dummy.length; ++i)
			{
				dummy[ i] = (short)tstream.readUnsignedByte();
			}

			//pack the 16 bytes into four ints of four bytes each
			int bigdummy[] = new int[4];
			short p1[] = new short[4];
			for( int i = 0; i < dummy.length; ++i)
			{
				// Each time a new 4-byte group starts, the previous group is packed; the last
				// group is packed after the loop.
				if(( i / 4) * 4 == i)
				{
					if( i != 0)
					{
						bigdummy[( i / 4) - 1] = DGNHelper.combineBytes( p1);
					}
				}
				p1[ i % 4] = dummy[ i];
			}
			bigdummy[ 3] = DGNHelper.combineBytes( p1);
			rotation = DGNHelper.quaternionToAngle( bigdummy);
			center.setX( dt.scaleLongX( DGNHelper.readLong( tstream)));
			center.setY( dt.scaleLongY( DGNHelper.readLong( tstream)));
			center.setZ( dt.scaleLongZ( DGNHelper.readLong( tstream)));
		}
		if( !extended)
		{
			rotation = (double) DGNHelper.swapIntBytes( DGNHelper.readInt( tstream)) / DGNHelper.DEGREE_SCALE;

			// Only non-extended arcs fold the rotation into both angles.
			startAngle += rotation;
			endAngle += rotation;
			center.setX( dt.scaleLongX( DGNHelper.readLong( tstream)));
			center.setY( dt.scaleLongY( DGNHelper.readLong( tstream)));
		}

		// Swaps the angles so that start never exceeds end; for example, start 90 and end 30 give
		// size 60, so start becomes 30 and end becomes 90.
		double size = startAngle - endAngle;
		startAngle = ( size < 0) ? (endAngle + size) : endAngle;
		endAngle = ( size > 0) ? (endAngle + size) : endAngle;
		// The counter is set from the value captured before reading plus one, so any changes made
		// while reading are overwritten.
		if( DXFObject.modeFlag)
		{
			counter++;
			DGNEntity.stateCounter = counter;
		}
	}

	public CADSimplePoint getCenter()
	{
		return center;
	}

	public double getEndAngle()
	{
		return endAngle;
	}

	public String getEntityName()
	{
		return "Arc";
	}

	public double getRadius()
	{
		return radius;
	}

	/**
	 * Returns the secondary radius of the arc.
	 **/
	public double getYradius()
	{
		return yRadius;
	}

	public double getRotation()
	{
		return rotation;
	}

	public double getSecondaryRadius()
	{
		return yRadius;
	}

	public double getStartAngle()
	{
		return startAngle;
	}

	public int getEntityType()
	{
		return CAD_POLYLINE_TYPE;
	}

	public double getElevation()
	{
		// Only extended elements read a Z coordinate into the center.
		return( center.getZ());
	}

}
