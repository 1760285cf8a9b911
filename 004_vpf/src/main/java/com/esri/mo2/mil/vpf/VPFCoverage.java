/*
 * Opens one coverage. It reads its feature class attribute table, or, when there is none, builds
 * equivalent rows from the feature table files in the coverage directory, then creates and opens a
 * VPFFeatureCls for each usable class and collects them in features. The directory that holds
 * libraryFile is the base for every lookup: FCS, INT.VDT, CHAR.VDT, the FIT files and the feature
 * tables. The define*Cursor methods open an auxiliary table once and cache its cursor, remembering
 * a missing file with a flag; the matching get*Cursor methods only return what a define call
 * cached. getPrimitiveDirectoryPath resolves tile subdirectories through the parent library's tile
 * reference cursor, so VPFLibraryParent must be set before it is used.
 */
package com.esri.mo2.mil.vpf;

import java.io.File;
import java.util.Vector;

class VPFCoverage {

    /**
     * When hasFCAfile is true, openLibrary reads this file as the FCA table; otherwise only its
     * parent directory is used.
     */
    private File libraryFile;
    public VPFLibrary VPFLibraryParent;
    private VPFTable fcaTable;
    private TableCursor structCursor;
    private File fcsFile;
    private VPFTable fcsTable;
    private TableCursor fcsCursor;
    /**
     * Decides in openLibrary whether rows come from libraryFile or from generateFcaCursor.
     */
    public boolean hasFCAfile;

    private VPFTable edgTable;
    private VPFTable endTable;
    private VPFTable facTable;

    private TableCursor edgFitCursor;
    /**
     * Each *Defined flag is set once the lookup has run. After that, a null cursor means the file
     * was absent, and the file is not probed again.
     */
    private boolean edgFitDefined;
    private TableCursor endFitCursor;
    private boolean endFitDefined;
    private TableCursor facFitCursor;
    private boolean facFitDefined;

    private VPFTable charTable;
    private VPFTable intTable;

    private TableCursor charVdtCursor;
    private boolean charVdtDefined;
    private TableCursor intVdtCursor;
    private boolean intVdtDefined;

    /**
     * Vector list of featureClass objects
     */
    private Vector features;
    private File primitiveDir;
    /**
     * This value is copied into each feature class as its parent structure name, so it must be
     * assigned before openLibrary.
     */
    public String sCurStructName;
    public String sParentStructureName;
    private int primitiveDirTileId = -100;  // tile id of the currently defined primitive directory

    /**
     * Only records its arguments; nothing is read until openLibrary or a define*Cursor call.
     */
    public VPFCoverage(File file, boolean hasFCAfile) {
        libraryFile = file;
        this.hasFCAfile = hasFCAfile;
        structCursor = null;
        VPFLibraryParent = null;
        primitiveDir = null;
        edgTable = null;
        endTable = null;
        facTable = null;
        edgFitCursor = null;
        edgFitDefined = false;
    }

    /**
     * Opens INT.VDT beside libraryFile on the first call and returns the cached cursor on later
     * calls. It returns null when the file does not exist, and that result is cached too. The
     * cursor is kept and returned after its table has been disposed.
     */
    public synchronized TableCursor defineIntVdtCursor() throws Exception
    {

        try
        {
          if (intVdtCursor != null)
          {
            return intVdtCursor;
          }
          // A null cursor reaches this point only after an earlier call found no file.
          if (intVdtDefined)
          {
            return intVdtCursor;
          }
          else
          {
            File file = new File(libraryFile.getParent() + "/INT.VDT");
            if (file.exists())
            {
              intTable = new VPFTable();
              intTable.openVPFTable(file.getAbsolutePath());
              intVdtCursor = intTable.createCursorForMainFile();
              intTable.dispose();
              // With bypassFlag set, the newly built cursor is discarded and null is returned, yet
              // intVdtDefined still becomes true.
              if (VPFBaseRow.bypassFlag)
              {
                intTable = null;
                intVdtCursor = null;
              }
            }
            else
            {
              intTable = null;
              intVdtCursor = null;
            }
            // This flag is set only after opening succeeds, so if openVPFTable throws, the next
            // call tries again.
            intVdtDefined = true;
          }

          return intVdtCursor;

        }
        catch (Exception e)
        {
          String ss = new String("VPFCoverage.defineIntVdtCursor() -- Exception" + e.toString());
          System.out.println(ss);
          // The exception is logged and then rethrown unchanged, so the caller still sees the
          // original exception.
          throw e;
        }
    }

    /**
     * Uses the same one-time lookup and caching as defineIntVdtCursor, for CHAR.VDT.
     */
    public synchronized TableCursor defineCharVdtCursor() throws
      Exception
    {

      try
      {
        if (charVdtCursor != null)
        {
          return charVdtCursor;
        }
        if (charVdtDefined)
        {
          return charVdtCursor;
        }
        else
        {
          File file = new File(libraryFile.getParent() + "/CHAR.VDT");
          if (file.exists())
          {
            charTable = new VPFTable();
            charTable.openVPFTable(file.getAbsolutePath());
            charVdtCursor = charTable.createCursorForMainFile();
            charTable.dispose();
            if (VPFBaseRow.bypassFlag)
            {
              charTable = null;
              charVdtCursor = null;
            }
          }
          else
          {
            charTable = null;
            charVdtCursor = null;
          }
          charVdtDefined = true;
        }
        return charVdtCursor;
      }
      catch (Exception e)
      {
        String ss = new String("VPFCoverage.defineCharVdtCursor() -- Exception" + e.toString());
        System.out.println(ss);
        throw e;
      }

    }

    /**
     * A null facName falls back to FAC, and the name is upper-cased, so "fac" looks for FAC.FIT in
     * the coverage directory. Only the first call that runs the lookup uses the name; later calls
     * return the cached result whatever name they pass.
     */
    public synchronized TableCursor defineFACFitCursor(String facName) throws Exception
    {
          try
              {
            if (facFitCursor != null)
            {
              return facFitCursor;
            }
            if (facFitDefined)
            {
              return facFitCursor;
            }
            else
            {
              if (facName == null)
              {
                facName = new String("FAC");
              }
              File file = new File(libraryFile.getParent() + "/" + facName.
                                   toUpperCase() + ".FIT");
              if (file.exists())
              {
                facTable = new VPFTable();
                facTable.openVPFTable(file.getAbsolutePath());
                facFitCursor = facTable.createCursorForMainFile();
                facTable.dispose();
                if (VPFBaseRow.bypassFlag)
                {
                  facTable = null;
                  facFitCursor = null;
                }
              }
              else
              {
                facTable = null;
                facFitCursor = null;
              }
              facFitDefined = true;
            }
            return facFitCursor;
          }
          catch (Exception e)
          {
            String ss = new String(
                "VPFCoverage.defineFACFitCursor() -- Exception" + e.toString());
            System.out.println(ss);
            throw e;
          }

    }

    /**
     * Returns null until defineFACFitCursor has found the file; it never runs the lookup itself.
     */
    public synchronized TableCursor getFACFitCursor()
    {
      return facFitCursor;
    }

    /**
     * Works like defineFACFitCursor with END as the default name, so null looks for END.FIT.
     */
    public synchronized TableCursor defineENDFitCursor(String endName
        ) throws Exception
  {

      try
      {
        if (endFitCursor != null)
        {
          return endFitCursor;
        }
        if (endFitDefined)
        {
          return endFitCursor;
        }
        else
        {
          if (endName == null)
          {
            endName = new String("END");
          }
          File file = new File(libraryFile.getParent() + "/" + endName.
                               toUpperCase() + ".FIT");
          if (file.exists())
          {
            endTable = new VPFTable();
            endTable.openVPFTable(file.getAbsolutePath());
            endFitCursor = endTable.createCursorForMainFile();
            endTable.dispose();
            if (VPFBaseRow.bypassFlag)
            {
              endTable = null;
              endFitCursor = null;
            }
          }
          else
          {
            endTable = null;
            endFitCursor = null;
          }
          endFitDefined = true;
        }
        return endFitCursor;
      }
      catch (Exception e)
      {
        String ss = new String(
            "VPFCoverage.defineENDFitCursor() -- Exception" + e.toString());
        System.out.println(ss);
        throw e;
      }
  }

    public synchronized TableCursor getENDFitCursor()
    {
      return endFitCursor;
    }

    /**
     * Works like defineFACFitCursor with EDG as the default name, so null looks for EDG.FIT.
     */
    public synchronized TableCursor defineEDGFitCursor(String edgName
        ) throws Exception
  {

      try
      {
        if (edgFitCursor != null)
        {
          return edgFitCursor;
        }
        if (edgFitDefined)
        {
          return edgFitCursor;
        }
        else
        {
          if (edgName == null)
          {
            edgName = new String("EDG");
          }
          File file = new File(libraryFile.getParent() + "/" + edgName.
                               toUpperCase() + ".FIT");
          if (file.exists())
          {
            edgTable = new VPFTable();
            edgTable.openVPFTable(file.getAbsolutePath());
            edgFitCursor = edgTable.createCursorForMainFile();
            edgTable.dispose();
            if (VPFBaseRow.bypassFlag)
            {
              edgTable = null;
              edgFitCursor = null;
            }
          }
          else
          {
            edgTable = null;
            edgFitCursor = null;
          }
          edgFitDefined = true;
        }
        return edgFitCursor;
      }
      catch (Exception e)
      {
        String ss = new String(
            "VPFCoverage.defineEDGFitCursor() -- Exception" + e.toString());
        System.out.println(ss);
        throw e;
      }
  }

    public synchronized TableCursor getEDGFitCursor()
    {
      return edgFitCursor;
    }

    /**
     * open VPFCoverage
     */
    public synchronized void openLibrary() throws Exception {
      // Each structure row gives a class name (fclass), a one-letter type and an id. Rows of a
      // known type whose feature table file exists become opened VPFFeatureCls entries. Any
      // exception disposes the FCA and FCS tables and is rethrown, leaving features partly filled.
      try {
        String str = new String("\r\n");
        boolean bypassflag = VPFBaseRow.bypassFlag;

        // A new list is made on every call, so reopening drops the feature classes opened before.
        features = new Vector();

        if (hasFCAfile)
        {
            //open fca table
            fcaTable = new VPFTable();
            fcaTable.openVPFTable(libraryFile.getAbsolutePath());
            structCursor = fcaTable.createCursorForMainFile();
            // fcaTable is set to null here, so the disposal after the loop skips it.
            if (bypassflag)
            {
                fcaTable = null;
                structCursor = generateFcaCursor();
            }
        }
        else
        {
            fcaTable = null;
            // generateFcaCursor throws when the directory has no feature tables, and that aborts
            // the open.
            structCursor = generateFcaCursor();
        }
        // FCS is optional. When it is absent, fcsFile is null and getFCSCursor returns null.
        fcsFile = new File(libraryFile.getParent() + "/FCS");
        if (fcsFile.exists())
        {
            fcsTable = new VPFTable();
            fcsTable.openVPFTable(fcsFile.getAbsolutePath());
            fcsCursor = fcsTable.createCursorForMainFile();
            // As with the FIT tables, the table is disposed as soon as its cursor exists.
            fcsTable.dispose();
            if (bypassflag)
            {
                fcsFile = null;
            }
        }
        else
        {
            fcsFile = null;
        }

        // firstPass, taken from bypassFlag, forces one moveNext before hasMore is checked;
        // otherwise the loop runs once per structure row.
        for (boolean firstPass = bypassflag; firstPass || structCursor.hasMore(); firstPass = false)
        {

            VPFBaseRow vRow = structCursor.moveNext();

            // move to row

            String sFeatureName = (String) vRow.getItem("fclass");
            // Trimmed so that spaces around the text do not reach the type comparisons or the file
            // names.
            sFeatureName = sFeatureName.trim();
            String nFeatureType = (String) vRow.getItem("type");
            nFeatureType = (nFeatureType.trim()); //strip leading and trailing spaces
            int nFeatureClassId = (Integer) vRow.getItem("id");
            int nFeatureClassContentType;

            // Only P, A, L and T map to an extension (pft, aft, lft, tft), with content types 0,
            // 2, 1 and 3. For C and unknown letters, sTypeFeat stays null.
            String sTypeFeat = null;
            if (nFeatureType.equals("P")) //"P" -- Point Features
            {
                sTypeFeat = "pft";
                nFeatureClassContentType = 0;
            }
            else
            {
                if (nFeatureType.equals("A")) //"A" -- "Area" vector features
                {
                    sTypeFeat = "aft";
                    nFeatureClassContentType = 2;
                }
                else if (nFeatureType.equals("L")) //"L" -- "Line" features
                {
                    sTypeFeat = "lft";
                    nFeatureClassContentType = 1;
                }
                else if (nFeatureType.equals("T")) // Text Feature Table
                {
                    sTypeFeat = "tft";
                    nFeatureClassContentType = 3;
                    DebugLog.SystemOutLev(0, "VPFCoverage.openLibrary -- Text Feature");
                }
                else if (nFeatureType.equals("C")) //"C" -- Complex Feature
                {
                    // complex features are skipped
                    nFeatureClassContentType = 3;
                    DebugLog.SystemOutLev(5, "VPFCoverage.openLibrary -- Complex Feature - skip");
                    if (bypassflag)
                    {
                        nFeatureClassContentType = 3;
                        DebugLog.SystemOutLev(5, "VPFCoverage.openLibrary -- Unknown Feature type - skip");
                    }
                }
                else
                {
                     nFeatureClassContentType = 3;
                     DebugLog.SystemOutLev(5, "VPFCoverage.openLibrary -- Unknown Feature type - skip");
                }

            }

            // With bypassFlag clear, classes with no table extension are skipped here.
            if ((sTypeFeat == null) && !bypassflag)
            {
                    continue;
            }


            // For example, fclass "roadl" of type L in directory /data/cov gives
            // /data/cov/ROADL.LFT.
            String sFeatureCur = libraryFile.getParent()+"/"+sFeatureName.toUpperCase()+"."+ sTypeFeat.toUpperCase();
            File featFileCur = new File(sFeatureCur);

            if (featFileCur == null)
            {
                throw new Exception("VPFCoverage.openLibrary() -- featFileCur == null");
            }

            // A listed class whose table file is missing is skipped instead of failing the whole
            // coverage.
            if (!featFileCur.exists() && !bypassflag)
            {
                    continue;
            }

            // The feature class is linked to this coverage and given its names, content type and
            // FCA id before its own openLibrary runs.
            VPFFeatureCls vpfFeatureCls = new VPFFeatureCls(featFileCur);
            vpfFeatureCls.sParentStructureName = sCurStructName;
            vpfFeatureCls.VPFCoverageParent = this;
            vpfFeatureCls.sCurStructName = sFeatureName;
            vpfFeatureCls.setFeatureClsContentType(nFeatureClassContentType);
            vpfFeatureCls.nFeatureClassFCAId = nFeatureClassId;

            try
            {
                // Each feature class gets the FCS rows whose feature_class equals its trimmed
                // name, found by searchByFilter with one AND equality condition.
                if (fcsCursor != null)
                {
                    Vector conditions = new Vector();
                    conditions.add(new QueryCondition("feature_class", new String(
                        sFeatureName), QueryCondition.CONDITION_EQ));
                    vpfFeatureCls.fcsForFeatureCursor = fcsCursor.searchByFilter(
                        conditions, VPFBaseRow.EXTCND_AND);
                }
            }
            catch(Exception excf)
            {
                // the FCS cursor is dropped when the search fails
                fcsCursor = null;
                vpfFeatureCls.fcsForFeatureCursor = null;
            }

        	// The class is opened before it is added, so an exception here leaves it out and the
        	// outer catch skips the remaining rows.
        	vpfFeatureCls.openLibrary();
                features.add( vpfFeatureCls );

        }

        // Unlike the FCS and FIT tables, the FCA table is disposed only after the whole loop.
        if (fcaTable != null)
        {
            fcaTable.dispose();
        }

    } catch (Exception exp) {
        String ss = new String("VPFCoverage.openLibrary() -- Exception" + exp.toString());
        System.out.println(ss);
        if (fcaTable != null)
        {
            fcaTable.dispose();
        }
        if (fcsTable != null)
        {
            fcsTable.dispose();
        }
        throw exp;
    }
   }

    /**
     * Describes the four columns generateFcaCursor fills, in the order it adds the values: id (I,
     * 4 bytes), fclass (T, 8), type (T, 1) and descr (T, 8). The order matters because VPFBaseRow
     * matches names by position.
     */
    protected synchronized ColumnDescriptor[] createColumnCollectionForGenFCA()
    {
        boolean bypassflag = VPFBaseRow.bypassFlag;
        //4 columns: id,fclass,type,descr
        final int columnCount = 4;
        ColumnDescriptor dcol[] = new ColumnDescriptor[columnCount];
        for(int cx = 0; (cx == 0 && bypassflag) || cx < columnCount; cx++)
        {
            ColumnDescriptor cd = new ColumnDescriptor();

            dcol[cx] = cd;

            if( cx == 0)
            {
                cd.columnName = new String("id");
                cd.dataType = new String("I");
                cd.numberOfElements = 1;
                cd.fieldLenInByte = 4;
            }
            if( cx == 1)
            {
                cd.columnName = new String("fclass");
                cd.dataType = new String("T");
                cd.numberOfElements = 8;
                cd.fieldLenInByte = 8;
            }
            if( cx == 2)
            {
                cd.columnName = new String("type");
                cd.dataType = new String("T");
                cd.numberOfElements = 1;
                cd.fieldLenInByte = 1;
            }
            if( cx == 3)
            {
                cd.columnName = new String("descr");
                cd.dataType = new String("T");
                cd.numberOfElements = 8;
                cd.fieldLenInByte = 8;
            }
        }

    return dcol;
    }

    /**
     * Builds FCA-like rows from the file names in the coverage directory. Each file whose second
     * dot-separated part is aft, pft, lft or tft (any case) becomes a row, numbered from 1. For
     * example, World.aft as the first match gives id 1, fclass "world", type "A" and descr
     * "GenDescr". The method throws if no such file exists or if the parent is not a directory.
     */
    protected synchronized TableCursor generateFcaCursor() throws Exception
    {
        boolean bypassflag = VPFBaseRow.bypassFlag;
        TableCursor tc = new TableCursor();
        try
        {
                ColumnDescriptor dcol[] = createColumnCollectionForGenFCA();

           File coverageDir = libraryFile.getParentFile().getAbsoluteFile();
           if (coverageDir.isDirectory())
           {
                // number of feature classes found
                int nSummaryLayersCnt = 0;

                // one row per feature table file in the coverage directory
                File[] files = coverageDir.listFiles();
                // File.listFiles guarantees no order, so the ids follow whatever order the listing
                // returns.
                for(int ftx = 0; (ftx == 0 && bypassflag) || ftx < files.length; ftx++)
                {
                    File file = files[ftx];
                    boolean bIsDirectory = file.isDirectory();
                    if (bIsDirectory && !bypassflag)
                    {
                        continue;
                    }

                    String strDirName = file.getName();
                    // The name is split on literal dots, so a.b.aft checks only its second part,
                    // "b", and is ignored.
                    String[] parsedParts = strDirName.split("\\."); //e.g. World.aft
                    //two parts: World and aft - the second part is what we need
                    if ((parsedParts.length < 2) && !bypassflag)
                    {
                        continue;
                    }
                    String almostExt = parsedParts[1];
                    if (almostExt.equalsIgnoreCase("aft") || almostExt.equalsIgnoreCase("pft") ||
                        almostExt.equalsIgnoreCase("lft") || almostExt.equalsIgnoreCase("tft"))
                    {
                        nSummaryLayersCnt++;
                        VPFRow vRow = new VPFRow(dcol);
                        // The row identity and the id column carry the same number.
                        vRow.setRowIdentity(nSummaryLayersCnt) ;
                        Integer id = new Integer (nSummaryLayersCnt);
                        vRow._rowArr.add( id );
                        String feattypename = new String(parsedParts[0].toLowerCase());
                        vRow._rowArr.add( feattypename );
                        // The upper-cased first letter gives the type code openLibrary expects:
                        // aft gives A, pft gives P, lft gives L and tft gives T.
                        String type = new String(almostExt.substring(0, 1).toUpperCase());
                        vRow._rowArr.add( type );
                        String description = new String( "GenDescr");
                        vRow._rowArr.add( description );
                        tc.addRow(vRow);
                   }

                }

                // throw exception, if we found nothing
                if (nSummaryLayersCnt == 0)
                {
                    throw new Exception("VPFCoverage.generateFcaCursor() -- Warning -- " + coverageDir.getAbsolutePath() +
                                        " doesn't contain FeatureClasses -- nSummaryLayersCnt == 0 -- such coverage must be skipped");
                }
            }
            else
            {
                throw new Exception("VPFCoverage.generateFcaCursor() -- " + coverageDir.getAbsolutePath() +
                                    " not a directory");
            }
            return tc;
        }
        catch(Exception ex)
        {
            String message = new String("VPFCoverage.generateFcaCursor() -- Exception" + ex.toString());
            System.out.println(message);
            throw ex;
        }
    }

    /**
     * Tile id 0, or a library with no tile reference cursor, uses the coverage directory itself.
     * Otherwise tile id n reads row n-1 of the tile reference cursor and appends its tile_name
     * upper-cased, with backslashes turned into forward slashes: tileId 3 with tile_name "n1"
     * gives the coverage directory plus /N1. The directory must exist or the method throws.
     */
    protected synchronized void definePrimitiveDirectory(int tileId) throws Exception
    {
            String sParentDirName = null;
            File dirParent = null;
            File primDir = null;

            sParentDirName = libraryFile.getParent();
            dirParent = new File(sParentDirName);
            if (!dirParent.exists() || !dirParent.isDirectory())
            {
                throw new Exception("VPFCoverage.definePrimitiveDirectory() -- dirParent directory = " + sParentDirName + " doesn't exist");
            }
            //get main cursor
            TableCursor tc = VPFLibraryParent.getTilerefCursor();
            boolean useParentDir = (tc == null) || (tileId == 0);
            if (useParentDir)
            {
                primDir = dirParent;
            }

            if (!useParentDir || VPFBaseRow.bypassFlag)
            {
                // get row by row index
                VPFBaseRow vRow = tc.getRow(tileId - 1);
                if (vRow == null)
                {
                    throw new Exception("VPFCoverage.definePrimitiveDirectory() -- vRow == null");
                }
                //get constant Column
                String sSuffixDirectoryName = (String) vRow.getItem("tile_name");
                String sPrimitiveDirectoryName = (dirParent.getAbsolutePath()+"/"+sSuffixDirectoryName.toUpperCase()).replaceAll("\\\\", "/");
                primDir = new File(sPrimitiveDirectoryName);
            }
            if((primDir == null) || !primDir.exists() || !primDir.isDirectory())
            {
                throw new Exception("VPFCoverage.definePrimitiveDirectory() -- primDir directory = " + primDir.getAbsolutePath() +
                    " doesn't exist");
            }

            // Assigned only after every check passes, so a failed lookup leaves the previous
            // directory in place.
            primitiveDir = primDir;
    }

    /**
     * The lookup reruns only when a different tile id is asked for. primitiveDirTileId changes
     * only after a successful lookup, so a failed lookup is retried on the next call.
     */
    public synchronized File getPrimitiveDirectoryPath(int tileId) throws Exception
    {
       if (this.primitiveDirTileId != tileId)
       {
         // redefine only when the tile id changes
         definePrimitiveDirectory(tileId);
         this.primitiveDirTileId = tileId;
       }
       return primitiveDir;
    }

    public synchronized TableCursor getStructCursor()
    {
       return structCursor;
    }
    /**
     * Keyed on fcsFile, so this returns null when FCS was absent at the last openLibrary or when
     * bypassFlag cleared fcsFile.
     */
    public synchronized TableCursor getFCSCursor()
    {
        if (fcsFile != null) {
            return fcsCursor;
        }
        return null;
    }

    /**
     * Null before openLibrary has run. This method is not synchronized, so read the list after
     * openLibrary has returned.
     */
    public Vector getFeatures()
    {
       return features;
    }
 }
