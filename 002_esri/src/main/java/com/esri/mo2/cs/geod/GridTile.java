package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.util.MessageCentre;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Container for ensemble of conversion parameters
 */
class GridTile extends Point3D
{
    private URL lasUrl, losUrl;
    private int cols, rows, flags;
    private double minLon, lonStep, minLat, latStep, noDataValue;
    private Envelope extent;
    private float[] lonShifts, latShifts;
    private static double SECONDS_TO_RADIANS = Utilities.SECONDS_TO_RADIANS;

    /**
     * Construct a GridTile from the given URLs.
     * @param lasUrl the URL that describes grid shifts in latitude
     * @param losUrl the URL that describes grid shifts in longitude, counted positive west
     */
    GridTile(URL lasUrl, URL losUrl)
    {
        this.lasUrl = lasUrl;
        this.losUrl = losUrl;
        readHeader();
    }

    Envelope getExtent()
    {
        return extent;
    }

    private int readInt(byte buf[], int pos)
    {
        // The bytes are little-endian: 01 00 00 00 reads as 1.
        return  (buf[pos + 3] & 0xFF) << 24 |
                (buf[pos + 2] & 0xFF) << 16 |
                (buf[pos + 1] & 0xFF) << 8 |
                buf[pos] & 0xFF;
    }

    private float readFloat(byte buf[], int pos)
    {
        return Float.intBitsToFloat(readInt(buf, pos));
    }

    private void readGrid(URL file, float[] into)
    {
        try
        {            InputStream is = file.openStream();
            DataInputStream dis = new DataInputStream(is);
            // The grid body starts 8 + cols*4 bytes in. Each row is cols little-endian floats, row
            // 0 first, which matches index row*cols+col in applyShift. A 4-byte value follows
            // every row except the last.
            dis.skip(4*2 + cols * 4);            int shiftCursor = 0, rowCursor = 0;
            byte[] buf = new byte[cols * 4];
            for (int i=0; i < rows; i++)
            {                dis.readFully(buf);                rowCursor = 0;
                for (int j=0; j < cols; j++)
                {
                    try { into[shiftCursor++] = readFloat(buf, rowCursor); }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    rowCursor += 4;
                }
                if (i < rows - 1) dis.readInt();   // skip trailing 4
            }
            dis.close();
        }
        catch (IOException e){ e.printStackTrace(); }
    }

    void ensureLoaded()
    {
        // Both arrays are filled together, so a non-null latShifts means lonShifts is loaded too.
        if (latShifts == null)
        {
            latShifts = new float[rows * cols];
            readGrid(lasUrl, latShifts);
            lonShifts = new float[rows * cols];
            readGrid(losUrl, lonShifts);
        }
    }

    private void readHeader()
    {
        try
        {
            InputStream is = lasUrl.openStream();
            // After 64 skipped bytes, a 32-byte header holds cols, rows and flags as ints. Then
            // come minLon, lonStep, minLat and latStep in degrees, converted to radians here, and
            // the no-data value.
            DataInputStream dis = new DataInputStream(is);            for (int i=0; i < 64; i++) dis.readByte();            byte[] buf = new byte[8*4];            dis.readFully(buf);
            cols = readInt(buf, 0);
            rows = readInt(buf, 4);
            flags = readInt(buf, 8);
            minLon = Utilities.decimalDegreesToRadians(readFloat(buf, 12));
            lonStep = Utilities.decimalDegreesToRadians(readFloat(buf, 16));
            minLat = Utilities.decimalDegreesToRadians(readFloat(buf, 20));
            latStep = Utilities.decimalDegreesToRadians(readFloat(buf, 24));
            noDataValue = readFloat(buf, 28);
            dis.close(); dis = null;   //shouldn't be necessary but can't hurt
            dis = new DataInputStream(losUrl.openStream());            for (int i=0; i < 64; i++) dis.readByte();            dis.readFully(buf);
            int cols2 = readInt(buf, 0);
            int rows2 = readInt(buf, 4);
            int flags2 = readInt(buf, 8);
            double minLon2 = Utilities.decimalDegreesToRadians(readFloat(buf, 12));
            double lonStep2 = Utilities.decimalDegreesToRadians(readFloat(buf, 16));
            double minLat2 = Utilities.decimalDegreesToRadians(readFloat(buf, 20));
            double latStep2 = Utilities.decimalDegreesToRadians(readFloat(buf, 24));
            double noDataValue2 = readFloat(buf, 28);
            dis.close(); dis = null;   //shouldn't be necessary but can't hurt
            // A .los header that disagrees with the .las header is only logged; the .las values
            // are kept.
            if (cols2 != cols || rows2 != rows ||
                !Utilities.angleIsZero(minLon2 - minLon) ||
                !Utilities.angleIsZero(lonStep2 - lonStep) ||
                !Utilities.angleIsZero(minLat2 - minLat) ||
                !Utilities.angleIsZero(latStep2 - latStep))
            {
                MessageCentre.get().log(this, "Problem with latitude longitude files: " + lasUrl.getPath() + " & " + losUrl.getPath(),
                    1);
            }
            // The extent spans the first to the last grid node: with cols 5 and lonStep 0.25
            // degrees, the width is 1 degree.
            extent = new Envelope(minLon, minLat, lonStep * (cols-1), latStep * (rows-1));
            // The tile's own point is its north-east corner, and GridSet sorts and searches on
            // this x.
            x = extent.getXMax();
            y = extent.getYMax();
        }
        catch (IOException e){ e.printStackTrace(); }
    }

    /**
     * Apply the shifts in this tile to the point. If the point lies within the extent of this
     * tile, it will be shifted.
     * @param pt the input position to be shifted, and in which result is placed (p is NOT conserved,
     * e.g. p is a result-receptacle)
     */
    void applyShift(Point3D pt)
    {
        // col and row pick the south-west node of the enclosing cell, and the fractions lie in
        // 0:1. bilinear also reads col+1 and row+1, so the point must lie strictly inside the
        // extent, as findTile's test ensures.
        int col = (int)Math.floor((pt.x - minLon) / lonStep);
        int row = (int)Math.floor((pt.y - minLat) / latStep);
        double fractCol = (pt.x - minLon) / lonStep - col;
        double fractRow = (pt.y - minLat) / latStep - row;

        int index = row * cols + col;

        //The numbers have already been converted to RADians
        double latCorrection = bilinear(fractCol, fractRow, index, latShifts),
                lonCorrection = bilinear(fractCol, fractRow, index, lonShifts);
        pt.y += latCorrection;
        pt.x -= lonCorrection;  //reverse sign: the grid counts longitude positive west
    }

    void invertShift(Point3D pt)
    {
        // Fixed-point inversion: apply the forward shift to a guess and move the guess by the
        // miss. This runs at most 8 times and stops once the forward shift lands within 1e-10
        // radians of the input; otherwise the last guess is kept.
        int iter = 8;
        double origX = pt.x, origY = pt.y;
        double addX = origX, addY = origY;
        for (; iter > 0; iter--)
        {            applyShift(pt);            double deltaX = pt.x - origX, deltaY = pt.y - origY;
            if (Math.abs(deltaX) < 0.0000000001 && Math.abs(deltaY) < 0.0000000001) break;
            addX -= deltaX; addY -= deltaY;
            pt.x = addX; pt.y = addY;
        }
        pt.x = addX; pt.y = addY;
    }

    private double bilinear(double fractCol, double fractRow, int index, float[] array)
    {
        double p1 = array[index],
                p2 = array[index + 1],
                p3 = array[index + cols],
                p4 = array[index + cols + 1];
        // Bilinear blend of the four cell corners: with corners 0, 2, 4 and 6 and both fractions
        // 0.5, the result is 3.
        double result = p1 +
                    (p2 - p1) * fractCol +
                    (p3 - p1) * fractRow +
                    (p4 - p2 - p3 + p1) * fractCol * fractRow;
        // Grid values are in arc-seconds.
        result *= SECONDS_TO_RADIANS;
        return result;
    }
}
