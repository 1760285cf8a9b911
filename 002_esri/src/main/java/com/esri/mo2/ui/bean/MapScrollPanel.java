/*
 * Wraps a Map in a panel with a horizontal and a vertical scroll bar, and keeps the bars and the
 * map's visible extent in step in both directions. When the map reports a new extent,
 * ExtentListener scales the extent's size and offset within the full extent to bar pixels and
 * writes them into the range models. When a bar moves, its range model stores the pixel change in
 * a shared offset field, and the matching adjustment listener turns that offset into map units and
 * shifts the extent. Suppression flags stop each side from echoing the other's change back. setMap
 * must run before a bar is moved, since the adjustment listeners read the map.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.dpy.DisplayAdapter;
import com.esri.mo2.map.dpy.DisplayEvent;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.ArrayList;

import javax.swing.DefaultBoundedRangeModel;

public class MapScrollPanel extends javax.swing.JPanel {

	private Map map;

	private javax.swing.JScrollBar horizontalScrollBar, verticalScrollBar;

	private HorizontalRangeModel horizontalModel;

	private VerticalRangeModel verticalModel;

	/**
	 * Pixel change of the last value set on each range model, written by the models and read by
	 * the adjustment listeners; vertical is negated so that positive means upward in map terms.
	 */
	private int horizontalOffset = 0, verticalOffset = 0;

	private ExtentListener extentListener;

	private HorizontalAdjustmentListener horizontalAdjustmentListener;

	private VerticalAdjustmentListener verticalAdjustmentListener;

	/**
	 * Constraint keys passed to add, which AWT hands to MapScrollPaneLayout to place each
	 * component.
	 */
	public static final String HORIZONTAL_SCROLLBAR = "HBAR";

	public static final String VERTICAL_SCROLLBAR = "VBAR";

	public static final String MAP_COMPONENT = "MAP";

	public static final String CORNER_COMPONENT = "LRC";

	public static final String TOGGLE_BUTTON = "BBT";

	MouseEnterListener mouseEnterListener = new MouseEnterListener();

	public MapScrollPanel() {
		super();
		initScrollBars();
	}

	private void initScrollBars() {

		MapScrollPaneLayout msl = new MapScrollPaneLayout();

		horizontalScrollBar = new javax.swing.JScrollBar(
				javax.swing.JScrollBar.HORIZONTAL);

		verticalScrollBar = new javax.swing.JScrollBar(
				javax.swing.JScrollBar.VERTICAL);

		this.setLayout(msl);
		this.add(VERTICAL_SCROLLBAR, verticalScrollBar);
		this.add(HORIZONTAL_SCROLLBAR, horizontalScrollBar);

		horizontalModel = new HorizontalRangeModel();
		horizontalScrollBar.setModel(horizontalModel);
		// Extent 100 over a 0..100 range makes the thumb fill the track until the first extent
		// event; the range is set before the listener is added, so this setup never reaches the
		// map.
		horizontalModel.setRangeProperties(0, 100, 0, 100, true);

		horizontalAdjustmentListener = new HorizontalAdjustmentListener();
		horizontalScrollBar.addAdjustmentListener(horizontalAdjustmentListener);

		verticalModel = new VerticalRangeModel();
		verticalScrollBar.setModel(verticalModel);
		verticalModel.setRangeProperties(0, 100, 0, 100, true);

		verticalAdjustmentListener = new VerticalAdjustmentListener();
		verticalScrollBar.addAdjustmentListener(verticalAdjustmentListener);

	}

	/**
	 * Reports only the vertical bar, which setScrollBarVisible keeps in step with the horizontal
	 * one.
	 */
	public boolean isScrollBarVisible() {
		return verticalScrollBar.isVisible();
	}

	public void setScrollBarVisible(boolean isVisible) {
		verticalScrollBar.setVisible(isVisible);
		horizontalScrollBar.setVisible(isVisible);
		MapScrollPaneLayout msl = (MapScrollPaneLayout) this.getLayout();
		java.awt.Component corner = msl.getCornerComponent();
		if (corner != null)
			corner.setVisible(isVisible);
		// The layout has no button list until a button is added.
		ArrayList buttons = msl.getButtonComponents();
		for (int i = 0; buttons != null && i < buttons.size(); i++) {
			((java.awt.Component) buttons.get(i)).setVisible(isVisible);
		}
	}

	public void setMap(Map map) {
		this.addComponent(MAP_COMPONENT, map);
	}

	/**
	 * With MAP_COMPONENT the component must be a Map, or the cast throws after it has been added.
	 */
	public void addComponent(String constraint, java.awt.Component component) {
		this.add(constraint, component);
		// Each call with MAP_COMPONENT moves the ExtentListener and mouse listener to the given map.
		if (constraint.equals(MAP_COMPONENT)) {
			if (this.map != null) {
				this.map.removeDisplayListener(extentListener);
				this.map.removeMouseListener(mouseEnterListener);
			}
			this.map = (Map) component;
			// A fresh listener starts unsuppressed, so the new map drives the bars at once.
			extentListener = new ExtentListener();
			this.map.addDisplayListener(extentListener);
			this.map.addMouseListener(mouseEnterListener);
		}
	}

	// Keeps the scroll bars in step with the map extent.
	class ExtentListener extends DisplayAdapter {

		/**
		 * Set while a user scroll changes the extent, so the map's echo does not reset the bars.
		 */
		private boolean suppressed = false;

		public void extent(DisplayEvent de) {
			if (suppressed)
				return;

			// Muted so the model updates below do not feed back into the map as scrolls.
			horizontalAdjustmentListener.dispose(true);
			verticalAdjustmentListener.dispose(true);

			Envelope full = map.getFullExtent();
			Envelope extent = map.getExtent();

			int hbarWidth = horizontalScrollBar.getWidth();
			int hbarHeight = verticalScrollBar.getHeight();

			// Holds the visible share scaled to pixels and becomes the model extent: full width
			// 1000, extent width 250 and bar width 200 give 50; a minX 500 past full minX gives a
			// position of 100 below.
			int hbarValue = (int) (extent.getWidth() / full.getWidth() * hbarWidth);

			int hbarExtent = (int) ((extent.getMinX() - full.getMinX())
					/ full.getWidth() * hbarWidth);

			int vbarValue = (int) (extent.getHeight() / full.getHeight() * hbarHeight);

			int vbarExtent = (int) ((extent.getMinY() - full.getMinY())
					/ full.getHeight() * hbarHeight);

			horizontalModel.setRangeProperties(hbarExtent, hbarValue, 0,
					hbarWidth, true);

			// the vertical bar grows downwards while map Y grows upwards
			verticalModel.setRangeProperties(hbarHeight - vbarExtent
					- vbarValue, vbarValue, 0, hbarHeight, true);

			horizontalAdjustmentListener.dispose(false);
			verticalAdjustmentListener.dispose(false);
		}

		public void dispose(boolean suppress) {
			this.suppressed = suppress;
		}
	}

	class VerticalRangeModel extends DefaultBoundedRangeModel {
		public void setRangeProperties(int value, int extent, int min, int max,
				boolean adjusted) {
			// Stores the change before the super call overwrites the value; setValue from a drag
			// also arrives here.
			verticalOffset = (value - getValue())*-1;
			super.setRangeProperties(value, extent, min, max, true);
		}
	}

	class HorizontalRangeModel extends DefaultBoundedRangeModel {
		public void setRangeProperties(int value, int extent, int min, int max,
				boolean adjusted) {
			horizontalOffset = value - getValue();
			super.setRangeProperties(value, extent, min, max, true);
		}
	}

	class VerticalAdjustmentListener implements AdjustmentListener {
		
		boolean suppressed = false;
		
		public void adjustmentValueChanged(AdjustmentEvent e) {
			
			if (suppressed)
				return;
			
			Envelope full = map.getFullExtent();
			Envelope extent = map.getExtent();

			// The extent set below would otherwise fire ExtentListener; it stays muted until the
			// mouse enters the map.
			extentListener.dispose(true);
			
			// The bar position the current extent implies; a different event value means the bar,
			// not the map, moved.
			int vbarValue = (int) ( (extent.getMinY() - full.getMinY())
				/ full.getHeight() * verticalScrollBar.getHeight() );
			
			double y = 0;
			
			int tempVOffset = verticalOffset;
			
			if (vbarValue != e.getValue() ) { // changed by user...
			
				// Pixels to map units: full height 1000 over a 200 px bar times an offset of 10
				// gives a shift of 50.
				y = full.getHeight() / verticalScrollBar.getHeight() * tempVOffset ;
				Envelope e2 = new Envelope ( extent.getX(), y + extent.getY(), 
					extent.getWidth(), extent.getHeight() );
				map.setExtent( e2 );
			}
			
			tempVOffset = 0;

		}

		public void dispose(boolean suppress) {
			this.suppressed = suppress;
		}
	}

	class HorizontalAdjustmentListener implements AdjustmentListener {
		boolean suppressed = false;

		public void adjustmentValueChanged(AdjustmentEvent e) {

			if (suppressed)
				return;

			Envelope full = map.getFullExtent();
			Envelope extent = map.getExtent();

			
			extentListener.dispose(true);
			
			int hbarValue = (int) ( (extent.getMinX() - full.getMinX())
				/ full.getWidth() * horizontalScrollBar.getWidth() );
			
			double x = 0;
			int tempHOffset = horizontalOffset;
			
			if (hbarValue != e.getValue() ) { // changed by user...
			
				// Same scaling as the vertical case, but the offset is not negated because the bar
				// and map X both grow rightward.
				x = full.getWidth() / horizontalScrollBar.getWidth() * tempHOffset ;
				Envelope e2 = new Envelope ( x + extent.getX(), extent.getY() , 
					extent.getWidth(), extent.getHeight() );
				map.setExtent( e2 );
			}

			tempHOffset = 0;
		}

		public void dispose(boolean suppress) {
			this.suppressed = suppress;
		}
	}
	
	class MouseEnterListener extends java.awt.event.MouseAdapter {
		public void mouseEntered(java.awt.event.MouseEvent e) {
		    	// Lets map-driven extent changes, such as zooming on the map, move the bars again
		    	// after a scroll muted them.
		    	extentListener.dispose(false);
		}
	}

}
