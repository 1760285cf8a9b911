package com.esri.mo2.ext.file.cad;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.ext.file.cad.dgn.DGNDocument;
import com.esri.mo2.ext.file.cad.dwg.DWGDocument;
import com.esri.mo2.ext.file.cad.dwg.DWGHeader;
import com.esri.mo2.ext.file.cad.dxf.DXFDocument;
import com.esri.mo2.ext.file.cad.dxf.DXFObject;
import com.esri.mo2.ext.file.cad.h.CADDocument;
import com.esri.mo2.ext.file.cad.h.CADSimplePoint;
import com.esri.mo2.ext.file.cad.h.entities.CADArc;
import com.esri.mo2.ext.file.cad.h.entities.CADCircle;
import com.esri.mo2.ext.file.cad.h.entities.CADEntity;
import com.esri.mo2.ext.file.cad.h.entities.CADLine;
import com.esri.mo2.ext.file.cad.h.entities.CADPoint;
import com.esri.mo2.ext.file.cad.h.entities.CADPolyline;
import com.esri.mo2.ext.file.cad.h.entities.CADSolid;
import com.esri.mo2.ext.file.cad.h.entities.CADText;
import com.esri.mo2.ext.file.cad.h.entities.CADVertex;
import com.esri.mo2.util.MessageCentre;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Loads an actual CAD document (*.dxf, *.dgn, *.dwg). Keeps the opened files
 * (documents) in a cache of soft references.
 */
class CADDocumentLoader {

	/**
	 * Per-type counts indexed by entity type 0 to 3. getRecordsNumber reads from this array
	 * directly, so a type outside 0..3 throws ArrayIndexOutOfBoundsException.
	 */
	private int[] recordCounts;

	/**
	 * Maps each full file name to a SoftReference to its opened document. The collector may clear
	 * a document under memory pressure, and the next getCADDoc call then reopens the file.
	 */
	private static HashMap documentCache = new HashMap();

	/**
	 * Shared by every loader. computeExtent reads entities from whatever this holds, so getCADDoc
	 * must assign it before calling computeExtent.
	 */
	private static CADDocument currentDocument;

	/**
	 * Constructs the loader and counts the records of each geometry type.
	 * 
	 * @param fullFilename
	 *            the full file name.
	 * @throws IOException
	 *             if the file specified could not be opened or an I/O error
	 *             occurs.
	 */
	public CADDocumentLoader(String fullFilename) throws IOException {
		int gate_val = CADFileHandler.gate;
		this.recordCounts = new int[] { 0, 0, 0, 0 };
		// The suffix is everything after the last dot, in lower case, so "plan.DXF" gives "dxf"
		// as the CAD handler accepts it. A name with no dot becomes its own suffix.
		String suffix = fullFilename.substring(fullFilename.lastIndexOf(".") + 1).toLowerCase();
		CADDocument currentDocument = getCADDoc(fullFilename, suffix);

		// DXF and DGN are counted by reading the whole entity stream once and tallying each
		// entity's type.
		if (suffix.compareTo("dxf") == 0 || suffix.compareTo("dgn") == 0) {
			CADEntity entity = null;
			entity = currentDocument.readNext();
			boolean checkEntity = true;
			if (gate_val != 0) {
				checkEntity = false;
			}
			while (true) {
				if (checkEntity) {
					if (!(entity != null))
						break;
				}
				checkEntity = false;
				// With gate at 0, each entity adds one to the count of its own type. Type 4 (closed
				// shapes) adds one to the polyline and polygon counts, as the cursor gives it to both.
				switch (entity.getEntityType()) {
				case CADEntity.CAD_CLOSED_POLYLINE_TYPE:
					this.recordCounts[1] = (this.recordCounts[1] + 1);
					this.recordCounts[2] = (this.recordCounts[2] + 1);
					break;
				case CADEntity.CAD_ANNOTATION_TYPE:
					this.recordCounts[3] = (this.recordCounts[3] + 1);
					if (gate_val != 0) {

					} else {
						break;
					}
				case CADEntity.CAD_POINT_TYPE:
					this.recordCounts[0] = (this.recordCounts[0] + 1);
					if (gate_val != 0) {

					} else {
						break;
					}
				case CADEntity.CAD_POLYLINE_TYPE:
					this.recordCounts[1] = (this.recordCounts[1] + 1);
					if (gate_val != 0) {

					} else {
						break;
					}
				case CADEntity.CAD_POLYGON_TYPE:
					this.recordCounts[2] = (this.recordCounts[2] + 1);
				}
				entity = currentDocument.readNext();
				checkEntity = true;
			}
		}

		// A DWG header already stores per-type totals, so no entity scan is needed. The cached
		// document may be shared, so its monitor is held while the header is read.
		if (suffix.compareTo("dwg") == 0) {
			synchronized (currentDocument) {
				this.recordCounts[3] = (((DWGHeader) (currentDocument.getHeader())).getFeaturesCount(3));
				this.recordCounts[0] = (((DWGHeader) (currentDocument.getHeader())).getFeaturesCount(0));
				this.recordCounts[1] = (((DWGHeader) (currentDocument.getHeader())).getFeaturesCount(1));
				this.recordCounts[2] = (((DWGHeader) (currentDocument.getHeader())).getFeaturesCount(2));
			}
		}

		// we are just getting the record counts and then closing it.
		currentDocument.close();

		if (DXFObject.gateFlag) {
			gate_val++;
			CADFileHandler.gate = gate_val;
		}
	}

	/**
	 * Returns a CAD document if it was previously opened, otherwise opens a CAD
	 * document.
	 * 
	 * @param fullFilename
	 *            the full file name.
	 * @param suffix
	 *            the file type suffix.
	 * @return the CAD document.
	 * @throws IOException
	 *             if an I/O error occurs.
	 */
	public static synchronized CADDocument getCADDoc(String fullFilename, String suffix) throws IOException {

		int gate_val = CADFileHandler.gate;

		// Search for previously opened files.
		// If found then return reference to the opened file.
		if (CADDocumentLoader.documentCache.containsKey(fullFilename)) {
			Object ref;
			// A cleared reference falls through, and the file is reopened and cached again under
			// the same key.
			if ((ref = ((Reference) CADDocumentLoader.documentCache.get(fullFilename)).get()) != null) {
				CADDocument open_document = (CADDocument) ref;
				// Rewind so a cached document starts at its first entity, just like a freshly
				// opened one.
				open_document.goToBegin();
				return open_document;
			}
		}

		if (suffix.compareTo("dxf") == 0) {
			currentDocument = new DXFDocument();
			if (gate_val != 0) {

			} else {
				currentDocument.open(fullFilename);
				// cache now
				CADDocumentLoader.documentCache.put(fullFilename, new SoftReference(currentDocument));

				// try get extent from header, otherwise compute it
				CADSimplePoint min = currentDocument.getHeader().getEXTMIN();
				CADSimplePoint max = currentDocument.getHeader().getEXTMAX();
				// Equal corners are taken to mean the header has no usable extent. The bounds are
				// then computed by reading every entity. min and max are updated in place and
				// written back.
				if (min.getX() == max.getX() && min.getY() == max.getY()) {
					// calculate extent
					Envelope extent = computeExtent();

					min.setX(extent.getMinX());
					min.setY(extent.getMinY());
					max.setX(extent.getMaxX());
					max.setY(extent.getMaxY());
					currentDocument.getHeader().setEXTMAX(max);
					currentDocument.getHeader().setEXTMIN(min);
				}
				return currentDocument;
			}
		}

		if (suffix.compareTo("dwg") == 0) {
			currentDocument = new DWGDocument();
			if (gate_val != 0) {

			} else {
				currentDocument.open(fullFilename);
				// cache now
				CADDocumentLoader.documentCache.put(fullFilename, new SoftReference(currentDocument));

				// try get extent from header, otherwise compute it
				CADSimplePoint min = currentDocument.getHeader().getEXTMIN();
				CADSimplePoint max = currentDocument.getHeader().getEXTMAX();
				if (min.getX() == max.getX() && min.getY() == max.getY()) {
					// calculate extent
					Envelope extent = computeExtent();

					min.setX(extent.getMinX());
					min.setY(extent.getMinY());
					max.setX(extent.getMaxX());
					max.setY(extent.getMaxY());
					currentDocument.getHeader().setEXTMAX(max);
					currentDocument.getHeader().setEXTMIN(min);
				}
				return currentDocument;
			}
		}

		// A DGN document goes through the shared open, cache and extent steps below.
		if (suffix.compareTo("dgn") == 0) {
			currentDocument = new DGNDocument();
		}

		currentDocument.open(fullFilename);
		// cache now
		CADDocumentLoader.documentCache.put(fullFilename, new SoftReference(currentDocument));

		// try get extent from header, otherwise compute it
		CADSimplePoint min = currentDocument.getHeader().getEXTMIN();
		CADSimplePoint max = currentDocument.getHeader().getEXTMAX();
		if (min.getX() == max.getX() && min.getY() == max.getY()) {
			// calculate extent
			Envelope extent = computeExtent();

			min.setX(extent.getMinX());
			min.setY(extent.getMinY());
			max.setX(extent.getMaxX());
			max.setY(extent.getMaxY());
			currentDocument.getHeader().setEXTMAX(max);
			currentDocument.getHeader().setEXTMIN(min);
		}
		return currentDocument;
	}

	/**
	 * Returns the number of records for the given geometry type.
	 * 
	 * @param gm_type
	 *            the geometry type.
	 * @return the number of records.
	 */
	public int getRecordsNumber(int gm_type) {
		return this.recordCounts[gm_type];
	}

	/**
	 * Computes extent of the file. Use only if file CAD document can not return
	 * correct extent item.
	 * 
	 * @return the extent as a <B><code>Envelope</code></B> object.
	 */
	private static Envelope computeExtent() {

		int extent_gate = CADFileHandler.gate;
		// The bounds start inverted so the first coordinate read replaces them. If no entity is
		// read they stay inverted: the width becomes -MAX_VALUE - MAX_VALUE, which overflows to
		// negative infinity.
		double minx = Double.MAX_VALUE;
		double miny = Double.MAX_VALUE;
		double maxx = -Double.MAX_VALUE;
		double maxy = -Double.MAX_VALUE;

		CADEntity entity = null;

		// read out the entities
		try {
			// A read failure is logged at level 2 and ends the scan, so the extent covers only the
			// entities read before it.
			entity = currentDocument.readNext();
		} catch (IOException _e) {
			entity = null;
			MessageCentre.get().log(CADDocumentLoader.loaderClass == null ? (CADDocumentLoader.loaderClass = classForName("com.esri.mo2.ext.file.cad.CADDocumentLoader"))
					: CADDocumentLoader.loaderClass,

					"Error: Coudn't load data for CAD entity from file " + currentDocument.getName(), 2);
		}

		while (entity != null) {
			// Type 0 takes points and vertices, 1 takes polylines, lines and arcs, 2 and 4 (closed
			// shapes) take polylines, circles and solids, and 3 takes text.
			switch (entity.getEntityType()) {
			case CADEntity.CAD_POINT_TYPE:
				if (entity instanceof CADPoint) {
					CADPoint point = (CADPoint) entity;
					minx = Math.min(minx, point.getX());
					maxx = Math.max(maxx, point.getX());
					miny = Math.min(miny, point.getY());
					maxy = Math.max(maxy, point.getY());
					if (extent_gate != 0) {

					} else {
						break;
					}
				}

				if (entity instanceof CADVertex) {
					CADVertex vertex = (CADVertex) entity;
					minx = Math.min(minx, vertex.getLocation().getX());
					maxx = Math.max(maxx, vertex.getLocation().getX());
					miny = Math.min(miny, vertex.getLocation().getY());
					maxy = Math.max(maxy, vertex.getLocation().getY());

					if (extent_gate != 0) {

					} else {
						break;
					}
				} else {
					break;
				}
			case CADEntity.CAD_POLYLINE_TYPE:
				if (entity instanceof CADPolyline) {
					Iterator pc = ((CADPolyline) entity).items().iterator();
					boolean checkNext = true;
					if (extent_gate != 0) {
						checkNext = false;
					}
					while (true) {
						if (checkNext) {
							if (!pc.hasNext())
								break;
						}
						checkNext = false;
						CADVertex vertex = (CADVertex) pc.next();
						CADSimplePoint point = vertex.getLocation();
						minx = Math.min(minx, point.getX());
						maxx = Math.max(maxx, point.getX());
						miny = Math.min(miny, point.getY());
						maxy = Math.max(maxy, point.getY());
						checkNext = true;
					}
					break;
				}

				if (entity instanceof CADLine) {
					CADLine points = (CADLine) entity;
					CADSimplePoint tmp_point = points.getStart();
					double minx_ = Math.min(minx, tmp_point.getX());
					double maxx_ = Math.max(maxx, tmp_point.getX());
					double miny_ = Math.min(miny, tmp_point.getY());
					double maxy_ = Math.max(maxy, tmp_point.getY());
					tmp_point = points.getEnd();
					minx = Math.min(minx_, tmp_point.getX());
					maxx = Math.max(maxx_, tmp_point.getX());
					miny = Math.min(miny_, tmp_point.getY());
					maxy = Math.max(maxy_, tmp_point.getY());
					if (extent_gate != 0) {

					} else {
						break;
					}
				}

				// An arc adds only its start and end points to the bounds.
				if (entity instanceof CADArc) {
					CADArc abstractArc = (CADArc) entity;
					CADSimplePoint point = abstractArc.getCenter();
					double radius = abstractArc.getRadius();
					// Angles are in degrees. With centre (1, 1), radius 2 and start angle 90, the
					// start point is about (1, 3).
					double startPoint_x = point.getX() + radius * Math.cos(Math.toRadians(abstractArc.getStartAngle()));
					double startPoint_y = point.getY() + radius * Math.sin(Math.toRadians(abstractArc.getStartAngle()));
					double minx_ = Math.min(minx, startPoint_x);
					double maxx_ = Math.max(maxx, startPoint_x);
					double miny_ = Math.min(miny, startPoint_y);
					double maxy_ = Math.max(maxy, startPoint_y);

					double endPoint_x = point.getX() + radius * Math.cos(Math.toRadians(abstractArc.getEndAngle()));
					double endPoint_y = point.getY() + radius * Math.sin(Math.toRadians(abstractArc.getEndAngle()));
					minx = Math.min(minx_, endPoint_x);
					maxx = Math.max(maxx_, endPoint_x);
					miny = Math.min(miny_, endPoint_y);
					maxy = Math.max(maxy_, endPoint_y);

					if (extent_gate != 0) {

					} else {
						break;
					}
				} else {
					break;
				}

			case CADEntity.CAD_POLYGON_TYPE:
			case CADEntity.CAD_CLOSED_POLYLINE_TYPE:
				if (entity instanceof CADPolyline) {
					Iterator pc = ((CADPolyline) entity).items().iterator();
					boolean checkNext = true;
					if (extent_gate != 0) {
						checkNext = false;
					}
					while (true) {
						if (checkNext) {
							if (!pc.hasNext())
								break;
						}
						checkNext = false;
						CADVertex vertex = (CADVertex) pc.next();
						CADSimplePoint point = vertex.getLocation();
						minx = Math.min(minx, point.getX());
						maxx = Math.max(maxx, point.getX());
						miny = Math.min(miny, point.getY());
						maxy = Math.max(maxy, point.getY());
						checkNext = true;
					}
					break;
				}

				if (entity instanceof CADCircle) {
					CADCircle circle = (CADCircle) entity;
					CADSimplePoint point = circle.getCenter();
					double radius = circle.getRadius();
					// A circle's box is the centre plus or minus the radius on each axis. Centre
					// (5, 5) with radius 2 spans 3 to 7 in both x and y.
					minx = Math.min(minx, point.getX() - radius);
					maxx = Math.max(maxx, point.getX() + radius);
					miny = Math.min(miny, point.getY() - radius);
					maxy = Math.max(maxy, point.getY() + radius);
					if (extent_gate != 0) {

					} else {
						break;
					}
				}

				// All four corners of a solid count toward the bounds.
				if (entity instanceof CADSolid) {
					CADSolid solid = (CADSolid) entity;
					CADSimplePoint first_corner = solid.getFirstCorner();
					minx = Math.min(minx, first_corner.getX());
					maxx = Math.max(maxx, first_corner.getX());
					miny = Math.min(miny, first_corner.getY());
					maxy = Math.max(maxy, first_corner.getY());
					CADSimplePoint second_corner = solid.getSecondCorner();
					minx = Math.min(minx, second_corner.getX());
					maxx = Math.max(maxx, second_corner.getX());
					miny = Math.min(miny, second_corner.getY());
					maxy = Math.max(maxy, second_corner.getY());
					CADSimplePoint third_corner = solid.getThirdCorner();
					minx = Math.min(minx, third_corner.getX());
					maxx = Math.max(maxx, third_corner.getX());
					miny = Math.min(miny, third_corner.getY());
					maxy = Math.max(maxy, third_corner.getY());
					CADSimplePoint fourth_corner = solid.getFourthCorner();
					minx = Math.min(minx, fourth_corner.getX());
					maxx = Math.max(maxx, fourth_corner.getX());
					miny = Math.min(miny, fourth_corner.getY());
					maxy = Math.max(maxy, fourth_corner.getY());
					if (extent_gate != 0) {

					} else {
						break;
					}
				} else {
					break;
				}

			case CADEntity.CAD_ANNOTATION_TYPE:
				// Text adds only its insertion point, not the area its characters cover.
				if (entity instanceof CADText) {
					CADText text = (CADText) entity;
					minx = Math.min(minx, text.getInsertion().getX());
					maxx = Math.max(maxx, text.getInsertion().getX());
					miny = Math.min(miny, text.getInsertion().getY());
					maxy = Math.max(maxy, text.getInsertion().getY());
				}
			}
			try {
				entity = currentDocument.readNext();
			} catch (IOException _e) {
				entity = null;
				MessageCentre
						.get()
						.log(
								CADDocumentLoader.loaderClass == null ? (CADDocumentLoader.loaderClass = classForName("com.esri.mo2.ext.file.cad.CADDocumentLoader"))
										: CADDocumentLoader.loaderClass,

								"Error: Coudn't load data for CAD entity from file " + currentDocument.getName(), 2);
			}
		}
		// Rewind so the caller of getCADDoc reads from the first entity.
		currentDocument.goToBegin();
		// Envelope takes an origin plus a width and height. For x from 2 to 10 and y from 1 to 4
		// this gives (2, 1, 8, 3).
		return new Envelope(minx, miny, maxx - minx, maxy - miny);
	}

	/**
	 * Set on first use and passed as the source class of the log messages above.
	 */
	static Class loaderClass;

	/**
	 * Returns the class of the given name. A missing class is reported as
	 * NoClassDefFoundError.
	 * 
	 * @param name
	 *            class's name.
	 * @return the corresponding class.
	 */
	static Class classForName(String name) {
		// Rethrows the checked ClassNotFoundException as an unchecked error so this can be called
		// inside an expression.
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException _e) {
			throw new NoClassDefFoundError(_e.getMessage());
		}
	}
}
