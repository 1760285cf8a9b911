/*
 * Holds the state and behaviour shared by map layers: a link to a layer source and layer info,
 * visibility, minimum and maximum scale limits, one redraw flag per draw layer, and a set of
 * extensions looked up by id regardless of case. Scale limits are kept both as map scales and as
 * cartographic (long) scales, and each is converted lazily from the other through the display
 * manager reached by walking parent layers up to the enclosing Layerset. draw clears the redraw
 * flag for a draw layer, then calls drawWithinScale, which subclasses override, only while the
 * layer is visible and the current map scale is within the limits. The redraw setters lock on the
 * needsRedraw array, and all extension access locks on extensionFlag.
 */
package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.Units;

import java.awt.Dimension;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

public abstract class BaseLayer implements Layer
{
    /**
     * Each constructor call and each clone takes the next value of this counter as its uniqueId.
     */
    private static int idCounter = 0;

    private int uniqueId;

    protected GroupLayer _parent;
    private LayerSource layerSource;
    private boolean visible;
    protected String _name;
    protected String _layerId;
    private double minimumScale;
    private double maximumScale;
    /**
     * One redraw state per draw layer, indexed by the drawLayer argument; three entries, all zero
     * at construction. The array is also the lock for both redraw setters.
     */
    private int[] needsRedraw;
    /**
     * Null until the first setExtension. Entries are ordered by ExtensionIdComparator, so by
     * lowercase id, and findExtension relies on that order to stop early.
     */
    private TreeSet extensions;
    private LayerInfo layerInfo;
    private LayerCapabilities capabilities;
    /**
     * Its lock guards every extension method, and its enabled flag records whether the extensions
     * set exists.
     */
    private ExtensionFlag extensionFlag;

    /**
     * Each limit is held as a map scale and as a cartographic scale. The has flags mark which
     * value of a pair has been set or already computed, and the getters derive the other value on
     * demand.
     */
    private long minimumCartScale;
    private boolean hasMinimumCartScale;
    private boolean hasMinimumScale;
    private long maximumCartScale;
    private boolean hasMaximumCartScale;
    private boolean hasMaximumScale;
    private boolean disposed;

    public static int stopFlag;

    /**
     * Gives the copy its own capabilities, redraw flags, extension set, ExtensionFlag and
     * uniqueId, so changes to these do not reach the original. The layer info stays shared between
     * the two layers.
     */
    public Object clone()
    {
        BaseLayer lr = null;
        try
        {
            lr = (BaseLayer) super.clone();

            lr.capabilities = (LayerCapabilities) this.capabilities.clone();
            lr.needsRedraw = this.needsRedraw.clone();
            if (extensions != null)
            {
                lr.extensions = (TreeSet) this.extensions.clone();
            }
            lr.extensionFlag = new ExtensionFlag();
            lr.extensionFlag.setExtensionsEnabled(extensionFlag.isExtensionsEnabled());
            lr.uniqueId = idCounter++;

            if (layerInfo != null)
            {
                // The copy shares the same layer info, so it is counted as one more user; each
                // layer's dispose then accounts for one use of it.
                lr.layerInfo.addUser();
            }
        }
        catch (CloneNotSupportedException e)
        {
        }

        return lr;
    }

    // constructor
    public BaseLayer()
    {
        int stopFlag1 = this.stopFlag;
        visible = true;
        _name = "";
        _layerId = null;
        minimumScale = DEFAULT_MINSCALE;
        maximumScale = Double.MAX_VALUE;
        needsRedraw = new int[3]; // by default all zero
        capabilities = new LayerCapabilities();
        extensionFlag = new ExtensionFlag();
        minimumCartScale = DEFAULT_MINCARTSCALE;
        hasMinimumCartScale = false;
        hasMinimumScale = false;
        maximumCartScale = Long.MAX_VALUE;
        hasMaximumCartScale = false;
        hasMaximumScale = false;
        disposed = false;
        uniqueId = idCounter++;
        int countNo = Action.popupCount;
        if (countNo != 0)
        {
            this.stopFlag = ++stopFlag1;
        }
    }

    // get the LayerCapabilities object
    public LayerCapabilities getCapabilities()
    {
        return capabilities;
    }

    // set the LayerCapabilities in the layer
    protected void setCapabilities(LayerCapabilities caps)
    {
        if (caps == null)
        {
            throw new IllegalArgumentException();
        }
        capabilities = caps;
    }

    public LayerInfo getLayerInfo()
    {
        return layerInfo;
    }

    public void setLayerInfo(LayerInfo info)
    {
        layerInfo = info;
    }

    // get container
    public Layerset getLayerset()
    {
        Layerset ls = null;
        // A group layer starts the search at itself, so a Layerset returns itself; any other layer
        // starts at its parent.
        GroupLayer groupLayer = (this instanceof GroupLayer) ? (GroupLayer) this : _parent;
        while (groupLayer != null)
        {
            if (groupLayer instanceof Layerset)
            {
                ls = (Layerset) groupLayer;
                break;
            }
            // Climbs until a Layerset is found. The result is null when the chain ends first, for
            // example for a layer that has no parent yet.
            groupLayer = groupLayer.getParent();
        }

        return ls;
    }

    // public get/set for needs redraw state of the layer
    public int getNeedsRedraw(int drawLayer)
    {
        // This read is not synchronized. drawLayer must be 0, 1 or 2, or the array access throws.
        return needsRedraw[drawLayer];
    }

    public void setNeedsRedraw(int drawLayer, int needsRedrawState)
    {
        // Both setters lock the same array, so a single-index update cannot interleave with an
        // update of all entries.
        synchronized (needsRedraw)
        {
            setNeedsRedrawAt(drawLayer, needsRedrawState);
        }
    }

    // set all needsRedraw states to the same value
    public void setNeedsRedraw(int needsRedrawState)
    {
        synchronized (needsRedraw)
        {
            for (int i = 0; i < needsRedraw.length; i++)
            {
                setNeedsRedrawAt(i, needsRedrawState);
            }
        }
    }

    private final void setNeedsRedrawAt(int index, int state)
    {
        needsRedraw[index] = state;
    }

    public void setLayerSource(LayerSource src)
    {
        layerSource = src;
    }

    // get the LayerSource
    public LayerSource getLayerSource()
    {
        return layerSource;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean flag)
    {
        // A redraw is requested only when visibility actually changes while the scale is in range:
        // REDRAW_PARTIAL on every draw layer when the layer turns on, REDRAW_FULL when it turns
        // off.
        if (visible != flag)
        {
            if (isWithinScaleRange())
            {
                setNeedsRedraw(flag ? REDRAW_PARTIAL : REDRAW_FULL);
            }
        }
        visible = flag;
    }

    public void setParent(GroupLayer layer)
    {
        _parent = layer;
    }

    public GroupLayer getParent()
    {
        return _parent;
    }

    public void setName(String name)
    {
        if (name == null)
        {
            throw new IllegalArgumentException();
        }
        _name = name;
    }

    // get the layer name
    public String getName()
    {
        return _name;
    }

    /**
     * A map maximum replaces any cartographic maximum, so getMaximumCartScale later derives its
     * value from this one.
     */
    public void setMaximumScale(double scale)
    {
        maximumScale = scale;
        hasMaximumScale = true;
        hasMaximumCartScale = false;
    }

    /**
     * Returns the set or cached map maximum. Otherwise it converts the cartographic maximum once a
     * display manager is reachable and caches the result. With no maximum set, Double.MAX_VALUE
     * stands for no upper limit.
     */
    public double getMaximumScale()
    {
        if (hasMaximumScale)
        {
            return maximumScale;
        }
        if (hasMaximumCartScale)
        {
            DisplayManager dm = this.findDisplayManager();
            if (dm != null)
            {
                maximumScale = toMapScale(maximumCartScale);
                hasMaximumScale = true;
                return maximumScale;
            }
            else
            {
                // Nothing is cached here, so a later call retries the conversion once the layer
                // sits under a display manager.
                return Double.MAX_VALUE;
            }
        }

        return Double.MAX_VALUE;
    }

    /**
     * Values below 1 are rejected, and any map maximum is dropped in favour of this value.
     */
    public void setMaximumCartScale(long scale)
    {
        if (scale < 1)
        {
            throw new IllegalArgumentException();
        }
        maximumCartScale = scale;
        hasMaximumCartScale = true;
        hasMaximumScale = false;
    }

    /**
     * Stores the map scale together with its cartographic equivalent for the given units, so
     * neither getter needs a display manager. Negative scales are rejected.
     */
    public void setMaximumCartScale(double scale, int mapUnits)
    {
        if (scale < 0)
        {
            throw new IllegalArgumentException();
        }
        maximumCartScale = Units.convertMapScaleToCartScale(scale, mapUnits);
        hasMaximumCartScale = true;
        maximumScale = scale;
        hasMaximumScale = true;
    }

    /**
     * Mirrors getMaximumScale in the other direction. Long.MAX_VALUE stands for no limit, either
     * when no maximum is set or when the map maximum cannot yet be converted.
     */
    public long getMaximumCartScale()
    {
        if (hasMaximumCartScale)
        {
            return maximumCartScale;
        }
        if (hasMaximumScale)
        {
            DisplayManager dm = this.findDisplayManager();
            if (dm != null)
            {
                maximumCartScale = toCartScale(maximumScale);
                hasMaximumCartScale = true;
                return maximumCartScale;
            }
            else
            {
                return Long.MAX_VALUE;
            }
        }

        return Long.MAX_VALUE;
    }

    public void setMinimumScale(double scale)
    {
        minimumScale = scale;
        hasMinimumScale = true;
        hasMinimumCartScale = false;
    }

    /**
     * Same lazy conversion as getMaximumScale. 0.0 stands for no lower limit, either when none is
     * set or when the cartographic minimum cannot yet be converted.
     */
    public double getMinimumScale()
    {
        if (hasMinimumScale)
        {
            return minimumScale;
        }
        if (hasMinimumCartScale)
        {
            DisplayManager dm = this.findDisplayManager();
            if (dm != null)
            {
                minimumScale = toMapScale(minimumCartScale);
                hasMinimumScale = true;
                return minimumScale;
            }
            else
            {
                return 0.0;
            }
        }

        return 0.0;
    }

    public void setMinimumCartScale(long scale)
    {
        if (scale < 1)
        {
            throw new IllegalArgumentException();
        }
        minimumCartScale = scale;
        hasMinimumCartScale = true;
        hasMinimumScale = false;
    }

    public void setMinimumCartScale(double scale, int mapUnits)
    {
        if (scale < 0)
        {
            throw new IllegalArgumentException();
        }
        minimumCartScale = Units.convertMapScaleToCartScale(scale, mapUnits);
        hasMinimumCartScale = true;
        minimumScale = scale;
        hasMinimumScale = true;
    }

    public long getMinimumCartScale()
    {
        if (hasMinimumCartScale)
        {
            return minimumCartScale;
        }
        if (hasMinimumScale)
        {
            DisplayManager dm = this.findDisplayManager();
            if (dm != null)
            {
                minimumCartScale = toCartScale(minimumScale);
                hasMinimumCartScale = true;
                return minimumCartScale;
            }
            else
            {
                // 1 is the smallest value setMinimumCartScale accepts, so it stands for no lower
                // limit.
                return 1L;
            }
        }

        return 1L;
    }

    /**
     * Restores the constructor defaults and clears all four flags, so every getter reports no
     * limit again.
     */
    public void clearScales()
    {
        minimumScale = DEFAULT_MINSCALE;
        minimumCartScale = DEFAULT_MINCARTSCALE;
        hasMinimumCartScale = false;
        hasMinimumScale = false;
        maximumScale = Double.MAX_VALUE;
        maximumCartScale = Long.MAX_VALUE;
        hasMaximumCartScale = false;
        hasMaximumScale = false;
    }

    public void draw(DisplayArea dr, int drawLayer) throws InterruptedException
    {
        // The flag for this draw layer is cleared before drawing, even when nothing ends up drawn.
        // A redraw request made while drawWithinScale runs therefore stays set.
        setNeedsRedraw(drawLayer, REDRAW_NONE);
        if (this.isShown())
        {
            drawWithinScale(dr, drawLayer);
        }
    }

    /**
     * Compares in cartographic units when a cartographic limit is set, and in map units otherwise.
     * Example: a cartographic minimum of 25000 and a map scale that converts to 10000 give 10000 <
     * 25000, so the layer is out of range. Without a display manager, toCartScale yields 0, which
     * is below every allowed cartographic minimum.
     */
    public synchronized boolean isOutOfScaleRange(double mapScale)
    {
        if (hasMinimumCartScale)
        {
            long ns = toCartScale(mapScale);
            if (ns < minimumCartScale)
            {
                return true; // out of scale range
            }
        }
        else
        {
            if (mapScale < getMinimumScale())
            {
                return true; // out of scale range
            }
        }
        if (hasMaximumCartScale)
        {
            long ns = toCartScale(mapScale);
            if (ns > maximumCartScale)
            {
                return true; // out of scale range
            }
        }
        else
        {
            if (mapScale > getMaximumScale())
            {
                return true; // out of scale range
            }
        }

        return false;
    }

    /**
     * Returns 0 when no display manager is reachable.
     */
    private long toCartScale(double mapScale)
    {
        DisplayManager dm = this.findDisplayManager();
        if (dm == null)
        {
            return 0;
        }
        return Units.convertMapScaleToCartScale(mapScale, dm.getMapUnit());
    }

    private double toMapScale(long cartScale)
    {
        DisplayManager dm = this.findDisplayManager();
        if (dm == null)
        {
            return 0;
        }
        return Units.convertCartScaleToMapScale(cartScale, dm.getMapUnit());
    }

    private DisplayManager findDisplayManager()
    {
        Layerset ls = this.getLayerset();
        if (ls == null)
        {
            return null;
        }
        return ls.getDisplayManager();
    }

    public boolean isShown()
    {
        return isVisible() && isWithinScaleRange(); // false implies no drawing of the layer
    }

    private final boolean isWithinScaleRange()
    {
        return !isOutOfScaleRange(getMapScale());
    }

    /**
     * Uses the layout display's inverse transform when a layout display exists, and the map
     * display's otherwise. Returns 0.0 without a layerset, manager or transform; with no limits
     * set, 0.0 still counts as in range because the minimum defaults to 0.0.
     */
    public synchronized double getMapScale()
    {
        double mapscale = 0.0;
        Layerset ls = this.getLayerset();
        if (ls != null)
        {
            DisplayManager dm = ls.getDisplayManager();
            if (dm != null)
            {
                Transform inverseTransform;
                if (dm.getLayoutDisplay() != null)
                {
                    inverseTransform = dm.getLayoutDisplay().getInverseTransform();
                }
                else
                {
                    inverseTransform = dm.getMapDisplay().getInverseTransform();
                }
                if (inverseTransform != null)
                {
                    mapscale = inverseTransform.getScale();
                }
            }
        }

        return mapscale;
    }

    // map Size
    public Dimension getMapSize()
    {
        // Stays null unless both a layerset and its display manager are present.
        Dimension dimension = null;
        Layerset ls = this.getLayerset();
        if (ls != null)
        {
            DisplayManager dm = ls.getDisplayManager();
            if (dm != null)
            {
                dimension = dm.getSize();
            }
        }

        return dimension;
    }

    // draw within scale range
    public void drawWithinScale(DisplayArea dr, int drawLayer) throws InterruptedException
    {
        // IMPLEMENT IN SUBCLASS
    }

    public String toString()
    {
        return this.getName();
    }

    /**
     * False while no extension has ever been set.
     */
    public boolean hasExtension(String extId)
    {
        boolean hasExtension = false;
        synchronized (extensionFlag)
        {
            if (extensionFlag.isExtensionsEnabled())
            {
                LayerExtension ext = findExtension(extId);
                hasExtension = (ext != null);
            }
        }
        return hasExtension;
    }

    /**
     * Scans the sorted set and stops at the first id that is not below the target. Example: with
     * ids alpha and gamma, searching for beta passes alpha, stops at gamma and returns null. The
     * caller must hold extensionFlag's lock and have checked that extensions exists.
     */
    private final LayerExtension findExtension(String extId)
    {
        LayerExtension ext = null;
        extId = extId.toLowerCase();
        for (Iterator iterator = extensions.iterator(); iterator.hasNext();)
        {
            LayerExtension le = (LayerExtension) iterator.next();
            String id = le.getID().toLowerCase();
            if (id.equals(extId))
            {
                ext = le;
                break;
            }
            if (id.compareTo(extId) >= 0)
            {
                break;
            }
        }

        return ext;
    }

    /**
     * Ids come back in lowercase-id order but keep their own case. The array is empty when no
     * extension has been set.
     */
    public String[] getExtensionIDs()
    {
        String[] ids = null;
        synchronized (extensionFlag)
        {
            int len = (extensionFlag.isExtensionsEnabled()) ? extensions.size() : 0;
            ids = new String[len];
            if (len > 0)
            {
                int n = 0;
                for (Iterator iterator = extensions.iterator(); iterator.hasNext(); n++)
                {
                    LayerExtension ext = (LayerExtension) iterator.next();
                    ids[n] = ext.getID();
                }
            }
        }

        return ids;
    }

    public LayerExtension getExtension(String extId)
    {
        LayerExtension layerExt = null;
        synchronized (extensionFlag)
        {
            if (extensionFlag.isExtensionsEnabled())
            {
                layerExt = findExtension(extId);
            }
        }
        return layerExt;
    }

    /**
     * Rejects a null extension or a null id. Creates the set on first use, replaces any extension
     * whose id matches regardless of case, and points the new extension back at this layer.
     */
    public void setExtension(LayerExtension layerExt)
    {
        String extId;
        if ((layerExt == null) || (extId = layerExt.getID()) == null)
        {
            throw new IllegalArgumentException();
        }
        synchronized (extensionFlag)
        {
            if (!extensionFlag.isExtensionsEnabled())
            {
                extensions = new TreeSet(new ExtensionIdComparator());
            }
            extensionFlag.setExtensionsEnabled(true);
            // The old entry must go first, because the TreeSet treats ids that match apart from
            // case as one element, and add alone would keep the old extension.
            removeExtensionById(extId.toLowerCase());
            extensions.add(layerExt);
            layerExt.setLayer(this);
        }
    }

    private final void removeExtensionById(String extId)
    {
        LayerExtension layerExt = findExtension(extId);
        if (layerExt != null)
        {
            extensions.remove(layerExt);
        }
    }

    /**
     * Does nothing when no extension has been set.
     */
    public void removeExtension(String extId)
    {
        synchronized (extensionFlag)
        {
            if (extensionFlag.isExtensionsEnabled())
            {
                removeExtensionById(extId);
            }
        }
    }

    public void setId(String id)
    {
        if (id == null)
        {
            throw new IllegalArgumentException(); // must not accept a null string
        }
        _layerId = id;
    }

    public String getId()
    {
        return _layerId;
    }

    /**
     * Lowercases both ids before comparing, so ids that differ only in case compare equal.
     */
    private final class ExtensionIdComparator implements Comparator
    {
        public int compare(Object e1, Object e2)
        {
            String id1 = ((LayerExtension) e1).getID().toLowerCase();
            String id2 = ((LayerExtension) e2).getID().toLowerCase();
            return id1.compareTo(id2);
        }
    }

    /**
     * Serves both as the extension lock and as the record of whether the extension set exists;
     * clone gives each copy its own instance.
     */
    private final class ExtensionFlag
    {
        private boolean extensionsEnabled = false;

        ExtensionFlag()
        {
        }

        boolean isExtensionsEnabled()
        {
            return extensionsEnabled;
        }

        void setExtensionsEnabled(boolean extensionsEnabled)
        {
            this.extensionsEnabled = extensionsEnabled;
        }
    }

    /** Return true if and only if the Object has been disposed.
     * @return true if and only if the Object has been disposed
     */
    public boolean isDisposed()
    {
        return disposed;
    }

    /** Finalize the object and make sure the layer info is released if the layer was not disposed.
     */
    public void finalize()
    {
        // A disposed layer has already released its layer info, so only a layer that was never
        // disposed releases it here.
        if (disposed)
        {
            return;
        }
        if (layerInfo != null)
        {
            layerInfo.dispose();
        }
    }

    /** Dispose the layer and release its references. A layer can be disposed only once.
     */
    public void dispose()
    {
        // A second dispose throws IllegalArgumentException.
        if (disposed)
        {
            throw new IllegalArgumentException();
        }
        disposed = true;
        if (layerInfo != null)
        {
            layerInfo.dispose();
            layerInfo = null;
        }
        layerSource = null;
        _parent = null;
        // The extension methods lock on this field, so they must not be called after dispose.
        extensionFlag = null;
        if (extensions != null)
        {
            extensions.clear();
            extensions = null;
        }
        // getCapabilities returns null from here on.
        capabilities.dispose();
        capabilities = null;
    }

    /**
     * Taken from the shared counter when the layer was constructed or cloned.
     */
    public int getUniqueID()
    {
        return uniqueId;
    }
}
