/*
 * Reads ERDAS IMAGINE .img rasters, and raw rasters described by a sibling .hdr text file (handled
 * as ENVI), into an 8-bit Java2D image wrapped in a JAI TiledImage. It also supplies
 * georeferencing from a world file or the image's own map info, and a projection string from a
 * .prj file. readHeader fills the shared size, band, block, offset, colour-table and map fields
 * once and then marks them read; readImageBody, getWidth and getHeight call it first, while
 * getAffineTransform only sees internal map info if the header was read beforehand. ERDAS headers
 * are a linked tree of nodes stored little-endian, walked depth-first by readFileHeader and
 * readNode, with swapInt, swapShort and bytesToDouble converting values that the big-endian
 * RandomAccessFile reads.
 */
package com.esri.mo2.ext.img;

import com.esri.mo2.map.img.BaseImageFileFilter;
import com.esri.mo2.map.img.ImageFileFilter;
import com.esri.mo2.map.img.ImageFilterProvider;
import com.esri.mo2.map.img.ImageReader;
import com.esri.mo2.util.Resource;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StreamTokenizer;
import java.util.HashSet;
import java.util.Set;

import javax.media.jai.TiledImage;

/**
 * Each instance holds the parsed state of one file; the header fields below are filled in place by
 * readHeader and readNode and read by readImageBody.
 */
public class IMGImageReader implements ImageReader, ImageFilterProvider {
    /**
     * Parallel to worldFileExtensions: when the file's extension equals extensions[i], the world
     * file name is built from worldFileExtensions[i].
     */
    private String extensions[];
    private String worldFileExtensions[];
    private String filename;
    /**
     * Set only after a successful readHeader, so a failed attempt is retried on the next call.
     */
    private boolean headerRead = false;
    private RenderedImage cachedImage = null;
    private int width = 0;
    private int height = 0;
    /** number of bits per sample */
    private int bitDepth = 0;
    /** number of color channels */
    private int bandCount = 0;
    /** where the actual image data starts */
    private long dataOffset = 0;
    /** the type of data stored in pixels */
    private int dataType = -1;
    /**
     * Tile size of the ERDAS layer, taken from the first Eimg_Layer node; readImageBody decodes
     * one block of this size at a time.
     */
    private int blockWidth = 0;
    private int blockHeight = 0;
    /**
     * File positions of the data of up to three Edms_State nodes, one per band in tree order;
     * allocated only when the ERDAS signature is found.
     */
    private long layerOffsets[];
    /**
     * True once the first Eimg_Layer node has set the image size; later layer nodes only raise
     * bandCount.
     */
    private boolean layerInfoRead = false;
    /**
     * Number of filled layerOffsets entries, capped at 3 to match the array length.
     */
    private int statsCount = 0;
    /**
     * ENVI interleave value, lowercased, such as "bil" or "bsq"; readImageBody treats any other
     * value as pixel-interleaved.
     */
    private String interleave;
    /**
     * Either "ERDAS" or "ENVI"; readImageBody picks its decoder by testing for "ENVI".
     */
    private String format;
    /**
     * Rows 0, 1 and 2 hold red, green and blue, each with 256 entries built from Edsc_Column data,
     * and serve as the palette of an indexed image.
     */
    private byte[][] colorTable;
    /**
     * Counts the recognised colour columns; at 3 or more, readImageBody builds an indexed image
     * from colorTable.
     */
    private int colorChannelCount = 0;
    /**
     * Set by readNode when an Eprj_MapInfo node is parsed; getAffineTransform then uses
     * geoTransform.
     */
    private boolean hasMapInfo = false;
    /**
     * Stored in the order m00, m10, m01, m11, m02, m12, which is the order
     * AffineTransform(double[]) takes.
     */
    private double[] geoTransform = new double[6];
    /** offsets of the header tree nodes already read */
    private Set visitedNodes = new HashSet();

    /**
     * Base name of the resource bundle that provides the filter description.
     */
    private final static String BUNDLE_NAME = "com.esri.mo2.res.ext.img."
            + "img"; //$NON-NLS-1$

    /**
     * Both entries map the same "img" extension, so getAffineTransform tries the "imgw" world file
     * first and the "igw" one second.
     */
    public IMGImageReader() {
        extensions = new String[2];
        worldFileExtensions = new String[2];
        extensions[0] = "img";
        worldFileExtensions[0] = "imgw";
        extensions[1] = "img";
        worldFileExtensions[1] = "igw";
    }

    public ImageReader createInstance() {
        // A fresh reader with no filename or header state; nothing read by this instance is shared
        // with it.
        return new IMGImageReader();
    }

    /**
     * Returns String[] comprising the extensions for files handled by the
     * ImageReader.
     * 
     * @return The list of extensions for which this ImageReader should be used.
     */
    public String[] getListOfExtension() {
        // Builds a new single-entry array on each call, independent of the extensions field.
        return new String[] { "img" };
    }

    /**
     * Returns String describing files handled by the ImageReader.
     * 
     * @return String that describes the types of files handled by the
     *         ImageReader.
     */
    public String getDescription() {
        return "Support IMG (ERDAS IMAGINE files).";
    }

    public ImageFileFilter[] getFilters() {
        ImageFileFilter[] filters = new ImageFileFilter[1];
        // The description text is looked up under the key "IMG" in the bundle named by
        // BUNDLE_NAME.
        filters[0] = new BaseImageFileFilter(new String[] { "img" },
                Resource.getBundleText(BUNDLE_NAME, "IMG")); //$NON-NLS-1$
        return filters;
    }

    /**
     * Sets the filename (complete path) for the image file to be read or
     * written.
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Returns the filename (complete path) for the image file to be read or
     * written.
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Returns the transform necessary to display this image. If there is no
     * geo-reference information, a transform for a map that is 1 unit = 1
     * pixel is returned.
     * 
     * @return a transform to apply to the Java2D context to render the image.
     */
    public AffineTransform getAffineTransform() {
        boolean flag = PNGOptionsDialog.flowFlag;
        String worldFilename = null;
        double[] matrix;

        // A name without a dot yields the identity transform without trying world files or
        // internal map info.
        int dotPos = filename.lastIndexOf('.');
        if (dotPos < 0)
            return new AffineTransform();
        int idx = 0;
        String base = filename.substring(0, dotPos);
        String ext = filename.substring(dotPos + 1);

        // Each extension equal to the file's extension, ignoring case, tries its world file, then
        // the internal map info. Because both entries are "img", an existing "imgw" file wins;
        // failing that, map info wins if present; only then is "igw" tried.
        while (idx < extensions.length) {
            checkExtension: {
                /* don't care for cases! */
                if (extensions[idx].compareToIgnoreCase(ext) == 0) {
                    /* Resolve the World filename */
                    worldFilename = base + "." + worldFileExtensions[idx];

                    /* Read the World file */
                    if ((new File(worldFilename)).exists()) {
                        FileReader inStream = null;
                        try {
                            inStream = new FileReader(
                                    new File(worldFilename));
                            StreamTokenizer worldFileStream = new StreamTokenizer(
                                    inStream);
                            boolean validFile = true;
                            int idx2 = 0;
                            matrix = new double[6];
                            worldFileStream.parseNumbers();
                            // Reads up to six numbers in world-file order A, D, B, E, C, F, which
                            // lines up with AffineTransform's m00, m10, m01, m11, m02, m12. Any
                            // token that is not a number ends reading and marks the file invalid.
                            while (validFile && idx2 < 6) {
                                validFile = worldFileStream.nextToken() == StreamTokenizer.TT_NUMBER;
                                if (validFile)
                                    matrix[idx2] = worldFileStream.nval;
                                idx2++;
                                if (flag)
                                    break;
                            }
                            // Shift the origin from the pixel centre to its
                            // top-left corner.
                            matrix[4] = matrix[4] - 0.5 * matrix[0];
                            // Example: A=2, E=-2, C=100, F=200 gives a translation of 99 and 201,
                            // half a pixel up and left of the given point.
                            matrix[5] = matrix[5] - 0.5 * matrix[3];

                            inStream.close();
                            // A world file with fewer than six numbers yields the identity
                            // transform, not a partial matrix and not the internal map info.
                            if (!validFile)
                                return new AffineTransform();
                            else
                                return new AffineTransform(matrix);
                        } catch (IOException e) {
                            // an unreadable world file skips the internal
                            // coordinates for this extension
                            if (!flag)
                                break checkExtension;
                        } finally {
                            if (inStream != null)
                                try {
                                    inStream.close();
                                } catch (IOException e2) {
                                }
                        }
                    }
                    /* Read the internal coordinates */
                    if (hasMapInfo) {
                        // hasMapInfo and geoTransform are set only by readHeader, so a caller
                        // wanting internal coordinates must have called readHeader, getWidth or
                        // getHeight before this.
                        return new AffineTransform(geoTransform);
                    }
                }
            }
            idx++;
            if (flag)
                break;
        }
        // Reached when no world file matched and no map info was read: 1 unit equals 1 pixel.
        return new AffineTransform();
    }

    /**
     * Returns the projection description for the image file.
     * 
     * @return Projection for this image.
     */
    public String getProjection() {
        // The projection file is the name with its last extension replaced by ".prj", for example
        // "/data/scene.img" becomes "/data/scene.prj"; a name without a dot gets ".prj" appended
        // as is.
        int extIdx = filename.lastIndexOf('.');
        String projBase = "";
        if (extIdx >= 0) {
            projBase = filename.substring(0, extIdx);
            if (PNGOptionsDialog.flowFlag)
                projBase = filename;
        } else
            projBase = filename;

        if ((new File(projBase + ".prj")).exists()) {
            try {
                BufferedReader inputReader = new BufferedReader(new FileReader(
                        projBase + ".prj"));
                try {
                    // Only the first line of the .prj file is returned; an empty file gives null
                    // from readLine.
                    return inputReader.readLine();
                } finally {
                    inputReader.close();
                }

            } catch (IOException e) {
                // An unreadable .prj file is reported the same way as an absent one.
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the image's width in pixels at 100%
     * 
     * @return the image width in pixels at 100%.
     */
    public int getWidth() {
        // Loads the header on first use; if the read fails, width keeps its initial value of 0.
        readHeader();
        return width;
    }

    /**
     * Returns the image's height in pixels at 100%
     * 
     * @return the image height in pixels at 100%.
     */
    public int getHeight() {
        readHeader();
        return height;
    }

    /**
     * Returns true if the header was correctly read.
     */
    public boolean readHeader() {
        boolean flag = PNGOptionsDialog.flowFlag;
        // A successful read is cached, so later calls cost nothing.
        if (headerRead == true)
            return true;
        RandomAccessFile imgStream = null;
        RandomAccessFile hdrStream = null;
        try {
            // truncated IMG-file to HDR-file
            String imgHdrFilename = filename.substring(0, filename.length() - 4)
                    + ".hdr";
            // read IMG-file first
            imgStream = new RandomAccessFile(filename, "r");
            if (imgStream == null) {
                System.out.println("Warning: Can't read the IMG file "
                        + imgHdrFilename);
                return false;
            }
            // The first 16 bytes are a 15-character signature followed by one skipped byte, so the
            // next int read comes from offset 16.
            String signature = readString(15, imgStream);
            imgStream.skipBytes(1);
            if (signature.equals("EHFA_HEADER_TAG")) {
                // It's ERDAS file
                format = "ERDAS";
                layerOffsets = new long[3];
                // The little-endian int at offset 16 points to the file header, whose first int is
                // the version; only version 1 is accepted.
                imgStream.seek(swapInt(imgStream.readInt()));
                int version = swapInt(imgStream.readInt());
                if (version != 1) {
                    System.out
                            .println("Warning: Unknown version of IMG file "
                                    + filename);
                    return false;
                }
                // Continues from just after the version and fills width, height, bitDepth,
                // bandCount, block size, layerOffsets, colour tables and map info through the node
                // walk.
                readFileHeader(imgStream);
                if (!flag) {
                    imgStream.close();
                    headerRead = true;
                    return true;
                }

            }
            // Any other signature is treated as ENVI: the keys come from the .hdr text file, and
            // the .img stream is only closed below.
            format = "ENVI";
            hdrStream = new RandomAccessFile(imgHdrFilename,
                    "r");
            if (hdrStream == null) {
                System.out.println("Warning: Can't read the IMG-header file "
                        + imgHdrFilename);
                return false;
            }

            String sline = null;
            // Lowercasing lets keys match whatever their case in the file.
            String line = hdrStream.readLine().toLowerCase();
            String valueStr;
            int hdrLine = 1;
            do {
                if (line == null)
                    try {
                        line = hdrStream.readLine().toLowerCase();
                    } catch (NullPointerException ne) {
                        line = null;
                    }
                else {
                    // Each key line has the form "key = value": the key is stripped, then the
                    // leading "=", then the rest is trimmed and parsed, so "lines = 512" sets
                    // height to 512. A non-numeric value throws NumberFormatException, which the
                    // IOException handler does not catch.
                    if (line.startsWith("lines")) {
                        valueStr = line.substring("lines".length(), line.length())
                                .trim();
                        sline = valueStr.substring("=".length(), valueStr.length())
                                .trim();
                        height = Integer.parseInt(sline);
                    } else if (line.startsWith("samples")) {
                        valueStr = line.substring("samples".length(),
                                line.length()).trim();
                        sline = valueStr.substring("=".length(), valueStr.length())
                                .trim();
                        width = Integer.parseInt(sline);
                    } else if (line.startsWith("bands")) {
                        valueStr = line.substring("bands".length(), line.length())
                                .trim();
                        sline = valueStr.substring("=".length(), valueStr.length())
                                .trim();
                        bandCount = Integer.parseInt(sline);
                    } else if (line.startsWith("interleave")) {
                        // Keeps the text after "=", so "interleave = BSQ" becomes "bsq" after the
                        // earlier lowercasing.
                        interleave = line.substring("interleave".length(),
                                line.length()).trim();
                        interleave = interleave.substring("=".length(),
                                interleave.length()).trim();
                    } else if (line.startsWith("nbits")) {
                        valueStr = line.substring("nbits".length(), line.length())
                                .trim();
                        bitDepth = Integer.parseInt(valueStr);
                    } else if (line.startsWith("byteorder")) {
                        valueStr = line.substring("byteorder".length(),
                                line.length()).trim();
                    } else if (line.startsWith("skipbytes")) {
                        valueStr = line.substring("skipbytes".length(),
                                line.length()).trim();
                    } else if (line.startsWith("ulxmap")) {
                        valueStr = line.substring("ulxmap".length(), line.length())
                                .trim();
                    } else if (line.startsWith("ulymap")) {
                        valueStr = line.substring("ulymap".length(), line.length())
                                .trim();
                    } else if (line.startsWith("xdim")) {
                        valueStr = line.substring("xdim".length(), line.length())
                                .trim();
                    } else if (line.startsWith("ydim")) {
                        valueStr = line.substring("ydim".length(), line.length())
                                .trim();
                    } else if (line.startsWith("bandrowbytes")) {
                        valueStr = line.substring("bandrowbytes".length(),
                                line.length()).trim();
                    } else if (line.startsWith("totalrowbytes")) {
                        valueStr = line.substring("totalrowbytes".length(),
                                line.length()).trim();
                    } else if (line.startsWith("bandgapbytes")) {
                        valueStr = line.substring("bandgapbytes".length(),
                                line.length()).trim();
                    }
                    try {
                        // At end of file readLine returns null and toLowerCase throws
                        // NullPointerException; the catch turns this into a null line, which ends
                        // the loop.
                        line = hdrStream.readLine().toLowerCase();
                    } catch (NullPointerException ne) {
                        line = null;
                    }
                }
                hdrLine++;
            } while (line != null && !flag);
            hdrStream.close();
            imgStream.close();
        } catch (IOException ex) {
            System.out.println("Warning: IMGImageReader, error reading IMG header");
            return false;
        } finally {
            closeQuietly(hdrStream);
            closeQuietly(imgStream);
        }

        // Reached after the ENVI keys have been parsed.
        headerRead = true;
        return true;

    }

    /**
     * Returns the image data as a RenderedImage.
     * 
     * @return a RenderedImage object containing the pixels of the image read.
     */
    public RenderedImage readImageBody() {
        boolean flag = PNGOptionsDialog.flowFlag;
        // The header supplies the sizes, offsets and format that every branch below depends on.
        if (readHeader() == false)
            return null;
        if (cachedImage != null)
            return cachedImage;
        BufferedImage image;
        RandomAccessFile imgStream = null;

        try {
            imgStream = new RandomAccessFile(filename, "r");

            if (!format.equals("ENVI")) {
                int nBands;
                // Only 8-bit samples are decoded; exactly three layers give an RGB image, and any
                // other count decodes just the first band.
                if (bitDepth == 8)
                    if (bandCount == 3)
                        nBands = 3;
                    else
                        nBands = 1;
                else {
                    System.out
                            .println("Warning: Sorry, unsupported number of bits in the IMG file: "
                                    + filename);
                    return null;
                }

                // A colour table with three channels takes precedence: the image becomes indexed
                // with a 256-entry palette, and the decoded bytes act as palette indices.
                if (colorChannelCount >= 3) {
                    IndexColorModel colorModel = new IndexColorModel(8,
                            colorTable[0].length, colorTable[0], colorTable[1],
                            colorTable[2]);
                    image = new BufferedImage(width, height,
                            BufferedImage.TYPE_BYTE_INDEXED, colorModel);
                } else if (nBands == 3) {
                    image = new BufferedImage(width, height,
                            BufferedImage.TYPE_3BYTE_BGR);
                } else if (nBands == 1) {
                    image = new BufferedImage(width, height,
                            BufferedImage.TYPE_BYTE_GRAY);
                } else {
                    return null;
                }

                int type = -1;
                long[] offsets = new long[nBands];
                int bandOffsets[] = new int[nBands];
                for (int i = 0; i < nBands; i++) {
                    bandOffsets[i] = i;
                    if (flag)
                        break;
                }

                // A buffer for one block with bands interleaved per pixel. For example, 64 by 64
                // blocks with 3 bands give 12288 bytes, a row stride of 192 and band offsets 0, 1
                // and 2.
                WritableRaster raster = Raster.createInterleavedRaster(
                        new DataBufferByte(nBands * blockWidth * blockHeight),
                        blockWidth, blockHeight, nBands * blockWidth,
                        nBands, bandOffsets, new Point(0, 0));
                byte data_buf[];
                data_buf = ((DataBufferByte) raster.getDataBuffer()).getData();
                // Allocated once and reused for every block copy below.
                int pixelArray[] = raster.getPixels(0, 0, blockWidth,
                        blockHeight, (int[]) null);
                // A BufferedImage has a single tile, so this raster covers the whole image.
                WritableRaster tile = image.getWritableTile(0, 0);
                for (int ii = 0; ii < nBands; ii++) {
                    // The first int at each band's Edms_State data is used below as the number of
                    // blocks to read, and it must be equal for all bands.
                    imgStream.seek(layerOffsets[ii]);
                    if (type == -1) {
                        type = swapInt(imgStream.readInt());
                    } else if (swapInt(imgStream.readInt()) != type) {
                        System.out
                                .println("Warning: Sorry, unsupported type of the ERDAS IMAGINE file: "
                                        + filename);
                        return null;
                    }
                    imgStream.skipBytes(8);
                    dataType = swapShort(imgStream.readShort());
                    imgStream.skipBytes(8);
                    // offsets[ii] now points at the band's first block entry; each pass of the
                    // block loop moves it forward by one 14-byte entry.
                    offsets[ii] = imgStream.getFilePointer();
                    if (flag)
                        break;
                }
                int x = 0, y = 0;
                int w = blockWidth;
                int h = blockHeight;
                int numSegment, segmentSize, segments;
                // Each pass decodes one block for every band into the shared interleaved buffer
                // and then copies it into the image, with blocks running left to right and top to
                // bottom.
                for (int j = 0; j < type; j++) {
                    for (int i = 0; i < nBands; i++) {
                        imgStream.seek(offsets[i]);
                        // Block entry layout: a skipped short, the int data offset, a skipped int,
                        // a skipped short and the short compression code, 14 bytes in all.
                        swapShort(imgStream.readShort());
                        int blockOffset = swapInt(imgStream.readInt());
                        swapInt(imgStream.readInt());
                        swapShort(imgStream.readShort());
                        int compression = swapShort(imgStream.readShort());
                        offsets[i] = imgStream.getFilePointer();
                        imgStream.seek(blockOffset);
                        // Uncompressed: one byte per pixel in row-major block order, written at
                        // stride nBands from the band's index.
                        if (compression == 0) {
                            for (int ii = 0; ii < blockWidth * blockHeight; ii++) {
                                data_buf[ii * nBands + i] = imgStream
                                        .readByte();
                                if (flag)
                                    break;
                            }
                        } else if (compression == 1) {
                            // Run-length header: a base value added to every decoded run value,
                            // the run count, one further int, and the bit width of each run value.
                            int segOffset = swapInt(imgStream.readInt());
                            numSegment = swapInt(imgStream.readInt());
                            segments = swapInt(imgStream.readInt());
                            int bitPerSample = imgStream.readUnsignedByte();
                            if (numSegment <= 0) {
                                System.out
                                        .println("WARNING: Not Implemented numSegment="
                                                + numSegment);
                            } else {
                                int[] segmentSizes = new int[numSegment];
                                // Each run length takes 1 to 4 bytes: the top two bits of the
                                // first byte count the extra bytes and its low six bits start the
                                // value. Example: 0x41 followed by 0x02 gives (1 << 8) + 2 = 258.
                                for (int ij = 0; ij < numSegment; ij++) {
                                    int rb = imgStream.readUnsignedByte();
                                    segmentSize = (rb >> 6) & 3;
                                    int value = rb & 63;
                                    for (int ii2 = 0; ii2 < segmentSize; ii2++) {
                                        value = (value << 8)
                                                + imgStream.readUnsignedByte();
                                        if (flag)
                                            break;
                                    }
                                    segmentSizes[ij] = value;
                                    if (flag)
                                        break;
                                }
                                int piecesPerByte = 0;
                                int piece = 0;
                                int mask = 0;
                                int byteValue = 0;
                                boolean unByteSeg = false;
                                // Values narrower than a byte are packed several to a byte. For 4
                                // bits, mask is 15 and there are 2 pieces per byte, and piece
                                // starts full so that the first run reads a new byte.
                                if (bitPerSample == 1 || bitPerSample == 2
                                        || bitPerSample == 4) {
                                    mask = (1 << bitPerSample) - 1;
                                    piecesPerByte = 8 / bitPerSample;
                                    piece = piecesPerByte;
                                    unByteSeg = true;
                                }
                                int m = i;
                                for (int ij = 0; ij < numSegment; ij++) {
                                    byte vb = -1;
                                    // Zero-width values: every run gets just the base value.
                                    if (bitPerSample == 0) {
                                        vb = (byte) segOffset;
                                    } else if (unByteSeg) {
                                        // Trace for 4 bits: run 1 reads a byte and uses its low
                                        // nibble (piece becomes 1); run 2 uses byteValue >> 4
                                        // (piece becomes 2); run 3 reads the next byte.
                                        if (piece == piecesPerByte) {
                                            byteValue = imgStream.readByte();
                                            vb = (byte) (segOffset + (byteValue & mask));
                                            piece = 1;
                                        } else {
                                            vb = (byte) (segOffset + (byteValue >> (bitPerSample * piece) & mask));
                                            piece++;
                                        }
                                    } else if (bitPerSample == 8) {
                                        vb = (byte) (segOffset + imgStream
                                                .readUnsignedByte());
                                    } else if (bitPerSample == 16) {
                                        // 16-bit values are scaled to 8 bits by dividing by 256,
                                        // so 0x1234 gives 0x12.
                                        vb = (byte) ((segOffset + imgStream
                                                .readUnsignedShort()) / 256);
                                    } else if (bitPerSample == 32) {
                                        // 32-bit values are built from two unsigned shorts and
                                        // divided by 2^23 before being cut to a byte.
                                        vb = (byte) (((imgStream
                                                .readUnsignedShort() << 16) + (segOffset + imgStream
                                                .readUnsignedShort())) / (256 * 256 * 128));
                                        if (flag)
                                            vb = -1;
                                    }
                                    // Each run fills consecutive pixels of the block with one
                                    // value, at stride nBands, and m then moves past the run.
                                    for (int ii = 0; ii < segmentSizes[ij]; ii++) {
                                        data_buf[m + ii * nBands] = vb;
                                        if (flag)
                                            break;
                                    }
                                    m += segmentSizes[ij] * nBands;
                                    if (flag)
                                        break;
                                }
                            }
                        } else {
                            System.out
                                    .println("Warning: Unsupported compression in the IMG file: "
                                            + filename);
                        }
                        if (flag)
                            break;
                    }
                    // Edge blocks are clipped: with width 100 and 64-wide blocks, the second block
                    // in a row starts at x=64 and copies only 36 columns.
                    if (w + x > width) {
                        w = width - x;
                    }
                    if (h + y > height) {
                        h = height - y;
                    }

                    // Copies only the top-left w by h part of the block buffer into place in the
                    // image.
                    pixelArray = raster.getPixels(0, 0, w, h, pixelArray);
                    tile.setPixels(x, y, w, h, pixelArray);

                    x += w;
                    // After the last block of a row, move down one block row and restore the full
                    // block width.
                    if (x >= width) {
                        x = 0;
                        y += h;
                        w = blockWidth;
                    }
                    // Stops once every image row is filled, even if more block entries remain.
                    if (y >= height)
                        if (!flag)
                            break;
                    if (flag)
                        break;
                }
            } else { // ENVI -format
                // ENVI data supports only 1 or 3 bands of bytes; any other count returns null.
                if (bandCount == 3)
                    image = new BufferedImage(width, height,
                            BufferedImage.TYPE_3BYTE_BGR);
                else if (bandCount == 1)
                    image = new BufferedImage(width, height,
                            BufferedImage.TYPE_BYTE_GRAY);
                else
                    return null;
                // Pixel data is read from dataOffset onward, one image row at a time.
                imgStream.seek(dataOffset);
                int nSamplePerPixel;
                if (bandCount == 3)
                    nSamplePerPixel = 3;
                else
                    nSamplePerPixel = 1;
                int bandOffsets[] = new int[nSamplePerPixel];
                for (int i = 0; i < nSamplePerPixel; i++) {
                    bandOffsets[i] = i;
                    if (flag)
                        break;
                }
                // A one-row buffer holding width pixels of nSamplePerPixel interleaved bytes each.
                WritableRaster raster = Raster.createInterleavedRaster(
                        new DataBufferByte(width * nSamplePerPixel), width, 1,
                        width * nSamplePerPixel, nSamplePerPixel, bandOffsets,
                        new Point(0, 0));
                byte data_buf[];
                data_buf = ((DataBufferByte) raster.getDataBuffer()).getData();
                int pixelArray[] = raster.getPixels(0, 0, width, 1,
                        (int[]) null);
                WritableRaster tile = image.getWritableTile(0, 0);

                if (bandCount == 3) {
                    // Band interleaved by line: each row in the file is width red bytes, then
                    // width green, then width blue. With width 4, R0..R3 G0..G3 B0..B3 becomes R0
                    // G0 B0 R1 G1 B1 and so on.
                    if (interleave.equals("bil")) {
                        // Band interleaved by line
                        byte tmp_buf[] = new byte[width * nSamplePerPixel];
                        for (int y = 0; y < height; y++) {
                            imgStream.read(tmp_buf);
                            for (int x = 0; x < width; x++) {
                                data_buf[nSamplePerPixel * x] = tmp_buf[x];
                                data_buf[nSamplePerPixel * x + 1] = tmp_buf[x
                                        + width];
                                data_buf[nSamplePerPixel * x + 2] = tmp_buf[x
                                        + 2 * width];
                                if (flag)
                                    break;
                            }
                            pixelArray = raster.getPixels(0, 0, width, 1,
                                    pixelArray);
                            tile.setPixels(0, y, width, 1, pixelArray);
                            if (flag)
                                break;
                        }
                    } else if (interleave.equals("bsq")) {
                        // Band sequential
                        byte tmp_buf_r[] = new byte[width];
                        byte tmp_buf_g[] = new byte[width];
                        byte tmp_buf_b[] = new byte[width];
                        for (int y = 0; y < height; y++) {
                            // Band sequential: row y of band 0 is at width*y. After reading it,
                            // skipping (height-1)*width bytes lands on row y of the next band's
                            // plane, at width*(y+height).
                            imgStream.seek(width * y);
                            imgStream.read(tmp_buf_r);
                            imgStream.skipBytes((height - 1) * width);
                            imgStream.read(tmp_buf_g);
                            imgStream.skipBytes((height - 1) * width);
                            imgStream.read(tmp_buf_b);
                            for (int x = 0; x < width; x++) {
                                data_buf[3 * x] = tmp_buf_r[x];
                                data_buf[3 * x + 1] = tmp_buf_g[x];
                                data_buf[3 * x + 2] = tmp_buf_b[x];
                                if (flag)
                                    break;
                            }
                            pixelArray = raster.getPixels(0, 0, width, 1,
                                    pixelArray);
                            tile.setPixels(0, y, width, 1, pixelArray);
                            if (flag)
                                break;
                        }
                    } else {
                        // Band interleaved by pixel
                        for (int y = 0; y < height; y++) {
                            // Pixel-interleaved rows already match the buffer layout, so each row
                            // is read straight into it.
                            imgStream.read(data_buf);
                            pixelArray = raster.getPixels(0, 0, width, 1,
                                    pixelArray);
                            tile.setPixels(0, y, width, 1, pixelArray);
                            if (flag)
                                break;
                        }
                    }
                } else if (bandCount == 1) {
                    // Gray Band
                    for (int y = 0; y < height; y++) {
                        // One byte per pixel, one row per read.
                        imgStream.read(data_buf);
                        pixelArray = raster.getPixels(0, 0, width, 1,
                                pixelArray);
                        tile.setPixels(0, y, width, 1, pixelArray);
                        if (flag)
                            break;
                    }
                    if (flag)
                        return null;
                } else {
                    return null;
                }
            }// if ENVI
            imgStream.close();

            // Wraps the decoded image as the JAI RenderedImage the caller receives.
            return new TiledImage(image, false);

        } catch (IOException e) {
            System.out
                    .println("Warning: IMGImageReader can't read the IMG file: "
                            + filename);
        } catch (Throwable e) {
            System.out.println("Warning: IMGImageReader can't "
                    + "allocate memory for file:" + filename + " width"
                    + width + " height=" + height);
        } finally {
            closeQuietly(imgStream);
        }
        return null;
    }

    /**
     * Tolerates null and ignores close errors. Streams already closed on the success path are
     * closed again here, which has no effect for a closed RandomAccessFile.
     */
    private void closeQuietly(RandomAccessFile stream) {
        if (stream != null)
            try {
                stream.close();
            } catch (IOException e) {
            }
    }

    /**
     * Swaps the two low bytes of a value read big-endian into the little-endian value, with masks
     * dropping the sign extension from readShort. Example: 0x1234 gives 0x3412, always in the
     * range 0 to 65535.
     */
    private int swapShort(int bytes) {
        int left = (((bytes >> 8) & 0xFF));
        int right = (((bytes << 8) & 0xFF00));
        return left + right;
    }

    /**
     * Reverses the four bytes of a little-endian int read big-endian. Example: 0x12345678 gives
     * 0x78563412; the masks keep the sign bit from spreading, so the four parts never overlap and
     * adding them works like OR.
     */
    private int swapInt(int bytes) {
        int b1 = (bytes & 0xFF) << 24;
        int b2 = (bytes & 0xFF00) << 8;
        int b3 = (bytes & 0xFF0000) >> 8;
        int b4 = (bytes >> 24) & 0xFF;
        return b1 + b2 + b3 + b4;
    }

    /**
     * Reverses the eight bytes of a long read big-endian, then reinterprets the bits as an IEEE
     * double, so little-endian doubles come out with their stored value.
     */
    private double bytesToDouble(long bytes) {
        boolean flag = PNGOptionsDialog.flowFlag;
        long b[] = new long[8];
        long littleEndian = 0;
        for (int i = 0; i < 8; i++) {
            b[i] = (bytes >> (8 * i) & 0xFF);
            littleEndian = littleEndian + (b[i] << (8 * (7 - i)));
            if (flag)
                break;
        }
        return Double.longBitsToDouble(littleEndian);

    }

    /**
     * Reads size bytes, turning each into one char. On an IOException it logs the error and
     * returns the characters read so far, which can be shorter than size.
     */
    private String readString(long size, RandomAccessFile stream) {
        boolean flag = PNGOptionsDialog.flowFlag;
        String ret = "";
        try {
            for (long i = 0; i < size; i++) {
                char ch = (char) stream.readByte();
                ret = ret.concat(String.valueOf(ch));
                if (flag)
                    break;
            }
        } catch (IOException e) {
            System.out.println("Can't read the IMG image file: " + filename);
        }
        return ret;
    }

    /**
     * Reads the file header that follows the version: the second int points to the root node of
     * the header tree.
     */
    private void readFileHeader(RandomAccessFile stream) {
        try {
            long pos = swapInt(stream.readInt());
            long nodePos = swapInt(stream.readInt());
            swapShort(stream.readShort());
            swapInt(stream.readInt());
            stream.seek(nodePos);
            pos = swapInt(stream.readInt());
            pos = swapInt(stream.readInt());
            pos = swapInt(stream.readInt());
            // The fourth int of a node is its child link, matching the layout readNode reads, so
            // the walk begins at the root's first child rather than the root.
            long nextPos = swapInt(stream.readInt());
            pos = swapInt(stream.readInt());
            pos = swapInt(stream.readInt());
            String dname = readString(64, stream);
            String type = readString(32, stream);
            pos = swapInt(stream.readInt());
            stream.seek(nextPos);
            // Visited offsets are reset for each header read and seeded with the first node, so it
            // cannot be reached again through a link.
            visitedNodes.clear();
            visitedNodes.add(new Long(nextPos));
            readNode(stream);
        } catch (IOException e) {
            System.out.println("Can't read the IMG image file: " + filename);
        }
    }

    /**
     * Parses one tree node, updates the shared header fields according to its type, then descends
     * to its child and its next sibling.
     */
    private void readNode(RandomAccessFile stream) {
        boolean flag = PNGOptionsDialog.flowFlag;
        try {
            // Node layout: next, previous, parent and child links, a data pointer and size, a
            // 64-byte name, a 32-byte type name and one more int.
            long next = swapInt(stream.readInt());
            long prev = swapInt(stream.readInt());
            long parent = swapInt(stream.readInt());
            long child = swapInt(stream.readInt());
            int data = swapInt(stream.readInt());
            int dataSize = swapInt(stream.readInt());
            String dname = readString(64, stream);
            String type = readString(32, stream);
            swapInt(stream.readInt());
            // Node data is handled only when its pointer is positive and the block ends before the
            // end of the file.
            if (data > 0 && data + dataSize < stream.length()) {
                stream.seek(data);
                String strLoc = null;

                // Types are matched by prefix against the 32-character type string read from the
                // node.
                if (type.substring(0, 10).equals("Eimg_Layer")) {
                    if (!layerInfoRead) {
                        // Layer data: width and height ints, 2 skipped bytes, the pixel type
                        // short, then the block width and height ints.
                        width = swapInt(stream.readInt());
                        height = swapInt(stream.readInt());
                        stream.skipBytes(2);
                        int pixelType = swapShort(stream.readShort());
                        bandCount = 1;
                        // Pixel types 0 to 2 give 1, 2 and 4 bits; 3 and 4 give 8; 5 and 6 give
                        // 16; 7 to 9 give 32. Any other type sets bitDepth and bandCount to 0.
                        switch (pixelType) {
                        case 0:
                            bitDepth = 1;
                            break;
                        case 1:
                            bitDepth = 2;
                            break;
                        case 2:
                            bitDepth = 4;
                            break;
                        case 3:
                            bitDepth = 8;
                            break;
                        case 4:
                            bitDepth = 8;
                            break;
                        case 5:
                            bitDepth = 16;
                            break;
                        case 6:
                            bitDepth = 16;
                            break;
                        case 7:
                            bitDepth = 32;
                            break;
                        case 8:
                            bitDepth = 32;
                            break;
                        case 9:
                            bitDepth = 32;
                            break;
                        default:
                            bitDepth = 0;
                            bandCount = 0;
                            break;
                        }
                        blockWidth = swapInt(stream.readInt());
                        blockHeight = swapInt(stream.readInt());
                        layerInfoRead = true;
                    } else if (bandCount < 3)
                        bandCount++;
                }
                if (type.substring(0, 10).equals("Edms_State")) {
                    if (statsCount < 3) {
                        // The file pointer equals the node's data pointer here because of the seek
                        // above; readImageBody reads each band's block table from this position.
                        layerOffsets[statsCount] = stream.getFilePointer();
                        statsCount++;
                    }
                }
                if (type.substring(0, 10).equals("Ehfa_Layer")) {
                }

                // Map info data is a series of count and pointer pairs: the projection name, an
                // upper-left point, a second point that is read and discarded, the pixel size and
                // a unit name.
                if (type.substring(0, 12).equals("Eprj_MapInfo")) {
                    hasMapInfo = true;
                    int nameSize = swapInt(stream.readInt());
                    long posProName = swapInt(stream.readInt());
                    stream.seek(posProName);
                    strLoc = readString(nameSize, stream);
                    nameSize = swapInt(stream.readInt());
                    posProName = swapInt(stream.readInt());

                    stream.seek(posProName);
                    // Each coordinate is a little-endian double, so it passes through
                    // bytesToDouble.
                    double upperLeftX = bytesToDouble(stream.readLong());
                    double upperLeftY = bytesToDouble(stream.readLong());

                    nameSize = swapInt(stream.readInt());
                    posProName = swapInt(stream.readInt());
                    stream.seek(posProName);
                    bytesToDouble(stream.readLong());
                    bytesToDouble(stream.readLong());

                    nameSize = swapInt(stream.readInt());
                    posProName = swapInt(stream.readInt());
                    stream.seek(posProName);
                    double pixelSizeX = bytesToDouble(stream.readLong());
                    double pixelSizeY = bytesToDouble(stream.readLong());
                    int unitSize = swapInt(stream.readInt());
                    long posUnit = swapInt(stream.readInt());
                    stream.seek(posUnit);
                    strLoc = readString(unitSize, stream);
                    // Example: upper-left (1000, 5000) with 30 by 30 pixels gives the scales 30
                    // and -30 and the translation (985, 5015), half a pixel up and left, in the
                    // same way as the world-file path.
                    geoTransform[0] = pixelSizeX;
                    geoTransform[1] = 0.0;
                    geoTransform[2] = 0.0;
                    geoTransform[3] = -pixelSizeY; // note sign
                    // UL-corner
                    geoTransform[4] = upperLeftX - 0.5 * geoTransform[0];
                    geoTransform[5] = upperLeftY - 0.5 * geoTransform[3];
                }
                if (type.substring(0, 10).equals("Edsc_Table")) {
                    int numRows = swapInt(stream.readInt());
                    // Starts a fresh 3 by 256 table that the following Edsc_Column nodes fill.
                    colorTable = new byte[3][256];
                }
                if (type.substring(0, 16).equals("Edsc_BinFunction")) {
                }
                if (type.substring(0, 11).equals("Edsc_Column")) {
                    int numRows = swapInt(stream.readInt());
                    // The palette holds at most 256 entries, so any extra rows are ignored.
                    if (numRows > 256)
                        numRows = 256;
                    long columnDataPtr = swapInt(stream.readInt());
                    int columnDataType = swapShort(stream.readShort());
                    int maxNumChars = swapInt(stream.readInt());
                    stream.seek(columnDataPtr);
                    // Only column data type 1 is read, as one double per row.
                    if (columnDataType == 1) {
                        byte tmpTable[] = new byte[256];

                        for (int j = 0; j < numRows; j++) {
                            // Each value is scaled by 255 and cut to a byte, so 0.5 gives 127, and
                            // 1.0 gives 255, stored as the signed byte -1.
                            tmpTable[j] = (byte) (255 * bytesToDouble(stream
                                    .readLong()));
                            if (flag)
                                break;
                        }
                        if (numRows > 0) {
                            // Entries past numRows repeat the last value read, so a 10-row column
                            // fills entries 10 to 255 with row 9.
                            for (int j = numRows; j < 256; j++) {
                                tmpTable[j] = tmpTable[numRows - 1];
                                if (flag)
                                    break;
                            }
                        }
                        stream.skipBytes(24);
                        String colStr = readString(12, stream);

                        // The 12-character name read after the values selects the palette row by
                        // its prefix: Red, Green or Blue.
                        if (colStr.substring(0, 3).equals("Red")) {
                            colorTable[0] = tmpTable;
                            colorChannelCount++;
                        } else if (colStr.substring(0, 5).equals("Green")) {
                            colorTable[1] = tmpTable;
                            colorChannelCount++;
                        } else if (colStr.substring(0, 4).equals("Blue")) {
                            colorTable[2] = tmpTable;
                            colorChannelCount++;
                        }
                    }
                }
                if (type.substring(0, 15).equals("Esta_Statistics")) {
                }
            }
            // Depth-first: the child subtree is walked before the next sibling, and an offset
            // already in visitedNodes is not followed again.
            if (child != 0 && visitedNodes.add(new Long(child))) {
                stream.seek(child);
                readNode(stream);
            }
            if (next != 0 && visitedNodes.add(new Long(next))) {
                stream.seek(next);
                readNode(stream);
            }
        } catch (IOException e) {
            System.out.println("Can't read the IMG image file: " + filename);
        }
    }
}
