/*
 * Keeps an ordered list of child layers, which may be nested groups, and answers lookups, moves,
 * extent and map-tip queries across them. Added children get this group as parent. removeLayer,
 * containsLayer, removeLayerRecursive and hasLayerRecursive search nested groups depth-first.
 * Methods that take a GroupLayer argument first check that it is a direct child and then delegate
 * to it. traverse hands each child to a LayerVisitor and descends into nested groups when the
 * visitor accepts them.
 */
package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geom.Envelope;

import java.util.ArrayList;
import java.util.LinkedList;

/** Implementation of interface {@link com.esri.mo2.map.dpy.GroupLayer GroupLayer}.
 *
 */
public class BaseGroupLayer extends BaseLayer implements GroupLayer
{

    /**
    * <b>NOTE that this class is not thread safe, since
    * ArrayList is not synchronized.</b>
    */
    protected ArrayList mLayers = new ArrayList();

    /**
     * Disposes each child before emptying the list; mLayers is null afterwards, so no other method
     * may run after this.
     */
    public void dispose()
    {
        for (int i = 0; i < mLayers.size(); i++)
        {
            ((Layer) mLayers.get(i)).dispose();
            if (BaseLayer.stopFlag != 0)
            {
                break;
            }
        }
        mLayers.clear();
        mLayers = null;
        super.dispose();
    }

    /**
     * Each child is cloned and reparented to the new group, so the clone owns a separate child
     * list and tree.
     */
    public Object clone()
    {
        BaseGroupLayer theClone = (BaseGroupLayer) super.clone();
        theClone.mLayers = new ArrayList();
        for (int i = 0, layerCount = mLayers.size(); i < layerCount; ++i)
        {
            Layer layer = (Layer) mLayers.get(i);
            Layer clone = (Layer) layer.clone();
            clone.setParent(theClone);
            theClone.mLayers.add(clone);
            if (BaseLayer.stopFlag != 0)
            {
                break;
            }
        }
        return theClone;
    }

    /**
     * Combines the extents of all children that report one with Envelope.enclose; the result is
     * null when the group is empty or no child has an extent.
     */
    public Envelope getExtent()
    {
        Envelope extent = null;
        int stop = BaseLayer.stopFlag;
        for (int i = 0; i < mLayers.size(); ++i)
        {
            Layer layer = (Layer) mLayers.get(i);
            Envelope layerExtent = layer.getExtent();

            if (layerExtent != null)
            {

                if (extent == null)
                {
                    extent = layerExtent.getEnvelope();
                    if (stop != 0)
                    {
                        extent = Envelope.enclose(extent, layerExtent);
                    }
                }
                else
                {
                    extent = Envelope.enclose(extent, layerExtent);
                }
            }
            if (stop != 0)
            {
                break;
            }
        }
        return extent;
    }

    /**
     * Null throws IllegalArgumentException; duplicates are not checked, and the layer's parent
     * becomes this group.
     */
    public void addLayer(Layer theLayer)
    {
        if (theLayer == null)
        {
            throw new IllegalArgumentException();
        }
        mLayers.add(theLayer);
        theLayer.setParent(this);
    }

    public void addLayerWithoutEvents(Layer theLayer)
    {
        addLayer(theLayer);
    }

    public void addLayerWithoutEvents(GroupLayer groupLayer,
            Layer theLayer) throws LayerNotFoundException
    {
        addLayer(groupLayer, theLayer);
    }

    /**
     * The target group must be a direct child and the layer must not itself be a group; an absent
     * group throws LayerNotFoundException.
     */
    public void addLayer(GroupLayer groupLayer,
            Layer theLayer) throws LayerNotFoundException
    {
        if ((theLayer == null) || (groupLayer == null))
        {
            throw new IllegalArgumentException();
        }
        if (theLayer instanceof GroupLayer)
        {
            throw new IllegalArgumentException();
        }
        if (mLayers.contains(groupLayer))
        {
            groupLayer.addLayer(theLayer);
        }
        else
        {
            throw new LayerNotFoundException();
        }
    }

    /**
     * Empties the list but leaves each former child's parent unchanged.
     */
    public void clear()
    {
        mLayers.clear();
    }

    public void clearWithoutEvents()
    {
        clear();
    }

    public void removeLayerWithoutEvents(Layer layer)
            throws LayerNotFoundException
    {
        removeLayer(layer);
    }

    /**
     * Searches depth-first by identity. A direct match is removed and its parent cleared;
     * otherwise each nested group is asked in turn, and its LayerNotFoundException only means the
     * search continues with the next child.
     */
    public void removeLayer(Layer layer) throws LayerNotFoundException
    {
        if (layer == null)
        {
            throw new IllegalArgumentException();
        }
        for (int i = 0; i < mLayers.size(); ++i)
        {
            Layer checkLayer = (Layer) mLayers.get(i);
            if (checkLayer == layer)
            {
                mLayers.remove(i);
                layer.setParent(null);
                return;
            }
            if (checkLayer instanceof GroupLayer)
            {
                try
                {
                    ((GroupLayer) checkLayer).removeLayer(layer);
                    return;
                }
                catch (LayerNotFoundException ex)
                {
                }
            }
            if (BaseLayer.stopFlag != 0)
            {
                break;
            }
        }
        throw new LayerNotFoundException();
    }

    public void removeLayerWithoutEvents(GroupLayer groupLayer,
            Layer theLayer) throws LayerNotFoundException
    {
        removeLayer(groupLayer, theLayer);
    }

    /**
     * The group must be a direct child and the layer must not be a group; on success the layer's
     * parent is cleared here as well.
     */
    public void removeLayer(GroupLayer groupLayer,
            Layer theLayer) throws LayerNotFoundException
    {
        if ((theLayer == null) || (groupLayer == null))
        {
            throw new IllegalArgumentException();
        }
        if (theLayer instanceof GroupLayer)
        {
            throw new IllegalArgumentException();
        }
        if (mLayers.contains(groupLayer))
        {
            groupLayer.removeLayer(theLayer);
            theLayer.setParent(null);
        }
        else
        {
            throw new LayerNotFoundException();
        }
    }

    /**
    * Removes the layer from this group or a nested group
    * without checking the layer type.
    *
    */
    void removeLayerRecursive(Layer lyr) throws LayerNotFoundException
    {
        // Unlike removeLayer, this leaves the removed layer's parent as it was and descends only
        // into BaseGroupLayer children.
        int i;
        for (i = 0; i < mLayers.size(); ++i)
        {
            Layer checkLayer = (Layer) mLayers.get(i);
            if (checkLayer == lyr)
            {
                mLayers.remove(i);
                return;
            }
            if (checkLayer instanceof BaseGroupLayer)
            {
                try
                {
                    ((BaseGroupLayer) checkLayer).removeLayerRecursive(lyr);
                    return;
                }
                catch (LayerNotFoundException ex)
                {
                }
            }
            if (BaseLayer.stopFlag != 0)
            {
                break;
            }
        }
        throw new LayerNotFoundException();
    }

    /**
    * 
    * Note that this method does not check for layer types.
    * Use with caution.
    *
    */
    boolean hasLayerRecursive(Layer lyr)
    {
        // Matches by identity and descends only into BaseGroupLayer children, not other GroupLayer
        // types.
        int i;
        for (i = 0; i < mLayers.size(); ++i)
        {
            Layer checkLayer = (Layer) mLayers.get(i);
            if (checkLayer == lyr)
            {
                return true;
            }
            if (checkLayer instanceof BaseGroupLayer)
            {
                if (((BaseGroupLayer) checkLayer).hasLayerRecursive(lyr))
                {
                    return true;
                }
            }
            if (BaseLayer.stopFlag != 0)
            {
                break;
            }
        }
        return false;
    }

    /**
     * ArrayList throws IndexOutOfBoundsException for a bad index; the removed layer's parent is
     * cleared.
     */
    public void removeLayerAt(int z_order)
            throws IndexOutOfBoundsException
    {
        Layer layer = (Layer) mLayers.remove(z_order);
        layer.setParent(null);
    }

    /**
     * Replaces the entry without setting the new layer's parent or clearing the old one's.
     */
    public void setLayerAt(int z_order, Layer layer)
            throws IndexOutOfBoundsException
    {
        mLayers.set(z_order, layer);
    }

    public void moveLayer(int from, int to)
            throws IndexOutOfBoundsException
    {
        //nothing to do
        if (from == to)
        {
            return;
        }
        // Removal happens first, so to names the final position: for [A,B,C], moving 0 to 2 gives
        // [B,C,A].
        Object o = mLayers.remove(from);
        mLayers.add(to, o);
    }

    /**
    * 
    * @see #moveLayer(int, int)
    */
    public void moveLayerWithoutEvents(int from, int to)
            throws IndexOutOfBoundsException
    {
        moveLayer(from, to);
    }

    public void moveLayer(GroupLayer groupLayer, int from, int to)
            throws IndexOutOfBoundsException, LayerNotFoundException
    {
        //nothing to do
        if (from == to)
        {
            return;
        }
        // This membership check comes after the from == to test, so an equal pair returns quietly
        // even for a group that is not a child.
        if (!(mLayers.contains(groupLayer)))
        {
            throw new LayerNotFoundException();
        }
        groupLayer.moveLayer(from, to);
    }

    public void moveLayerWithoutEvents(GroupLayer groupLayer,
            int from, int to)
            throws IndexOutOfBoundsException, LayerNotFoundException
    {
        moveLayer(groupLayer, from, to);
    }

    /** 
     * @see com.esri.mo2.map.dpy.Layer#getName Layer.getName()
     */
    public int findLayer(String layerName)
    {
        // Compares names case-insensitively among direct children only and returns the first
        // match, or -1.
        int lyrI = -1;
        for (int i = 0; i < mLayers.size(); i++)
        {
            Layer lyr = (Layer) mLayers.get(i);
            if (lyr.getName().equalsIgnoreCase(layerName))
            {
                lyrI = i;
                break;
            }
            if (BaseLayer.stopFlag != 0)
            {
                break;
            }
        }
        return lyrI;
    }

    /** Returns the index of the layer with the given unique ID,
     * or -1 if no layer matches.
     *
     */
    public int findLayer(int defineIdKey)
    {
        // Checks direct children only; the first layer whose unique ID matches wins.
        int lyrI = -1;
        for (int i = 0; i < mLayers.size(); i++)
        {
            Layer lyr = (Layer) mLayers.get(i);
            if (lyr.getUniqueID() == defineIdKey)
            {
                lyrI = i;
                break;
            }
            if (BaseLayer.stopFlag != 0)
            {
                break;
            }
        }
        return lyrI;
    }

    public int size()
    {
        return mLayers.size();
    }

    public int getSize()
    {
        return size();
    }

    public int indexOf(Layer layer)
    {
        return mLayers.indexOf(layer);
    }

    public int indexOf(GroupLayer groupLayer,
            Layer theLayer) throws LayerNotFoundException
    {
        if (!(mLayers.contains(groupLayer)))
        {
            throw new LayerNotFoundException();
        }
        return groupLayer.indexOf(theLayer);
    }

    public Layer layerAt(int z_order)
            throws IndexOutOfBoundsException
    {
        return (Layer) mLayers.get(z_order);
    }

    public Layer layerAt(GroupLayer groupLayer,
            int z_order) throws IndexOutOfBoundsException, LayerNotFoundException
    {
        if (!(mLayers.contains(groupLayer)))
        {
            throw new LayerNotFoundException();
        }
        return groupLayer.layerAt(z_order);
    }

    public Layer[] getLayers()
    {
        // An empty group returns null, not an empty array.
        if (mLayers.size() == 0)
        {
            return null;
        }
        Layer layer[] = new Layer[mLayers.size()];
        mLayers.toArray(layer);
        return layer;
    }

    /**
     * Matches by identity and recurses through any GroupLayer child.
     */
    public boolean containsLayer(Layer theLayer)
    {
        for (int i = 0; i < mLayers.size(); ++i)
        {
            if (mLayers.get(i) == theLayer)
            {
                return true;
            }
            if (mLayers.get(i) instanceof GroupLayer)
            {
                GroupLayer group = (GroupLayer) mLayers.get(i);
                if (group.containsLayer(theLayer))
                {
                    return true;
                }
            }
            if (BaseLayer.stopFlag != 0)
            {
                break;
            }
        }
        return false;
    }

    public synchronized String getMapTipText(Envelope bounds)
    {
        int i;
        String tip = null;
        // Pre-decrement starts the scan at the last index and walks down to 0. With 3 layers it
        // asks 2, then 1, then 0, and stops at the first non-null tip.
        for (i = this.getSize(); tip == null && --i >= 0;)
        {
            tip = this.layerAt(i).getMapTipText(bounds);
            if (BaseLayer.stopFlag != 0)
            {
                break;
            }
        }
        return tip;
    }

    /**
     * Only a parentless root passes itself to visiting, and if that returns false nothing is
     * visited; nested groups were already accepted in visitChild before their traverse runs.
     * topDown walks from index 0 upward, otherwise from the last index down.
     */
    public void traverse(LayerVisitor visitorObj, boolean topDown)
    {
        if (visitorObj == null)
        {
            throw new IllegalArgumentException();
        }
        if ((this.getParent() == null) &&
                (false == visitorObj.visiting(this)))
        {
            System.out.println("end of tranverse - parent");
            return;
        }
        if (topDown)
        {
            traverseChildren(visitorObj);
            if (BaseLayer.stopFlag != 0)
            {
                traverseChildrenReverse(visitorObj);
            }
        }
        else
        {
            traverseChildrenReverse(visitorObj);
        }
    }

    private final void traverseChildren(LayerVisitor visitorObj)
    {
        for (int i = 0; i < mLayers.size(); ++i)
        {
            visitChild(visitorObj, true, i);
            if (BaseLayer.stopFlag != 0)
            {
                break;
            }
        }
    }

    private final void traverseChildrenReverse(LayerVisitor visitorObj)
    {
        for (int i = mLayers.size() - 1; i >= 0; --i)
        {
            visitChild(visitorObj, false, i);
            if (BaseLayer.stopFlag != 0)
            {
                break;
            }
        }
    }

    /**
     * A group child is descended into only when visiting returns true; an index that vanished
     * because the list shrank mid-visit is skipped.
     */
    private final void visitChild(LayerVisitor visitorObj,
            boolean topDown,
            int i)
    {
        try
        {
            Layer tmpLayer = (Layer) mLayers.get(i);
            if (visitorObj.visiting(tmpLayer))
            {
                if (tmpLayer instanceof GroupLayer)
                {
                    GroupLayer group = (GroupLayer) tmpLayer;
                    group.traverse(visitorObj, topDown);
                }
            }
        }
        catch (IndexOutOfBoundsException ex)
        {
        }
    }

    /**
     * Pairs a collected layer with the parent it reported at collection time.
     */
    class LayerWithParent
    {
        public GroupLayer parent;
        public Layer layer;

        public LayerWithParent(Layer thelayer, GroupLayer theparent)
        {
            layer = thelayer;
            parent = theparent;
        }

    }

    /**
     * Flattens the tree into llist, adding one entry per layer. Group entries are added in both
     * modes: before their descendants when inclGroups is true, and after them when it is false.
     */
    void collectLayers(LinkedList llist, boolean inclGroups)
    {
        int stop = BaseLayer.stopFlag;
        for (int i = 0; i < mLayers.size(); i++)
        {
            Layer tmpLayer = (Layer) mLayers.get(i);
            if (tmpLayer instanceof GroupLayer)
            {
                if (inclGroups == true)
                {
                    llist.add(new LayerWithParent(tmpLayer, tmpLayer.getParent()));
                    ((BaseGroupLayer) tmpLayer).collectLayers(llist, inclGroups);
                    if (stop == 0)
                    {
                        continue;
                    }
                }
                ((BaseGroupLayer) tmpLayer).collectLayers(llist, inclGroups);
                llist.add(new LayerWithParent(tmpLayer, tmpLayer.getParent()));
                if (stop != 0)
                {
                    llist.add(new LayerWithParent(tmpLayer, tmpLayer.getParent()));
                }
            }
            else
            {
                llist.add(new LayerWithParent(tmpLayer, tmpLayer.getParent()));
            }
            if (stop != 0)
            {
                break;
            }
        }

    }

}
