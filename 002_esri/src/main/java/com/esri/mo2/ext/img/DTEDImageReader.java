/*
 * Reads a DTED elevation file into an 8-bit grayscale image and places it in WGS 84 geographic
 * degrees. readHeader parses the UHL and DSI header sections once. It keeps the record layout, the
 * level-based image size and the corner coordinates in fields that getWidth, getHeight,
 * getAffineTransform and readImageBody all depend on, so each of those calls it first.
 * readImageBody walks the data records twice: once to find the elevation range, then to scale each
 * post to a gray level placed column by column. It then averages 2 by 2 neighbourhoods.
 * headerBuffer is shared scratch space for both the header parse and the record reads.
 */
package com.esri.mo2.ext.img;

import com.esri.mo2.map.img.BaseImageFileFilter;
import com.esri.mo2.map.img.ImageFileFilter;
import com.esri.mo2.map.img.ImageFilterProvider;
import com.esri.mo2.map.img.ImageReader;
import com.esri.mo2.util.Resource;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.media.jai.TiledImage;

/**
 * Each instance holds the state of one file, so setFilename must be called before any reading
 * method.
 */
public class DTEDImageReader implements ImageReader, ImageFilterProvider {

    /** File name extension associated with DTED. */
    private String[] extensions = {"dt0", "dt1", "dt2"};
    /** image file name. */
    private String filename;
    /** Image header is read or not? */
    private boolean headerRead = false;
    /**  Image width */
    private int width = 0;
    /** Image height */
    private int height = 0;
    /** Cached image. */
    private RenderedImage cachedImage = null;
    /** DTED Level */
    private int dtedLevel;
    /**
     * Corner coordinates in decimal degrees as returned by parseCoordinate, so west and south
     * values are negative.
     */
    private double westLongitude;
    private double eastLongitude;
    private double northLatitude;
    /** Record count. */
    private int recordCount;
    /** Points per record */
    private int pointsPerRecord;
    /** Buffer of DTED header pixel values. */
    private byte[] headerBuffer = new byte[7202];
    /** Converted pixel byte value buffer. */
    private int[] pixelValue = new int[1];
    /** Resource bundle. */
    private static final String bundleName = "com.esri.mo2.res.ext.img.img";

    public DTEDImageReader() {
    }

    /**
     * A fresh reader has no filename and no header read, so every file gets its own cached state.
     */
    public ImageReader createInstance() {
        return new DTEDImageReader();
    }

    public String[] getListOfExtension() {
        return extensions;
    }

    public String getDescription() {
        return "Support DTED (Digital Terrain Elevation Data).";
    }

    public ImageFileFilter[] getFilters() {
        ImageFileFilter[] filters = new ImageFileFilter[1];
        // The filter uses the same three extensions, with a description looked up under the bundle
        // key "DTED".
        filters[0] = new BaseImageFileFilter(new String[]{"dt0", "dt1", "dt2"}, Resource.getBundleText(bundleName, "DTED"));
        return filters;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return this.filename;
    }

    public AffineTransform getAffineTransform() {
        // Without a readable header the identity transform is returned, so image coordinates pass
        // through unchanged.
        if (readHeader() == true) {
            double matrix[] = new double[6];

            // The same step is used on both axes, negated for y, so rows run south from the north
            // edge. Example: west 10, east 11, width 1201 gives dx = 1/1200 degree.
            double dx = (eastLongitude - westLongitude) / ((double) (width - 1));
            // Array order is m00, m10, m01, m11, m02, m12 as AffineTransform(double[]) takes it: x
            // scale, two zero shears, negative y scale, then the west and north translation.
            matrix[0] = dx;
            matrix[1] = 0.0;
            matrix[2] = 0.0;
            matrix[3] = -dx;
            matrix[4] = westLongitude;
            matrix[5] = northLatitude;

            // Offset the affine transformation by the half pixel.
            matrix[4] -= 0.5 * matrix[0];
            // Moving the origin half a step west and half a step north puts the centre of pixel 0
            // on the corner post: x at pixel 0.5 is west - dx/2 + dx/2 = west.
            matrix[5] -= 0.5 * matrix[3];

            return new AffineTransform(matrix);
        } else {
            return new AffineTransform();
        }
    }

    public String getProjection() {
        // Fixed WKT for WGS 84 geographic coordinates in degrees; nothing about the coordinate
        // system is read from the file.
        return "GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137,298.257223563]],PRIMEM[\"Greenwich\",0],UNIT[\"Degree\",0.0174532925199433]]";
    }

    public int getWidth() {
        // Width and height stay 0 until readHeader succeeds.
        readHeader();
        return this.width;
    }

    public int getHeight() {
        readHeader();
        return this.height;
    }

    /** Read image header information */
    public boolean readHeader() {
        // Return now if we have already read the information.
        if (headerRead == true) {
            return true;
        }
        try {
            // A missing file makes this constructor throw, which the IOException handler below
            // reports.
            RandomAccessFile dtedFile = new RandomAccessFile(filename, "r");
            if (dtedFile == null) {
                System.out.println("Error: Can't open the file: " + filename);
                return false;
            }
            // Read the UHL section
            dtedFile.read(headerBuffer, 0, 80);
            // Check the recognition sentinel.
            if (headerBuffer[0] != 'U' || headerBuffer[1] != 'H' || headerBuffer[2] != 'L' || headerBuffer[3] != '1') {
                System.out.println("Error: Wrong recognition sentinel in UHL section.");
                dtedFile.close();
                return false;
            }
            // Four ASCII digits at UHL bytes 47-50 give the record count, and bytes 51-54 give the
            // posts per record; for example '1','2','0','1' gives 1201.
            recordCount = (headerBuffer[47] - '0') * 1000 + (headerBuffer[48] - '0') * 100 + (headerBuffer[49] - '0') * 10 + (headerBuffer[50] - '0');
            pointsPerRecord = (headerBuffer[51] - '0') * 1000 + (headerBuffer[52] - '0') * 100 + (headerBuffer[53] - '0') * 10 + (headerBuffer[54] - '0');
            // Read the DSI section
            dtedFile.read(headerBuffer, 0, 648);
            // This read continues at byte 80 and overwrites the UHL bytes, which are no longer
            // needed.
            if (headerBuffer[0] != 'D' || headerBuffer[1] != 'S' || headerBuffer[2] != 'I') {
                System.out.println("Error: Wrong recognition sentinel in DSI section.");
                dtedFile.close();
                return false;
            }
            // A single ASCII digit at DSI byte 63; level 0 and any unrecognised level keep the 121
            // by 121 size set next.
            dtedLevel = (headerBuffer[63] - '0');
            height = 121;
            width = 121;
            if (dtedLevel == 1) {
                height = 1201;
                width = 1201;
            }
            if (dtedLevel == 2) {
                height = 3601;
                width = 3601;
            }
            // pointsPerRecord * 2 must fit headerBuffer (7202 bytes, which is 3601 posts), because
            // readImageBody reads each whole record into it.
            if (recordCount <= 0 || pointsPerRecord <= 0 || pointsPerRecord > height
                    || pointsPerRecord * 2 > headerBuffer.length) {
                System.out.println("Error: Invalid record layout in DTED header.");
                dtedFile.close();
                return false;
            }
            // The 7-byte field at DSI offset 219 becomes northLatitude, and the 8-byte fields at
            // 226 and 256 become westLongitude and eastLongitude.
            northLatitude = parseCoordinate(headerBuffer, 219, 7);
            westLongitude = parseCoordinate(headerBuffer, 226, 8);
            eastLongitude = parseCoordinate(headerBuffer, 256, 8);
            // Read the ACC section
            dtedFile.read(headerBuffer, 0, 2700);
            // Close the file
            dtedFile.close();
            // headerRead is set only after every check passes, so a failed parse is tried again on
            // the next call.
            headerRead = true;
            return true;
        } catch (IOException ioe) {
            System.out.println("Can't read the DTED image file header: " + filename);
        } catch (Throwable th) {
            System.out.println("Warning: Can't allocate memory for reading header of DTED file:" + filename);
        }
        // Both handlers fall through to here, leaving headerRead false.
        return false;
    }

    public RenderedImage readImageBody() {
        // When PNGOptionsDialog.strictMode is set, every loop below stops after its first pass.
        boolean sameAsAS = PNGOptionsDialog.strictMode;
        RandomAccessFile dtedFile = null;
        try {
            // If cannot read the header info, then return null
            // If the image has been cached then return it from cache.
            if ((readHeader() == false) || (cachedImage != null)) {
                return cachedImage;
            }
            // Gray bytes 0-255 hold the scaled elevations. The raster is a single tile, so
            // getWritableTile(0, 0) covers the whole image.
            BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
            // The data records start at byte 3428, which is 80 (UHL) + 648 (DSI) + 2700 (ACC), the
            // three sections readHeader reads in turn.
            dtedFile = new RandomAccessFile(filename, "r");
            // Go to the start of the DRD section
            dtedFile.skipBytes(3428);
            // Check the sentinel (first byte of the data section)
            if (dtedFile.readByte() != (byte) 0xAA) {
                System.out.println("Error: Wrong recognition sentinel in DRD section.");
                dtedFile.close();
                return null;
            }
            // Back to the sentinel, so each record's 8-byte head is skipped whole below.
            dtedFile.seek(3428);
            WritableRaster writableRaster = bufferedImage.getWritableTile(0, 0);
            int byteIndex;
            short elevation;
            // minElevation starts at Integer.MAX_VALUE so the first post replaces it; maxElevation
            // starts at 0, so it never ends below 0.
            int minElevation = Integer.MAX_VALUE, maxElevation = 0;
            for (int k = 0; k < recordCount; k++) {
                // Each record is an 8-byte head, pointsPerRecord two-byte posts and a 4-byte
                // checksum. Both passes skip the head and checksum so reads stay aligned.
                dtedFile.skipBytes(8);
                // Reads pointsPerRecord * 2 bytes, at most 7202, so the file stays on record
                // boundaries.
                dtedFile.read(headerBuffer, 0, pointsPerRecord * 2);
                for (int j = 0; j < pointsPerRecord; j++) {
                    byteIndex = j * 2;
                    // Each post is two bytes, high byte first. Example: bytes 0x02, 0x10 give
                    // 0x0210 = 528.
                    elevation = (short) (((headerBuffer[byteIndex]&0xFF) << 8) | (headerBuffer[byteIndex + 1]&0xFF));
                    // Convert signed-magnitude to standard signed
                    if (elevation < 0) {
                        // Example: 0x8005 reads as a negative short; masking gives 0x0005 and
                        // negating gives -5.
                        elevation = (short) (-(elevation & 0x7FFF));
                    }
                    // Update the minEl and maxEl
                    if (elevation < minElevation) {
                        minElevation = elevation;
                    }
                    if (elevation > maxElevation) {
                        maxElevation = elevation;
                    }
                    if (sameAsAS) {
                        break;
                    }
                }
                // Skip the checksum
                dtedFile.skipBytes(4);
                if (sameAsAS) {
                    break;
                }
            }
            // Go back to the start of the data
            dtedFile.seek(3428);
            // The second pass decodes posts the same way, so every value falls inside the range
            // found above.
            for (int k = 0; k < recordCount; k++) {
                dtedFile.skipBytes(8);
                dtedFile.read(headerBuffer, 0, pointsPerRecord * 2);
                for (int j = 0; j < pointsPerRecord; j++) {
                    byteIndex = j * 2;
                    elevation = (short) (((headerBuffer[byteIndex]&0xFF) << 8) | (headerBuffer[byteIndex + 1]&0xFF));
                    if (elevation < 0) {
                        elevation = (short) (-(elevation & 0x7FFF));
                    }
                    double xdx = 0;
                    // Gray level = 255 - (e - min) * 255 / range, so the highest post is black and
                    // the lowest is white. Example: min 0, max 1000 and e 500 give 255 - 127.5,
                    // stored as 127. A flat file with range 0 comes out all 255.
                    double range = maxElevation - minElevation;
                    // scale to 0-255
                    if (range != 0) {
                        xdx = ((double) (elevation - minElevation)) * 255.0;
                        xdx /= range;
                    }
                    xdx = 255.0 - xdx;
                    pixelValue[0] = (int) xdx;
                    // xdx is the number of columns covered by each record
                    xdx = (width + 1) / recordCount;
                    int lastX = 0;
                    // (width + 1) / recordCount is integer division: 1202 / 1201 gives 1, so
                    // record k fills only column k. The lastX test keeps wider spans inside the
                    // image.
                    for (int xCount = 0; xCount < xdx; xCount++) {
                        lastX = (int) ((k * xdx) + xCount);
                        if (lastX < width) {
                            // Post j goes to row pointsPerRecord - 1 - j, so the first post of a
                            // record lands on the bottom row and the last post on row 0.
                            writableRaster.setPixel(lastX, pointsPerRecord - 1 - j, pixelValue);
                        }
                        if (sameAsAS) {
                            break;
                        }
                    }
                    if (sameAsAS) {
                        break;
                    }
                }
                dtedFile.skipBytes(4);
                if (sameAsAS) {
                    break;
                }
            }
            // Close the file
            dtedFile.close();
            // Smoothing out readings so that surface has much less jaggedness
            int[] sample0 = new int[1];
            int[] sample1 = new int[1];
            int[] sample2 = new int[1];
            int[] sample3 = new int[1];
            // Windows overlap by one pixel and are visited column by column, so each window
            // averages values already rewritten by earlier windows. The integer average of 10, 20,
            // 30 and 41 is 25.
            for (int i_x = 0; i_x < width - 1; i_x++) {
                for (int i_y = 0; i_y < height - 1; i_y++) {
                    writableRaster.getPixel(i_x + 0, i_y + 0, sample0);
                    writableRaster.getPixel(i_x + 0, i_y + 1, sample1);
                    writableRaster.getPixel(i_x + 1, i_y + 0, sample2);
                    writableRaster.getPixel(i_x + 1, i_y + 1, sample3);
                    sample0[0] = (sample0[0] + sample1[0] + sample2[0] + sample3[0]) / 4;
                    writableRaster.setPixel(i_x + 0, i_y + 0, sample0);
                    writableRaster.setPixel(i_x + 0, i_y + 1, sample0);
                    writableRaster.setPixel(i_x + 1, i_y + 0, sample0);
                    writableRaster.setPixel(i_x + 1, i_y + 1, sample0);
                    if (sameAsAS) {
                        break;
                    }
                }
                if (sameAsAS) {
                    break;
                }
            }
            return new TiledImage(bufferedImage, false);
        } catch (IOException ioe) {
            System.out.println("Warning: Can't read the file: " + filename);
        } catch (Throwable th) {
            // Any non-IO failure, not only a failed allocation, is reported with this message, and
            // null is returned.
            System.out.println("Warning: Can't allocate memory when reading file: "
                    + filename + " width=" + width + " height=" + height);
        } finally {
            // The finally block closes the file on every exit path, including the null return
            // after a bad sentinel.
            if (dtedFile != null) {
                try {
                    dtedFile.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /** Parses a degrees/minutes/seconds coordinate field; west and south give negative values. */
    private double parseCoordinate(byte[] buffer, int start, int size) {
        double longitude;
        // The size selects the layout; readHeader uses 7 for two-digit degrees and 8 for
        // three-digit degrees. Example: '4','5','1','5','3','0','N' gives 45 + 15/60 + 30/3600 =
        // 45.2583.
        if (size == 7) {
            // In the form dd mm ss H
            longitude = (buffer[start + 0] - '0') * 10 + (buffer[start + 1] - '0');
            longitude += ((buffer[start + 2] - '0') * 10 + (buffer[start + 3] - '0')) / 60.0;
            longitude += ((buffer[start + 4] - '0') * 10 + (buffer[start + 5] - '0')) / 3600.0;
            if ((buffer[start + 6] == 'W') || (buffer[start + 6] == 'S')) {
                longitude = -longitude;
            }
            return longitude;
        } else if (size == 8) {
            // In the form ddd mm ss H
            longitude = (buffer[start + 0] - '0') * 100 + (buffer[start + 1] - '0') * 10 + (buffer[start + 2] - '0');
            // Example for the 8-byte form: '0','1','0','3','0','0','0','E' gives 10 + 30/60 =
            // 10.5, and a trailing 'W' would make it -10.5.
            longitude += ((buffer[start + 3] - '0') * 10 + (buffer[start + 4] - '0')) / 60.0;
            longitude += ((buffer[start + 5] - '0') * 10 + (buffer[start + 6] - '0')) / 3600.0;
            if ((buffer[start + 7] == 'W') || (buffer[start + 7] == 'S')) {
                longitude = -longitude;
            }
            return longitude;
        } else if (size == 9) {
            longitude = (buffer[start + 0] - '0') * 10 + (buffer[start + 1] - '0');
            longitude += ((buffer[start + 2] - '0') * 10 + (buffer[start + 3] - '0')) / 60.0;
            longitude += ((buffer[start + 4] - '0') * 10 + (buffer[start + 5] - '0') + (buffer[start + 5] - '0') / 10) / 3600.0;
            if ((buffer[start + 8] == 'W') || (buffer[start + 8] == 'S')) {
                longitude = -longitude;
            }
            return longitude;
        } else if (size == 10) {
            // In the form ddd mm ss.s H
            longitude = (buffer[start + 0] - '0') * 100 + (buffer[start + 1] - '0') * 10 + (buffer[start + 2] - '0');
            longitude += ((buffer[start + 3] - '0') * 10 + (buffer[start + 4] - '0')) / 60.0;
            longitude += ((buffer[start + 5] - '0') * 10 + (buffer[start + 6] - '0') + (buffer[start + 8] - '0') / 10) / 3600.0;
            if ((buffer[start + 9] == 'W') || (buffer[start + 9] == 'S')) {
                longitude = -longitude;
            }
            return longitude;
        } else {
            // Any other size yields 0.0 rather than an error.
            return 0.0;
        }
    }
}
