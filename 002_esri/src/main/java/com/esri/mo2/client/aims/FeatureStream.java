/*
 * Decodes a binary feature stream into Row objects: the constructor reads and checks the header,
 * builds the stream's field list, and picks a string reader, so it must run before any read call.
 * readRow then reads one-byte commands per row, which set the coordinate scale, load a null bitmap
 * or carry a geometry, and hands off to buildFeature, which reads the attribute values and maps
 * them by position into the caller's Fields. Coordinates are stored as deltas from the previous
 * point, either as raw doubles or as sign-magnitude bit fields read through readBits. The bit
 * cursor (currentByte, bitOffset) and the scale persist across calls and rows. The static trace
 * flags are switched together from the debugfs entry of tilecache.properties.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.cs.geom.BaseMultiPoint;
import com.esri.mo2.cs.geom.BasePath;
import com.esri.mo2.cs.geom.BasePointsArray;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.BaseRing;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.MultiPoint;
import com.esri.mo2.cs.geom.Path;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.cs.geom.Polyline;
import com.esri.mo2.cs.geom.Ring;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Row;
import com.esri.mo2.data.omc.ScaleDataID;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.Date;
import com.esri.mo2.util.Resource;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.sql.Types;
import java.util.LinkedList;

/**
 * Extends DataInputStream so the big-endian primitive reads and the bit reader advance one shared
 * position in the underlying stream.
 */
final class FeatureStream extends DataInputStream {
		private static boolean traceRows	 = true;
		private static boolean traceNulls	 = false;
		private static boolean traceFields	 = false;
		private static boolean tracePoints	 = true;
		private static boolean traceFeatures = false;
		static {
			String propFile = "tilecache.properties";
			String propName = "debugfs";
	
			// Any failure loading the properties is swallowed and the defaults above stay; a
			// present value other than "true" (any case) turns all five flags off.
			try {
				String str = Resource.getProperties(propFile).getProperty(propName);
				if (str != null)
					setTraceEnabled( Boolean.valueOf(str).booleanValue() );
			} catch (Exception ex) {
			}
		}
	
		private static final void setTraceEnabled(boolean enable)
		{
			traceRows		= enable;
	    	traceNulls		= enable;
	    	traceFields		= enable;
	    	tracePoints		= enable;
	    	traceFeatures	= enable;
		}
	
		/**
		 * readRow and the constructor compare against the same literal values; tagEnd is -1 as a
		 * signed byte, i.e. 0xFF on the wire.
		 */
		private final byte tagMultiPoint= 1;
		private final byte tagPolyline	= 2;
		private final byte tagPolygon	= 3;
		private final byte tagNone		= 4;
		private final byte tagSkip5		= 5;
		private final byte tagSkip6		= 6;
		private final byte tagSkip7		= 7;
		private final byte tagDouble8	= 8;
		private final byte tagDouble9	= 9;
		private final byte tagNullShape	= 10;
		private final byte tagEnd		= (byte)-1;
		private final byte tagSkip11	= 11;
		private final byte tagSkip12	= 12;
		private final byte tagSkip13	= 13;
		private final byte tagSkip14	= 14;
	
		/**
		 * Divisor for bit-packed coordinate deltas, set only by command 8 in readRow and kept for
		 * all later rows.
		 */
		private double scale;
		/**
		 * With bitOffset, forms the bit cursor; bitOffset 0 means the next readBits call fetches a
		 * fresh byte.
		 */
		private int currentByte;
		private int bitOffset;
		private byte streamVersion;
		private BitCollection nullBits;
		private BaseFields streamFields;
		private BaseFields featureFields;
		private int[] fieldMap;
		private Field geomField;
		private int shapeIndex;
		/**
		 * Entry n has the low n bits set, for n from 0 to 32.
		 */
		private final int[] BIT_MASKS = {
			0x00000000, 0x00000001, 0x00000003, 0x00000007,
			0x0000000F, 0x0000001F, 0x0000003F, 0x0000007F,
			0x000000FF, 0x000001FF, 0x000003FF, 0x000007FF,
			0x00000FFF, 0x00001FFF, 0x00003FFF, 0x00007FFF,
			0x0000FFFF, 0x0001FFFF, 0x0003FFFF, 0x0007FFFF,
			0x000FFFFF, 0x001FFFFF, 0x003FFFFF, 0x007FFFFF,
			0x00FFFFFF, 0x01FFFFFF, 0x03FFFFFF, 0x07FFFFFF,
			0x0FFFFFFF, 0x1FFFFFFF, 0x3FFFFFFF, 0x7FFFFFFF,
			0xFFFFFFFF
		};
		private String sourceName;
		private double scaleValue;
		private FeatureStream.StringReaderBase stringReader;
		/**
		 * Incremented on every readRow call, including the final one that hits the end marker.
		 */
		private int featureCount = 0;
		
	FeatureStream(InputStream in, String srcName, Field shapeFld, Field scaleFld, Fields flds, double scaleValue) throws IOException
	{
		super(in);
        boolean forceBreak = AIMSException.forceBreak;
		
		sourceName = srcName;
		this.scaleValue = scaleValue;
		
		int streamType = 30;
		byte b = readByte();
		// A wrong first byte makes the constructor collect up to 199 further bytes as text for the
		// exception; hitting end of stream just stops the collection.
		if (b != tagSkip5)
		{
			byte[] badText = new byte[200];
			badText[0] = b;
			try
			{
				for (int i = 1; i < badText.length; i++) {
					badText[i] = readByte();
	                if (forceBreak) {
	                    break;
	                }
				}
			}
			catch(IOException ioe)
			{
				if (forceBreak) {
					Action.popupCount++;
				}
			}
			String s = (char) b + "\' " + '"' + new String(badText) + '"';
			throw new InvalidStreamDataException(b, s);
		}

		// This byte picks the string format: 24 selects null-terminated strings and marks the
		// stream so the shape field is not appended; 23 selects length-prefixed strings; any other
		// value throws with bt + 7 (e.g. 25 gives 32).
		int bt = readUnsignedByte();
		switch (bt)
		{
			case 24:
				streamType = 31;
				stringReader = new NullTermStringReader();
			break;
	
			case 23:
				stringReader = new PrefixedStringReader();
			break;
	
			default:
				throw new InvalidStreamDataException(bt - 23 + 30);
		}

		streamVersion = readByte();
		
		// Version 2 means the rest is an error message, an int length followed by that many bytes,
		// which is thrown.
		if (streamVersion == (byte)2)
		{
			byte[] msg = new byte[readInt()];
	
			readFully(msg);
			String s = new String(msg);
			throw new InvalidStreamDataException(s);
		}
		

		// Field parsing happens only when this int exceeds 1; the real count then follows as an
		// unsigned byte. Otherwise streamFields stays null.
		int nf = readInt();

		this.streamFields = null;
		
		if (nf > 1)
		{
			nf = readUnsignedByte();
			this.streamFields = new BaseFields(nf);
			// Counts fields that are neither the shape field nor the feature-id type; each of them
			// gets one bit in the null bitmap.
			int nc = 0;
			
			if (nf > 0)
			{
				for (int i = 0; i < nf; i++)
				{
					short ft = readShort();
					int prec = readUnsignedByte();
					int siz = readUnsignedShort();
					String name = stringReader.readString();
					Object fld = null;

					// A stream field whose name matches the shape field, ignoring case, reuses the
					// caller's shape Field and takes no null bit.
					if ( name.equalsIgnoreCase( shapeFld.getName() ) )
					{
						fld = shapeFld;
					}
					else
					{
						fld = new BaseField(name, ft, siz, prec);
	
						if (ft != FeatureServer.IFS_FEATURE_ID_TYPE)
							nc++;
					}
	
					this.streamFields.addField((Field) fld);
	
					// Grows the shared string buffer up front for the declared width of each
					// VARCHAR field.
					if (ft == Types.VARCHAR)
						stringReader.ensureSpaceFor(siz);
                    if (forceBreak) {
                        break;
                    }
				}

				// BitCollection rounds up to whole bytes, e.g. nc = 10 gives 2 bytes; when no
				// fields were read, nullBits stays null and readRow skips the reset.
				nullBits = new BitCollection(nc);
			}
	
			geomField = shapeFld;
			// With length-prefixed strings the shape field is appended after the listed fields so
			// geometry has a slot; in the other format it must already be listed, or shapeIndex is
			// negative.
			if (streamType == 30)
				streamFields.addField(shapeFld);
	
			// Runs after the append so fieldMap also covers the shape slot.
			initFieldMap(flds);
			shapeIndex = streamFields.findField(shapeFld);
		}
		
		bitOffset = 0;
		currentByte = 0;
	}
	
	/**
	 * The decrement offsets the final readRow call that only saw the end marker, e.g. 3 features
	 * plus that call prints 3.
	 */
	public void close() throws IOException 
	{
		super.close();
		
		if(featureCount>0)
		{
			featureCount--;
		}
		System.out.println("FeatureStream: "+featureCount+" features, "+sourceName);
	}
	
	/**
	 * fieldMap[i] holds the position of stream field i within a copy of the caller's fields;
	 * buildFeature drops values whose entry is below zero.
	 */
	private final void initFieldMap(Fields fields)
	{
        boolean forceBreak = AIMSException.forceBreak;
		
		this.featureFields = new BaseFields(fields.getNumFields());
		this.featureFields.addFields(fields);
	
		int nf = streamFields.getNumFields();
		fieldMap = new int[nf];
		
		for (int i=0; i<nf; i++)
		{
			Field srcFld= streamFields.getField(i);
			fieldMap[i] = featureFields.findField(srcFld);

            if (forceBreak) {
                break;
            }			
		}
	}
	
	/**
	 * Discards the rest of the current byte so the next read starts on a byte boundary; e.g.
	 * bitOffset 3 becomes 8 and then 0.
	 */
	public void padBits()
	{
		int bits = bitOffset % 8;

		if (bits != 0)
			bitOffset += (8 - bits);

		if (bitOffset == 8)
			bitOffset = 0;
	}

	/**
	 * Reads count bits least-significant first, possibly across byte boundaries. Example with
	 * bitOffset 6 and count 5: the first pass masks 0xFF ^ 0x3F = 0xC0 and puts byte bits 6-7 into
	 * result bits 0-1. The second pass fetches a new byte, masks 0x07 and shifts those three bits
	 * left by 2, leaving bitOffset 3.
	 */
	public int readBits(int count) throws IOException
	{
		int bitsRead = 0;
		
		int result = 0; 

		while (bitsRead != count)
		{
			if (bitOffset == 0)
				currentByte = this.read();

			int offCount = count - bitsRead + bitOffset;

			if (offCount > 8)
				offCount = 8;

			int extract = BIT_MASKS[offCount] ^ BIT_MASKS[bitOffset];
			int rightShift = bitOffset;
			int leftShift = bitsRead;
			result |= (((extract & currentByte) >> rightShift) << leftShift);
			bitsRead += (offCount - bitOffset);
			bitOffset = offCount;

			if (bitOffset == 8)
				bitOffset = 0;
			
			if (AIMSException.forceBreak) {
				break;
			}
		}

		return result;
	}

	/**
	 * Treats the top bit of the field as a sign and the rest as magnitude; e.g. count 4, raw 1011
	 * and scale 10 give magnitude 3 and the value -0.3.
	 */
	public double readBitDouble(int count) throws IOException
	{
		int val = readBits(count);

		if ((val & (1 << (count - 1))) != 0)
		{
			int magBits = 1 << (count - 1);
			val &= ~(magBits);

			if ( !AIMSException.forceBreak )
			{
				return -((double)val / scale);
			}
		}

		return (double)val / scale;
	}

	/**
	 * Returns the next feature, or null when the end marker or an unknown command arrives. The
	 * null bitmap is reset first, so a row without command 9 has no nulls.
	 */
	public Row readRow() throws IOException
	{
        boolean forceBreak = AIMSException.forceBreak;

		boolean done = false;
		featureCount++;
 
		if (nullBits != null)
			resetNullBits();

		while (!done)
		{
			byte cmd = readByte();
	
			if (traceRows)
				System.out.println("readRow: cmd=" + cmd);

			switch (cmd)
			{
				case -1:
					done = true;
					if (!forceBreak) {
						continue;
					}
               // These tags carry no payload and are skipped.
               case 5:
               case 6:
               case 7:
               case 11:
               case 12:
               case 13:
               case 14:
               case 4:
                    if (!forceBreak) {
                        continue;
                    }
				// Sets the scale used by every later bit-packed coordinate, including those in
				// later rows.
				case 8:
					scale = readDouble();
					if (!forceBreak) {
						continue;
					}
				// Loads this row's null bitmap, then keeps reading commands until a geometry or
				// null-shape command.
				case 9:
					setNullAttributes();
					if (forceBreak)
						return buildFeature(null);
				continue;
	
				case 10:
					return buildFeature( null );
	
				case 1:
					FeatureGeometry pnt = readMultiPoint();
					return buildFeature(pnt);
	
				case 2:
					Polyline pl = readPolyline();
					return buildFeature(pl);
	
				case 3:
					Polygon pg = readPolygon();
					return buildFeature(pg);
			}

			done = true;
            if (forceBreak) {
				return null;
			}
		}
		return null;
	}
	
	private final void setNullAttributes() throws IOException
	{
        boolean forceBreak = AIMSException.forceBreak;
		
		// Reads exactly as many bytes as the bitmap was sized for in the constructor.
		int nullByteCount = nullBits.byteLength();
	
		if (traceRows)
		{
			System.out.println("setNullAttributes: " + nullByteCount );
			System.out.flush();
		}
	
		byte b;
		
		for (int i=0; i<nullByteCount; i++)
		{
			b = readByte();
	
			if (traceRows)
				System.out.print(" byte=" + b);
	
			nullBits.addByte(b);

            if (forceBreak) {
                break;
            }			
		}
	
		if (traceRows)
			System.out.println("  bits=" + nullBits);
	}
	
	private final void resetNullBits()
	{
		nullBits.reset();
	}
	
	private Row buildFeature(FeatureGeometry geom) throws IOException
	{
        boolean forceBreak = AIMSException.forceBreak;
		
		int nf = streamFields.getNumFields();
		Object[] values = new Object[nf];
		// The attributes follow the geometry in the stream and are always consumed, even for a
		// skipped feature, so the next command byte lines up.
		int scale = readAttributes(values);
	
		// a feature without geometry is skipped when the stream carries a shape field
		if (geom == null && shapeIndex >= 0)
			return readRow();
	
		if (shapeIndex >= 0)
			values[shapeIndex] = geom;
	
		BaseFeature val = new BaseFeature();
		// The int returned by readAttributes comes from the feature-id typed field and goes into
		// the data ID with the source name.
		val.setDataID(new ScaleDataID(sourceName, scale, scaleValue));

		val.setFields(featureFields);

		if (traceFeatures)
		{
			System.out.println("StreamFields=" + streamFields);
			System.out.println("FeatureFields=" + featureFields);
			System.out.println("FieldMap=" + fieldMap.length);
	
			for (int i=0; i<fieldMap.length; i++)
			{
				System.out.print(" " + fieldMap[i]);

				if (forceBreak) {
					break;
				}
			}
	
			System.out.println();
		}
	
		// values is indexed by stream position; fieldMap moves each value to its position in
		// featureFields.
		for (int i=0; i<nf; i++)
		{
			int idx = fieldMap[i];
			
			if (idx >= 0)
				val.setValue(idx, values[i]);

            if (forceBreak) {
                break;
            }			
		}
	
		return val;
	}
	
	/**
	 * The ring count must be positive, and zero also throws. A ring that throws
	 * IllegalArgumentException is dropped, and if none remain the result is null, which
	 * buildFeature treats as missing geometry.
	 */
	public Polygon readPolygon() throws IOException
	{
        boolean forceBreak = AIMSException.forceBreak;
		
		int len = readInt();
	
		if (tracePoints)
			System.out.println("readPolygon: " + len);
	
		if (len<=0)
			throw new NegativeArraySizeException();
	
		LinkedList rings = new LinkedList();
		for (int i=0; i<len; i++)
		{
			try
			{
				rings.add(readRing());
			}
			catch (IllegalArgumentException nextRing) { }

            if (forceBreak) {
                break;
            }			
		}
	
		int ringCount = rings.size();
		
		if (ringCount == 0)
			return null;
	
		Ring[] r = new Ring[ringCount];
		
		for (int i=0; i<ringCount; i++)
		{
			r[i] = (Ring)rings.get(i);

            if (forceBreak) {
                break;
            }			
		}
	
		return new BasePolygon(r);
	}
	
	/**
	 * Same scheme as readPolygon, applied to paths: a positive count is required, failing paths
	 * are dropped, and null is returned when none remain.
	 */
	public Polyline readPolyline() throws IOException
	{
        boolean forceBreak = AIMSException.forceBreak;
		
		int len = readInt();
	
		if (len<=0)
			throw new NegativeArraySizeException();
	
		LinkedList paths = new LinkedList();
		for (int i=0; i<len; i++)
		{
			try
			{
				paths.add(readPath());
			}
			catch (IllegalArgumentException nextPath) { }

            if (forceBreak) {
                break;
            }
		}
	
		int pathCount = paths.size();
		
		if (pathCount == 0)
			return null;
	
		BasePolyline pl = new BasePolyline(pathCount);
		
		for (int i=0; i<pathCount; i++)
		{
			pl.setPath((Path)paths.get(i), i);

            if (forceBreak) {
                break;
            }			
		}
	
		return pl;
	}
	
	/**
	 * Closes the ring by overwriting its last point with the first rather than appending one; e.g.
	 * (0,0),(1,0),(1,1),(0,1) ends as (0,0),(1,0),(1,1),(0,0).
	 */
	public Ring readRing() throws IOException
	{
		int len = readInt();

		if (len<=0)
			throw new NegativeArraySizeException();
	
		double[] x = new double[len];
		double[] y = new double[len];
		readPathPoints(x, y, len);
		
		if ((x[0] != x[len-1]) || (y[0] != y[len-1]))
		{
			x[len-1] = x[0];
			y[len-1] = y[0];
		}
	
		return new BaseRing(new BasePointsArray(x, y));
	}
	
	public Path readPath() throws IOException
	{
		int len = readInt();

		if (len<=0)
			throw new NegativeArraySizeException();
	
		double[] x = new double[len];
		double[] y = new double[len];
		readPathPoints(x, y, len);
	
		return new BasePath(new BasePointsArray(x, y));
	}
	
	/**
	 * Stream layout: one width byte, the first point as two doubles, then len - 1 points, each
	 * stored as a delta from the previous point.
	 */
	public void readPathPoints(double[] x, double[] y, int len) throws IOException
	{
        boolean forceBreak = AIMSException.forceBreak;
		
		if (tracePoints)
			System.out.println("readPathPoints: " + len);
	
		byte numBits = readByte();
		int xBits = numBits;
		int yBits = numBits;
		double lastX = readDouble();
		double lastY = readDouble();
	
		x[0] = lastX;
		y[0] = lastY;
		
		if (tracePoints)
			System.out.print("  0: "
				+ x[0] + "," + y[0] );
		
		// more than 32 bits per coordinate: deltas are stored as plain doubles
		if (numBits > 32)
		{
			for (int i=1; i<len; i++)
			{
				// Deltas accumulate, so each point is relative to the one before it, not to the
				// first.
				double xx = lastX + readDouble();
				double yy = lastY + readDouble();
	
				x[i] = xx;
				y[i] = yy;
	
				if (tracePoints)
					System.out.print("  " + i + ": " + x[i] + "," + y[i]);
	
				lastX = xx;
				lastY = yy;

                if (forceBreak) {
                    break;
                }
			}
		}

		if (numBits <= 32 || forceBreak) {
		
			for (int i=1; i<len; i++)
			{
				// every 16 points the per-axis bit widths are reduced by a 3-bit amount
				if (i % 16 == 1)
				{
					// Runs at i = 1, 17, 33, and so on; e.g. numBits 20 with drops 3 and 5 gives
					// xBits 17 and yBits 15 for the next 16 points. These six bits precede the
					// point's deltas in the bit stream.
					int xBitsDrop = readBits(3);
					int yBitsDrop = readBits(3);
					xBits = numBits - (byte)xBitsDrop;
					yBits = numBits - (byte)yBitsDrop;
				}
	
				double xx = lastX + readBitDouble(xBits);
				double yy = lastY + readBitDouble(yBits);
	
				x[i] = xx;
				y[i] = yy;
	
				if (tracePoints)
					System.out.print("  " + i + ": " + x[i] + "," + y[i]);
	
				lastX = xx;
				lastY = yy;

                if (forceBreak) {
                    break;
                }
			}
	
			// Realigns after the last packed point so the following readByte or readInt is
			// byte-aligned.
			padBits();
		}
	
		if (tracePoints)
			System.out.println();
	}
	
	private Point readPoint() throws IOException
	{
		Point pnt = new Point();
		pnt.x = readDouble();
		pnt.y = readDouble();
		return pnt;
	}
	
	/**
	 * A count of 1 yields a single Point rather than a multipoint; any other count is read as x,y
	 * double pairs.
	 */
	private FeatureGeometry readMultiPoint() throws IOException
	{
		int ptCount = readInt();
		
		if (ptCount == 1)
			return readPoint();
	
		double[] x = new double[ptCount];
		double[] y = new double[ptCount];
		
		for (int i=0; i<ptCount; i++)
		{
			x[i] = readDouble();
			y[i] = readDouble();
		    if (com.esri.mo2.client.aims.AIMSException.forceBreak)
		    {
		    	break;
		    }
		}
	
		return new BaseMultiPoint(new BasePointsArray(x, y));
	}
	
	/**
	 * Walks the stream fields in order, skipping the shape field. Each field neither shape nor
	 * feature-id consumes one null-bitmap index, matching the nc count from the constructor. The
	 * feature-id value is returned rather than stored.
	 */
	private int readAttributes(Object[] values) throws IOException
	{
        boolean forceBreak = AIMSException.forceBreak;
		
		int scale = 0;
		int valueCount = values.length;
		int nullIdx = 0;
		Object val = null;
	
		if (traceNulls)
			System.out.println(" nulls=" + nullBits);
	
		for (int i=0; i<valueCount; i++)
		{
			Field fld = streamFields.getField(i);
	
			if (false == fld.isShape())
			{
				boolean valid = true;
	
				switch (fld.getType())
				{
					case FeatureServer.IFS_FEATURE_ID_TYPE:
						scale = readInt();
						valid = false;
						if (traceFields)
							val = new Integer(scale);
					break;
		
					// Type code 57 is an int length followed by that many raw bytes.
					case 57:
						int size = readInt();
						byte[] data = new byte[size];
						this.readFully(data);
						val = data;
					break;
		
					case Types.DATE:
						long dt = readLong();
						val = new Date(dt);
					break;
		
					case Types.BIT:
						byte bval = readByte();
						val = new Boolean(bval != 0);
					break;
		
					case Types.INTEGER:
						int intval = readInt();
						val = new Integer(intval);
					break;
		
					case Types.SMALLINT:
						short shorval = readShort();
						val = new Short(shorval);
					break;
		
					case Types.FLOAT:
						float fval = readFloat();
						val = new Float(fval);
					break;
		
					case Types.DOUBLE:
						double dblval = readDouble();
						val = new Double(dblval);
					break;
		
					// The declared display size caps the read for the prefixed reader; the
					// null-terminated reader ignores it.
					case Types.VARCHAR:
						int ml = fld.getDisplaySize();
						val = stringReader.readStringMax(ml);
					break;
		
					default:
					break;
				}
					
				if (valid)
				{
					if (isNullAt(nullIdx++))
						val = null;
		
					values[i] = val;
				}
	
				if (traceFields)
					System.out.println("field=" + fld + ", val=" + val);
			}

            if (forceBreak) {
                break;
            }			
		}
	
		return scale;
	}
	
	/**
	 * countSet stays 0 until a full bitmap arrives in this row, which also guarantees the
	 * BigInteger exists before isSet uses it.
	 */
	private final boolean isNullAt(int idx)
	{
		return (nullBits.countSet() > 0 && nullBits.isSet(idx));
	}

	/**
	 * Reads bytes up to a zero byte, growing the buffer as needed, and decodes them as UTF-8; the
	 * terminator is consumed but not kept.
	 */
	private final class NullTermStringReader extends StringReaderBase
	{
		String readStringMax(int sizeMax) throws IOException
		{
			byte b = FeatureStream.this.readByte();
			int byteCount = 0;
	
			while (b != 0)
			{
				// Asks for 3 * byteCount + 10 bytes, so index byteCount always fits; e.g.
				// byteCount 0 ensures at least 10.
				ensureSpaceFor(byteCount);
				buffer[byteCount] = b;
				b = FeatureStream.this.readByte();
				byteCount++;
	
				if (AIMSException.forceBreak) {
					break;
				}
			}
	
			return new String(buffer, 0, byteCount, "UTF-8");
		}
	
		String readString() throws IOException
		{
			return readStringMax(0);
		}
	}

	/**
	 * Bit index i counts from the most significant bit of the first byte; e.g. size 10 gives 2
	 * bytes and lastBit 15, and index 0 tests the top bit of byte 0. testBit uses two's
	 * complement, so a negative BigInteger still reports the raw bits.
	 */
	private final class BitCollection
	{
		private byte[] bytes;
		private int count;
		private int size;
		private int lastBit;
		private BigInteger bits;
	
		BitCollection(int size)
		{
			int byteCount = (size - 1) / 8 + 1;
			bytes = new byte[byteCount];
			this.size = size;
			count = 0;
			lastBit = (byteCount * 8) - 1;
		}
	
		/**
		 * Bytes beyond the sized length are ignored; the BigInteger is built only when the last
		 * expected byte arrives.
		 */
		void addByte(byte val)
		{
			if (count < bytes.length)
			{
				bytes[count++] = val;
				
				if (count == bytes.length)
					bits = new BigInteger(bytes);
			}
		}
	
		int byteLength()
		{
			return bytes.length;
		}
	
		/**
		 * Returns how many bits have been loaded, capped at size, not how many are ones; e.g. size
		 * 10 with both bytes loaded gives 10.
		 */
		int countSet()
		{
			return Math.min(count * 8, size);
		}
	
		boolean isSet(int index)
		{
			return bits.testBit(lastBit - index);
		}
	
		/**
		 * Keeps the old BigInteger, but countSet drops to 0, so isNullAt reports no nulls until a
		 * new full bitmap is loaded.
		 */
		void reset()
		{
			count = 0;
		}
	
		public String toString()
		{
	        boolean forceBreak = AIMSException.forceBreak;
			
			StringBuffer buf = new StringBuffer("[BitCollection ");

			int cnt = countSet();
			buf.append(cnt);
			buf.append(":");
	
			for (int i=0; i<cnt; i++)
			{
				if (isSet(i))
				{
					buf.append(" ");
					buf.append(i);
				}

	            if (forceBreak) {
	                break;
	            }			
			}

			buf.append("]");
			return buf.toString();
		}
	}

	/**
	 * Holds a growable byte buffer shared by all string reads of one stream.
	 */
	private abstract class StringReaderBase
	{
		byte[] buffer;
	
		abstract String readString() throws IOException;

		/**
		 * Allows three bytes per character; e.g. a width of 50 gives a capacity of 150, allocated
		 * as 160.
		 */
		final void ensureSpaceFor(int slots)
		{
			ensureCapacity(slots * 3);
		}
	
		/**
		 * Allocates slots + 10 bytes on first use, and later only grows, copying the old contents.
		 */
		final void ensureCapacity(int slots)
		{
			if (buffer == null)
			{
				buffer = newBuffer(slots);

				if (!AIMSException.forceBreak)
					return;
			}
	
			if (slots > buffer.length)
			{
				byte[] b2 = newBuffer(slots);
				System.arraycopy(buffer, 0, b2, 0, buffer.length);
				buffer = b2;
			}
		}
	
		private final byte[] newBuffer(int slots)
		{
			return new byte[slots + 10];
		}
	
		abstract String readStringMax(int sizeMax) throws IOException;
	}

	/**
	 * readString reads an unsigned-byte length and then exactly that many bytes; readStringMax
	 * reads until a zero byte or until sizeMax bytes.
	 */
	private final class PrefixedStringReader extends StringReaderBase
	{
		String readStringMax(int sizeMax) throws IOException
		{
			ensureCapacity(sizeMax);
	
			int byteCount = 0;
			byte b;
			
			// The do-while always reads at least one byte. With sizeMax 5 and input "ab" plus a
			// zero, byteCount reaches 3 and drops to 2, giving "ab"; five non-zero bytes stop the
			// loop without consuming a terminator.
			do
			{
				b = FeatureStream.this.readByte();
				buffer[byteCount] = b;
				byteCount++;
	            
			} while (b != 0 && byteCount < sizeMax);
	
			// the terminating zero is not part of the string
			if (b == 0)
				byteCount--;
			
			// Decodes with the platform default charset, unlike the UTF-8 used by the
			// null-terminated reader.
			return new String(buffer, 0, byteCount);
		}
	
		String readString() throws IOException
		{
			int cnt = FeatureStream.this.readUnsignedByte();
			ensureCapacity(cnt);
			FeatureStream.this.readFully(buffer, 0, cnt);
			return new String(buffer, 0, cnt);
		}
	}
}
