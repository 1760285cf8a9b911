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
 * small PNG files in that path.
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
        out.writeBoolean(false); // big endian
        out.writeShort(48);
        text(out, toc.getName(), 12);
        out.writeByte(0);
        text(out, "TEST", 15);
        text(out, "20240101", 8);
        text(out, "U", 1);
        text(out, "", 2);
        text(out, "", 2);
        out.writeInt(48); // location section
        int[] ids = {148, 149, 150, 151};
        out.writeShort(14 + 10 * ids.length);
        out.writeInt(14);
        out.writeShort(ids.length);
        out.writeShort(10);
        out.writeInt(0);
        for (int id : ids) {
            out.writeShort(id);
            out.writeInt(0);
            out.writeInt(0);
        }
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
