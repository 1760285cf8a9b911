package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.Cursor;

import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Adds a PickEvent to the mouse control of a Map.
 */

public class BasePick extends Tool {

	/**
	 * Describes the search area. Default width is 5 pixels.
	 */
    private int pickWidth = 5;
	/**
	 * Dispatches events.
	 */
    private transient PickEventMulticaster dispatcher = new PickEventMulticaster();

    public BasePick() {
        super();
    }

	/**
	 * Adds the specified listener for reacting to pick operations.
	 * @param pl The listener for reacting to pick operations.
	 */
    public void addPickListener(PickListener pl) {
        dispatcher.add(pl);
    }

	/**
	 * Does nothing; listeners are not removed.
	 * @param pl The listener.
	 */
    public void removePickListener(PickListener pl) {}

    /**
     * Performs the pick operation when the mouse is clicked.
     * @param me The event of the user clicking the mouse.
     */
    public void mouseClicked(MouseEvent me) {
        // Each click fires events in a fixed order: id 0 with the mouse event, id 1 once per hit,
        // then id 2. Listeners get the end event even when there are no hits.
        firePickAt(me);
        Envelope e = toSearchEnvelope(me);
        firePickResults(e);
        firePickEnd();
    }

	/**
	 * Indicates that the pick operation is about to happen.
	 * @param me The event of the user clicking the mouse.
	 */
    private final void firePickAt(MouseEvent me) {
        PickEvent e = new PickEvent(this, PickEvent.BEGIN, me);
        dispatcher.fireEvent(e);
    }

	/**
	 * Contains the results of the pick.
	 * @param env The search area.
	 */
    private void firePickResults(Envelope env) {
        // Every item from searchEnvelope must be a Result, or the cast throws ClassCastException.
        for (Iterator itr = searchEnvelope(env); itr.hasNext(); ) {
            Result r = (Result) itr.next();
            PickEvent e = new PickEvent(this, PickEvent.DATA,
                                        r.getLayer(), r.getCursor());
            dispatcher.fireEvent(e);
        }
    }

	/**
	 * Indicates that the Tool no longer looks for pick events.
	 */
    private final void firePickEnd() {
        PickEvent e = new PickEvent(this, PickEvent.END, null);
        dispatcher.fireEvent(e);
    }

	/**
	 * Sets the area in which to search.
	 * @param pw An integer describing the width in pixels.
	 */
    public void setPickWidth(int pw) {
        // Zero and negative widths are ignored and the previous width is kept.
        if (pw > 0) 
			pickWidth = pw;
    }

	/**
	 * This method gets the area from which to select.
	 * @return The area from which to select.
	 */
    public int getPickWidth() {
        return pickWidth;
    }

	/**
	 * Creates a rectangular envelope of length and width based on the pick width.
	 * @param me The event of hte mouse being clicked.
 	 * @return An Envelope object of the pick radius.
	 */
    private Envelope toSearchEnvelope(MouseEvent me) {
		// A square of pickWidth pixels centred on the click. With width 5 and a click at (100,
		// 40), the pixel envelope starts at (97.5, 37.5) and is 5 by 5 before it is converted to
		// world coordinates.
		double tw = pickWidth;
		Envelope e = new Envelope(
			me.getX()-tw*.5, me.getY()-tw*.5, tw, tw);
		return _map.getPixelToWorldTransform().transform(e);
    }

	/**
	 * A hook method where extending classes implement behaviour.
	 * @param env The area from which to select.
	 * @return A hits iterator.
	 */
    protected Iterator searchEnvelope(Envelope env) {
        // The default yields no hits, so only the start and end events fire; subclasses return
        // Result items here.
        return new LinkedList().iterator();
    }

	/**
	 * This class provides a basic implementation of the Result interface.
	 */
    public static class Result {
        private com.esri.mo2.map.dpy.Layer layer;
        private Cursor cursor;

		/**
		 * Constructor taking variables for instantiation.
		 * @param layer The Layer.
		 * @param cursor The results of the pick.
		 */
        public Result(com.esri.mo2.map.dpy.Layer layer, Cursor cursor) {
            super();
            this.layer = layer;
            this.cursor = cursor;
        }

		/**
		 * Gets the layer that is picked.
		 * @return The layer to be picked.
		 */
        public com.esri.mo2.map.dpy.Layer getLayer() {
            return layer;
        }

		/**
		 * Gets the information of the layer.
		 * @return The information of the layer to be picked.
		 */
        public Cursor getCursor() {
            return cursor;
        }
    }
}
