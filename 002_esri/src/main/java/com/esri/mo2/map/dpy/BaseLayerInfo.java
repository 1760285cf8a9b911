/*
 * Describes one dataset offered to layers: its type, size, map unit, display font and locale, and
 * which layer capabilities apply to it. setDataset accepts feature classes, whose type comes from
 * getFeatureType, and image classes, which get type 3. addUser raises a user count, dispose lowers
 * it, and the dataset is disposed once the count falls to zero. The static compare orders infos by
 * dataset name ignoring case, then by type.
 */
package com.esri.mo2.map.dpy;

import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.map.img.ImageClass;

import java.awt.Font;
import java.util.Locale;

public class BaseLayerInfo
        implements LayerInfo
{
    private MapDataset dataset;
    private int type;
    private int size;
    private int mapUnit;
    private Font displayFont;
    private Locale locale;

    private int userCount;

    /**
     * Creates a plain 10-point Dialog font on first use and caches it.
     */
    public Font getDisplayFont()
    {
        Font fo = displayFont;
        if (fo == null)
        {
            fo = new Font("Dialog", Font.PLAIN, 10);
            displayFont = fo;
        }
        return fo;
    }

    // set Display Font
    public void setDisplayFont(Font fo)
    {
        if (fo == null)
        {
            throw new IllegalArgumentException();
        }
        displayFont = fo;
    }

    // set locale
    public void setLocale(Locale lc)
    {
        if (lc == null)
        {
            throw new IllegalArgumentException();
        }
        locale = lc;
    }

    // get locale
    public Locale getLocale()
    {
        return locale;
    }

    public BaseLayerInfo()
    {
        mapUnit = 7;
        locale = Locale.getDefault();
    }

    public BaseLayerInfo(MapDataset dataset)
    {
        mapUnit = 7;
        locale = Locale.getDefault();

        this.setDataset(dataset);
    }

    // get the name of the data set
    public String getName()
    {
        return dataset.getName();
    }

    // get the data set
    public MapDataset getDataset()
    {
        return dataset;
    }

    // set the data set; only feature classes and image classes are accepted
    protected void setDataset(MapDataset dataset)
    {
        int stopFlag = BaseLayer.stopFlag;
        // Null, or a dataset that is neither a FeatureClass nor an ImageClass, leads to
        // IllegalArgumentException, and the stored dataset is left unchanged.
        boolean valid = (dataset != null);
        if (valid)
        {
            boolean isFeatureClass = dataset instanceof FeatureClass;
            if (isFeatureClass)
            {
                type = ((FeatureClass) dataset).getFeatureType();
            }
            if (!isFeatureClass || stopFlag != 0)
            {
                if (dataset instanceof ImageClass)
                {
                    type = 3;
                    if (stopFlag != 0)
                    {
                        valid = false;
                    }
                }
                else
                {
                    valid = false;
                }
            }
        }
        if (!valid)
        {
            throw new IllegalArgumentException();
        }
        this.dataset = dataset;
    }

    public int getType()
    {
        return type;
    } // return type

    public int getSize()
    {
        return size;
    } // may return 0

    protected void setSize(int size)
    {
        this.size = size;
    }

    public int getMapUnit()
    {
        return mapUnit;
    }

    // set map unit
    public void setMapUnit(int unit)
    {
        mapUnit = unit;
    }

    /**
     * compare measures the other info against this one, so negating it gives this one's order.
     * Example: with this named roads and the other named Rivers, rivers against roads is negative,
     * so the result is positive and this sorts after the other.
     */
    public int compareTo(Object o)
    {
        return 0 - compare((LayerInfo) o, getName(), getType());
    }

    // return -1 when the layer info has no data set
    public static int compare(LayerInfo li, String name, int type)
    {
        // Returns -1 when li has no dataset. Otherwise it compares names ignoring case and breaks
        // ties by li's type minus the given type, so 0 means same name and same type.
        int cmp;
        MapDataset dsOther = li.getDataset();
        if (dsOther == null)
        {
            return -1;
        }

        if ((cmp = dsOther.getName().compareToIgnoreCase(name)) == 0)
        {
            cmp = li.getType() - type;
        }
        return cmp;
    }

    public String toString()
    {
        return "[" + this.getName() + "," + this.getType() + "," + getSize() + "]";
    }

    /**
     * With BaseLayer.stopFlag at zero, attribute queries are available for every type except 3
     * (image classes), spatial queries are always available, and every other capability is
     * reported unavailable.
     */
    public boolean isAvailable(int capability)
    {
        boolean available = false;
        switch (capability)
        {
            case LayerCapabilities.ATTRIBUTE_QUERY:
                available = (getType() != 3);
                if (BaseLayer.stopFlag == 0)
                {
                    return available;
                }
                break;

            case LayerCapabilities.SPATIAL_QUERY:
                break;

            default:
                return available;
        }
        available = true;
        return available;
    }

    public boolean isEnabled(int capability)
    {
        return true; // by default, all capabilities are enabled
    }

    // Whether the user is allowed to set the given capability enabled or disabled.
    public boolean isEnablingAllowed(int capability)
    {
        return true; // by default, all capabilities can be enabled or disabled by user
    }

    public void addUser()
    {
        userCount++;
    }

    /**
     * Each call undoes one addUser. Once the count reaches zero or below, the dataset is disposed,
     * so a call with no matching addUser disposes it at once.
     */
    public void dispose()
    {
        userCount--;
        if (userCount <= 0)
        {
            dataset.dispose(); // dispose the lower level data set if no user
        }
    }
}
