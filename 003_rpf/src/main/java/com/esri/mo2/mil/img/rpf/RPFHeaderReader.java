/*
 * Parses an RPF header from one file, first skipping an NITF message header if the file begins
 * with one. It reads the location section into a component table, then walks the boundary, frame
 * file index, pathname and color sections forward in that order. Boundary records fill
 * per-rectangle image types, extents, resolutions and frame counts. Frame index records fill a
 * grid of file names and pathname offsets, which prefixFrameNames joins with the pathname table
 * into full paths under the header file's directory. read must run before the getters, which
 * return whatever arrays the last read left behind.
 */
package com.esri.mo2.mil.img.rpf;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * The <code>RPFHeaderReader</code> class allows to read a RPF header.
 * Remarks: The RPF header may be preceded by an NITF message and file header.<p>
 * Only a few fields of the NITF header are used; the rest is read and skipped.<p>
 * Print statements are only issued in debug mode.
 */

class RPFHeaderReader {

    // ===========================================================
    // Static Fields
    // ===========================================================

    private static RPFHeaderReader instance = null;
    /**
     * Static, so every instance shares it, while the filePath it is compared with belongs to each
     * instance. It is set after the first read attempt, whether or not that attempt succeeded.
     */
    private static boolean cached = false;

    // ===========================================================
    // Fields
    // ===========================================================

    private boolean debugMode = false; // Debug Mode flag
    /**
     * One entry per boundary rectangle. Each entry comes from the first five bytes of that
     * rectangle's boundary record, lower-cased and trimmed. The array stays empty if the header
     * has no boundary records.
     */
    private String imgTypes[] = {}; //array of RPF image types
    /**
     * Sized to the boundary record count when component 148 is present. Rows are only filled when
     * component 149 is also present; otherwise each row keeps four zeros.
     */
    private double[][] framesExtents = new double[][]{}; // array with boundaries
    //(Lower Left Lat, Lower Left Lon, Upper Right Lat, Upper Right Lon)
    private double[] horizontalResolutions = new double[]{}; // array of horizontal resolutions
    /**
     * Indexed like horizontalResolutions. In each boundary record the vertical value is read
     * before the horizontal one.
     */
    private double[] verticalResolutions = new double[]{}; // array of vertical resolutions
    /**
     * Element [0] is derived from the longitude span divided by the longitude interval, and [1]
     * from the latitude span divided by the latitude interval, both truncated. The field is
     * public, so it can be read directly as well as through getFramesSizes.
     */
    public int[][] _framessize = new int[][]{}; // array for frames width and height
    /**
     * Indexed [rectangle][column][row]. Each value is an absolute file position (start of the
     * index records plus the record's relative offset) and serves as the key into pathNames.
     */
    private int[][][] frameOffsets = new int[][][]{}; // pathname record offsets for each frame
    //pathname record offset, path name
    Hashtable pathNames = new Hashtable();
    //frame file names indexed by boundary rectangle, frame column and frame row
    String[][][] frameFileNames = new String[][][]{}; // array of frames file names
    /**
     * Path of the last file read. It is also used in the NITF error message.
     */
    private String filePath = "";
    /**
     * Holds the 12-byte scale-unit text of the last boundary record read, untrimmed. It is null
     * until a file with boundary records has been read.
     */
    private String scale;
    /**
     * Keys 148 to 153 are only tested for presence. The stored locations are never used for
     * seeking, because parsing moves forward from the current position.
     */
    Hashtable compTab = new Hashtable(); // component locations by component id, of the last file read

    // ===========================================================
    // Constructors
    // ===========================================================

    RPFHeaderReader() {

        // When RPFfileHandler.verbose is set, this flips the static RPFImageReader.verbose flag,
        // so two constructions in a row restore it. Every parsing loop in this class reads that
        // flag.
        boolean b = RPFImageReader.verbose;
        if (RPFfileHandler.verbose) {
            b = !b;
            RPFImageReader.verbose = b;
        }
    } // end of RPFHeaderReader constructor

    // ===========================================================
    // Methods
    // ===========================================================

    public void setDebugMode() {
        // One-way switch with no reset. It must be set before read for the field dumps to appear.
        debugMode = true;
    }

    /**
     * Reads RPF header of RPF file. The return value is an array<br>
     * with the paths of the frame files, indexed by boundary<br>
     * rectangle, frame column and frame row. The result of the<br>
     * last file read is cached.
     */
    public String[][][] read(String aFilePath) {
        // Captured once so that every loop in this call sees the same value, even if the static
        // flag changes meanwhile.
        boolean verbose = RPFImageReader.verbose;

        // A repeated call with the same path (compared without regard to case) returns the arrays
        // from the earlier call without touching the file. A different path rereads the file.
        if (cached && aFilePath.equalsIgnoreCase(filePath)) {
            //fall through
        } else {

            RandomAccessFile input = null;
            try {

                // Recorded before opening, so even a failed open leaves the new path stored.
                // Because cached then becomes true, a later call with this path returns the empty
                // result without retrying.
                this.filePath = aFilePath;
                input = new RandomAccessFile(aFilePath, "r");
                byte[] buf = new byte[256];
                int off = 0;


                int recNum = 0;
                off = 0;
                // The first four bytes decide whether an NITF header precedes the RPF data. The
                // pointer is rewound either way, so both readNITFMessage and the RPF parsing start
                // at byte 0.
                input.read(buf, off, 4);
                String ident = new String(buf, off, 4);
                off += 4;
                input.seek(0);

                if (ident.equalsIgnoreCase("NITF")) {

                    readNITFMessage(input);

                }

                // Reads one byte; any nonzero value counts as true. It only affects the debug
                // print: every later multi-byte read is big-endian, as RandomAccessFile always
                // reads.
                boolean reverse = input.readBoolean();

                if (reverse && debugMode) {
                    System.out.println("!!!!!!!!!!!!!!!!!!!!BIG!!!INDIAN!!!!!!!!!!!!!!");
                }


                // headerLength is not used to position the reader. The header fields are read one
                // after another at fixed widths of 12, 1, 15, 8, 1, 2 and 2 bytes.
                int headerLength = input.readUnsignedShort();
                if (debugMode) {
                    System.out.println(headerLength + "    header Length");
                }

                off = 0;
                input.read(buf, off, 12);
                off += 12;
                String formatID = new String(buf, 0, 12);
                if (debugMode) {
                    System.out.println(formatID);
                }
                int spec = input.readUnsignedByte();
                if (debugMode) {
                    System.out.println(spec);
                }

                off = 0;
                input.read(buf, off, 15);
                off += 15;
                String originator = new String(buf, 0, 15); // organization originatin the file
                if (debugMode) {
                    System.out.println(originator);
                }

                off = 0;
                input.read(buf, off, 8);
                off += 8;
                String date = new String(buf, 0, 8); // header creation date
                if (debugMode) {
                    System.out.println(date);
                }

                off = 0;
                input.read(buf, off, 1);
                off += 1;
                String securCl = new String(buf, 0, 1); // security classification
                if (debugMode) {
                    System.out.println(securCl);
                }

                off = 0;
                input.read(buf, off, 2);
                off += 2;
                String secCountry = new String(buf, 0, 2); // security country
                if (debugMode) {
                    System.out.println(secCountry);
                }

                off = 0;
                input.read(buf, off, 2);
                off += 2;
                String secRelMark = new String(buf, 0, 2); // release marking
                if (debugMode) {
                    System.out.println(secRelMark);
                }

                long headerTableOffset = input.getFilePointer();
                // Absolute position of the location section. Unlike the later table offsets, this
                // one is applied with seek rather than skipBytes.
                int headerGeoTableOffset = input.readInt();
                if (debugMode) {
                    System.out.println(headerGeoTableOffset);
                }
                input.seek(headerGeoTableOffset);

                int tableHeadersLength = input.readUnsignedShort();
                if (debugMode) {
                    System.out.println(tableHeadersLength);
                }

                int headerTabTroffset = input.readInt();
                if (debugMode) {
                    System.out.println(headerTabTroffset);
                }


                // Component records follow immediately. Each is 10 bytes: a 2-byte id, a 4-byte
                // length and a 4-byte location. Neither componentOff nor compRecLength is used to
                // find them.
                int noCompRec = input.readUnsignedShort();
                if (debugMode) {
                    System.out.println(noCompRec + "  number of component records");
                }

                int compRecLength = input.readUnsignedShort();
                if (debugMode) {
                    System.out.println(compRecLength + "  component records length");
                }

                // Component Table
                int componentOff = input.readInt();
                if (debugMode) {
                    System.out.println(componentOff);
                }

                // Replaces the table from any earlier file before the loop refills it. If an id
                // appears twice, the location from its last record wins.
                compTab = new Hashtable(noCompRec); // <Integer>, <Integer>

                // with the verbose flag set, this loop makes at least one pass
                for (int i = 0; ((i < noCompRec) || (verbose && i == 0)); i++) {
                    int compId = input.readUnsignedShort();
                    if (debugMode) {
                        System.out.println(compId + "  component id");
                    }
                    int compLength = input.readInt();
                    if (debugMode) {
                        System.out.println(compLength + "  comp length");
                    }
                    int compLocation = input.readInt();
                    if (debugMode) {
                        System.out.println(compLocation + "  comp location");
                    }

                    compTab.put(new Integer(compId), new Integer(compLocation));
                }
// Boundary subtable

                if (compTab.containsKey(new Integer(148))) {


                    // Coverage section subheader is skippped. Bounday subtable is next
                    int boundaryTablOff = input.readInt();
                    if (debugMode) {
                        System.out.println(boundaryTablOff + "  boundary table offset");
                    }

                    // skipBytes moves forward from the current position. The boundary subtable is
                    // therefore found by counting from the byte after this offset field, not from
                    // the start of the file.
                    input.skipBytes(boundaryTablOff);

                    int noBndRec = input.readUnsignedShort();
                    if (debugMode) {
                        System.out.println(noBndRec + "  number of bndr records");
                    }
                    // allocating space for maps display
                    frameFileNames = new String[noBndRec][][];
                    // All per-rectangle arrays are sized together here, so index i refers to the
                    // same rectangle in each of them.
                    frameOffsets = new int[noBndRec][][];
                    imgTypes = new String[noBndRec];
                    framesExtents = new double[noBndRec][4];
                    horizontalResolutions = new double[noBndRec];
                    verticalResolutions = new double[noBndRec];
                    _framessize = new int[noBndRec][];

                    // bndRecdLength is not used to step between records. Each record is read field
                    // by field as 132 bytes: 28 bytes of text, then twelve doubles and two ints.
                    int bndRecdLength = input.readUnsignedShort();
                    if (debugMode) {
                        System.out.println(bndRecdLength + "  bndr record length");
                    }

                    if (compTab.containsKey(new Integer(149))) {


                        for (int i = 0; i < noBndRec; i++) {

                            //get image formats and scales
                            off = 0;
                            input.read(buf, off, 5);
                            off += 5;
                            String imgFM = new String(buf, 0, 5);
                            if (debugMode) {
                                System.out.println(imgFM);
                            }

                            // Lower-cased and trimmed so that callers see one spelling regardless
                            // of padding and case; for example 'ABC  ' becomes 'abc'.
                            imgTypes[i] = imgFM.toLowerCase().trim();

                            off = 0;
                            input.read(buf, off, 5);
                            off += 5;
                            String sclVal = new String(buf, 0, 5);
                            if (debugMode) {
                                System.out.println(sclVal);
                            }

                            off = 0;
                            input.read(buf, off, 12);
                            off += 12;
                            String sclUnit = new String(buf, 0, 12);
                            // Overwritten on every pass, so after the loop scale holds only the
                            // unit text of the last boundary record.
                            scale = sclUnit;
                            if (debugMode) {
                                System.out.println(sclUnit);
                            }

                            off = 0;
                            input.read(buf, off, 1);
                            off += 1;
                            String frmFl = new String(buf, 0, 1);
                            if (debugMode) {
                                System.out.println(frmFl);
                            }

                            off = 0;
                            input.read(buf, off, 5);
                            off += 5;
                            String spare = new String(buf, 0, 5);
                            if (debugMode) {
                                System.out.println(spare);
                            }

                            double upperLeftLat = input.readDouble(); // Upper left corner's latitude in decimal degrees.
                            if (debugMode) {
                                System.out.println(upperLeftLat + "  upper left lat");
                            }
                            double upperLeftLon = input.readDouble(); // Upper left corner's longitude in decimal degrees.
                            if (debugMode) {
                                System.out.println(upperLeftLon + "  upper left lon");
                            }
                            double lowerLeftLat = input.readDouble(); // Lower left corner's latitude in decimal degrees.
                            if (debugMode) {
                                System.out.println(lowerLeftLat + "  lower left lat");
                            }

                            // The row is reallocated here even though it was sized above. Only the
                            // lower-left and upper-right corners are kept; the other two corners
                            // are read just to advance the pointer.
                            framesExtents[i] = new double[4];
                            framesExtents[i][0] = lowerLeftLat;

                            double lowerLeftLon = input.readDouble(); // Lower left corner's longitude in decimal degrees.
                            if (debugMode) {
                                System.out.println(lowerLeftLon + "  lower left lon");
                            }
                            framesExtents[i][1] = lowerLeftLon;

                            double upperRightLat = input.readDouble(); // Upper right corner's latitude in decimal degrees.
                            if (debugMode) {
                                System.out.println(upperRightLat + "  upper right lat");
                            }
                            framesExtents[i][2] = upperRightLat;

                            double upperRigthLon = input.readDouble(); // Upper right corner's longitude in decimal degrees.
                            if (debugMode) {
                                System.out.println(upperRigthLon + "  upper right lon");
                            }
                            framesExtents[i][3] = upperRigthLon;

                            double lowerRightLat = input.readDouble(); // Lower right corner's latitude in decimal degrees.
                            if (debugMode) {
                                System.out.println(lowerRightLat + "  lower right lat");
                            }

                            double lowerRightLon = input.readDouble(); // Lower right corner's longitude in decimal degrees.
                            if (debugMode) {
                                System.out.println(lowerRightLon + "  lower right lon");
                            }


                            // The vertical value comes before the horizontal one in the record,
                            // and each goes into the array of the same name.
                            double verResol = input.readDouble();
                            if (debugMode) {
                                System.out.println(verResol + "  vertical resolution");
                            }
                            verticalResolutions[i] = verResol;
                            double horResol = input.readDouble();
                            if (debugMode) {
                                System.out.println(horResol + "   horisontal resolution");
                            }
                            horizontalResolutions[i] = horResol;

                            // latBanIn and longBanIn serve as the per-frame latitude and longitude
                            // intervals that divide the rectangle's spans into frame counts below.
                            double latBanIn = input.readDouble();
                            if (debugMode) {
                                System.out.println(latBanIn + "  horisontal interval");
                            }

                            double longBanIn = input.readDouble();
                            if (debugMode) {
                                System.out.println(longBanIn + "   vertint interval");
                            }

                            // upDowFram sizes the row dimension and lefRigtFram the column
                            // dimension of the name grid allocated at the end of this pass.
                            int upDowFram = input.readInt();
                            if (debugMode) {
                                System.out.println(upDowFram + "  up-dowm frames");
                            }

                            int lefRigtFram = input.readInt();
                            if (debugMode) {
                                System.out.println(lefRigtFram + "  left-right frames");
                            }

                            _framessize[i] = new int[2];
                            // The division truncates: a latitude span of 2.0 with an interval of
                            // 0.5 gives 4, while 1.9 / 0.5 = 3.8 gives 3. A zero interval yields
                            // an infinite double or NaN, which the int cast turns into
                            // Integer.MAX_VALUE or 0.
                            _framessize[i][1] = (int) ((upperRightLat - lowerLeftLat) / latBanIn);
                            _framessize[i][0] = (int) ((upperRigthLon - lowerLeftLon) / longBanIn);

                            //initializing frames
                            frameFileNames[i] = new String[lefRigtFram][upDowFram];
                            // Both grids are [column][row], matching the index records that later
                            // write [brn][frameColumn][frameRow]. A slot that no index record
                            // fills stays null in frameFileNames and 0 in frameOffsets.
                            frameOffsets[i] = new int[lefRigtFram][upDowFram];
                        }
                    } // Boundary subtable

                }


                // ==========================================================================================
                // file name sub-table

                if (compTab.containsKey(new Integer(150))) {
                    off = 0;
                    input.read(buf, off, 1);
                    off += 1;
                    String recAbrv = new String(buf, 0, 1); // boundary record abreviation
                    if (debugMode) {
                        System.out.println(recAbrv);
                    }

                    int frFlTabOff = input.readInt(); // Frame file name index table offset
                    if (debugMode) {
                        System.out.println(frFlTabOff + "  frame file index table offset");
                    }

                    // Same relative skip as for the boundary subtable: frFlTabOff counts from the
                    // byte after its own field.
                    input.skipBytes(frFlTabOff);

                    int noFrFlIRec = input.readInt(); // Number of frame file index records
                    if (debugMode) {
                        System.out.println(noFrFlIRec + "  number of frame records");
                    }

                    int noPaNMRec = input.readUnsignedShort(); // Number of pathname records in the path name subsection.
                    if (debugMode) {
                        System.out.println(noPaNMRec + "  number of path name records");
                    }

                    // frFlIRecLen is not used to step between records. Each index record is read
                    // as 33 bytes: three unsigned shorts, an int, a 12-byte name and 11 bytes of
                    // zone and security text.
                    int frFlIRecLen = input.readUnsignedShort(); // Length of the Frame File Index Record:
                    if (debugMode) {
                        System.out.println(frFlIRecLen + "  frame index record length");
                    }
                    // frame file index records
                    if (compTab.containsKey(new Integer(151))) {
                        // Position of the first index record. Pathname offsets in the records are
                        // relative to it, so adding it gives the absolute key used by pathNames.
                        // For example, frameInfoOff 1000 plus a record offset of 330 gives key
                        // 1330, which matches the pathname record whose length field starts at
                        // byte 1330.
                        long frameInfoOff = input.getFilePointer();
                        // get frames 
                        for (int i = 0; i < noFrFlIRec; i++) {

                            // brn, frameColumn and frameRow index straight into the arrays sized
                            // from the boundary records. They must therefore be below noBndRec and
                            // below that rectangle's lefRigtFram and upDowFram.
                            int brn = input.readUnsignedShort(); // Boundary Rectangle Number
                            if (debugMode) {
                                System.out.println(brn + "  boundary record number");
                            }
                            int frameRow = input.readUnsignedShort(); // Frame row number
                            if (debugMode) {
                                System.out.println(frameRow + "  frame row number");
                            }
                            int frameColumn = input.readUnsignedShort(); // Frame column number
                            if (debugMode) {
                                System.out.println(frameColumn + "  frame column number");
                            }


                            int frFlInOff = input.readInt(); // Frame File Name Offset
                            if (debugMode) {
                                System.out.println(frFlInOff + "  pathname record offset");
                            }
                            // The sum is stored as an int, as pathRecOff is below, so the two keys
                            // compare equal in the Hashtable.
                            frameOffsets[brn][frameColumn][frameRow] = frFlInOff + (int) frameInfoOff; // final offset

                            off = 0;
                            input.read(buf, off, 12);
                            off += 12;
                            String framFileNam = new String(buf, 0, 12); // Frame File name
                            if (debugMode) {
                                System.out.println(framFileNam + "    frame file name");
                            }

                            // The 12-byte name is stored untrimmed. prefixFrameNames later
                            // prepends the directory and subfolder to it.
                            frameFileNames[brn][frameColumn][frameRow] = framFileNam;

                            off = 0;
                            input.read(buf, off, 6);
                            off += 6;
                            // The zone and the three security fields that follow are read only to
                            // move past the rest of the record.
                            String zone = new String(buf, 0, 6);
                            if (debugMode) {
                                System.out.println(zone + "    geo location");
                            }

                            off = 0;
                            input.read(buf, off, 1);
                            off += 1;
                            String fileSecurevalue = new String(buf, 0, 1);
                            if (debugMode) {
                                System.out.println(fileSecurevalue + "    file security class");
                            }

                            off = 0;
                            input.read(buf, off, 2);
                            off += 2;
                            String fileSecureCountry = new String(buf, 0, 2);
                            if (debugMode) {
                                System.out.println(fileSecureCountry + "    file security country");
                            }

                            off = 0;
                            input.read(buf, off, 2);
                            off += 2;
                            String fileSecureReleaseMarc = new String(buf, 0, 2);
                            if (debugMode) {
                                System.out.println(fileSecureReleaseMarc + "    file security release mark");
                            }
                        }

                        //  paths
                        for (int i = 0; ((i < noPaNMRec) || (verbose && i == 0)); i++) {
                            // The key is the position of the record's length field, taken before
                            // that field is read, so it lines up with the offsets computed from
                            // the index records.
                            int pathRecOff = (int) input.getFilePointer();
                            int pathLen = input.readUnsignedShort();
                            // buf only grows. A path longer than 256 bytes gets a larger buffer,
                            // which the later reads in this call reuse.
                            if (pathLen > buf.length) {
                                buf = new byte[pathLen];
                            }
                            input.read(buf, 0, pathLen);
                            String pathName = new String(buf, 0, pathLen);
                            if (debugMode) {
                                System.out.println(pathName + "    pathname");
                            }

                            // drop the leading character and use the local file separator
                            StringBuffer path = new StringBuffer(pathName.trim());
                            // Example: './A/B/' is trimmed and loses its first character, becoming
                            // '/A/B/'. On a system whose separator is a backslash, the loop below
                            // turns that into '\A\B\'.
                            path.deleteCharAt(0);
                            // Replacing in place leaves pos on the inserted separator. With a
                            // one-character separator the length does not change, so the scan
                            // stays aligned.
                            for (int pos = 0; ((pos < path.length()) || (verbose && pos == 0)); pos++) {
                                if (path.charAt(pos) == '/') {
                                    path.deleteCharAt(pos);
                                    path.insert(pos, System.getProperty("file.separator"));
                                }
                            }
                            // Keyed by absolute position. getSubFolders reads the values, and
                            // prefixFrameNames looks them up by the frameOffsets keys.
                            pathNames.put(new Integer(pathRecOff), path.toString());
                        }
                    }
                }

                // The color section is read only to walk past it: none of its values is kept.
                if (compTab.containsKey(new Integer(152))) {
                    int colorTabOff = input.readInt(); // color table offset
                    if (debugMode) {
                        System.out.println(colorTabOff + "  colortable offset");
                    }

                    // Same relative skip as the other subtables: the count is found by counting
                    // from the byte after colorTabOff.
                    input.skipBytes(colorTabOff);

                    int noColRec = input.readUnsignedShort(); // Number of color records in the color subsection.
                    if (debugMode) {
                        System.out.println(noColRec + "  number of color records");
                    }

                    int colrRecLen = input.readUnsignedShort(); // Length of the Color Record
                    if (debugMode) {
                        System.out.println(colrRecLen + "  color record length");
                    }

                    if (compTab.containsKey(new Integer(153))) {
                        // Color record
                        for (int i = 0; ((i < noColRec) || (verbose && i == 0)); i++) {

                            // Each color record is 62 bytes: a 12-byte external table name
                            // followed by a 50-byte comment.
                            off = 0;
                            input.read(buf, off, 12);
                            off += 12;
                            String extCol = new String(buf, 0, 12); // external color table name
                            if (debugMode) {
                                System.out.println(extCol + "    external color file");
                            }

                            off = 0;
                            input.read(buf, off, 50);
                            off += 50;
                            String col = new String(buf, 0, 50); // Comment
                            if (debugMode) {
                                System.out.println(col + "    comment");
                            }

                        }
                    }
                }

                // Reads nothing from the file. It must run after both the index records and the
                // pathname records, because it joins the two.
                prefixFrameNames(aFilePath);

                // The file is closed here and again in finally. Closing a RandomAccessFile that is
                // already closed has no effect.
                input.close();
                if (debugMode) {
                    System.out.println("             !!!!!!!!! start reading NITF image files ");
                }

            } catch (IOException e) {
                // Any read error, including reading past the end (EOFException), empties the name
                // grid, so callers get a zero-length array instead of a partial one. The other
                // arrays keep whatever was filled before the error.
                frameFileNames = new String[][][]{};
                //fall through
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        //ignore
                    }
                }
            }
            // Set after both success and IOException. An unchecked exception thrown above bypasses
            // this line.
            cached = true;
        }

        // Returns the array itself, not a copy, so the caller shares it with later calls that hit
        // the cache.
        return frameFileNames;
    } // end of read method

    /**
     * Consumes the fixed-width NITF file header from the current position (byte 0 when called from
     * read), so the RPF header can be read right after it. With one image record and no extension
     * segments it consumes 413 bytes: 360 fixed bytes, 3 for the image count, 16 for that record,
     * 15 for the symbol, label, text, extension and reserved counts, and 19 for the user-defined
     * header fields.
     */
    public void readNITFMessage(RandomAccessFile input) {

        boolean verbose = RPFImageReader.verbose;

        try {

            byte[] buf = new byte[256];
            int off = 0;

            // NITF file message reading

            off = 0;
            input.read(buf, off, 9);
            off += 9;
            String version = new String(buf, 0, 9);
            if (debugMode) {
                System.out.println(version + "    nitf file type and version");
            }

            // The only binary field in this header: two bytes read big-endian. Every other field
            // here is fixed-width text.
            int compLevel = input.readUnsignedShort();
            if (debugMode) {
                System.out.println(compLevel + "   nitf compliance level");
            }

            off = 0;
            input.read(buf, off, 4);
            off += 4;
            String sysType = new String(buf, 0, 4);
            if (debugMode) {
                System.out.println(sysType + "   nitf system type");
            }

            off = 0;
            input.read(buf, off, 10);
            off += 10;
            String origName = new String(buf, 0, 10);
            if (debugMode) {
                System.out.println(origName + "   origin");
            }

            off = 0;
            input.read(buf, off, 14);
            off += 14;
            String dateTime = new String(buf, 0, 14);
            if (debugMode) {
                System.out.println(dateTime + "   file date & time");
            }

            off = 0;
            input.read(buf, off, 80);
            off += 80;
            String title = new String(buf, 0, 80);
            if (debugMode) {
                System.out.println(title + "   title");
            }

            off = 0;
            input.read(buf, off, 1);
            off += 1;
            String securClas = new String(buf, 0, 1);
            if (debugMode) {
                System.out.println(securClas + "  secur class");
            }

            off = 0;
            input.read(buf, off, 40);
            off += 40;
            String codewords = new String(buf, 0, 40);
            if (debugMode) {
                System.out.println(codewords + "  codewords");
            }

            off = 0;
            input.read(buf, off, 40);
            off += 40;
            String contrHandD = new String(buf, 0, 40);
            if (debugMode) {
                System.out.println(contrHandD + "   control an d handling");
            }

            off = 0;
            input.read(buf, off, 40);
            off += 40;
            String relInstr = new String(buf, 0, 40);
            if (debugMode) {
                System.out.println(relInstr + "   releasing instr");
            }

            off = 0;
            input.read(buf, off, 20);
            off += 20;
            String classAut = new String(buf, 0, 20);
            if (debugMode) {
                System.out.println(classAut + "   class athourity");
            }

            off = 0;
            input.read(buf, off, 20);
            off += 20;
            String contrNO = new String(buf, 0, 20);
            if (debugMode) {
                System.out.println(contrNO + "   secure control number");
            }

            off = 0;
            input.read(buf, off, 6);
            off += 6;
            String downgrade = new String(buf, 0, 6);
            if (debugMode) {
                System.out.println(downgrade + "   secure downgrade");
            }

            off = 0;
            input.read(buf, off, 5);
            off += 5;
            String nofCopy = new String(buf, 0, 5);
            if (debugMode) {
                System.out.println(nofCopy + "    message copy number");
            }

            off = 0;
            input.read(buf, off, 5);
            off += 5;
            String ofCopy = new String(buf, 0, 5);
            if (debugMode) {
                System.out.println(ofCopy + "    message number of copy");
            }

            off = 0;
            input.read(buf, off, 1);
            off += 1;
            String encryp = new String(buf, 0, 1);
            if (debugMode) {
                System.out.println(encryp + "    encryption");
            }

            off = 0;
            input.read(buf, off, 27);
            off += 27;
            String oriName = new String(buf, 0, 27);
            if (debugMode) {
                System.out.println(oriName + "    originator's name");
            }

            off = 0;
            input.read(buf, off, 18);
            off += 18;
            String oriPhone = new String(buf, 0, 18);
            if (debugMode) {
                System.out.println(oriPhone + "    originator's phone");
            }

            off = 0;
            input.read(buf, off, 12);
            off += 12;
            String filLength = new String(buf, 0, 12);
            if (debugMode) {
                System.out.println(filLength + "    nitf file length");
            }

            off = 0;
            input.read(buf, off, 6);
            off += 6;
            String nitfHeadLength = new String(buf, 0, 6);
            if (debugMode) {
                System.out.println(nitfHeadLength + "    nitf header length");
            }



            off = 0;
            input.read(buf, off, 3);
            off += 3;
            String NumberOfImageRec = new String(buf, 0, 3);
            if (debugMode) {
                System.out.println(NumberOfImageRec + "    nitf image records");
            }
            // The three-character count must be all digits. Integer.parseInt throws
            // NumberFormatException on spaces or letters; that exception is unchecked, so it
            // passes out of this method and out of read.
            int noImgRec = Integer.parseInt(NumberOfImageRec);

            //reading image subheaders

            for (int i = 0; ((i < noImgRec) || (verbose && i == 0)); i++) {


                // Each image entry is 16 bytes: a 6-character subheader length and a 10-character
                // data length, both kept only as text.
                off = 0;
                input.read(buf, off, 6);
                off += 6;
                String ImgSubLength = new String(buf, 0, 6);
                if (debugMode) {
                    System.out.println(ImgSubLength + "    nitf image subheader length");
                }

                off = 0;
                input.read(buf, off, 10);
                off += 10;
                String ImgDataLength = new String(buf, 0, 10);
                if (debugMode) {
                    System.out.println(ImgDataLength + "    nitf image data length");
                }

            }

            off = 0;
            input.read(buf, off, 3);
            off += 3;
            String NumberOfSym = new String(buf, 0, 3);
            if (debugMode) {
                System.out.println(NumberOfSym + "    nitf symbol records");
            }
            // Like the label, text and reserved counts below, this count is parsed but followed by
            // no per-entry reads, so only its three characters advance the pointer.
            int noSymbl = Integer.parseInt(NumberOfSym);

            //symbol subheaders are not parsed
            for (int i = 0; ((i < noSymbl) || (verbose && i == 0)); i++) {
            }

            off = 0;
            input.read(buf, off, 3);
            off += 3;
            String LabelRec = new String(buf, 0, 3);
            if (debugMode) {
                System.out.println(LabelRec + "    nitf labels records");
            }
            int noLab = Integer.parseInt(LabelRec);

            //label subheaders are not parsed
            for (int i = 0; ((i < noLab) || (verbose && i == 0)); i++) {
            }

            off = 0;
            input.read(buf, off, 3);
            off += 3;
            String TextSegm = new String(buf, 0, 3);
            if (debugMode) {
                System.out.println(TextSegm + "    nitf text records");
            }
            int noTextS = Integer.parseInt(TextSegm);

            //text subheaders are not parsed
            for (int i = 0; ((i < noTextS) || (verbose && i == 0)); i++) {
            }

            off = 0;
            input.read(buf, off, 3);
            off += 3;
            String ExtSegm = new String(buf, 0, 3);
            if (debugMode) {
                System.out.println(ExtSegm + "    nitf extension records");
            }
            int noExtSegm = Integer.parseInt(ExtSegm);

            //reading extension subheaders
            for (int i = 0; ((i < noExtSegm) || (verbose && i == 0)); i++) {


                // Each extension entry is 13 bytes: 4 characters of subheader length and 9 of data
                // length.
                off = 0;
                input.read(buf, off, 4);
                off += 4;
                String ExtSubLength = new String(buf, 0, 4);
                if (debugMode) {
                    System.out.println(ExtSubLength + "    nitf extension segment" + "subheadre length");
                }

                off = 0;
                input.read(buf, off, 9);
                off += 9;
                String ExtSegDataLemgth = new String(buf, 0, 9);
                if (debugMode) {
                    System.out.println(ExtSegDataLemgth + "    nitf extension " + " segment data length");
                }
            }

            off = 0;
            input.read(buf, off, 3);
            off += 3;
            String reservedSegm = new String(buf, 0, 3);
            if (debugMode) {
                System.out.println(reservedSegm + "    nitf reserver segments records");
            }
            int resndSegm = Integer.parseInt(reservedSegm);

            //reserved segment subheaders are not parsed
            for (int i = 0; ((i < resndSegm) || (verbose && i == 0)); i++) {
            }

            off = 0;
            input.read(buf, off, 5);
            off += 5;
            // The user-defined header fields (5, 3, 6 and 5 characters) end the header. The
            // pointer is left just after them, where read resumes with the RPF data.
            String UserHeaderDfLength = new String(buf, 0, 5);
            if (debugMode) {
                System.out.println(UserHeaderDfLength + "    nitf-user defined " + "header length");
            }

            off = 0;
            input.read(buf, off, 3);
            off += 3;
            String UserHeaderOverflow = new String(buf, 0, 3);
            if (debugMode) {
                System.out.println(UserHeaderOverflow + "    nitf-user defined" + " header overflow");
            }
            // file reference to user defined header extension


            off = 0;
            input.read(buf, off, 6);
            off += 6;
            String UserHeaderDfDataTag = new String(buf, 0, 6);
            if (debugMode) {
                System.out.println(UserHeaderDfDataTag + "    nitf-user defined " + "header data tag");
            }

            off = 0;
            input.read(buf, off, 5);
            off += 5;
            String UserHeaderDfDataLeng = new String(buf, 0, 5);
            if (debugMode) {
                System.out.println(UserHeaderDfDataLeng + "    nitf-user defined " + "header data length");
            }


        } catch (IOException e) {
            // On a read error the method returns early, and read carries on from wherever the
            // pointer stopped. filePath is the path that read set before calling this method.
            System.out.println("Error: Can't read NITF Message from file " + filePath);
        }


    } // end method readNITFMessage

    /**
     * Replaces each frame name in the grid with dir + subfolder + name. dir is the part of dirPath
     * before its last separator, and the subfolder is looked up in pathNames by the slot's
     * frameOffsets key. Example with '/' as separator: dirPath 'maps/A.X', subfolder '/B/' and
     * name 'F1' give 'maps/B/F1'. Names that resolve outside dir become null.
     */
    private void prefixFrameNames(String dirPath) {

        boolean verbose = RPFImageReader.verbose;
        // extract the dir name
        String fileSeparator = System.getProperty("file.separator");
        int sepIndex = dirPath.lastIndexOf(fileSeparator);
        // Without a separator the header sits in the working directory, so '.' is used. A path
        // like '/A.X' gives an empty dir, which is why the check below falls back to the separator
        // itself, the root.
        String dir = sepIndex < 0 ? "." : dirPath.substring(0, sepIndex);
        StringBuffer framePathBuffer = null;


        // The loop is bounded by frameOffsets.length and relies on frameFileNames having the same
        // shape, since read allocates both grids together.
        for (int j = 0; j < frameOffsets.length; j++) {
            for (int f = 0; ((f < frameFileNames[j].length) || (verbose && f == 0)); f++) {
                for (int k = 0; ((k < frameFileNames[j][f].length) || (verbose && k == 0)); k++) {
                    String path = ((String) pathNames.get(new Integer(frameOffsets[j][f][k])));
                    // prepend directory and subfolder
                    if (frameFileNames[j][f][k] != null || verbose) {
                        framePathBuffer = new StringBuffer(dir);
                        String framePath = framePathBuffer.append(path).append(frameFileNames[j][f][k]).toString();
                        // A name is kept only if its canonical path lies inside the header's
                        // directory. A subfolder such as '/../x/' resolves outside, and the slot
                        // becomes null; so does any slot whose path cannot be canonicalized.
                        frameFileNames[j][f][k] = isInsideDir(dir.length() == 0 ? fileSeparator : dir, framePath) ? framePath : null;

                    }
                }
            }
        }
    }

    private static boolean isInsideDir(String dir, String path) {
        try {
            // Canonical paths resolve '.' and '..' segments, and on platforms that support them,
            // symbolic links, before the comparison.
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator before startsWith keeps '/data/rpf2' from counting as inside
            // '/data/rpf'. The directory itself also counts as inside.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            // An error resolving either path counts as outside, so the caller drops that frame.
            return false;
        }
    }

    public String[] getImgTypes() {
        // Indexed by boundary rectangle. Like the other getters, it returns the array itself, so
        // changes made by a caller show up in this reader.
        return imgTypes;
    }

    public int[][] getFramesSizes() {
        // Each row is {column count, row count}, derived from the longitude and latitude spans.
        // Rows stay null when the boundary records were not read.
        return _framessize;
    }

    public double[][] getFramesExtents() {

        // A rectangle's row is all zeros when component 149 is absent.
        return framesExtents;

    }

    public String getScale() {
        // Untrimmed 12-character unit text of the last boundary record, or null if none has been
        // read.
        return scale;
    }

    public String[] getSubFolders() {

        // Hashtable values come back in no fixed order, so the array order need not match the
        // order of the pathname records.
        Collection subFolders = pathNames.values();
        Iterator iterator = subFolders.iterator();
        String[] all = new String[subFolders.size()];

        for (int i = 0; i < subFolders.size(); i++) {
            all[i] = (String) iterator.next();
            // Strips the first and last character of each path longer than one character: '/A/B/'
            // becomes 'A/B', with the local separator. A single-character path is returned
            // unchanged.
            if (all[i].length() > 1) {
                all[i] = all[i].substring(1, all[i].length() - 1);
            }
        }

        return all;
    }
} // end of RPFHeaderReader class definition
