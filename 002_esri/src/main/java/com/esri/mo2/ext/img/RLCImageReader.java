/*
 * Reads RLC run-length encoded black-and-white rasters for the map image framework and supplies
 * the matching file filter, world-file transform and projection text. setFilename must be called
 * first, because every reading method starts from the stored name. readHeader reads the header
 * lazily and caches it through headerRead, so getWidth, getHeight and readImageBody share one
 * read. readImageBody then decodes each row's run pairs into a one-bit BufferedImage. Several
 * loops consult PNGOptionsDialog.strictMode and stop early when it is set.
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
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StreamTokenizer;

import javax.media.jai.TiledImage;

/**
 * RLC image reader class.<P>
 *
 * Run length coding of intel type raster format.
 *
 * The RLC image file header:
 *
 * typedef struct RLC_HEADER {
 *      unsigned short numRows; //image heights
 *      unsigned short numCols; //image widths
 *  }
 */
public class RLCImageReader implements ImageReader, ImageFilterProvider {

    /**
     * Parallel arrays: the world-file extension at index k belongs to the image extension at the
     * same index.
     */
    private String[] extensions;
    private String[] worldFileExtensions;
    private String filename;
    /**
     * Set only after a successful header read, so a failed read is tried again on the next call.
     */
    private boolean headerRead = false;
    private RenderedImage image = null;
    private int width = 0;
    private int height = 0;
    /**
     * Two unsigned shorts, rows then columns; readImageBody skips this many bytes before the row
     * data.
     */
    private int headerSize = 4; // file header size

    static private final String BUNDLE_NAME = "com.esri.mo2.res.ext.img.img";
    
    public RLCImageReader() {
        extensions = new String[1];
        worldFileExtensions = new String[1];

        extensions[0] = "rlc";
        worldFileExtensions[0] = "rcw";
    } // RLCImageReader


    /**
     * Returns a fresh reader, because each instance holds one filename and its cached header.
     */
    public ImageReader createInstance() {
        return new RLCImageReader();
    } // createInstance


    public String[] getListOfExtension() {
        String[] exts = { "rlc" };
        return exts;
    } // getListOfExtension


    public String getDescription() {
        return "Support RLC (Intel type raster format).";
    } // getDescription


    /**
     * The filter label comes from the resource bundle under the key RLC.
     */
    public ImageFileFilter[] getFilters() {
        ImageFileFilter[] filters = new ImageFileFilter[1];

        String[] ext = {"rlc"};
        filters[0] = new BaseImageFileFilter(ext, Resource.getBundleText(
            BUNDLE_NAME, "RLC"));
        return filters;
    } // getFilters


    public void setFilename(String filename) {
        this.filename = filename;
    } // setFilename


    public String getFilename() {
        return filename;
    } // getFilename


    /**
     * Looks for a world file beside the image, so map.RLC leads to map.rcw, and builds the
     * transform from its six numbers. A missing file, a non-numeric token or an IOException gives
     * an identity transform.
     */
    public AffineTransform getAffineTransform() {
    	boolean strictMode = PNGOptionsDialog.strictMode;

        // for world file of RLC image
        int dotIndex = filename.lastIndexOf('.');
        if (dotIndex < 0) {
            return new AffineTransform();
        }

        String nameNoExt = filename.substring(0, dotIndex);
        String ext = filename.substring(dotIndex + 1);
        for (int k = 0; k < extensions.length; k++) {
            // The extension match ignores case; only rlc is listed, so any other extension falls
            // through to the identity transform.
            if (extensions[k].compareToIgnoreCase(ext) == 0) {
                String worldfileName = nameNoExt + "." + worldFileExtensions[k];

                if (new File(worldfileName).exists()) {
                    FileReader fr = null;
                    try {
                        fr = new FileReader(new File(worldfileName));
                        StreamTokenizer tokenizer = new StreamTokenizer(fr);

                        tokenizer.parseNumbers();

                        double[] matrix = new double[6];
                        boolean isreadcompleted = true;

                        // Reads the six values in world-file order, which is also the order
                        // AffineTransform(double[]) takes: x scale, two rotation terms, y scale,
                        // then x and y translation. Reading stops at the first non-number.
                        for (int i = 0; isreadcompleted && i < 6; i++) {
                            isreadcompleted =
                                (tokenizer.nextToken() == StreamTokenizer.TT_NUMBER) ?
                                true : false;

                            if (isreadcompleted) {
                                matrix[i] = tokenizer.nval;
                            }
                            // In strict mode only the first value is read, and the other five stay
                            // zero.
                            if (strictMode) {
                                break;
                            }
                        }

                        // compensate the offset of the origin point.
                        matrix[4] -= matrix[0] * 0.5;
                        // World files give the center of the top-left pixel, and subtracting half
                        // a pixel moves the origin to its corner. Example: pixel size 2 with C
                        // 100, and E -2 with F 500, gives 99 and 501.
                        matrix[5] -= matrix[3] * 0.5;

                        fr.close();
                        if (!isreadcompleted) {
                            return new AffineTransform();
                        } else {
                            return new AffineTransform(matrix);
                        }
                    } catch (IOException e) {
                        // will return a default Affinetransform
                    } finally {
                        if (fr != null) {
                            try {
                                fr.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            }
            if (strictMode) {
                break;
            }
        }

        // will return a default Affinetransform
        return new AffineTransform();
    } // getAffineTransform


    /**
     * Returns the first line of a .prj file beside the image. map.rlc uses map.prj, a name without
     * a dot just gets .prj appended, and strict mode keeps the extension, giving map.rlc.prj. A
     * missing or unreadable file returns null, and so does an empty one.
     */
    public String getProjection() {
        String prjfilename = "";

        try {
            int dotIndex = filename.lastIndexOf('.');

            // to handle the file name that doesn't have file extension.
            if (dotIndex >= 0) {
                prjfilename = filename.substring(0, dotIndex);
                if (PNGOptionsDialog.strictMode) {
                	prjfilename = filename;
                }
            } else {
                prjfilename = filename;
            }

            prjfilename = prjfilename + ".prj";

            FileReader fr = new FileReader(prjfilename);
            BufferedReader in = new BufferedReader(fr);

            try {
                return in.readLine();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    } // getProjection


    /**
     * Returns 0 if the header has never been read successfully.
     */
    public int getWidth() {
        readHeader();

        return width;
    } // getWidth


    public int getHeight() {
        readHeader();

        return height;
    } // getHeight


    /**
     * The header stores rows before columns. On any failure this prints a message and returns
     * false, leaving width and height unchanged.
     */
    public boolean readHeader() {
        if (headerRead) {
            return true;
        }

        try {
            RandomAccessFile file = new RandomAccessFile(filename, "r");

            if (file == null) {
            	System.out.println("Warning: Can't read the RLC image file: " +
                    filename);

                return false;
            }

            try {
                height = file.readUnsignedShort();
                width = file.readUnsignedShort();
            } finally {
                file.close();
            }

            headerRead = true;

            return true;
        } catch (IOException e1) {
        	System.out.println("Error: Can't read the RLC image file header: " +
                filename);
        } catch (Throwable e2) {
        	System.out.println("Warning: Can't allocate memory for reading header of RLC file:" +
                filename);
        }

        return false;
    } // readHeader


    /**
     * Returns null when the header or body cannot be read. Any error other than an IOException
     * lands in the Throwable handler, which also returns null.
     */
    public RenderedImage readImageBody() {
    	boolean strictMode = PNGOptionsDialog.strictMode;

        try {
            if (!readHeader()) {
                return null;
            }

            if (image != null) {
                return image;
            }

            // TYPE_BYTE_BINARY keeps one bit per pixel, so the colors passed to setRGB end up as
            // plain black or white.
            BufferedImage bufferedImage = new BufferedImage(width,
                    height, BufferedImage.TYPE_BYTE_BINARY);

            RandomAccessFile file = new RandomAccessFile(filename, "r");
            try {

            file.skipBytes(headerSize);

            int i, j;
            int filediff;
            int num_of_black, num_of_white;
            int white_first;
            // Prepared row data: -1 is opaque white (0xFFFFFFFF) and 0 is black. Both arrays are
            // sized to width, so any run can be copied from index 0 with scan size 0.
            int[] whiteData = new int[width];
            int[] blackData = new int[width];

            for (j = 0; j < width; j++) {
                whiteData[j] = -1;
                blackData[j] = 0;
                if (strictMode) {
                    break;
                }
            }

            for (i = 0; i < height; i++) {
                // Each row starts with its count of black runs, followed by that many pairs of
                // unsigned shorts.
                num_of_black = file.readUnsignedShort();

                // A row with no black runs is painted entirely white.
                if (num_of_black == 0) {
                    bufferedImage.setRGB(0, i, width, 1, whiteData, 0, 0);

                    if (!strictMode) {
                        continue;
                    }
                }

                filediff = 0;
                num_of_white = 0;

                // run boundaries are counted from the right edge of the row
                for (j = 0; j < num_of_black; j++) {
                    // Each pair gives, as distances from the right edge, where a white stretch
                    // ends and where the following black run ends; the values must grow and stay
                    // within width. Example: width 10 and one pair 3, 7 paints white at x 7 to 9
                    // and black at x 3 to 6, and the fill after the loop makes x 0 to 2 white.
                    white_first = file.readUnsignedShort();
                    bufferedImage.setRGB(width - white_first, i,
                        white_first - num_of_white, 1, whiteData, 0, 0);

                    num_of_white = file.readUnsignedShort();
                    bufferedImage.setRGB(width - num_of_white, i,
                        num_of_white - white_first, 1, blackData, 0, 0);
                    if (strictMode) {
                        break;
                    }
                }

                // Everything left of the last black run, from x 0 up to width minus the last value
                // read, is white; with no runs read this covers the whole row.
                bufferedImage.setRGB(0, i, width - num_of_white, 1, whiteData,
                    0, 0);
                if (strictMode) {
                    break;
                }
            }

            } finally {
                file.close();
            }

            // The decoded bitmap is handed back wrapped in a JAI TiledImage.
            return new TiledImage(bufferedImage, false);
        } catch (IOException e1) {
        	System.out.println("Warning: RLCImageReader can't read the RLC image file: " +
                filename);
        } catch (Throwable e2) {
        	System.out.println("Warning: RLCImageReader can't allocate memory for file:" +
                filename + " width" + width + " height=" + height);
        }

        return null;
    } // readImageBody
}
