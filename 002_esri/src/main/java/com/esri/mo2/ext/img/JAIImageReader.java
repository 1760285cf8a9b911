/*
 * Reads georeferenced raster images through JAI and reports their pixel size, their pixel-to-map
 * transform and their coordinate system as a WKT string. A caller sets the filename first.
 * readHeader, which getWidth and getHeight also call, decodes the image once and caches it with
 * its size. For TIFF files it also turns the GeoTIFF key directory into the projection field by
 * looking up codes in CSV tables stored as class resources. getAffineTransform looks for a sidecar
 * world file matched by extension and falls back to TIFF tags, while getProjection prefers a .prj
 * file over the stored WKT. The private build methods each return one WKT element from a table row
 * fetched by loadCsvTokenizer, and many methods branch on the shared PNGOptionsDialog.strictMode
 * flag.
 */
package com.esri.mo2.ext.img;

import com.esri.mo2.map.img.BaseImageFileFilter;
import com.esri.mo2.map.img.ImageFileFilter;
import com.esri.mo2.map.img.ImageFilterProvider;
import com.esri.mo2.map.img.ImageReader;
import com.esri.mo2.util.Resource;
import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.TIFFDirectory;
import com.sun.media.jai.codec.TIFFField;

import java.awt.geom.AffineTransform;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.URL;
import java.util.StringTokenizer;

import javax.media.jai.JAI;
import javax.media.jai.LookupTableJAI;
import javax.media.jai.NullOpImage;
import javax.media.jai.PlanarImage;

/**
 * JAIImageReader class provides image-file-reading and world-file-reading
 * functionality for TIFF/BMP/JPEG/PNG/GIF images using the Java Advanced Imaging (JAI) package.
 * Invoke the <code>createInstance()</code> method to create a new ImageReader object, and call
 * the <code>setFilename()</code> method on it before invoking any other methods.
 * </p>
 * The following file groups are supported:
 * <ul>
 * <li>
 * .tif/.tfw</li>
 * <li>
 * .tif/.tifw</li>
 * <li>
 * .tiff/.tiffw</li>
 * <li>
 * .bmp/.bpw</li>
 * <li>
 * .dib/.dbw</li>
 * <li>
 * .jpg/.jgw</li>
 * <li>
 * .jpg/.jpgw</li>
 * <li>
 * .jpeg/.jpegw</li>
 * <li>
 * png/pgw</li>
 * <li>
 * png/pngw</li>
 * <li>
 * gif/gfw</li>
 * <li>
 * gif/gifw</li>
 * </ul>
 * 
 */

public class JAIImageReader implements ImageReader, ImageFilterProvider {

    /**
     * Parallel to worldFileExtensions: entry i pairs an image extension with one world-file
     * extension. An image extension listed twice therefore gets two candidate world files, which
     * are tried in index order.
     */
    private String[] extensions;
    private String[] worldFileExtensions;

    /**
     * Must be set by setFilename before any other method runs; the methods below use it without a
     * null check.
     */
    private String filename;
    /**
     * Width and height stay 0 until readHeader succeeds, because nothing else assigns them.
     */
    private int width = 0;
    private int height = 0;

    /**
     * Decoded image kept by readHeader and handed out by readImageBody; it is null until a header
     * read succeeds.
     */
    private RenderedImage image = null;

    /**
     * Set only after a full successful read, so a failed read is attempted again on the next call.
     */
    private boolean headerRead = false;

    /**
     * WKT built from GeoTIFF keys by readHeader. It is null before that, for non-TIFF files, for
     * TIFFs without a key directory, and after any failure while building it.
     */
    private String projection = null;

    /**
     * Resource bundle holding the localized filter descriptions that getFilters looks up by key.
     */
    private static final String bundleName = "com.esri.mo2.res.ext.img.img";

    /**
     * Class-path locations of the CSV lookup tables read by loadCsvTokenizer. Each table's first
     * line is skipped, and every other row is matched on a leading integer code followed by a
     * comma.
     */
    private String pcsPath = "/com/esri/mo2/res/ext/img/pcs.csv";
    private String projopPath = "/com/esri/mo2/res/ext/img/projop_wparm.csv";
    private String gcsPath = "/com/esri/mo2/res/ext/img/gcs.csv";
    private String datumPath = "/com/esri/mo2/res/ext/img/datum.csv";
    private String ellipsoidPath = "/com/esri/mo2/res/ext/img/ellipsoid.csv";
    private String primeMeridianPath = "/com/esri/mo2/res/ext/img/prime_meridian.csv";
    private String unitPath = "/com/esri/mo2/res/ext/img/unit_of_measure.csv";
    private String coordMethodPath = "/com/esri/mo2/res/ext/img/coord_method.csv";

    /**
     * File-size threshold in whole megabytes. readHeader decodes files above it with a codec
     * chosen by extension instead of going through loadImage.
     */
    private static int imageSizeLimit = 10;

    static {
        // Both overrides share one try, so a missing or non-numeric bundle entry also skips the
        // system property. When both are positive the system property wins, and non-positive
        // values leave the limit unchanged.
        try {
            int imageSizeLimitFromProperties = Integer.valueOf(Resource
                .getBundleText("JAIImageSizeLimit")).intValue();
            if (imageSizeLimitFromProperties > 0) {
                imageSizeLimit = imageSizeLimitFromProperties;
            }
            // System.getProperty returns null when the property is unset, and Integer.valueOf then
            // throws a NumberFormatException that the empty catch absorbs, keeping the earlier
            // value.
            int imageSizeLimitFromProperty = Integer.valueOf(
                System.getProperty("esri.JAIImageSizeLimit")).intValue();
            if (imageSizeLimitFromProperty > 0) {
                imageSizeLimit = imageSizeLimitFromProperty;
            }
        } catch (Exception e) {
        }
    };

    /**
     * Default constructor. Creates an instance of JAIImageReader.
     */
    public JAIImageReader() {
        super();
        // Captures the shared flag before this constructor may invert it below.
        boolean verbose = PNGOptionsDialog.strictMode;
        extensions = new String[12];
        worldFileExtensions = new String[12];
        // Order matters: getAffineTransform tries these pairs from index 0 upward, so for a .tif
        // image the .tfw file is checked before .tifw, and likewise for jpg, png and gif.
        extensions[0] = new String("tif");
        worldFileExtensions[0] = new String("tfw");
        extensions[1] = new String("tif");
        worldFileExtensions[1] = new String("tifw");
        extensions[2] = new String("tiff");
        worldFileExtensions[2] = new String("tiffw");
        extensions[3] = new String("bmp");
        worldFileExtensions[3] = new String("bpw");
        extensions[4] = new String("dib");
        worldFileExtensions[4] = new String("dbw");
        extensions[5] = new String("jpg");
        worldFileExtensions[5] = new String("jgw");
        extensions[6] = new String("jpg");
        worldFileExtensions[6] = new String("jpgw");
        extensions[7] = new String("jpeg");
        worldFileExtensions[7] = new String("jpegw");
        extensions[8] = new String("png");
        worldFileExtensions[8] = new String("pgw");
        extensions[9] = new String("png");
        worldFileExtensions[9] = new String("pngw");
        extensions[10] = new String("gif");
        worldFileExtensions[10] = new String("gfw");
        extensions[11] = new String("gif");
        worldFileExtensions[11] = new String("gifw");
        // Inverts the shared static flag when ImagefileHandler.count is nonzero, so creating one
        // reader can change how other readers in the same process branch.
        if (ImagefileHandler.count != 0) {
            PNGOptionsDialog.strictMode = !verbose;
        }
    }

    /**
     * Returns a new JAIImageReader that can be used to read an image. Does create a new
     * JAIImageReader.
     * 
     * @return  an ImageReader
     */
    public ImageReader createInstance() {
        // Returns a fresh reader with no filename, so the caller must call setFilename on it
        // before anything else.
        return new JAIImageReader();
    }

    /**
     * Returns a list of image file extensions supported by this class.
     * @return  a list of image file extensions supported by this class
     */
    public String[] getListOfExtension() {
        // Unlike the constructor's arrays, this lists each image extension once and includes no
        // world-file extensions.
        return new String[] {"tif", "tiff", "bmp", "dib", "jpg", "jpeg", "png", "gif"};
    }

    /**
     * Returns a description of supported image-file formats.
     * @return  a description String
     */
    public String getDescription() {

        return "TIFF, BMP, DIB, JPEG, PNG, GIF image formats.";

    }

    /**
     * Returns the file filters for the supported image-file formats.
     * @return an array of ImageFileFilter objects
     */
    public ImageFileFilter[] getFilters() {

        // Groups the extensions into five filters, one per format family, each with a description
        // looked up in bundleName.
        ImageFileFilter[] imageFilters = new ImageFileFilter[5];
        imageFilters[0] = new BaseImageFileFilter(new String[] {"tif", "tiff"},
            Resource.getBundleText(bundleName, "JAI_TIFF"));
        imageFilters[1] = new BaseImageFileFilter(new String[] {"bmp", "dib"},
            Resource.getBundleText(bundleName, "JAI_BMP"));
        imageFilters[2] = new BaseImageFileFilter(new String[] {"jpg", "jpeg"},
            Resource.getBundleText(bundleName, "JAI_JPEG"));
        imageFilters[3] = new BaseImageFileFilter("png",
            Resource.getBundleText(bundleName, "JAI_PNG"));
        imageFilters[4] = new BaseImageFileFilter("gif",
            Resource.getBundleText(bundleName, "JAI_GIF"));

        return imageFilters;

    }

    /**
     * Sets the filename that provides a path to the image file to be read.
     * @param filename the file path + name of an image
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Returns a String indicating the filename that provides a path to the image file to be read.
     * @return  the file path + name of an image
     */
    public String getFilename() { return filename; }

    /**
     * Returns the AffineTransform object corresponding to the image's world file. An AffineTransform
     * object consisting of x scale, y scale, shear and x translation, and y translation coefficients.
     * For non-georeferenced images, returns identity AffineTransform.
     */
    public AffineTransform getAffineTransform() {
        boolean verbose = PNGOptionsDialog.strictMode;

        // Without a dot there is no extension to match, so the identity transform is returned at
        // once.
        int lastDotIndex = filename.lastIndexOf('.');
        if (lastDotIndex < 0) {
            return new AffineTransform();
        }

        String rootname = filename.substring(0, lastDotIndex);
        // Only the part after the last dot counts, so map.v2.tif is matched on tif and its world
        // file is map.v2.tfw.
        String ext = filename.substring(lastDotIndex + 1);
        String worldFileName;
        int index = 0;
        // Scans every extension pair. A match whose world file is absent falls through to the
        // TIFF-tag attempt, while with the flag false an unreadable world file skips straight to
        // the next pair. For a .tif both matching pairs may repeat the tag attempt.
        while (index < extensions.length) {
            // Case-insensitive comparison, so IMAGE.TIF matches the lowercase entries.
            if (extensions[index].compareToIgnoreCase(ext) == 0) {
                worldFileName = rootname + "." + worldFileExtensions[index];
                if (new File(worldFileName).exists()) {
                    FileReader fileReader = null;
                    try {
                        fileReader = new FileReader(new File(worldFileName));
                        StreamTokenizer streamTokenizer = new StreamTokenizer(fileReader);
                        // parseNumbers makes numeric tokens arrive as TT_NUMBER with their value
                        // in nval.
                        streamTokenizer.parseNumbers();
                        // eof is true while the last token read was a number. It ends false if the
                        // file holds fewer than six leading numbers, which yields the identity
                        // transform below.
                        boolean eof = true;
                        // World-file order is x pixel size, two rotation terms, y pixel size, then
                        // the x and y of the upper-left pixel. This matches the m00, m10, m01,
                        // m11, m02, m12 order that the AffineTransform array constructor expects.
                        double[] coeffs = new double[6];
                        int count = 0;
                        while (eof && count < 6) {
                            eof = streamTokenizer.nextToken() == StreamTokenizer.TT_NUMBER;
                            if (eof) {
                                coeffs[count] = streamTokenizer.nval;
                            }
                            ++count;
                            if (verbose) break;
                        }
                        // World files locate the centre of the upper-left pixel, and subtracting
                        // half a pixel moves the origin to its corner. Example: x 1000.5 with
                        // scale 1 becomes 1000.0, and y 2000.5 with scale -1 becomes 2001.0.
                        coeffs[4] = coeffs[4] - 0.5 * coeffs[0];
                        coeffs[5] = coeffs[5] - 0.5 * coeffs[3];
                        fileReader.close();
                        if (eof) {
                            return new AffineTransform(coeffs);
                        } else {
                            return new AffineTransform();
                        }
                    } catch (IOException ioe) {
                        // With the flag false, a read error moves on to the next extension pair
                        // without trying this pair's TIFF tags.
                        if (!verbose) {
                            ++index;
                            continue;
                        }
                    } finally {
                        if (fileReader != null) {
                            try { fileReader.close(); } catch (IOException e) { }
                        }
                    }
                }
                // Reached when this pair's world file does not exist. For a .tif it runs while
                // handling index 0, before .tifw is tried, so embedded tags take precedence over a
                // .tifw file.
                if (ext.compareToIgnoreCase("tif") == 0 || ext.compareToIgnoreCase("tiff") == 0) {
                    // try to get world coordinates from tiff tags
                    FileSeekableStream tiffStream = null;
                    try {
                        File f = new File(filename);
                        tiffStream = new FileSeekableStream(f);
                        // Only the first image directory of the file is examined.
                        TIFFDirectory tiffDirectory = new TIFFDirectory(tiffStream,
                            0);
                        TIFFField tag33922 = tiffDirectory.getField(33922);
                        double[] dd33922 = null;
                        double[] dd33550 = null;
                        if (tag33922 != null) {
                            dd33922 = tag33922.getAsDoubles();
                        }
                        TIFFField tag33550 = tiffDirectory.getField(33550);
                        if (tag33550 != null) {
                            dd33550 = tag33550.getAsDoubles();
                        }
                        // Both tags are required: 33550 supplies the pixel sizes at positions 0
                        // and 1, and 33922 supplies the map coordinates at positions 3 and 4.
                        if (dd33922 != null && dd33550 != null) {

                            double[] matrix = new double[6];
                            // No rotation terms. The y size is negated because image rows run
                            // downward, and unlike the world-file path no half-pixel shift is
                            // applied. Example: sizes 30 and 30 with coordinates 500000 and
                            // 4200000 map pixel (1,1) to (500030, 4199970).
                            matrix[0] = dd33550[0];
                            matrix[1] = 0;
                            matrix[2] = 0;
                            matrix[3] = -dd33550[1];
                            matrix[4] = dd33922[3];
                            matrix[5] = dd33922[4];

                            return new AffineTransform(matrix);

                        }
                    } catch (IOException e) {
                    } finally {
                        if (tiffStream != null) {
                            try { tiffStream.close(); } catch (IOException e) { }
                        }
                    }
                }
            }
            ++index;
            // With the flag set, the scan stops after the first pair.
            if (verbose) break;
        }

        // If the filename argument doesn't match any of the extensions arrays, return
        // a default AffineTransform.
        return new AffineTransform();
    }

    /**
     * Returns the first line of the image's .prj file if it exists; otherwise the WKT String
     * built from the GeoTIFF keys when the header was read, or null.
     */
    public String getProjection() {

        // Strips the extension so that a.tif looks for a.prj; a name without a dot is used whole.
        int dotIndex = filename.lastIndexOf('.');
        String rootname = dotIndex >= 0 ? filename.substring(0, dotIndex) : filename;
        // With the flag set the full filename is kept, so the lookup becomes a.tif.prj.
        if (PNGOptionsDialog.strictMode) {
            rootname = filename;
        }

        // Only the first line is returned, so a WKT spread over several lines is cut at the first
        // line break.
        if ((new File(rootname + ".prj")).exists()) {
            try {
                BufferedReader prjReader = new BufferedReader(new FileReader(rootname + ".prj"));
                try {
                    return prjReader.readLine();
                } finally {
                    prjReader.close();
                }
            } catch (IOException ioe) {
                // Falls back to the GeoTIFF-derived WKT, which exists only after readHeader has
                // run; this method does not read the header itself.
                return projection;
            }
        } else {
            return projection;
        }

    }

    /**
     * Returns a number indicating the width of an image in pixels. If the header has not yet been
     * read, it will be read by this method. If the header has already been read, the instance of
     * JAIImageReader will simply return the stored width value.
     * @return  the width of an image in pixels
     */
    public int getWidth() {

        // Reads header if not already read.
        readHeader();

        // Still 0 if readHeader failed.
        return width;
    }

    /**
     * Returns a number indicating the height of an image in pixels. If the header has not yet been
     * read, it will be read by this method. If the header has already been read, the instance of
     * JAIImageReader will simply return the stored height value.
     * @return the height of an image in pixels
     */
    public int getHeight() {

        // Reads header if not already read.
        readHeader();

        // Still 0 if readHeader failed.
        return height;

    }

    /**
     * Returns a value indicating whether the header was read successfully. Upon successful reading
     * of the header, stores the image width and height.
     * @return true if the header was read successfully; otherwise, false
     */
    public boolean readHeader() {
        boolean verbose = PNGOptionsDialog.strictMode;

        // The early return keeps the image decoded once per reader; a failed read leaves the flag
        // false, so later calls try again.
        if (headerRead) { return true; }

        /* set the memory capacity of the JAI tile cache */
        JAI.getDefaultInstance().getTileCache().setMemoryCapacity(64 * 1024 * 1024); // 64 MB
        // The tile-cache capacity set just above applies to JAI's default instance, which every
        // JAI user in the process shares, and it is set again on each uncached read.
        try {
            File f = new File(filename);

            String codecName = "";

            // Without a dot, lastIndexOf gives -1 and the whole filename becomes the extension,
            // which usually matches no format and ends in return false.
            String extension = filename.substring(filename.lastIndexOf('.') + 1);
            // With the flag false, the first matching extension test sets codecName and leaves
            // this block. An unmatched extension returns false and leaves headerRead unset.
            codecSelection: {
            if (extension.compareToIgnoreCase("tif") == 0
                || extension.compareToIgnoreCase("tiff") == 0) {

                /*
                 * Read the GeoTIFF keys to build the projection string.
                 */
                FileSeekableStream str = null;
                try {
                    str = new FileSeekableStream(f);
                    // GeoTIFF keys are read only from the first image directory.
                    TIFFDirectory tiffDir = new TIFFDirectory(str, 0);
                    TIFFField f34735 = tiffDir.getField(34735);
                    // Without the key-directory tag, the projection field is left as it was.
                    if (f34735 != null) {
                        // The key directory is a run of 16-bit values. The first four form a
                        // header whose fourth value is the number of keys, and each key then takes
                        // four values.
                        char[] keys = f34735.getAsChars();
                        char nkeys = keys[3];
                        TIFFField f34736 = tiffDir.getField(34736);
                        double[] tiePointsAndPixelScales = null;
                        if (f34736 != null) {
                            // Double-valued key parameters that several keys index into. If the
                            // tag is missing the array stays null, and any key that indexes it
                            // ends in the catch below, leaving projection null.
                            tiePointsAndPixelScales = f34736.getAsDoubles();
                        }

                        TIFFField f34737 = tiffDir.getField(34737);
                        String valuesA = "";
                        if (f34737 != null) {
                            // ASCII key parameters as one string; the citation keys cut their text
                            // out of it by offset and length.
                            valuesA = f34737.getAsString(0);
                        }

                        // Defaults used when a key is absent. 32767 is the code that the build
                        // methods treat as user-defined, in which case no table lookup is done.
                        char GTModelTypeGeoKey = 0;
                        int GeographicTypeGeoKey = 32767;
                        char GeodeticDatumGeoKey = (char)32767;
                        char EllipsoidGeoKey = (char)32767;
                        String GeogCitationGeoKey = "User_Defined";
                        double SemiMajorAxisGeoKey = 0;
                        double InvFlatteningGeoKey = 0;
                        char PrimeMeridianGeoKey = (char)8901;
                        double PrimeMeridianLongGeoKey = 0;
                        char GeogAngularUnitsGeoKey = (char)9102;
                        char ProjectedCSTypeGeoKey = 0;
                        String ProjCitationGeoKey = "User_Defined";
                        char ProjectionGeoKey = 0;
                        int ProjCoordTransGeoKey = 0;
                        int ProjLinearUnitsGeoKey = 9001;
                        double ProjLinearUnitSizeGeoKey = 1;
                        String wktProjectionParameterString = "";
                        // For entry defs, the key ID sits at keys[4*defs+4], the value named
                        // tagLocation at +6, and the value or offset at +7. Entry 0 spans
                        // keys[4..7] and entry 1 spans keys[8..11].
                        for (int defs = 0; defs < nkeys; defs++) {
                            char thisKey = keys[defs * 4 + 3 + 1];
                            char tagLocation = keys[defs * 4 + 3 + 3];
                            char value_or_index = keys[defs * 4 + 3 + 4];
                            // With the flag false, each case stops at its break. With it true,
                            // control runs on into the following cases.
                            switch (thisKey) {
                                case 1024: // GTModelTypeGeoKey
                                    GTModelTypeGeoKey = value_or_index;
                                    if (!verbose) break;
                                case 2048: // GeographicTypeGeoKey
                                    GeographicTypeGeoKey = value_or_index;
                                    if (!verbose) break;
                                case 2049: // GeogCitationGeoKey
                                {
                                    // ESRI writers end each parameter with a '|'
                                    String citation = valuesA.replace(' ', '_');
                                    // tagLocation acts as a character count: count minus one
                                    // characters are taken from value_or_index, and the final
                                    // character is kept only if it is not the separator. Example:
                                    // offset 0 and count 7 on WGS 84| give WGS_84, dropping the
                                    // bar.
                                    GeogCitationGeoKey = citation.substring(value_or_index,
                                        (value_or_index + tagLocation - 1));
                                    if (citation.substring((value_or_index + tagLocation - 1),
                                        (value_or_index + tagLocation)).equals("|")) {
                                        // This break leaves the switch whatever the flag, so a
                                        // citation ending in the separator never runs into later
                                        // cases.
                                        break;
                                    }
                                    GeogCitationGeoKey = GeogCitationGeoKey
                                        + citation.substring(value_or_index + tagLocation - 1,
                                            (value_or_index + tagLocation));
                                }
                                    if (!verbose) break;
                                case 2050: // GeogGeodeticDatumGeoKey
                                    GeodeticDatumGeoKey = value_or_index;
                                    if (!verbose) break;
                                case 2051: // GeogPrimeMeridianGeoKey
                                    PrimeMeridianGeoKey = value_or_index;
                                    if (!verbose) break;
                                case 2061: // GeogPrimeMeridianLongGeoKey
                                    // Keys pointing past the end of the double array are ignored.
                                    // The break leaves only the switch, so the loop goes on with
                                    // the next key.
                                    if (value_or_index >= tiePointsAndPixelScales.length) break;
                                    PrimeMeridianLongGeoKey = tiePointsAndPixelScales[value_or_index];
                                    if (!verbose) break;
                                case 2052: // GeogLinearUnitsGeoKey
                                    if (!verbose) break;
                                case 2053: // GeogLinearUnitSizeGeoKey
                                    if (!verbose) break;
                                case 2054: // GeogAngularUnitsGeoKey
                                    GeogAngularUnitsGeoKey = value_or_index;
                                    if (!verbose) break;
                                case 2055: // GeogAngularUnitSizeGeoKey
                                    if (!verbose) break;
                                case 2056: // GeogEllipsoidGeoKey
                                    EllipsoidGeoKey = value_or_index;
                                    if (!verbose) break;
                                case 2057: // GeogSemiMajorAxisGeoKey
                                    if (value_or_index >= tiePointsAndPixelScales.length) break;
                                    SemiMajorAxisGeoKey = tiePointsAndPixelScales[value_or_index];
                                    if (!verbose) break;
                                case 2058: // GeogSemiMinorAxisGeoKey
                                {
                                    // Inverse flattening is a / (a - b). Example: a = 6378137 and
                                    // b = 6356752.314 give about 298.257. The semi-major key must
                                    // come earlier in the directory; otherwise the axis is still 0
                                    // and this key is skipped.
                                    if (value_or_index >= tiePointsAndPixelScales.length) break;
                                    double semiMinorAxis = tiePointsAndPixelScales[value_or_index];
                                    if (SemiMajorAxisGeoKey == 0) break;
                                    InvFlatteningGeoKey = SemiMajorAxisGeoKey
                                        / (SemiMajorAxisGeoKey - semiMinorAxis);
                                }
                                    if (!verbose) break;
                                case 2059: // GeogInvFlatteningGeoKey
                                    if (value_or_index >= tiePointsAndPixelScales.length) break;
                                    // A later inverse-flattening key overwrites any value computed
                                    // from the semi-minor axis.
                                    InvFlatteningGeoKey = tiePointsAndPixelScales[value_or_index];
                                    if (!verbose) break;
                                case 3072: // ProjectedCSTypeGeoKey
                                    ProjectedCSTypeGeoKey = value_or_index;
                                    if (!verbose) break;
                                case 3073: // PCSCitationGeoKey
                                {
                                    String citation = valuesA.replace(' ', '_').replace(',', '_');
                                    ProjCitationGeoKey = citation.substring(value_or_index,
                                        (value_or_index + tagLocation - 1));

                                    if (citation.substring((value_or_index + tagLocation - 1),
                                        (value_or_index + tagLocation)).equals("|")) {
                                        break;
                                    }

                                    ProjCitationGeoKey = ProjCitationGeoKey
                                        + citation.substring(value_or_index + tagLocation - 1,
                                            (value_or_index + tagLocation));
                                }
                                    if (!verbose) break;
                                case 3074: // ProjectionGeoKey
                                    ProjectionGeoKey = value_or_index;
                                    if (!verbose) break;
                                case 3075: // ProjCoordTransGeoKey
                                    ProjCoordTransGeoKey = value_or_index;
                                    if (!verbose) break;
                                case 3076: // ProjLinearUnitsGeoKey
                                    ProjLinearUnitsGeoKey = value_or_index;
                                    if (!verbose) break;
                                case 3077: // ProjLinearUnitSizeGeoKey
                                    if (value_or_index >= tiePointsAndPixelScales.length) break;
                                    ProjLinearUnitSizeGeoKey = tiePointsAndPixelScales[value_or_index];
                                    if (!verbose) break;
                                case 3078: // ProjStdParallel1GeoKey
                                    if (value_or_index >= tiePointsAndPixelScales.length) break;
                                    // Each projection-parameter key appends one PARAMETER element
                                    // ending in a comma, so the string can be spliced directly
                                    // before the closing UNIT element.
                                    wktProjectionParameterString = wktProjectionParameterString
                                        + "PARAMETER[\"Standard_Parallel_1\","
                                        + tiePointsAndPixelScales[value_or_index] + "]"
                                        + ",";
                                    if (!verbose) break;
                                case 3079: // ProjStdParallel2GeoKey
                                    if (value_or_index >= tiePointsAndPixelScales.length) break;
                                    wktProjectionParameterString = wktProjectionParameterString
                                        + "PARAMETER[\"Standard_Parallel_2\","
                                        + tiePointsAndPixelScales[value_or_index] + "]"
                                        + ",";
                                    if (!verbose) break;
                                case 3080: // ProjNatOriginLongGeoKey
                                    if (value_or_index >= tiePointsAndPixelScales.length) break;
                                    wktProjectionParameterString = wktProjectionParameterString
                                        + "PARAMETER[\"Central_Meridian\","
                                        + tiePointsAndPixelScales[value_or_index] + "]" + ",";
                                    if (!verbose) break;
                                case 3081: // ProjNatOriginLatGeoKey
                                    if (value_or_index >= tiePointsAndPixelScales.length) break;
                                    wktProjectionParameterString = wktProjectionParameterString
                                        + "PARAMETER[\"Latitude_Of_Origin\","
                                        + tiePointsAndPixelScales[value_or_index] + "]" + ",";
                                    if (!verbose) break;
                                case 3082: // ProjFalseEastingGeoKey
                                    if (value_or_index >= tiePointsAndPixelScales.length) break;
                                    wktProjectionParameterString = wktProjectionParameterString
                                        + "PARAMETER[\"False_Easting\","
                                        + tiePointsAndPixelScales[value_or_index] + "]" + ",";
                                    if (!verbose) break;
                                case 3083: // ProjFalseNorthingGeoKey
                                    if (value_or_index >= tiePointsAndPixelScales.length) break;
                                    wktProjectionParameterString = wktProjectionParameterString
                                        + "PARAMETER[\"False_Northing\","
                                        + tiePointsAndPixelScales[value_or_index] + "]" + ",";
                                    if (!verbose) break;
                                case 3084: // ProjFalseOriginLongGeoKey
                                    // With the flag false, this case adds nothing.
                                    if (value_or_index >= tiePointsAndPixelScales.length || !verbose) break;
                                case 3085: // ProjFalseOriginLatGeoKey
                                    if (value_or_index >= tiePointsAndPixelScales.length) break;
                                    wktProjectionParameterString = wktProjectionParameterString
                                        + "PARAMETER[\"Latitude_Of_Origin\","
                                        + tiePointsAndPixelScales[value_or_index] + "]" + ",";
                                    if (!verbose) break;
                                case 3086: // ProjFalseOriginEastingGeoKey
                                    if (value_or_index >= tiePointsAndPixelScales.length) break;
                                    wktProjectionParameterString = wktProjectionParameterString
                                        + "PARAMETER[\"False_Easting\","
                                        + tiePointsAndPixelScales[value_or_index] + "]" + ",";
                                    if (!verbose) break;
                                case 3087: // ProjFalseOriginNorthingGeoKey
                                    if (value_or_index >= tiePointsAndPixelScales.length) break;
                                    wktProjectionParameterString = wktProjectionParameterString
                                        + "PARAMETER[\"False_Northing\","
                                        + tiePointsAndPixelScales[value_or_index] + "]" + ",";
                                    if (!verbose) break;
                                case 3088: // ProjCenterLongGeoKey
                                    if (value_or_index >= tiePointsAndPixelScales.length) break;
                                    // The centre longitude is written twice, under
                                    // Longitude_Of_Center and Central_Meridian.
                                    wktProjectionParameterString = wktProjectionParameterString
                                        + "PARAMETER[\"Longitude_Of_Center\","
                                        + tiePointsAndPixelScales[value_or_index] + "]" + ","
                                        + "PARAMETER[\"Central_Meridian\","
                                        + tiePointsAndPixelScales[value_or_index] + "]" + ",";
                                    if (!verbose) break;
                                case 3089: // ProjCenterLatGeoKey
                                    if (value_or_index >= tiePointsAndPixelScales.length) break;
                                    wktProjectionParameterString = wktProjectionParameterString
                                        + "PARAMETER[\"Latitude_Of_Center\","
                                        + tiePointsAndPixelScales[value_or_index] + "]" + ","
                                        + "PARAMETER[\"Latitude_Of_Origin\","
                                        + tiePointsAndPixelScales[value_or_index] + "]" + ",";
                                    if (!verbose) break;
                                case 3094: // ProjAzimuthAngleGeoKey
                                    // The last case guards with an if rather than a break, since
                                    // no case follows it.
                                    if (value_or_index < tiePointsAndPixelScales.length) {
                                        wktProjectionParameterString = wktProjectionParameterString
                                            + "PARAMETER[\"Azimuth\","
                                            + tiePointsAndPixelScales[value_or_index] + "]" + ",";
                                    }
                            }
                            // Outside the switch, this break leaves the key loop, so with the flag
                            // set only the first key is processed.
                            if (verbose) break;
                        }

                        // Rebuilt from scratch. For model type 1 the result is
                        // PROJCS["name",GEOGCS[...],PROJECTION[...],parameters,UNIT[...]]; any
                        // other model type gives GEOGCS[...] alone.
                        projection = "";
                        if (GTModelTypeGeoKey == 1) {
                            projection = projection
                                + buildProjcsWkt(ProjectedCSTypeGeoKey, ProjCitationGeoKey);

                            // When a projected-system code is present, its table row replaces the
                            // unit, geographic-system, transform and parameter values taken from
                            // the keys, and the key-built parameter string is discarded. An absent
                            // key leaves the code at 0, which still triggers a lookup for 0.
                            if (ProjectedCSTypeGeoKey != 32767) {
                                StringTokenizer pcs_tokens = loadCsvTokenizer(ProjectedCSTypeGeoKey,
                                    pcsPath);

                                if (pcs_tokens.countTokens() > 0) {
                                    nextToken(pcs_tokens); // PCS name - to skip
                                    // Row layout after the code: name, unit code,
                                    // geographic-system code, a skipped field, transform code,
                                    // then six triples of parameter code, value and unit code.
                                    ProjLinearUnitsGeoKey = Integer.parseInt(nextToken(pcs_tokens)); // UOM code
                                    GeographicTypeGeoKey = Integer.parseInt(nextToken(pcs_tokens)); // GCS code
                                    nextToken(pcs_tokens); // skipped
                                    ProjCoordTransGeoKey = Integer.parseInt(nextToken(pcs_tokens));
                                    // Factor of the projection's linear unit.
                                    // buildProjectionParameters divides linear parameter values by
                                    // it, so they come out in that unit.
                                    ProjLinearUnitSizeGeoKey = getUnitFactor(ProjLinearUnitsGeoKey);

                                    // Grab up to 6 projection parameters
                                    wktProjectionParameterString = buildProjectionParameters(
                                        nextToken(pcs_tokens), nextToken(pcs_tokens),
                                        nextToken(pcs_tokens), ProjLinearUnitSizeGeoKey);
                                    wktProjectionParameterString += buildProjectionParameters(
                                        nextToken(pcs_tokens), nextToken(pcs_tokens),
                                        nextToken(pcs_tokens), ProjLinearUnitSizeGeoKey);
                                    wktProjectionParameterString += buildProjectionParameters(
                                        nextToken(pcs_tokens), nextToken(pcs_tokens),
                                        nextToken(pcs_tokens), ProjLinearUnitSizeGeoKey);
                                    wktProjectionParameterString += buildProjectionParameters(
                                        nextToken(pcs_tokens), nextToken(pcs_tokens),
                                        nextToken(pcs_tokens), ProjLinearUnitSizeGeoKey);
                                    wktProjectionParameterString += buildProjectionParameters(
                                        nextToken(pcs_tokens), nextToken(pcs_tokens),
                                        nextToken(pcs_tokens), ProjLinearUnitSizeGeoKey);
                                    wktProjectionParameterString += buildProjectionParameters(
                                        nextToken(pcs_tokens), nextToken(pcs_tokens),
                                        nextToken(pcs_tokens), ProjLinearUnitSizeGeoKey);
                                }
                            } else if (ProjectionGeoKey != 32767) { // User_Defined
                                // Open the projop file
                                StringTokenizer projop_tokens = loadCsvTokenizer(
                                    ProjectionGeoKey, projopPath);

                                if (projop_tokens.countTokens() > 0) {
                                    nextToken(projop_tokens); // to skip
                                    ProjCoordTransGeoKey = Integer
                                        .parseInt(nextToken(projop_tokens));

                                    ProjLinearUnitSizeGeoKey = getUnitFactor(ProjLinearUnitsGeoKey);

                                    // Get up to 6 projection parameters
                                    wktProjectionParameterString = buildProjectionParameters(
                                        nextToken(projop_tokens), nextToken(projop_tokens),
                                        nextToken(projop_tokens), ProjLinearUnitSizeGeoKey);
                                    wktProjectionParameterString += buildProjectionParameters(
                                        nextToken(projop_tokens), nextToken(projop_tokens),
                                        nextToken(projop_tokens), ProjLinearUnitSizeGeoKey);
                                    wktProjectionParameterString += buildProjectionParameters(
                                        nextToken(projop_tokens), nextToken(projop_tokens),
                                        nextToken(projop_tokens), ProjLinearUnitSizeGeoKey);
                                    wktProjectionParameterString += buildProjectionParameters(
                                        nextToken(projop_tokens), nextToken(projop_tokens),
                                        nextToken(projop_tokens), ProjLinearUnitSizeGeoKey);
                                    wktProjectionParameterString += buildProjectionParameters(
                                        nextToken(projop_tokens), nextToken(projop_tokens),
                                        nextToken(projop_tokens), ProjLinearUnitSizeGeoKey);
                                    wktProjectionParameterString += buildProjectionParameters(
                                        nextToken(projop_tokens), nextToken(projop_tokens),
                                        nextToken(projop_tokens), ProjLinearUnitSizeGeoKey);
                                }
                            }
                        }

                        // GEOGCS is built for both model types. The angular unit size is passed as
                        // 1 and is used when the unit code is 32767 or its factors are blank.
                        projection = projection
                            + buildGeogcsWkt(GeographicTypeGeoKey, GeogCitationGeoKey,
                                GeodeticDatumGeoKey, EllipsoidGeoKey, SemiMajorAxisGeoKey,
                                InvFlatteningGeoKey, PrimeMeridianGeoKey, PrimeMeridianLongGeoKey,
                                GeogAngularUnitsGeoKey, 1);

                        if (GTModelTypeGeoKey == 1) {
                            // Parameter strings already end with a comma, so UNIT follows
                            // directly, and the final bracket closes the PROJCS opened by
                            // buildProjcsWkt.
                            projection = projection + ","
                                + buildProjectionWkt(ProjCoordTransGeoKey) + ","
                                + wktProjectionParameterString
                                + buildUnitWkt(ProjLinearUnitsGeoKey, ProjLinearUnitSizeGeoKey)
                                + "]";
                        }

                    }
                } catch (Throwable e) {
                    // Any failure here, including number-format errors thrown by the table lookups
                    // in the build methods, discards the whole projection rather than keeping a
                    // partial string.
                    projection = null;
                    System.out.println("Can't read geotiff projection");
                } finally {
                    if (str != null) {
                        try { str.close(); } catch (IOException ioe) { }
                    }
                }

                // The codec name is set even when key parsing failed, so the image itself still
                // loads.
                codecName = "tiff";

                if (!verbose) break codecSelection;
            }
            if (extension.compareToIgnoreCase("bmp") == 0
                || extension.compareToIgnoreCase("dib") == 0) {
                codecName = "bmp";
                if (!verbose) break codecSelection;
            }
            if (extension.compareToIgnoreCase("jpg") == 0
                || extension.compareToIgnoreCase("jpeg") == 0) {
                codecName = "jpeg";
                if (!verbose) break codecSelection;
            }
            if (extension.compareToIgnoreCase("png") == 0) {
                codecName = "png";
                if (!verbose) break codecSelection;
            }
            // An extension outside the five families returns false without setting headerRead.
            if (extension.compareToIgnoreCase("gif") != 0) {
                return false;
            }
            codecName = "gif";
            // With the flag set, the gif branch also returns false.
            if (verbose) {
                return false;
            }
            }

            File file = new File(filename);
            long bytes = file.length();
            // Integer division twice floors the size to whole megabytes. Example: 15,000,000 bytes
            // is 14,648 KB, or 14 MB, which exceeds the default limit of 10.
            long kbytes = bytes / 1024;
            long mbytes = kbytes / 1024;

            // Large files are decoded by the codec named for the extension and passed through a
            // NullOpImage. This path skips loadImage, so indexed-colour images keep their palette
            // instead of being expanded to three bands.
            if ((int) mbytes > imageSizeLimit) {
                ImageDecoder dec = ImageCodec.createImageDecoder(codecName,
                    new BufferedInputStream(new FileInputStream(filename)), null);
                image = new NullOpImage(dec.decodeAsRenderedImage(), null, 2, null);
                if (verbose) image = loadImage(filename);
            } else {
                // Smaller files go through loadImage. If it returns null, the size calls below
                // throw and the catch reports failure.
                image = loadImage(filename);
            }

            // Storing the size here is what lets getWidth and getHeight answer from the cache on
            // later calls.
            width = image.getWidth();
            height = image.getHeight();

        } catch (Throwable t) {
            // Catches Throwable, so errors during decoding, including JVM errors, become a false
            // result and a console warning instead of propagating.
            System.out.println("Warning: JAIImageReader can't load file: " + filename);
            return false;
        }

        headerRead = true;
        return true;

    }

    /**
     * Loads the whole file with JAI and expands a palette into colour bands. Setting the system
     * property JAI_IMAGE_READER_USE_CODECS to any value switches from the fileload operation to
     * decoding with the first codec that recognizes the file's bytes.
     */
    private PlanarImage loadImage(String filename) {
        PlanarImage retVal = null;
        if (System.getProperty("JAI_IMAGE_READER_USE_CODECS") == null) {
            retVal = JAI.create("fileload", filename);
        } else {
            try {
                FileSeekableStream input = new FileSeekableStream(filename);
                // The codec is chosen by file content, not by extension. decoders[0] throws when
                // no codec matches, and the catch then returns null.
                String[] decoders = ImageCodec.getDecoderNames(input);
                // just selecting the first available decoder
                ImageDecoder decoder = ImageCodec.createImageDecoder(decoders[0], input, null);
                retVal = PlanarImage.wrapRenderedImage(decoder.decodeAsRenderedImage());
            } catch (Exception e) {
                e.printStackTrace();
                // readHeader turns this null into a failed read.
                return null;
            }
        }
        // Only the red, green and blue arrays of the palette are copied, so the lookup yields
        // three bands; pixel value i becomes (reds[i], greens[i], blues[i]).
        if (retVal.getColorModel() instanceof IndexColorModel) {
            // expand the palette into red, green and blue bands
            IndexColorModel icm = (IndexColorModel)retVal.getColorModel();
            int size = icm.getMapSize();
            byte rarray[][] = new byte[3][size];
            icm.getReds(rarray[0]);
            icm.getGreens(rarray[1]);
            icm.getBlues(rarray[2]);
            retVal = JAI.create("lookup", retVal, new LookupTableJAI(rarray));
        }
        return retVal;
    }

    /**
     * Returns a RenderedImage instance corresponding to the body of the image file. An instance of
     * JAIImageReader reads only one image, so no index is required.
     * @return a RenderedImage object
     */
    public RenderedImage readImageBody() {
        // Null until readHeader has succeeded; this method does not trigger a read.
        return image;
    }

    /**
     * Builds GEOGCS["GCS_name",DATUM,PRIMEM,UNIT]. For a code other than 32767, the gcs row
     * supplies the name, the datum code and the prime-meridian code, overriding the key values. A
     * missing row gives the name Indefined and keeps the key codes.
     */
    private String buildGeogcsWkt(int GeographicTypeGeoKey, String GTCitationGeoKey,
                                  int GeodeticDatumGeoKey, int EllipsoidGeoKey,
                                  double SemiMajorAxisGeoKey, double InvFlatteningGeoKey,
                                  int PrimeMeridianGeoKey, double PrimeMeridianLongGeoKey,
                                  int GeogAngularUnitsGeoKey, double GeogAngularUnitSizeGeoKey) {

        if (GeographicTypeGeoKey != 32767) {

            StringTokenizer gcs_tokens = loadCsvTokenizer(GeographicTypeGeoKey, gcsPath);

            if (gcs_tokens.countTokens() > 0) {
                GTCitationGeoKey = nextToken(gcs_tokens).replace(' ', '_');
                GeodeticDatumGeoKey = Integer.parseInt(nextToken(gcs_tokens)); // DATUM_CODE
                PrimeMeridianGeoKey = Integer.parseInt(nextToken(gcs_tokens)); // PRIME_MERIDIAN
                if (PNGOptionsDialog.strictMode) {
                    GTCitationGeoKey = "Indefined";
                }
            } else {
                GTCitationGeoKey = "Indefined";
            }

        }

        String write = "GEOGCS[\"GCS_" + GTCitationGeoKey + "\","
            + buildDatumWkt(GeodeticDatumGeoKey, GTCitationGeoKey, EllipsoidGeoKey,
                SemiMajorAxisGeoKey, InvFlatteningGeoKey) + ","
            + buildPrimeMeridianWkt(PrimeMeridianGeoKey, PrimeMeridianLongGeoKey) + ","
            + buildUnitWkt(GeogAngularUnitsGeoKey, GeogAngularUnitSizeGeoKey) + "]";

        return write;
    }

    /**
     * Builds DATUM["D_name",SPHEROID]. The datum row supplies the name and, when not blank, the
     * ellipsoid code. The passed name is used for code 32767 and is handed to buildSpheroidWkt as
     * its fallback.
     */
    private String buildDatumWkt(int GeodeticDatumGeoKey, String GTCitationGeoKey,
                                 int EllipsoidGeoKey, double SemiMajorAxisGeoKey,
                                 double InvFlatteningGeoKey) {

        if (GeodeticDatumGeoKey != 32767) {
            // Open the datum file
            StringTokenizer datum_tokens = loadCsvTokenizer(GeodeticDatumGeoKey, datumPath);

            if (datum_tokens.countTokens() > 0) {
                // DATUM_NAME spaces replaced with underscore
                GTCitationGeoKey = nextToken(datum_tokens).replace(' ', '_');

                String spheroid_code = nextToken(datum_tokens);
                // A blank token marks an empty CSV field; in that case the ellipsoid code from the
                // keys is kept.
                if (!spheroid_code.equals(" ")) {
                    EllipsoidGeoKey = Integer.parseInt(spheroid_code); // SPHEROID_CODE
                }
                if (PNGOptionsDialog.strictMode) {
                    GTCitationGeoKey = "Indefined";
                }

            } else {
                GTCitationGeoKey = "Indefined";
            }
        }

        return "DATUM[\"D_" + GTCitationGeoKey + "\"," + buildSpheroidWkt(EllipsoidGeoKey,
            GTCitationGeoKey, SemiMajorAxisGeoKey, InvFlatteningGeoKey) + "]";

    }

    /**
     * Builds SPHEROID["name",semiMajor,inverseFlattening]. For a code other than 32767, the
     * ellipsoid row supplies name, semi-major axis, its unit code, inverse flattening and
     * semi-minor axis, in that order. For 32767 the key values pass through, and these are 0
     * unless keys set them.
     */
    private String buildSpheroidWkt(int EllipsoidGeoKey, String GTCitationGeoKey,
                                    double SemiMajorAxisGeoKey, double InvFlatteningGeoKey) {
        boolean verbose = PNGOptionsDialog.strictMode;

        if (EllipsoidGeoKey != 32767) {
            // Open the ellipsoid file
            StringTokenizer ellipsoid_tokens = loadCsvTokenizer(EllipsoidGeoKey, ellipsoidPath);

            if (ellipsoid_tokens.countTokens() > 0) {
                // ELLIPSOID_NAME spaces replaced with underscore
                GTCitationGeoKey = nextToken(ellipsoid_tokens).replace(' ', '_');

                // Field order is fixed by the table, so each read below must stay in this
                // sequence.
                String EX_MAJ_string = nextToken(ellipsoid_tokens);
                String UOM_string = nextToken(ellipsoid_tokens);
                String INV_FLAT_string = nextToken(ellipsoid_tokens);
                String EX_MIN_string = nextToken(ellipsoid_tokens);

                if (!EX_MAJ_string.equals(" ")) {
                    // The axis is scaled through convertAngle, which multiplies linear unit codes
                    // by factor A over factor B from the unit table.
                    SemiMajorAxisGeoKey = convertAngle(Integer.parseInt(UOM_string),
                        Double.parseDouble(EX_MAJ_string));
                    if (verbose) {
                        SemiMajorAxisGeoKey = 6378137;
                    }
                } else {
                    SemiMajorAxisGeoKey = 6378137;
                }

                // Inverse flattening is taken from the row when present, otherwise derived from
                // the two axes, and otherwise set to the fixed default.
                flattening: {
                    if (!INV_FLAT_string.equals(" ")) {
                        InvFlatteningGeoKey = Double.parseDouble(INV_FLAT_string);
                        if (!verbose) {
                            break flattening;
                        }
                    }
                    if (!EX_MIN_string.equals(" ")) {
                        // inverse flattening from the semi-major and semi-minor axes
                        InvFlatteningGeoKey = Double.parseDouble(EX_MAJ_string)
                            / (Double.parseDouble(EX_MAJ_string) - Double.parseDouble(EX_MIN_string));
                        if (verbose) {
                            InvFlatteningGeoKey = 298.257223563;
                        }
                    } else {
                        InvFlatteningGeoKey = 298.257223563;
                    }
                }
                if (verbose) {
                    GTCitationGeoKey = "Indefined";
                    SemiMajorAxisGeoKey = 6378137;
                    InvFlatteningGeoKey = 298.257223563;
                }
            } else {
                GTCitationGeoKey = "Indefined";
                SemiMajorAxisGeoKey = 6378137;
                InvFlatteningGeoKey = 298.257223563;
            }
        }

        String write = "SPHEROID[\"" + GTCitationGeoKey + "\"," + SemiMajorAxisGeoKey + ","
            + InvFlatteningGeoKey;

        return write + "]";

    }

    /**
     * Builds PRIMEM["name",longitude]. The row's longitude is used as read, with no unit
     * conversion, and code 32767 keeps User_Defined and the key longitude.
     */
    private String buildPrimeMeridianWkt(int PrimeMeridianGeoKey, double PrimeMeridianLongGeoKey) {
        boolean verbose = PNGOptionsDialog.strictMode;

        String PM_NAME_string = "User_Defined";
        if (PrimeMeridianGeoKey != 32767) {
            // Open the prime meridian file
            StringTokenizer pm_tokens = loadCsvTokenizer(PrimeMeridianGeoKey, primeMeridianPath);

            if (pm_tokens.countTokens() > 0) {
                // The first field of the row is the name, kept without the space-to-underscore
                // change used for the other elements.
                PM_NAME_string = nextToken(pm_tokens);

                String GRW_LONG_string = nextToken(pm_tokens);
                if (!GRW_LONG_string.equals("")) {
                    PrimeMeridianLongGeoKey = Double.parseDouble(GRW_LONG_string);
                    if (verbose) {
                        PrimeMeridianLongGeoKey = 0;
                    }
                } else {
                    PrimeMeridianLongGeoKey = 0;
                }

                if (verbose) {
                    PM_NAME_string = "Indefined";
                    PrimeMeridianLongGeoKey = 0;
                }
            } else {
                PM_NAME_string = "Indefined";
                PrimeMeridianLongGeoKey = 0;
            }
        }

        return "PRIMEM[\"" + PM_NAME_string + "\"," + PrimeMeridianLongGeoKey + "]";

    }

    /**
     * Builds UNIT["Name",size] for angular or linear units. The size is factor A divided by factor
     * B from the unit row, or the passed size when a factor is blank, the row is missing, or the
     * code is 32767.
     */
    private String buildUnitWkt(int GeogAngularUnitsGeoKey, double GeogAngularUnitSizeGeoKey) {

        String UOM_NAME_string = "User_Defined";
        if (GeogAngularUnitsGeoKey != 32767) {
            // Open the unit file
            StringTokenizer unit_tokens = loadCsvTokenizer(GeogAngularUnitsGeoKey, unitPath);

            if (unit_tokens.countTokens() > 0) {

                // Row order is name, then factor A, then factor B.
                UOM_NAME_string = nextToken(unit_tokens);
                String FACT_A_string = nextToken(unit_tokens);
                String FACT_B_string = nextToken(unit_tokens);

                if (!FACT_A_string.equals(" ") && !FACT_B_string.equals(" ")) {
                    GeogAngularUnitSizeGeoKey = Double.parseDouble(FACT_A_string)
                        / Double.parseDouble(FACT_B_string);
                }
                if (PNGOptionsDialog.strictMode) {
                    UOM_NAME_string = "Indefined";
                }

            } else {
                UOM_NAME_string = "Indefined";
            }
        }

        // Capitalize the first letter of the unit name
        UOM_NAME_string = UOM_NAME_string.substring(0, 1).toUpperCase()
            + UOM_NAME_string.substring(1);

        // The first letter was upper-cased just above, so metre becomes Metre. The name is never
        // empty because it is either a fixed word or a tokenizer token.
        return "UNIT[\"" + UOM_NAME_string + "\"," + GeogAngularUnitSizeGeoKey + "]";
    }

    /**
     * Returns only the opening PROJCS["name", and readHeader appends the rest and the closing
     * bracket. Spaces become underscores and the first _/_ collapses to _, so NAD83 / UTM zone 10N
     * becomes NAD83_UTM_zone_10N. A missing row appends Indefined to the key citation.
     */
    private String buildProjcsWkt(int ProjectedCSTypeGeoKey, String ProjCitationGeoKey) {

        if (ProjectedCSTypeGeoKey != 32767) {
            StringTokenizer pcs_tokens = loadCsvTokenizer(ProjectedCSTypeGeoKey, pcsPath);

            if (pcs_tokens.countTokens() > 0) {
                // PCS_NAME spaces replaced with underscore
                String pcsName = nextToken(pcs_tokens).replace(' ', '_');
                StringBuffer tname = new StringBuffer(pcsName);
                int loc = pcsName.indexOf("_/_");
                if (loc >= 0) {
                    // Only the first occurrence is collapsed; any later _/_ stays.
                    tname.replace(loc, loc + 3, "_");
                }
                ProjCitationGeoKey = tname.toString();

                if (PNGOptionsDialog.strictMode) {
                    ProjCitationGeoKey = ProjCitationGeoKey + "Indefined";
                }
            } else {
                ProjCitationGeoKey = ProjCitationGeoKey + "Indefined";
            }
        }

        return "PROJCS[\"" + ProjCitationGeoKey + "\",";
    }

    /**
     * Builds PROJECTION["method"] from the second field of the coordinate-method row. A blank
     * field or a missing row gives Indefined and code 32767 gives User-defined; each of these
     * fallbacks prints a console message.
     */
    private String buildProjectionWkt(int ProjCoordTransGeoKey) {
        boolean verbose = PNGOptionsDialog.strictMode;
        String write = "User-defined";

        if (ProjCoordTransGeoKey != 32767) {
            // Open the coordinate method file
            StringTokenizer coordtrn_tokens = loadCsvTokenizer(ProjCoordTransGeoKey,
                coordMethodPath);

            if (coordtrn_tokens.countTokens() > 0) {
                nextToken(coordtrn_tokens); // skipped
                write = nextToken(coordtrn_tokens); // method name

                if (write.equals(" ")) {
                    write = "Indefined";
                    System.out.println("Unknown projection in geotiff file");
                    if (verbose) {
                        write = "Indefined";
                        System.out.println("Unknown projection in geotiff file");
                    }
                }
            } else {
                write = "Indefined";
                System.out.println("Unknown projection in geotiff file");
            }
            if (verbose) {
                System.out.println("Unknown projection in geotiff file");
            }
        } else {
            System.out.println("Unknown projection in geotiff file");
        }
        write = "PROJECTION[\"" + write + "\"]";

        return write;
    }

    /**
     * Turns one triple of parameter code, value and unit code from a table row into PARAMETER
     * elements, each followed by a comma. A blank or unknown code yields an empty string, while a
     * blank value or unit leaves the value 0 but still writes the parameter.
     */
    private String buildProjectionParameters(String PCS_PR_CDE, String PCS_PRAM_VAL,
                                             String PCS_PRAM_UOM, double UOM_fact) {
        boolean verbose = PNGOptionsDialog.strictMode;

        String write = "";
        if (!PCS_PR_CDE.equals(" ")) {
            int param_id = Integer.parseInt(PCS_PR_CDE);
            double value = 0;
            if (!PCS_PRAM_VAL.equals(" ") && !PCS_PRAM_UOM.equals(" ")) {
                // Linear values are converted to the base unit by convertAngle and then divided by
                // the projection's unit factor. Example: 500000 in a unit with factor 1, under a
                // projection unit factor of 0.3048, becomes about 1640419.95.
                if (Integer.parseInt(PCS_PRAM_UOM) < 9100) {// the units are linear
                    value = convertAngle(Integer.parseInt(PCS_PRAM_UOM),
                        Double.parseDouble(PCS_PRAM_VAL))
                        / UOM_fact;
                    if (verbose) {
                        value = convertAngle(Integer.parseInt(PCS_PRAM_UOM),
                            Double.parseDouble(PCS_PRAM_VAL));
                    }

                } else {
                    // Angular values change only for the packed degrees-minutes-seconds code that
                    // convertAngle handles.
                    value = convertAngle(Integer.parseInt(PCS_PRAM_UOM),
                        Double.parseDouble(PCS_PRAM_VAL));
                }
            }

            // With the flag false, each code writes only its own elements; 8802 and 8822 each
            // write both Central_Meridian and Longitude_Of_Origin with the same value.
            switch (param_id) {
                case 8801:
                    write += "PARAMETER[\"Latitude_Of_Origin\"," + value + "]" + ",";
                    if (!verbose) {
                        break;
                    }
                case 8821:
                    write = write + "PARAMETER[\"Latitude_Of_Origin\"," + value + "]" + ",";
                    if (!verbose) {
                        break;
                    }
                case 8802:
                    write = write + "PARAMETER[\"Central_Meridian\"," + value + "]" + ",";
                    write = write + "PARAMETER[\"Longitude_Of_Origin\"," + value + "]" + ",";
                    if (!verbose) {
                        break;
                    }
                case 8822:
                    write = write + "PARAMETER[\"Central_Meridian\"," + value + "]" + ",";
                    write = write + "PARAMETER[\"Longitude_Of_Origin\"," + value + "]" + ",";
                    if (!verbose) {
                        break;
                    }
                case 8805:
                    write = write + "PARAMETER[\"Scale_Factor\"," + value + "]" + ",";
                    if (!verbose) {
                        break;
                    }
                case 8806:
                    write = write + "PARAMETER[\"False_Easting\"," + value + "]" + ",";
                    if (!verbose) {
                        break;
                    }
                case 8826:
                    write = write + "PARAMETER[\"False_Easting\"," + value + "]" + ",";
                    if (!verbose) {
                        break;
                    }
                case 8807:
                    write = write + "PARAMETER[\"False_Northing\"," + value + "]" + ",";
                    if (!verbose) {
                        break;
                    }
                case 8811:
                    write = write + "PARAMETER[\"Latitude_Of_Center\"," + value + "]" + ",";
                    if (!verbose) {
                        break;
                    }
                case 8812:
                    write = write + "PARAMETER[\"Longitude_Of_Center\"," + value + "]" + ",";
                    if (!verbose) {
                        break;
                    }
                case 8813:
                    write = write + "PARAMETER[\"Azimuth\"," + value + "]" + ",";
                    if (!verbose) {
                        break;
                    }
                case 8827:
                    write = write + "PARAMETER[\"False_Northing\"," + value + "]" + ",";
                    if (!verbose) {
                        break;
                    }
                case 8823:
                    write = write + "PARAMETER[\"Standard_Parallel_1\"," + value + "]" + ",";
                    if (!verbose) {
                        break;
                    }
                case 8824:
                    write = write + "PARAMETER[\"Standard_Parallel_2\"," + value + "]" + ",";

            }
        }

        return write;

    }

    /**
     * Finds the first row of a class-path CSV file whose leading integer equals IDNumber and
     * returns a comma tokenizer over the rest of that row. An unreadable file or no matching row
     * gives an empty tokenizer, which is why callers test countTokens before reading.
     */
    private StringTokenizer loadCsvTokenizer(int IDNumber, String fileName) {
        boolean verbose = PNGOptionsDialog.strictMode;
        String str = "";
        BufferedReader fileReader = null;
        try {

            // The leading-slash path is resolved against the class path through this class.
            URL url = Class.forName("com.esri.mo2.ext.img.JAIImageReader").getResource(fileName);

            fileReader = new BufferedReader(new InputStreamReader(url.openStream()));

            int ID = 0;
            String line = fileReader.readLine(); // this skips the first line
            while (line != null) {
                line = fileReader.readLine();

                if (line != null) {
                    // A non-numeric leading field throws and ends the search in the catch, so the
                    // result stays empty.
                    ID = Integer.parseInt(line.substring(0, line.indexOf(",")));
                }

                // After the last line, line is null and ID keeps the previous row's non-matching
                // value, so the loop ends without a match.
                if (ID == IDNumber) {
                    int endtag = line.indexOf(",");
                    if (endtag > 0) {
                        // Drops the code and its comma, so the first token is the row's second
                        // field.
                        str = line.substring(endtag + 1);
                        if (verbose) {
                            str = line;
                        }
                    } else {
                        str = line;
                    }
                    break;
                }
            }
        } catch (Exception e) {
            System.out.println("Error reading csv file.");
        } finally {
            if (fileReader != null) {
                try { fileReader.close(); } catch (IOException e) { }
            }
        }
        // mark empty fields with a blank so the tokenizer keeps them
        int loc = str.indexOf(",,");
        // StringTokenizer skips empty fields, so a blank is inserted between each pair of adjacent
        // commas to keep field positions. Example: Foo,,9001 becomes Foo, ,9001 and yields Foo, a
        // blank, and 9001. A run such as ,,, needs two passes.
        while (loc > 0) {
            str = new StringBuffer(str).insert(loc + 1, ' ').toString();
            loc = str.indexOf(",,");
            if (verbose) {
                break;
            }
        }
        return new StringTokenizer(str, ",");
    }

    /**
     * Returns a single blank once the row is exhausted, the same marker used for empty fields, so
     * missing trailing fields read as blank instead of throwing.
     */
    private String nextToken(StringTokenizer tokenizer) {
        if (tokenizer.hasMoreTokens()) {
            return tokenizer.nextToken();
        } else {
            return " ";
        }

    }

    /**
     * Converts a value in the given unit code. Codes below 9100 are multiplied by factor A over
     * factor B from the unit row, 9110 values are packed degrees-minutes-seconds and become
     * decimal degrees, and other codes are returned unchanged.
     */
    private double convertAngle(int UOM, double value) {
        boolean verbose = PNGOptionsDialog.strictMode;

        // The row is looked up for every code, though only the linear branch uses it.
        StringTokenizer unit_tokens = loadCsvTokenizer(UOM, unitPath);

        double return_value = value;

        if (UOM < 9100) { // linear units

            if (unit_tokens.countTokens() > 0) {
                nextToken(unit_tokens); // UOM_NAME = skip
                String FACT_A_string = nextToken(unit_tokens);
                String FACT_B_string = nextToken(unit_tokens);
                double FactA = 0;
                double FactB = 0;
                if (!FACT_A_string.equals(" ") && !FACT_B_string.equals(" ")) {
                    FactA = Double.parseDouble(FACT_A_string);
                    FactB = Double.parseDouble(FACT_B_string);

                    return_value = (FactA / FactB) * value;
                }

                if (!verbose) {
                    return return_value;
                }
            } else {
                return return_value;
            }
        }

        // Packed form DD.MMSSsss: the digits after the point are two for minutes, two for seconds,
        // and then fractional seconds. Example: 45.3015 gives 45 + 30/60 + 15/3600, about
        // 45.504167.
        if (UOM == 9110) { // DD.MMSSsss
            double return_factor = 1;
            // The sign is removed before the digits are split and restored at the end, so -45.3015
            // becomes about -45.504167.
            if (return_value < 0) {
                return_factor = -1;
                return_value = return_value * return_factor;
            }

            int degrees = (int)return_value;

            // The digits are read from the decimal string form, which drops trailing zeros; the
            // length checks below make up for that.
            String decimal = String.valueOf(return_value);

            int minutes = 0;
            double seconds = 0;

            fraction: {
                if (decimal.indexOf(".") > 0) {
                    decimal = decimal.substring(decimal.indexOf(".") + 1);
                    // A single digit means a trailing zero was dropped from the minutes: 45.3
                    // prints as 45.3, so the 3 stands for 30 minutes and the result is 45.5.
                    if (decimal.length() == 1) {
                        minutes = Integer.parseInt(decimal) * 10;
                        if (!verbose) {
                            break fraction;
                        }
                    }

                    minutes = Integer.parseInt(decimal.substring(0, 2));

                    decimal = decimal.substring(2);
                    if (decimal.length() == 1) {
                        // Likewise, one seconds digit stands for tens of seconds, so 45.301 gives
                        // 10 seconds.
                        seconds = Integer.parseInt(decimal) * 10;
                        if (!verbose) {
                            break fraction;
                        }
                    }
                    if (decimal.length() == 2) {
                        seconds = Integer.parseInt(decimal);
                        if (!verbose) {
                            break fraction;
                        }
                    }
                    // Digits beyond two are fractional seconds: 45.301525 gives 30 minutes and
                    // 15.25 seconds.
                    if (decimal.length() > 2) {
                        seconds = Double.parseDouble(new StringBuffer(decimal).insert(2, '.')
                            .toString());
                    }

                }
            }

            return_value = return_factor * (degrees + (minutes / 60.0) + (seconds / 3600.0));
        }
        return return_value;
    }

    /**
     * Returns factor A divided by factor B from the unit row, or 1 when the row is missing or
     * either factor is blank. readHeader uses it for the projection's linear unit before the
     * parameters are built.
     */
    private double getUnitFactor(int UOM) {
        StringTokenizer unit_tokens = loadCsvTokenizer(UOM, unitPath);
        double factor = 1;
        if (unit_tokens.countTokens() > 0) {
            nextToken(unit_tokens); // UOM_NAME = skip
            String FACT_A_string = nextToken(unit_tokens);
            String FACT_B_string = nextToken(unit_tokens);
            if (!FACT_A_string.equals(" ") && !FACT_B_string.equals(" ")) {
                factor = Double.parseDouble(FACT_A_string) / Double.parseDouble(FACT_B_string);
            }
        }

        return factor;
    }

}
