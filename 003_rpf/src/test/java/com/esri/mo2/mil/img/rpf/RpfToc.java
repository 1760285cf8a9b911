package com.esri.mo2.mil.img.rpf;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Writes a small RPF table of contents for the tests, in the layout RPFHeaderReader reads: the
 * header, the location section with its component records (148 boundary rectangle section, 149
 * boundary rectangles, 150 frame file index section, 151 frame file index records), the boundary
 * rectangles, then the frame index records and the one pathname record they point at. Frames are
 * small PNG files or CADRG and CIB frame files (frame) in that path.
 */
final class RpfToc {

    private final ByteArrayOutputStream boundaries = new ByteArrayOutputStream();
    private int boundaryCount;
    private final List frames = new ArrayList();
    private final String path;

    /** path is the frames' folder as the pathname record holds it, e.g. "./FRAMES/". */
    RpfToc(String path) {
        this.path = path;
    }

    /**
     * Adds a boundary rectangle of rows x cols frames of the given image type, covering lat
     * south..north and lon west..east, with interval degrees per pixel.
     */
    RpfToc boundary(String type, double south, double west, double north, double east, double interval, int rows,
            int cols) throws IOException {
        DataOutputStream out = new DataOutputStream(boundaries);
        text(out, type, 5);
        text(out, "1:1", 5);
        text(out, "1:250K", 12);
        text(out, "1", 1);
        text(out, "TEST", 5);
        double[] corners = {north, west, south, west, north, east, south, east};
        for (double d : corners)
            out.writeDouble(d);
        out.writeDouble(interval * 111000); // resolutions in meters, not read
        out.writeDouble(interval * 111000);
        out.writeDouble(interval);
        out.writeDouble(interval);
        out.writeInt(rows);
        out.writeInt(cols);
        boundaryCount++;
        return this;
    }

    /** Adds the frame of a boundary rectangle at row (counted from the south) and column. */
    RpfToc frame(int boundary, int row, int col, String fileName) {
        frames.add(new Object[] {boundary, row, col, fileName});
        return this;
    }

    File write(File toc) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        header(out, toc.getName(), new int[] {148, 149, 150, 151}, new int[4]);
        out.writeInt(0); // boundary rectangle table offset
        out.writeShort(boundaryCount);
        out.writeShort(132);
        boundaries.writeTo(out);
        text(out, "U", 1);
        out.writeInt(0); // frame file index table offset
        out.writeInt(frames.size());
        out.writeShort(1);
        out.writeShort(33);
        for (Object o : frames) {
            Object[] f = (Object[]) o;
            out.writeShort((Integer) f[0]);
            out.writeShort((Integer) f[1]);
            out.writeShort((Integer) f[2]);
            out.writeInt(33 * frames.size()); // the pathname record, after the index records
            text(out, (String) f[3], 12);
            text(out, "", 6);
            text(out, "U", 1);
            text(out, "", 2);
            text(out, "", 2);
        }
        out.writeShort(path.length());
        text(out, path, path.length());
        try (FileOutputStream file = new FileOutputStream(toc)) {
            bytes.writeTo(file);
        }
        return toc;
    }

    /** The RPF header, then the location section with the components' locations in the file. */
    private static void header(DataOutputStream out, String name, int[] ids, int[] locations) throws IOException {
        out.writeBoolean(false); // big endian
        out.writeShort(48);
        text(out, name, 12);
        out.writeByte(0);
        text(out, "TEST", 15);
        text(out, "20240101", 8);
        text(out, "U", 1);
        text(out, "", 2);
        text(out, "", 2);
        out.writeInt(out.size() + 4); // location section
        out.writeShort(14 + 10 * ids.length);
        out.writeInt(14);
        out.writeShort(ids.length);
        out.writeShort(10);
        out.writeInt(0);
        for (int i = 0; i < ids.length; i++) {
            out.writeShort(ids[i]);
            out.writeInt(0);
            out.writeInt(locations[i]);
        }
    }

    /**
     * Writes a CADRG or CIB frame as MIL-STD-2411 lays it out: a NITF header with no segments, the
     * RPF header and location section, the colormap (elementLength 4: R, G, B, M; 1: gray), four
     * lookup tables, the image description, the subframe mask (the last subframe missing) and the
     * subframes. The code at column j of subframe s is s * 64 + j; value u of code c in table t is
     * colour (c + t + 2u) % colours.length.
     */
    static void frame(File file, int[] colours, int elementLength) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        int[] at = new int[5]; // where each component starts in the body
        out.writeInt(6); // colormap: one offset record, then the table
        out.writeShort(17);
        out.writeShort(1);
        out.writeInt(colours.length);
        out.writeByte(elementLength);
        out.writeShort(0);
        out.writeInt(23);
        out.writeInt(0);
        for (int c : colours)
            if (elementLength == 4) out.writeInt(c << 8); else out.writeByte(c);
        at[1] = out.size(); // lookup: four offset records, then the tables
        out.writeInt(6);
        out.writeShort(14);
        for (int t = 0; t < 4; t++) {
            out.writeShort(t + 1);
            out.writeInt(4096);
            out.writeShort(4);
            out.writeShort(8);
            out.writeInt(62 + t * 4 * 4096);
        }
        for (int t = 0; t < 4; t++)
            for (int v = 0; v < 4 * 4096; v++)
                out.writeByte((v / 4 + t + 2 * (v % 4)) % colours.length);
        at[2] = out.size(); // image description: 6 x 6 subframes of 256 x 256, mask table at 6
        for (int v : new int[] {1, 36, 1, 1, 6, 6})
            out.writeShort(v);
        for (int v : new int[] {256, 256, 6, -1})
            out.writeInt(v);
        at[3] = out.size(); // mask: record lengths, no transparent code, subframe offsets
        for (int v : new int[] {4, 0, 0})
            out.writeShort(v);
        for (int s = 0; s < 36; s++)
            out.writeInt(s == 35 ? -1 : s * 6144);
        at[4] = out.size(); // spatial data: 64 x 64 codes a subframe, two codes in three bytes
        for (int s = 0; s < 36; s++)
            for (int k = 0; k < 64 * 64; k += 2) {
                int a = s * 64 + k % 64, b = a + 1;
                out.write(new byte[] {(byte) (a >> 4), (byte) ((a & 15) << 4 | b >> 8), (byte) b});
            }
        int start = 397 + 48 + 14 + 10 * at.length; // after the NITF header, RPF header and location section
        for (int i = 0; i < at.length; i++)
            at[i] += start;
        file.getParentFile().mkdirs();
        try (DataOutputStream f = new DataOutputStream(new FileOutputStream(file))) {
            text(f, "NITF02.00", 360);
            text(f, "000000000000000000" + "00059000RPFHDR00048", 37); // no segments; user header: RPFHDR
            header(f, file.getName(), new int[] {135, 132, 136, 138, 140}, at);
            body.writeTo(f);
        }
    }

    /** Writes an 8 x 8 PNG of one color. */
    static void png(File file, Color color) throws IOException {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++)
                image.setRGB(x, y, color.getRGB());
        ImageIO.write(image, "png", file);
    }

    private static void text(DataOutputStream out, String s, int width) throws IOException {
        byte[] b = new byte[width];
        java.util.Arrays.fill(b, (byte) ' ');
        byte[] src = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(src, 0, b, 0, Math.min(src.length, width));
        out.write(b);
    }
}
