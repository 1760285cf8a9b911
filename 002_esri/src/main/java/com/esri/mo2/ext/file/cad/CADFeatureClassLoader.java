package com.esri.mo2.ext.file.cad;

import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.ext.file.cad.h.CADDocument;
import com.esri.mo2.ext.file.cad.h.CADSimplePoint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Loads Feature Class from a CAD file (*.dxf, *.dgn, *.dwg).
 */
class CADFeatureClassLoader {

	private CADFeatureClass featureClass;

	private CADDocument document;

	private Envelope extent;

	/**
	 * Constructs a CADFeatureClassLoader.
	 * 
	 * @param fullFilename
	 *            the full file name.
	 * @param gmtype
	 *            the CAD type to be loaded.
	 * @throws IOException
	 *             if the file specified could not be opened or an I/O error
	 *             occurs.
	 */
	public CADFeatureClassLoader(String fullFilename, int gmtype) throws IOException {
		fullFilename.replace('\\', '/');

		String suffix = fullFilename.substring(fullFilename.lastIndexOf(".") + 1).toLowerCase();
		// The document comes from the shared cache and is closed right after. Only its header is
		// read below.
		this.document = CADDocumentLoader.getCADDoc(fullFilename, suffix);

		this.document.close();

		ReferencedCoordinateSystem cs = null;
		try {

			// The projection is read from the first line of a .prj file with the same base name,
			// e.g. "roads.dxf" → "roads.prj". A missing or unparsable file leaves cs null.
			String prjFileNamePart = fullFilename.substring(0, fullFilename.lastIndexOf("."));
			File prjFile = new File(prjFileNamePart + ".prj");
			BufferedReader br = new BufferedReader(new FileReader(prjFile));
			try {
				String spatialRef = br.readLine();
				cs = PEFactory.createCoordSys(spatialRef);
			} finally {
				br.close();
			}
		} catch (Exception _e) {
			cs = null;
		}

		CADSimplePoint min = this.document.getHeader().getEXTMIN();
		CADSimplePoint max = this.document.getHeader().getEXTMAX();
		// For header corners min (0, 0) and max (100, 50), the extent is (0, 0, 100, 50).
		this.extent = new Envelope(min.getX(), min.getY(), max.getX() - min.getX(), max.getY() - min.getY());
		this.featureClass = new CADFeatureClass(this.document, gmtype, this.extent, cs);

	}

	/**
	 * Gets the feature class that has just been loaded.
	 * 
	 * @return loaded feature class.
	 */
	public FeatureClass getFeatureClass() {
		return this.featureClass;
	}
}
