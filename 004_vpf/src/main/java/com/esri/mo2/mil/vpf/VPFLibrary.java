/*
 * Opens one library. Its main table lists coverage names, and openLibrary turns each listed
 * coverage whose directory holds an FCA or FCS entry into an opened VPFCoverage, collected in a
 * Vector. When the main table's rows run out, or 10000 coverages have been counted, the main table
 * is disposed. Cursors are then built for the tile reference table, its FBR table and the GRT
 * table; each stays null when its file is missing. getEnvelopeForTileId joins the tile reference
 * and FBR cursors to give a tile's bounding box. Every public method except getTilerefFBRCursor is
 * synchronized on the library object.
 */
package com.esri.mo2.mil.vpf;

import com.esri.mo2.cs.geom.Envelope;

import java.io.File;
import java.util.Vector;

class VPFLibrary
{
	public String         sParentStructureName;
	public VPFDataBase    VPFDataBaseParent;
	public String         sCurStructName;
	public double xmin, ymin, xmax, ymax;

	private File libraryFile;
	private VPFTable mainTable;
	/**
	 * Cursor over the main table's rows, exposed by getStructCursor; the field keeps it after
	 * openLibrary disposes the table.
	 */
	private TableCursor structCursor;

    /**
     * Set true by createTilerefCursor after it opens the tile reference file, and false when that
     * file is missing.
     */
    public boolean hasTileStructure = false;
	private File tilerefFile;
	private VPFTable tilerefTable;
	private TableCursor tilerefCursor;

	private File grtFile;
	private VPFTable grtTable;
	private TableCursor grtCursor;

	private File tilerefFbrFile;
	private VPFTable fbrTable;
	private TableCursor tilerefFbrCursor;

	/**
	 * Coverages opened by openLibrary, in main-table order; null until openLibrary runs.
	 */
	private Vector coverages;

	public VPFLibrary(File libFile)
	{
         this.libraryFile = libFile;
         this.structCursor = null;
         this.VPFDataBaseParent = null;
	}



	public synchronized void openLibrary() throws Exception
	{
		// The flag is read once, so the whole pass sees one value even if VPFBaseRow.bypassFlag
		// changes meanwhile.
		final boolean bypassFlag = VPFBaseRow.bypassFlag;

		try
		{
			mainTable = new VPFTable();
			mainTable.openVPFTable(libraryFile.getAbsolutePath());
			structCursor = mainTable.createCursorForMainFile();
			// A new Vector on each call, so reopening drops the coverages gathered by an earlier
			// call.
			coverages = new Vector();

			boolean iterate = true;
			int nCountFeatures = 0;
			while (iterate)
			{
			    // The loop stops when the main table has no more rows or 10000 coverages are
			    // counted; coverages that failed to open are not counted, because the catch below
			    // takes them back off.
			    if ( structCursor.hasMore() == false || nCountFeatures >= 10000)
				{
                    iterate = false;
                    //the main table is no longer needed -- close it
                    mainTable.dispose();
                    // Clearing the reference keeps the outer catch from disposing the table a
                    // second time if one of the cursor calls below throws.
                    mainTable = null;

					// Order matters: createTilerefFBRCursor gives up with a null cursor unless
					// createTilerefCursor has already produced one.
					createTilerefCursor();
			        createTilerefFBRCursor();
					createGRTCursor();

                    break;
				}

			    VPFBaseRow row = structCursor.moveNext();

				// Each row must carry a coverage_name string; its padding is trimmed before the
				// name is compared.
				String curName = ((String)row.getItem("coverage_name")).trim();
				// These entries are not opened as coverages; gazette is skipped too while the
				// bypass flag is off.
				if( curName.equalsIgnoreCase("libref") ||
					curName.equalsIgnoreCase("dq") ||
					curName.equalsIgnoreCase("tileref") )
					continue;
				if( curName.equalsIgnoreCase("gazette") && bypassFlag == false )
					continue;

				File curLevelDir = null;
				// Coverage directories are looked up in upper case beside the library file, e.g.
				// the name roadl gives <libdir>/ROADL/FCA.
				String path = libraryFile.getParent() + "/" + (curName.toUpperCase()) + "/FCA";
				curLevelDir = new File(path);

				boolean isFCA = false;
                try
				{
                    if(curLevelDir.exists())
                    {
                            isFCA = true;
                            ++nCountFeatures;
                            VPFCoverage coverage = new VPFCoverage(curLevelDir, isFCA);
                            coverage.sParentStructureName = sCurStructName;
                            coverage.VPFLibraryParent = this;
                            coverage.sCurStructName = curName;
                            coverage.openLibrary();
                            coverages.add(coverage);
                    }
                    else		//main structure == FCS
                    {
                            path = null; curLevelDir = null;
                            path = libraryFile.getParent() + "/" + (curName.toUpperCase()) + "/FCS";
                            curLevelDir = new File(path);

                            // With neither FCA nor FCS present, the path is logged at level 5 and
                            // the name skipped, unless the bypass flag is on.
                            if( curLevelDir.exists() == false )
                            {
                                    String warning = "VPFLibrary.openLibrary() -- Warning"+
                                                    " FCA and FCS files are absent"+
                                                    " - skip such directories with path = ";
                                    warning += libraryFile.getParent() + "/" + curName;
                                    DebugLog.SystemOutLev(5, warning);
                                    if( bypassFlag == false ) continue;
                            }

                            isFCA = false;
                            ++nCountFeatures;
                            VPFCoverage coverage = new VPFCoverage(curLevelDir, isFCA);
                            coverage.sParentStructureName = sCurStructName;
                            coverage.VPFLibraryParent = this;
                            coverage.sCurStructName = curName;
                            coverage.openLibrary();
                            coverages.add(coverage);
                    }
                }
                catch (Exception ex)
				{
					// A coverage that throws while opening is logged, taken back off the count and
					// left out of the Vector; the rest of the library still opens.
					--nCountFeatures;
					DebugLog.SystemOutLev(5, "VPFLibrary.openLibrary() -- Exception while opening coverage "
							+ curName + ": " + ex.toString());
					continue;
				}
			}
		}
		catch(Exception ex)
		{
			String message = "VPFLibrary.openLibrary() -- Exception";
			message += ex.toString();
			System.out.println(message);
			// On any other failure the main table is released, if still held, and the exception
			// goes to the caller.
			if (mainTable != null) mainTable.dispose();
			throw ex;
		}
	}

	public synchronized Vector getCoverages()
	{
		return this.coverages;
	}

    public synchronized TableCursor getStructCursor()
	{
		return this.structCursor;
	}

	public synchronized TableCursor getTilerefCursor()
	{
		return this.tilerefCursor;
	}

	public synchronized TableCursor getGrtCursor()
	{
		return this.grtCursor;
	}

	/**
	 * Builds grtCursor from the GRT table beside the library file; a missing file leaves grtCursor
	 * null without error, and a failure sets it null before rethrowing.
	 */
	public synchronized void createGRTCursor() throws Exception
	{
		try
		{
            // The GRT name is used as written, while the tile reference paths below are
            // upper-cased.
            String path = new String(libraryFile.getParent() + "/GRT");
            grtFile = new File(path);

            if( grtFile.exists() == false )
            {
                    grtCursor = null;
                    return;
            }

            grtTable = new VPFTable();
            grtTable.openVPFTable(grtFile.getAbsolutePath());

            grtCursor = grtTable.createCursorForMainFile();
            // The table is disposed as soon as its cursor is filled; the cursor field is what the
            // getters hand out.
            grtTable.dispose();
		}
		catch(Exception ex)
		{
			grtCursor = null;
			String str = "VPFLibrary.createGRTCursor() -- Exception";
			str += ex.toString();
			System.out.println(str);
			throw ex;
		}
	}

	/**
	 * Builds tilerefCursor from TILEREF/TILEREF.AFT beside the library file and records in
	 * hasTileStructure whether that file exists; on failure the cursor is set null and the
	 * exception rethrown.
	 */
	public synchronized void createTilerefCursor() throws Exception
	{
        try
        {
            // toUpperCase applies to the literal only, so the library's own directory keeps its
            // case: <libdir>/TILEREF/TILEREF.AFT.
            String path = new String(libraryFile.getParent() + ("/tileref/tileref.aft").toUpperCase());
            tilerefFile = new File(path);

            if( tilerefFile.exists() == false )
            {
                tilerefCursor = null;
                hasTileStructure = false;
                return;
            }

            tilerefTable = new VPFTable();
            tilerefTable.openVPFTable(tilerefFile.getAbsolutePath());

            tilerefCursor = tilerefTable.createCursorForMainFile();
            tilerefTable.dispose();
            hasTileStructure = true;
        }
        catch(Exception ex)
        {
            tilerefCursor = null;
            String str = "VPFLibrary.createTilerefCursor() -- Exception";
            str += ex.toString();
            System.out.println(str);
            throw ex;
        }
	}

    //returns null if not found
    //tile ID is 1-base
    public synchronized Envelope getEnvelopeForTileId(int tileId) throws Exception
    {
        Envelope retEnv = null;

        // Both cursors are needed for the join; without either the result is null, as it is for a
        // tile or face id with no row.
        if (tilerefCursor == null || tilerefFbrCursor == null)
            return null;

        // The 1-based tile id becomes a 0-based row index, so tile 1 reads row 0.
        VPFBaseRow tilerefRow = tilerefCursor.getRow(tileId - 1);

        if (tilerefRow == null) {
            return null;
        }

        // The tile row's fac_id, also 1-based, selects the FBR row holding the tile's bounds.
        int fac_id = ((Integer)tilerefRow.getItem("fac_id")).intValue();
        VPFBaseRow fbrRow = tilerefFbrCursor.getRow(fac_id - 1);

        if (fbrRow == null) {
            return null;
        }

        // The bounds become an Envelope of origin and size: xmin 10, xmax 12, ymin 40, ymax 41
        // give origin (10, 40), width 2 and height 1.
        double tileXmin = ByteOrderReader.doubleValueFromFRTypes(fbrRow.getItem("xmin"));
        double tileXmax = ByteOrderReader.doubleValueFromFRTypes(fbrRow.getItem("xmax"));
        double tileYmin = ByteOrderReader.doubleValueFromFRTypes(fbrRow.getItem("ymin"));
        double tileYmax = ByteOrderReader.doubleValueFromFRTypes(fbrRow.getItem("ymax"));

        //construct envelope
        retEnv = new Envelope(tileXmin, tileYmin, tileXmax - tileXmin, tileYmax - tileYmin);
        return retEnv;
    }

    public TableCursor getTilerefFBRCursor()
    {
        return this.tilerefFbrCursor;
    }

    /**
     * Builds tilerefFbrCursor from TILEREF/FBR. It stays null when no tile reference cursor exists
     * or the file is missing, so createTilerefCursor must run first.
     */
    public synchronized void createTilerefFBRCursor() throws Exception
    {
        try
        {
            if (this.tilerefCursor == null)
            {
                this.tilerefFbrCursor = null;
                return;
            }

            // Only the literal is upper-cased, giving <libdir>/TILEREF/FBR.
            String path = new String(libraryFile.getParent() + "/tileref/FBR".toUpperCase());
            tilerefFbrFile = new File(path);

            if( tilerefFbrFile.exists() == false )
            {
                    tilerefFbrCursor = null;
                    return;
            }

            fbrTable = new VPFTable();
            fbrTable.openVPFTable(tilerefFbrFile.getAbsolutePath());

            tilerefFbrCursor = fbrTable.createCursorForMainFile();
            fbrTable.dispose();
        }
        catch(Exception ex)
        {
            tilerefFbrCursor = null;
            String str = "VPFLibrary.createTilerefFBRCursor() -- Exception";
            str += ex.toString();
            System.out.println(str);
            throw ex;
        }
    }
}
