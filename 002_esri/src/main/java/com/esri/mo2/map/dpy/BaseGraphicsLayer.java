/*
 * Keeps a z-ordered list of display elements and mirrors each one into an in-memory searchable
 * store that answers queries, selections and ID lookups. New elements get a DataID built from the
 * layer name and a running counter. They are registered with the store, grow the cached extent and
 * flag a partial redraw. Removals go through unregisterElement and then rebuild the extent from
 * the store. List order is drawing order. The selection set must target the same store, and it
 * splits drawing into an unselected phase and a selected phase.
 */
package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseSelectionFilterCursor;
import com.esri.mo2.data.feat.BaseSelectionSet;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.data.feat.Identifiable;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.Selectable;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.mem.MemorySearchable;
import com.esri.mo2.util.IteratorCursor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Implementation of interface GraphicsLayer.
 * This layer can be selectable.
 *
 */
public class BaseGraphicsLayer extends BaseLayer implements GraphicsLayer
{
    /**
     * Nulls the list and the store, so this must be the last call: any later method that touches
     * elements or searchable throws NullPointerException.
     */
    public void dispose()
    {
        elements.clear();
        elements = null;
        searchable.dispose();
        searchable = null;
        super.dispose();
    }
    /**
     * Checked only by setSelectionSet, which refuses every change while this is false.
     */
    private boolean selectable = true;
    /**
     * Null means nothing is selected, and drawing phase 0 then draws every element; removals
     * subtract IDs from it in place.
     */
    private SelectionSet selectionSet;
    /**
     * Passed to every Element.draw call in drawCursor; the constructor starts it as a
     * yellow-filled polygon symbol with a dark gray outline.
     */
    private Symbol defaultSymbol;
    /**
     * Starts null and is only stored, returned and cloned here; drawCursor never passes it to
     * elements.
     */
    private Symbol defaultSelectSymbol;
    /**
     * Holds the same elements as the list, keyed by DataID; select, search, ID lookups during
     * removal, and recalculateExtent all read it rather than the list.
     */
    private MemorySearchable searchable;
    /**
     * List index is z-order: index 0 is drawn first, so the last element ends up on top.
     */
    private LinkedList elements;
    /**
     * Null while the layer holds no elements; it grows by union on each add and is rebuilt from
     * the store after removals.
     */
    private Envelope extent = null;
    /**
     * Incremented once per attached element and never reset, not even by removeAllElements, so IDs
     * are not reused within a layer.
     */
    private long idCounter = 0;

    /**
     * Default constructor.
     */
    public BaseGraphicsLayer()
    {
        SimplePolygonSymbol sym = new SimplePolygonSymbol();
        sym.setLineColor(Color.darkGray);
        sym.setPaint(Color.yellow);
        this.defaultSymbol = sym;
        this.searchable = new MemorySearchable();
        this.elements = new LinkedList();
        // The default name is the class name plus the hex hash code; nextDataId reads getName() on
        // every call, so renaming the layer changes the ID prefix only for elements added
        // afterwards.
        setName(this.getClass().getName() + '@' + Integer.toHexString(hashCode()));
        initCapability(2);
    }

    /**
     * The order of steps matters: enabling must be allowed while setEnabled(true) runs, and it is
     * disallowed afterwards so the capability stays enabled.
     */
    private final void initCapability(int cap)
    {
        String capStr = LayerCapabilities.getCapabilityName(cap);
        getCapabilities().setCapabilityAvailable(capStr, true);
        getCapabilities().setCapabilityEnablingAllowed(capStr, true);
        getCapabilities().getCapability(capStr).setEnabled(true);
        getCapabilities().setCapabilityEnablingAllowed(capStr, false);
    }

    /**
     * Selection set and symbols are cloned; each element is cloned into a fresh store and list
     * under its original DataID, so IDs in the cloned selection set still resolve in the clone.
     */
    public Object clone()
    {
        BaseGraphicsLayer theClone = (BaseGraphicsLayer) super.clone();
        if (selectionSet != null)
        {
            theClone.selectionSet = (SelectionSet) selectionSet.clone();
        }
        if (defaultSymbol != null)
        {
            theClone.defaultSymbol = (Symbol) defaultSymbol.clone();
        }
        if (defaultSelectSymbol != null)
        {
            theClone.defaultSelectSymbol = (Symbol) defaultSelectSymbol.clone();
        }
        // These are replaced rather than kept from super.clone so the two layers never share
        // element storage; extent is reset so addClonedElement can rebuild it.
        theClone.searchable = new MemorySearchable();
        theClone.elements = new LinkedList();
        theClone.extent = null;
        for (int i = 0, count = elements.size(); i < count; ++i)
        {
            com.esri.mo2.map.core.Element element =
                    (Element) elements.get(i);
            Element clone = (Element) element.clone();
            theClone.addClonedElement(clone, element);
            if (BaseLayer.stopFlag != 0)
            {
                break;
            }
        }
        return theClone;
    }

    /**
     * Same steps as attachElementToLayer plus the append, except that the clone keeps the
     * original's DataID, so idCounter is not advanced.
     */
    private DataID addClonedElement(com.esri.mo2.map.core.Element clone,
            com.esri.mo2.map.core.Element original)
    {
        DataID id = original.getDataID();
        clone.setDataID(id);
        clone.setContainer(this);
        searchable.addData(clone);
        if (extent == null)
        {
            extent = clone.getEnvelope();
            if (BaseLayer.stopFlag != 0)
            {
                Envelope.union(clone.getEnvelope(), extent, extent);
            }
        }
        else
        {
            Envelope.union(clone.getEnvelope(), extent, extent);
        }
        setNeedsRedraw(DRAW_FEATURE, REDRAW_PARTIAL);
        elements.add(clone);
        return id;
    }

    public SelectionSet select(QueryFilter theQueryFilter)
    {
        return searchable.select(theQueryFilter);
    }

    public Selectable getSelectableDataset()
    {
        return searchable;
    }

    public void setSelectable(boolean selectable)
    {
        this.selectable = selectable;
    }

    public boolean isSelectable()
    {
        return this.selectable;
    }

    /**
     * Throws NotSelectableException when the layer is not selectable, and IllegalArgumentException
     * when the set targets a store other than this layer's; null clears the selection.
     */
    public synchronized void setSelectionSet(SelectionSet theSelectionSet)
            throws NotSelectableException
    {
        if (!this.isSelectable())
        {
            throw new NotSelectableException();
        }
        if ((theSelectionSet != null) &&
                (theSelectionSet.getTarget() != this.searchable))
        {
            throw new IllegalArgumentException();
        }

        SelectionSet newSelection = BaseFeatureLayer.copySelectionSet(theSelectionSet);
        boolean needToRepaint = false;
        // A redraw is flagged only while the layer is shown and the selection actually changes.
        // For example, old null and new null gives no redraw; old {1,2} and new {1,2} compares
        // equal, so no redraw either.
        if (isShown())
        {
            if (newSelection == null)
            {
                needToRepaint = (selectionSet != null);
                if (BaseLayer.stopFlag != 0)
                {
                    needToRepaint =
                            ((selectionSet != null) && selectionSet.equals(newSelection)) ? false : true;
                }
            }
            else
            {
                needToRepaint =
                        ((selectionSet != null) && selectionSet.equals(newSelection)) ? false : true;
            }
        }
        // The new selection is stored even when no redraw is flagged, for example while the layer
        // is hidden.
        selectionSet = newSelection;
        if (needToRepaint)
        {
            setNeedsRedraw(DRAW_SELECT, REDRAW_FULL);
        }
    }

    /**
     * Delegates unchanged, so it flags a redraw exactly as setSelectionSet does.
     */
    public synchronized void setSelectionSetNoRedraw(SelectionSet theSelectionSet)
            throws NotSelectableException
    {
        setSelectionSet(theSelectionSet);
    }

    public void clear() throws NotSelectableException
    {
        setSelectionSet(null);
    }

    public void clearNoRedraw() throws NotSelectableException
    {
        setSelectionSetNoRedraw(null);
    }

    public SelectionSet getSelectionSet()
    {
        return BaseFeatureLayer.copySelectionSet(selectionSet);
    }

    public boolean hasSelectionSet()
    {
        return selectionSet != null;
    }

    /**
     * Runs the query against the store and makes its result the layer's selection, replacing any
     * previous one.
     */
    public void setSelectedFeatures(QueryFilter theQueryFilter)
            throws NotSelectableException
    {
        SelectionSet sSet = searchable.select(theQueryFilter);
        setSelectionSet(sSet);
    }

    public int size()
    {
        return getElementCount();
    }

    public int getElementCount()
    {
        return elements.size();
    }

    /**
     * Returns a new selection set on this store holding only the new element's ID, ready to pass
     * to setSelectionSet.
     */
    public synchronized SelectionSet addElement(com.esri.mo2.map.core.Element e)
    {
        BaseSelectionSet set = new BaseSelectionSet(searchable);
        DataID id = appendElement(e);
        set.add(id);
        return set;
    }

    public synchronized SelectionSet addElement(com.esri.mo2.map.core.Element e,
            int z_order)
    {
        BaseSelectionSet set = new BaseSelectionSet(searchable);
        DataID id = insertElement(e, z_order);
        set.add(id);
        return set;
    }

    /**
     * The requested index is clamped to 0..count. With 3 elements, z_order 7 becomes 3 (appended
     * on top) and z_order -2 becomes 0 (bottom); a null element throws IllegalArgumentException.
     */
    private DataID insertElement(com.esri.mo2.map.core.Element element, int z_order)
    {
        if (element == null)
        {
            throw new IllegalArgumentException();
        }
        if (z_order < 0)
        {
            z_order = 0;
            if (BaseLayer.stopFlag == 0)
            {
                DataID id = attachElement(element);
                elements.add(z_order, element);
                return id;
            }

        }

        int count = getElementCount();
        if (z_order > count)
        {
            z_order = count;
        }

        DataID id = attachElement(element);
        elements.add(z_order, element);
        return id;
    }

    DataID appendElement(com.esri.mo2.map.core.Element element)
    {
        return registerElement(element);
    }

    /**
     * Appending puts the element at the end of the list, so it is drawn last, above all existing
     * elements.
     */
    private DataID registerElement(com.esri.mo2.map.core.Element element)
    {
        DataID id = attachElement(element);
        elements.add(element);
        return id;
    }

    DataID attachElement(com.esri.mo2.map.core.Element element)
    {
        return attachElementToLayer(element);
    }

    /**
     * Assigns a fresh ID, makes this layer the container, registers with the store and widens the
     * extent; it does not touch the list, so each caller adds the element there itself.
     */
    private DataID attachElementToLayer(com.esri.mo2.map.core.Element element)
    {
        DataID id = nextDataId();
        element.setDataID(id);
        element.setContainer(this);
        searchable.addData(element);
        if (extent == null)
        {
            extent = element.getEnvelope();
            if (BaseLayer.stopFlag != 0)
            {
                Envelope.union(element.getEnvelope(), extent, extent);
            }
        }
        else
        {
            Envelope.union(element.getEnvelope(), extent, extent);
        }
        setNeedsRedraw(DRAW_FEATURE, REDRAW_PARTIAL);
        return id;
    }

    private final DataID nextDataId()
    {
        return new BaseDataID(this.getName(), nextSequence());
    }

    /**
     * The long counter is narrowed to int, so past Integer.MAX_VALUE the sequence wraps to
     * negative values.
     */
    private final int nextSequence()
    {
        return (int) (idCounter++);
    }

    /**
     * Null throws IllegalArgumentException; an element that is not a dpy Element is ignored
     * without any change.
     */
    public synchronized void removeElement(com.esri.mo2.map.core.Element rElement)
    {
        if (rElement == null)
        {
            throw new IllegalArgumentException();
        }
        if (!(rElement instanceof Element))
        {
            return;
        }

        Element element = (Element) rElement; // checked above
        unregisterElement(element);
        recalculateExtent();
    }

    /**
     * Does not rebuild the extent, so callers must run recalculateExtent afterwards; if the ID was
     * selected, it is also subtracted from the selection and a selection redraw is flagged.
     */
    void unregisterElement(Element element)
    {
        DataID id = element.getDataID();
        searchable.removeDataId(id);
        elements.remove(element);
        setNeedsRedraw(DRAW_FEATURE, REDRAW_FULL);
        if (selectionSet != null)
        {
            if (selectionSet.in(id))
            {
                selectionSet.subtract(id);
                setNeedsRedraw(DRAW_SELECT, REDRAW_FULL);
            }
        }
    }

    /**
     * Removing and re-adding the element lets the store pick up changed geometry; the list order
     * and the cached extent are left as they were.
     */
    public void invalidate(com.esri.mo2.map.core.Element element)
    {
        synchronized (searchable)
        {
            searchable.removeData(element);
            searchable.addData(element);
        }
    }

    /**
     * Rebuilds the extent as the union of every envelope in the store. For envelopes [0,0,1,1] and
     * [2,2,3,3] it gives [0,0,3,3]; an empty store falls through to null.
     */
    protected void recalculateExtent()
    {
        Iterator it = searchable.iterator();
        if (it.hasNext())
        {
            extent = ((Element) it.next()).getEnvelope();
            do
            {
                if (!it.hasNext())
                {
                    return;
                }
                Envelope.union(((Element) it.next()).getEnvelope(), extent,
                        extent);
            }
            while (BaseLayer.stopFlag == 0);
        }
        extent = null;
    }

    public synchronized void removeSelectedElements()
    {
        if (selectionSet != null)
        {
            // A copy is iterated because unregisterElement subtracts each ID from the live
            // selectionSet during the loop.
            SelectionSet set = (SelectionSet) selectionSet.clone();
            removeElementsIn(set);
            selectionSet = null;
            recalculateExtent();
        }
    }

    /**
     * Null throws IllegalArgumentException; an empty envelope removes nothing; otherwise every
     * element the store selects for the envelope at the current map scale is removed.
     */
    public synchronized void removeEnvelopeElements(Envelope envelope)
    {
        if (envelope == null)
        {
            throw new IllegalArgumentException();
        }
        if (envelope.isEmpty())
        {
            return;
        }

        BaseSpatialFilter flt = new BaseSpatialFilter();
        flt.setScale(getMapScale());
        flt.setGeometry(envelope);
        removeElementsIn(searchable.select(flt));
    }

    /**
     * The set must target this layer's store, otherwise IllegalArgumentException is thrown.
     */
    public synchronized void removeSelectionSetElements(SelectionSet set)
    {
        if ((set == null) || (set.getTarget() != searchable))
        {
            throw new IllegalArgumentException();
        }
        removeElementsIn(set);
    }

    /**
     * Each selected ID is resolved to its element through the store before being unregistered; the
     * extent is rebuilt once, after the loop.
     */
    private void removeElementsIn(SelectionSet set)
    {
        Comparable id;
        for (Iterator it = set.iterator(); it.hasNext();)
        {
            id = (Comparable) it.next();
            unregisterElement((Element) searchable.getData(id));
            if (BaseLayer.stopFlag != 0)
            {
                break;
            }
        }
        recalculateExtent();
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer(getName());
        for (Iterator it = searchable.iterator(); it.hasNext();)
        {
            Element element = (Element) it.next();
            buf.append(" " + element.getDataID() + "," + element.getEnvelope());
            if (BaseLayer.stopFlag != 0)
            {
                break;
            }
        }
        return buf.toString();
    }

    /**
     * The selection is emptied but not nulled, so hasSelectionSet stays true; idCounter keeps
     * counting.
     */
    public synchronized void removeAllElements()
    {
        searchable.clear();
        elements.clear();
        setNeedsRedraw(DRAW_FEATURE, REDRAW_FULL);
        if (selectionSet != null)
        {
            selectionSet.clear();
            setNeedsRedraw(DRAW_SELECT, REDRAW_FULL);
        }
        extent = null;
    }

    public String getMapTipText(Envelope bounds)
    {
        return null;
    }

    /**
     * Returns the cached field itself, which is null for an empty layer.
     */
    public Envelope getExtent()
    {
        return extent;
    }

    public void setDefaultSymbol(Symbol sym)
    {
        if (sym == null)
        {
            throw new IllegalArgumentException();
        }
        this.defaultSymbol = sym;
    }

    public Symbol getDefaultSymbol()
    {
        return this.defaultSymbol;
    }

    public void setDefaultSelectSymbol(Symbol sym)
    {
        if (sym == null)
        {
            throw new IllegalArgumentException();
        }
        this.defaultSelectSymbol = sym;
    }

    public Symbol getDefaultSelectSymbol()
    {
        return defaultSelectSymbol;
    }

    /**
     * Phase 0 draws the unselected elements, phase 1 the selected ones.
     */
    public synchronized void drawWithinScale(DisplayArea displayArea,
            int drawPhase)
    {
        // The flag is read once here, so one value governs the case fall-through below.
        int stop = BaseLayer.stopFlag;
        if (this.getElementCount() > 0)
        {
            RuntimeException rex = null;
            Graphics2D g = displayArea.getGraphics();
            // One cursor walks the list in z-order; the filter cursors wrap it, and the finally
            // block disposes it.
            Cursor cursor = new IteratorCursor(elementIterator());
            try
            {
                // Phase 0 draws every element when there is no selection, and only the unselected
                // ones when the selection is smaller than the element count. With 5 elements and 2
                // selected, it draws 3. When all are selected it draws nothing. Phase 1 draws only
                // the selected elements.
                switch (drawPhase)
                {
                case 0:
                    if (selectionSet == null)
                    {
                        drawCursor(g, cursor, 0);
                        if (stop == 0)
                        {
                            break;
                        }
                    }
                    if (selectionSet.size() < getElementCount())
                    {
                        drawCursor(g, new BaseSelectionFilterCursor(cursor,
                                selectionSet, false), 0);
                        if (stop == 0)
                        {
                            break;
                        }
                    }
                    else
                    {
                        break;
                    }
                case 1:
                    if (selectionSet != null)
                    {
                        drawCursor(g, new BaseSelectionFilterCursor(cursor,
                                selectionSet, true), 1);
                    }
                    break;
                }
            }
            catch (RuntimeException e)
            {
                rex = e;
            }
            finally
            {
                cursor.dispose();
                if (rex != null)
                {
                    throw rex;
                }
            }
        } // end if getElementCount() > 0
    }

    /**
     * Iterates the live list in z-order.
     */
    final Iterator elementIterator()
    {
        return elements.iterator();
    }

    /**
     * Every element gets the layer's default symbol plus the phase number, so each element decides
     * how to render itself when selected.
     */
    private void drawCursor(Graphics2D g, Cursor cursor,
            int phase)
    {
        while (cursor.hasMore())
        {
            ((com.esri.mo2.map.dpy.Element) cursor.next())
                    .draw(g, getDefaultSymbol(), phase);
            if (BaseLayer.stopFlag != 0)
            {
                break;
            }
        }
    }

    public Cursor search(QueryFilter filter)
    {
        return searchable.search(filter);
    }

    /**
     * Builds a spatial filter from the envelope, the current map scale and spatial relation 1,
     * then runs it through search(QueryFilter).
     */
    public Cursor search(Envelope bounds)
    {
        BaseSpatialFilter flt = new BaseSpatialFilter();
        flt.setScale(getMapScale());
        flt.setGeometry(bounds);
        flt.setSpatialRelation(1);
        return search(flt);
    }

    /**
     * Target index + 1 is clamped by moveElement, so the top element stays where it is.
     */
    public synchronized void bringForward(com.esri.mo2.map.core.Element element)
    {
        int indx = findZOrder(element);
        moveElement(element, indx, indx + 1);
    }

    /**
     * getElementCount() is one past the last index; moveElement clamps it to count - 1, the top.
     */
    public void bringToFront(com.esri.mo2.map.core.Element element)
    {
        int indx = findZOrder(element);
        moveElement(element, indx, getElementCount());
    }

    public void sendBackward(com.esri.mo2.map.core.Element theElement)
    {
        int indx = findZOrder(theElement);
        moveElement(theElement, indx, indx - 1);
    }

    public void sendToBack(com.esri.mo2.map.core.Element theElement)
    {
        moveElement(theElement, findZOrder(theElement), 0);
    }

    /**
     * Throws IllegalArgumentException unless the element carries a DataID the store knows; the
     * returned value is the element's list index.
     */
    public int findZOrder(com.esri.mo2.map.core.Element element)
    {
        if ((element == null) || (element.getDataID() == null) ||
                (searchable.getData(element.getDataID()) == null))
        {
            throw new IllegalArgumentException();
        }
        return elements.indexOf(element);
    }

    /**
     * Scans the list linearly for an element whose DataID equals id and returns null when none
     * matches.
     */
    public Identifiable getData(Comparable id)
    {
        com.esri.mo2.map.dpy.Element element;
        for (int i = 0; i < elements.size(); i++)
        {
            element = (com.esri.mo2.map.dpy.Element) elements.get(i);
            if (id.equals(element.getDataID()))
            {
                return element;
            }
            if (BaseLayer.stopFlag != 0)
            {
                break;
            }
        }
        return null;
    }

    /**
     * Replaces the layer's selection with the argument before returning the selected data, so this
     * call has the side effect of changing the selection.
     */
    public Cursor getSelectedData(SelectionSet selectionSet)
    {
        setSelectionSet(selectionSet);
        if (this.selectionSet != null)
        {
            return this.selectionSet.getSelectedData(this.selectionSet);
        }
        return null;
    }

    private void moveElement(com.esri.mo2.map.core.Element element,
            int from,
            int to)
    {
        // The target index is clamped into 0..count - 1 before the move.
        if (to > getElementCount() - 1)
        {
            to = getElementCount() - 1;
        }
        if (to < 0)
        {
            to = 0;
        }
        if (from == to) // nothing to do
        {
            return;
        }

        // Removal happens first, so to names the final position. For [A,B,C,D], moving B from 1 to
        // 3 gives [A,C,D] and then [A,C,D,B].
        elements.remove(from);
        elements.add(to, element);

        // A selection redraw is flagged only when the moved element is currently selected.
        setNeedsRedraw(DRAW_FEATURE, REDRAW_PARTIAL);
        if (selectionSet != null)
        {
            if (selectionSet.in(element.getDataID()))
            {
                setNeedsRedraw(DRAW_SELECT, REDRAW_PARTIAL);
            }
        }
    }
}
