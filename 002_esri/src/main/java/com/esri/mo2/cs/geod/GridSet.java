package com.esri.mo2.cs.geod;

import com.esri.mo2.cs.geom.Envelope;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

/**
 * A set of grid shift tiles listed in an index file.
 */
class GridSet
{
    /**
     * The tiles are sorted by x, which for a GridTile is the east edge of its extent. findTile
     * relies on this order.
     */
    private GridTile[] tiles;

    /**
     *Comparator that compares two tiles only according to X
     */
    class XComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
        // Both tiles and the probe point are Point3D, so the same comparator serves sorting and
        // binarySearch.
        Point3D first = (Point3D)o1, second = (Point3D)o2;
            return Double.compare(first.x, second.x);
        }
    }

    private XComparator comparator = new XComparator();

    /**
     * Construct a GridSet from an index.txt file found on the CLASSPATH.
     * The URL will be composed as "/com/esri/mo2/res/gdb/" + name + "/index.txt"; each line of
     * the index names a tile whose .las and .los files lie in the same directory.
     * The tiles are sorted by X so that findTile can do its job properly.
     * @param name the directory holding the index file
     */
    GridSet(String name)
    {
        // Every tile header is read during construction; shift grids wait until findTile hits the
        // tile.
        Class dbClass = null;
        try { dbClass = Class.forName("com.esri.mo2.cs.gdb.GeodeticDatabase"); }
        catch (ClassNotFoundException e) { e.printStackTrace(); }

        URL url = dbClass.getResource("/com/esri/mo2/res/gdb/" + name + "/index.txt");
        InputStream is=null;
        try { is = url.openStream(); } catch (IOException e) { e.printStackTrace();}

        InputStreamReader isr = null;
        try { isr = new InputStreamReader(is, "UTF8"); } catch (UnsupportedEncodingException e) { e.printStackTrace();}
        LineNumberReader lnr = new LineNumberReader(isr);

        String line = null;
        Vector allTiles = new Vector();
            do
            {
                try { line = lnr.readLine();}  catch (IOException e){ e.printStackTrace(); break; }
                if (line != null)
                {
                    // Each index line is a base name. The .las file holds latitude shifts and the
                    // .los file longitude shifts.
                    URL gridLasUrl = dbClass.getResource("/com/esri/mo2/res/gdb/" + name + "/" + line + ".las");
                    URL gridLosUrl = dbClass.getResource("/com/esri/mo2/res/gdb/" + name + "/" + line + ".los");
                    allTiles.add(new GridTile(gridLasUrl, gridLosUrl));
                } else break;
            } while (true);
            try { lnr.close(); } catch (IOException e) { e.printStackTrace(); }

            tiles = new GridTile[allTiles.size()];
            for (int i=0; i < allTiles.size(); i++)
            {
                tiles[i] = (GridTile)allTiles.get(i);
            }
            Arrays.sort(tiles, comparator);
    }

    void correctForward(Point3D pt) throws CalculationException
    {
        GridTile hit = findTile(pt);
        double lastX = pt.x, lastY = pt.y;
        if (hit != null)
        {
            // If the shift throws, the point is restored to its input, so callers get either a
            // full shift or none.
            try { hit.applyShift(pt); }
            catch (Exception e)
            {
                pt.x = lastX; pt.y = lastY;
            }
        }
        //else assume the point is wild somewhere: no shift is applied
    }

    void correctInverse(Point3D pt) throws CalculationException
    {
        GridTile hit = findTile(pt);
        double lastX = pt.x, lastY = pt.y;
        if (hit != null)
        {
            try { hit.invertShift(pt); }
            catch (Exception e)
            {
                pt.x = lastX; pt.y = lastY;
            }
        }
        //else assume the point is wild somewhere: no shift is applied
    }

    /**
     * Find a tile containing the given point, returns null if the point is not hit.
     * @param pt the point to be tested
     * @return a GridTile that contains the point, or null
     */
    GridTile findTile(Point3D pt) throws CalculationException
    {
    int hitTile = -1;
        int i = 0;
        GridTile tilePtr = null;

        if (tiles.length < 1)
        {            for (; i < tiles.length; i++)
            {
                if (tiles[i].getExtent().clem_containPoint(pt.x, pt.y))
                {
                    hitTile = i;
                    break;
                }
            }
        }
        else
        {
            // The insertion point is the first tile whose east edge is not west of the point, and
            // tiles before it cannot contain it. The scan then moves east until a tile holds the
            // point strictly inside, so a point on a tile edge gets no shift.
            i = Arrays.binarySearch(tiles, pt, comparator);
            if (i < 0)
                i = -i - 1;

            for (; i < tiles.length; i++)
            {
                Envelope tileExt = tiles[i].getExtent();
                if (pt.x > tileExt.getX() && pt.y > tileExt.getY() && pt.x < tileExt.getXMax() && pt.y < tileExt.getYMax())
                {
                    hitTile = i;
                    break;
                }
            }
        }

        if (hitTile > -1 && hitTile < tiles.length)
        {
            // A tile's grids are loaded on its first hit only.
            tiles[hitTile].ensureLoaded();
            tilePtr = tiles[hitTile];
        }

        return tilePtr;
    }
}
