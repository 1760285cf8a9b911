/*
 * Reads ERDAS 7.5 .gis and .lan rasters. readHeader checks the HEAD74 tag and keeps the bit depth,
 * band count and size. readImageBody then decodes rows from byte 128 into a gray image for one
 * band or a BGR image otherwise. The georeferencing comes from a neighbouring world file (.gsw for
 * .gis, .lnw for .lan), and the projection from a .prj file with the same base name. Both are
 * looked up from filename at call time. getWidth, getHeight and readImageBody call readHeader
 * first, which reads the file only until it has succeeded once.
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
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StreamTokenizer;

import javax.media.jai.TiledImage;

/**
 * Each instance serves one file, and every reading method derives its paths from filename, so
 * setFilename must come first.
 */
public class GISImageReader implements ImageReader, ImageFilterProvider {

        /** File name extenstion used by this reader. */
        private String[] extensions = {"gis", "lan"};
        /** File extension to be used with the world file. */
        private String[] worldFileExtensions = {"gsw", "lnw"};
        /** image file name. */
        private String filename;
        /** Image header is read or not? */
        private boolean headerRead = false;
        /** Cached image. */
        private RenderedImage cachedImage = null;
        /** Image width. */
        private int width = 0;
        /** Image height. */
        private int height = 0;
        /** Size of the GIS header. */
        private int headerSize = 128;
        /** Number of bands in the image. */
        private int bandCount = 0;
        /** Image depth, either 4 or 8. */
        private int bitDepth = 0;
        /** Resource bundle. */
        private static final String bundleName = "com.esri.mo2.res.ext.img.img";

        public GISImageReader() {
        }

        public ImageReader createInstance() {
                return new GISImageReader();
        }

        public String[] getListOfExtension() {
                // Same entries as the extensions field, in a new array on each call.
                return new String[]{"gis", "lan"};
        }

        public String getDescription() {
                return "Support ERDAS 7.5 GIS and LAN (Single or multi-band images).";
        }

        public ImageFileFilter[] getFilters() {
                ImageFileFilter[] filters = new ImageFileFilter[5];
                filters[0] = new BaseImageFileFilter(
                        new String[]{"gis",  "lan"},
                        Resource.getBundleText(bundleName, "GIS"));

                return filters;
        }

        public void setFilename(String filename) {
                this.filename = filename;
        }

        public String getFilename() {
                return this.filename;
        }

        public AffineTransform getAffineTransform() {
                // When PNGOptionsDialog.strictMode is set, the loops below stop after their first
                // pass.
                boolean sameAsAS = PNGOptionsDialog.strictMode;
                // Without a dot no world file name can be formed, so the identity transform is
                // returned.
                int inext = filename.lastIndexOf('.');
                if (inext < 0) {
                        return new AffineTransform();
                }
                String fnamepref = filename.substring(0, inext);
                String fnameext = filename.substring(inext + 1);
                // The world file extension is taken from the same index as the matching image
                // extension. For example, 'GIS' matches 'gis' ignoring case, so prefix.gsw is
                // looked for.
                for (int i = 0; i < extensions.length; i++) {
                        if (extensions[i].compareToIgnoreCase(fnameext) == 0) {
                                String worldfilename = fnamepref + "." + worldFileExtensions[i];
                                File wfile = new File(worldfilename);
                                if (wfile.exists()) {
                                        FileReader wfreader = null;
                                        try {
                                                wfreader = new FileReader(new File(worldfilename));
                                                // parseNumbers makes numeric tokens arrive as
                                                // TT_NUMBER with the value in nval. The first token
                                                // that is not a number sets ok to false and ends the
                                                // loop.
                                                StreamTokenizer wfstream = new StreamTokenizer(wfreader);
                                                wfstream.parseNumbers();
                                                double mcf[] = new double[6];
                                                int ind = 0;
                                                int tmpv;
                                                boolean ok = true;
                                                while ((ok == true) && (ind < 6)) {
                                                        tmpv = wfstream.nextToken();
                                                        ok = (tmpv == StreamTokenizer.TT_NUMBER);
                                                        if (ok) {
                                                                // World file values come in the order m00, m10, m01,
                                                                // m11, m02, m12, the same order
                                                                // AffineTransform(double[]) takes.
                                                                mcf[ind] = wfstream.nval;
                                                        }
                                                        ind++;
                                                        if (sameAsAS) {
                                                                break;
                                                        }
                                                }
                                                // Offset the affine transformation by the half pixel.
                                                mcf[4] -= 0.5 * mcf[0];
                                                // World files give the centre of the top-left pixel,
                                                // and subtracting half of mcf[0] and mcf[3] moves
                                                // the origin to its corner. Example: x scale 30 and
                                                // x origin 500000 give 499985.
                                                mcf[5] -= 0.5 * mcf[3];
                                                wfreader.close();
                                                // Fewer than six numbers gives the identity
                                                // transform.
                                                if (ok) {
                                                        return new AffineTransform(mcf);
                                                } else {
                                                        return new AffineTransform();
                                                }
                                        } catch (IOException ioe) {
                                        } finally {
                                                if (wfreader != null) {
                                                        try {
                                                                wfreader.close();
                                                        } catch (IOException ioe) {
                                                        }
                                                }
                                        }
                                }
                        }
                        if (sameAsAS) {
                                break;
                        }
                }
                // Reached when no extension matches, the world file is missing, or reading it
                // threw.
                return new AffineTransform();
        }

        public String getProjection() {
                // Read the projection from the PRJ file of the same name.
                try {
                        // Example: 'data/roads.gis' gives 'data/roads.prj'. With strictMode set
                        // the extension is kept, giving 'data/roads.gis.prj'. A name without a dot
                        // just gets '.prj' appended.
                        int idot = filename.lastIndexOf('.');
                        String fprjname = "";
                        if (idot >= 0) {
                                fprjname = filename.substring(0, idot);
                                if (PNGOptionsDialog.strictMode) {
                                        fprjname = filename;
                                }
                        } else {
                                fprjname = filename;
                        }
                        fprjname += ".prj";
                        // A missing file throws FileNotFoundException, caught below as a null
                        // result. An empty file also yields null, because readLine then returns
                        // null.
                        BufferedReader br = new BufferedReader(new FileReader(fprjname));
                        try {
                                String prjstr = br.readLine(); // Only one line expected
                                return prjstr;
                        } finally {
                                br.close();
                        }
                } catch (IOException ioe) {
                        return null;
                }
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

        /** Read image header information. */
        public boolean readHeader() {
                RandomAccessFile gisFile = null;
                try {
                        // Return now if we have already read the information.
                        if (headerRead == true) {
                                return true;
                        }
                        /* Open file */
                        gisFile = new RandomAccessFile(filename, "r");
                        if (gisFile == null) {
                                System.out.println("Warning: Can't read the GIS-header file: " + filename);
                                gisFile.close();
                                return false;
                        }
                        // The first six bytes must be the ASCII tag HEAD74.
                        byte buffer[] = new byte[6];
                        gisFile.read(buffer);
                        if ((buffer[0] != 'H') || (buffer[1] != 'E') || (buffer[2] != 'A') || (buffer[3] != 'D') || (buffer[4] != '7') || (buffer[5] != '4')) {
                                // This path leaves headerRead unset, and the finally block closes
                                // the file.
                                return false;
                        }
                        // Byte 6 is the pack type: 1 means 4-bit packed pixels, and any other
                        // value is treated as 8-bit. strictMode forces 8.
                        if (gisFile.readByte() == 1) {
                                bitDepth = 4;
                                if (PNGOptionsDialog.strictMode) {
                                        bitDepth = 8;
                                }
                        } else {
                                bitDepth = 8;
                        }
                        // Byte 7 is skipped. Byte 8 holds the band count as a signed byte, so
                        // values above 127 come out negative and are rejected below.
                        gisFile.skipBytes(1);
                        bandCount = (int) (gisFile.readByte());

                        // Skipping bytes 9-15 leaves the file at offset 16, where width and height
                        // are stored as 4-byte little-endian ints. readInt reads big-endian, so
                        // swapEndian is applied. Example: stored bytes 80 02 00 00 read as
                        // 0x80020000 and swap to 640.
                        gisFile.skipBytes(7);
                        width = swapEndian(gisFile.readInt());
                        height = swapEndian(gisFile.readInt());

                        // The product limit keeps width * bandCount and the pixel count within int
                        // range for the buffers allocated in readImageBody.
                        if (width <= 0 || height <= 0 || bandCount <= 0
                                || (long) width * (long) height * (long) bandCount > Integer.MAX_VALUE) {
                                System.out.println("Error: Invalid image dimensions in GIS header of file: " + filename);
                                gisFile.close();
                                return false;
                        }

                        gisFile.close();
                        // The header is cached only after a full successful parse, so later calls
                        // return at once.
                        headerRead = true;
                        return true;
                } catch (IOException ioe) {
                        System.out.println("Error reading GIS header of file: " + filename);
                } catch (Throwable th) {
                        System.out.println("Warning: Can't allocate memory for GIS file: " + filename);
                } finally {
                        if (gisFile != null) {
                                try {
                                        gisFile.close();
                                } catch (IOException ioe) {
                                }
                        }
                }
                // Every failure path ends here with headerRead still false.
                return false;
        }

        public RenderedImage readImageBody() {
                boolean sameAsAS = PNGOptionsDialog.strictMode;
                RandomAccessFile gisFile = null;
                try {
                        // If cannot read the header info, then return null
                        if (readHeader() == false) {
                                return null;
                        }
                        // If the image has been cached then return it from cache.
                        if (cachedImage != null) {
                                return cachedImage;
                        }
                        // Create a buffered image.
                        BufferedImage bufferedImage = null;
                        // One band gives a gray image; two or more bands give a three-byte BGR
                        // image.
                        if (bandCount == 1) {
                                bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
                        } else {
                                bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
                        }
                        /* Open file */
                        gisFile = new RandomAccessFile(filename, "r");
                        // Pixel data begin right after the 128-byte header.
                        gisFile.skipBytes(headerSize);
                        // One row of all bands. The int buffer holds at least three bands per
                        // pixel, as the colour raster expects.
                        int buffer[] = new int[width * Math.max(bandCount, 3)];
                        // bbuf holds one row with the bands one after another: band b's pixel x is
                        // at x + b * width.
                        byte bbuf[] = new byte[width * bandCount];
                        WritableRaster rw = bufferedImage.getWritableTile(0, 0);

                        for (int y = 0; y < height; y++) {
                                if (bitDepth == 8) {
                                        // With 8-bit settings, read this row of pixels
                                        gisFile.read(bbuf);
                                }
                                // In 4-bit mode the width * bandCount values of a row come from
                                // half as many bytes, rounded up.
                                if (bitDepth == 4) {
                                        // Read 4-bit pixel packed value into the buffer.
                                        unpackNibbles(width * bandCount, bbuf, gisFile);
                                }
                                // Fill the row in the raster
                                if (bandCount >= 3) {
                                        // Regroups the band-sequential row into pixel order at 3x,
                                        // 3x+1 and 3x+2. Bands beyond the third are read to keep
                                        // the file aligned but are not copied.
                                        for (int x = 0; x < width; x++) {
                                                buffer[3 * x + 0] = bbuf[x + 0 * width];
                                                buffer[3 * x + 1] = bbuf[x + 1 * width];
                                                buffer[3 * x + 2] = bbuf[x + 2 * width];
                                                if (sameAsAS) {
                                                        break;
                                                }
                                        }

                                }
                                // Below three bands, only the first band's row is copied, into the
                                // first width entries.
                                if (!(bandCount >= 3) || (sameAsAS)) {
                                        for(int x = 0; x < width; x++) {
                                                buffer[x] = bbuf[x];
                                                if (sameAsAS) {
                                                        break;
                                                }
                                        }
                                }
                                // setPixels takes width times the raster's band count samples from
                                // buffer for row y: width for gray, 3 * width for BGR.
                                rw.setPixels(0, y, width, 1, buffer);
                                if (sameAsAS) {
                                        break;
                                }
                        }

                        /* close file */
                        gisFile.close();

                        return new TiledImage(bufferedImage, false);
                } catch (IOException ioe) {
                        System.out.println("Warning: GISImageReader can't read the GIS file: " + filename);
                } catch (Throwable th) {
                        System.out.println("Warning: GISImageReader can't allocate memory for file:" + filename + " width=" + width + " height=" + height);
                } finally {
                        // The finally block closes the file on every path, including after an
                        // exception.
                        if (gisFile != null) {
                                try {
                                        gisFile.close();
                                } catch (IOException ioe) {
                                }
                        }
                }
                return null;
        }

        /** Reads half as many bytes as requested and splits each source byte into two consecutive destination entries, low nibble first.
         * @param nbytes Number of bytes to fill in the destination, not the number of bytes to read.
         * @param dest the destination buffer.
         */
        private void unpackNibbles(int nbytes, byte dest[], RandomAccessFile filebuffer) {
                try {
                        int tmp_cnt = 0;
                        int cnt = 0;
                        int lb2 = 0;
                        // Divide by 2, but round up x so only int division is used.
                        int nbytesActual = (nbytes + nbytes % 2) / 2;
                        byte src[] = new byte[nbytesActual];
                        filebuffer.read(src);
                        // lb2 counts 0 and 1 within each source byte, and cnt moves on when lb2
                        // reaches 2. Example: source byte 0x3A yields 0x0A and then 0x03.
                        for (tmp_cnt = 0, cnt = 0; tmp_cnt < nbytes; tmp_cnt++, lb2++) {
                                // Advance to the next source byte after
                                // reading the buffer half way through.
                                if (lb2 >= 2) {
                                        lb2 = 0;
                                        cnt++;
                                }
                                // Set the value in the destination.
                                dest[tmp_cnt] = (byte) ((lb2 == 0) ? (src[cnt] & 0x0f) : ((src[cnt] >> 4) & 0x0f));
                                // With strictMode set, only the first destination entry is filled.
                                if (PNGOptionsDialog.strictMode) {
                                        break;
                                }
                        }
                } catch (IOException e) {
                }
        }

        private int swapEndian(int v) {
                /* Reverse the byte order of the value. */
                int b1, b2, b3, b4;
                // Example: 0x01020304 becomes 0x04030201. The top byte is shifted down before
                // masking so the sign bit does not spread, and the four parts occupy separate
                // bits, so adding them gives the same result as OR-ing them.
                b1 = (v & 0xff) << 24;
                b2 = (v & 0xff00) << 8;
                b3 = (v & 0xff0000) >> 8;
                b4 = (v >> 24) & 0xff;
                return b1 + b2 + b3 + b4;
        }
}
