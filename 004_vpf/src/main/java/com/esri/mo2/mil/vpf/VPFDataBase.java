/*
 * Builds a VPF database model from the table file passed in (the LAT file). Each LAT row names a
 * library, and that library's CAT file sits in an upper-cased subdirectory beside the LAT file; it
 * is opened as a VPFLibrary with bounds copied from the row. After the LAT pass, the DHT table in
 * the same directory supplies the version and database name, and the name is then pushed into
 * every library created. Each table is disposed once it has been read. On failure, any table still
 * open is disposed and the exception is printed and rethrown.
 */
package com.esri.mo2.mil.vpf;

import java.io.File;
import java.util.Vector;

class VPFDataBase {

	private File latFile;

	/**
	 * Holds VPFLibrary objects in LAT row order, one for each row that produced a library.
	 */
	private Vector libraries;

	private String vpfVersion, databaseName;

	private VPFTable vpfTable;
	// internals
	private VPFTable dhtTable;

	public VPFDataBase(File latFile) throws Exception {
		final String SystemOut_Prefix = new String("\r\n");
		try {
			this.latFile = latFile;
			// open LAT file
			vpfTable = new VPFTable();
			vpfTable.openVPFTable(this.latFile.getAbsolutePath());
			TableCursor latCursor = vpfTable.createCursorForMainFile();
			// create libraries
			libraries = new Vector();
			// create all libraries using LAT file
			boolean bNext = true;
			// Each pass consumes one LAT record; the loop ends when the cursor reports no more
			// rows.
			while (bNext) {
				// next record of LAT file
				if (latCursor.hasMore()) {
					VPFBaseRow vRow = latCursor.moveNext();
					String libraryName = ((String) vRow.getItem("library_name"))
							.trim();
					// create library
					String catFileName = this.latFile.getParent() + "/"
							+ libraryName.toUpperCase() + "/" + "CAT";
					// Path example: a LAT at /data/db/LAT with library_name "abc " gives
					// /data/db/ABC/CAT after trimming and upper-casing.
					File catFile = new File(catFileName);
					boolean bCatFileExists = false;
					if (catFile.exists()) bCatFileExists = true;
					// In normal mode a library whose CAT file is missing is skipped. The bypass
					// branch below creates the library without checking that the file exists.
					if (!VPFBaseRow.bypassFlag) {
						if (bCatFileExists) {
							VPFLibrary vLibrary = new VPFLibrary(catFile);
							// --- set parent VPFDataBase;
							vLibrary.sParentStructureName = databaseName;
							vLibrary.VPFDataBaseParent = this;
							vLibrary.sCurStructName = libraryName;
							// ---
							Object objXmin = vRow.getItem("xmin");
							// A bound may be stored as a Double or a Float depending on the column
							// type. Any other value, null included, becomes NaN.
							if (objXmin instanceof Double)
								vLibrary.xmin = ((Double) objXmin).doubleValue();
							else if (objXmin instanceof Float)
								vLibrary.xmin = ((Float) objXmin).doubleValue();
							else
								vLibrary.xmin = Double.NaN;
							Object objYmin = vRow.getItem("ymin");
							if (objYmin instanceof Double)
								vLibrary.ymin = ((Double) objYmin).doubleValue();
							else if (objYmin instanceof Float)
								vLibrary.ymin = ((Float) objYmin).doubleValue();
							else
								vLibrary.ymin = Double.NaN;
							Object objXmax = vRow.getItem("xmax");
							if (objXmax instanceof Double)
								vLibrary.xmax = ((Double) objXmax).doubleValue();
							else if (objXmax instanceof Float)
								vLibrary.xmax = ((Float) objXmax).doubleValue();
							else
								vLibrary.xmax = Double.NaN;
							Object objYmax = vRow.getItem("ymax");
							if (objYmax instanceof Double)
								vLibrary.ymax = ((Double) objYmax).doubleValue();
							else if (objYmax instanceof Float)
								vLibrary.ymax = ((Float) objYmax).doubleValue();
							else
								vLibrary.ymax = Double.NaN;
							// ---
							vLibrary.openLibrary();
							libraries.add(vLibrary);
						}
					} else {
						VPFLibrary vLibrary = new VPFLibrary(catFile);
						// --- set parent VPFDataBase;
						vLibrary.sParentStructureName = databaseName;
						vLibrary.VPFDataBaseParent = this;
						vLibrary.sCurStructName = libraryName;
						// ---
						Object objXmin = vRow.getItem("xmin");
						if (objXmin instanceof Double) {
							vLibrary.xmin = ((Double) objXmin).doubleValue();
							vLibrary.xmin = Double.NaN;
						} else if (objXmin instanceof Float) {
							vLibrary.xmin = ((Float) objXmin).doubleValue();
							vLibrary.xmin = Double.NaN;
						} else
							vLibrary.xmin = Double.NaN;

						Object objYmin = vRow.getItem("ymin");
						if (objYmin instanceof Double) {
							vLibrary.ymin = ((Double) objYmin).doubleValue();
							vLibrary.ymin = Double.NaN;
						} else if (objYmin instanceof Float) {
							vLibrary.ymin = ((Float) objYmin).doubleValue();
							vLibrary.ymin = Double.NaN;
						} else
							vLibrary.ymin = Double.NaN;

						Object objXmax = vRow.getItem("xmax");
						if (objXmax instanceof Double) {
							vLibrary.xmax = ((Double) objXmax).doubleValue();
							vLibrary.xmax = Double.NaN;
						} else if (objXmax instanceof Float) {
							vLibrary.xmax = ((Float) objXmax).doubleValue();
							vLibrary.xmax = Double.NaN;
						} else
							vLibrary.xmax = Double.NaN;

						Object objYmax = vRow.getItem("ymax");
						if (objYmax instanceof Double) {
							vLibrary.ymax = ((Double) objYmax).doubleValue();
							vLibrary.ymax = Double.NaN;
						} else if (objYmax instanceof Float) {
							vLibrary.ymax = ((Float) objYmax).doubleValue();
							vLibrary.ymax = Double.NaN;
						} else
							vLibrary.ymax = Double.NaN;
						// ---
						vLibrary.openLibrary();
						libraries.add(vLibrary);
					}

				} else {
					bNext = false;
				}
			}
			// read DHT information
			vpfTable.dispose();
			// Nulled right after dispose so the catch block below does not dispose it a second
			// time.
			vpfTable = null;
			dhtTable = new VPFTable();
			dhtTable.openVPFTable(this.latFile.getParent() + "/" + "DHT");
			TableCursor dhtCursor = dhtTable.createCursorForMainFile();
			// Only the first DHT row is read; the version and database name are taken from it.
			VPFBaseRow dhtRow = dhtCursor.moveFirst();
			vpfVersion = (String) dhtRow.getItem("vpf_version");
			databaseName = (String) dhtRow.getItem("database_name");
			dhtCursor.dispose();
			dhtTable.dispose();
			dhtTable = null;
			// Gives each library the real database name, replacing the null it received during the
			// LAT pass.
			for (int i = 0; i < libraries.size(); i++)
				((VPFLibrary) libraries.get(i)).sParentStructureName = databaseName;
		} // try
		catch (Exception ex) {
			String sMethodMessage = "VPFDataBase -- Exception"
					+ ex.toString();
			System.out.println(sMethodMessage);
			// Either table may still be open, depending on which step failed.
			if (vpfTable != null) vpfTable.dispose();
			if (dhtTable != null) dhtTable.dispose();
			throw ex;
		}

	}

	public File getLATFile() {
		return latFile;
	}

	public Vector getLibraries() {
		return libraries;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public String getVPFVersion() {
		return vpfVersion;
	}

}
