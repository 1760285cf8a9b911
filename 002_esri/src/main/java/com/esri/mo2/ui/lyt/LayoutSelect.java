/*
 * Selection tool that either picks one element by click or selects every element inside a dragged
 * rectangle. A press stores its point; a drag sets the dragging flag, tracks the end point and
 * repaints a red rubber band; the release then selects by rectangle if a drag happened, otherwise
 * by point. Press and release arrive through LayoutTool's forwarder only while the tool is
 * selected.
 */
package com.esri.mo2.ui.lyt;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Collection;
import java.util.Iterator;

/**
 * Lasso tool at edit mode
 * 
 */
public class LayoutSelect extends LayoutTool 
	implements MouseMotionListener {
	private Point startPoint = new Point();
	private Point endPoint = new Point();
	private boolean dragging = false;
	private boolean samePointPressed = false;
	
	public LayoutSelect(PageLayout aPageLayout) {
		_layout = aPageLayout;
		_name = "SelectTool";
	
		// Motion events are registered here for good, not through setSelected, so drags are
		// handled whether or not the tool is selected.
		addMouseMotionListener(this);
	}

	public void mousePressed(MouseEvent e) {
		super.mousePressed(e);
		
		// Both coordinates have to match the previous press, e.g. (10,20) then (10,20). While
		// this is true, drags are ignored. The first press compares against (0,0).
		samePointPressed = (startPoint.x == e.getX()) && (startPoint.y == e.getY());
			
		startPoint.x = e.getX();
		startPoint.y = e.getY();
	}
	
	public void mouseClicked(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
		super.mouseReleased(e);

		if (dragging) {
			dragging = false;

			// Release point is the rectangle's other corner, e.g. press (50,40), release (10,60)
			// gives x 10, y 40, width 40, height 20.
			selectDragArea(e.getX(), e.getY());

			repaint();
			return;
		}

		if (!e.isPopupTrigger())
			selectElementAt(e); 	
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
		if (samePointPressed)
			return;
				
		// Exact comparison: a drag whose modifiers are only META_MASK starts no rubber band, any
		// other combination does.
		if (e.getModifiers() != InputEvent.META_MASK)
			dragging = true;

		endPoint.x = e.getX();
		endPoint.y = e.getY();

		repaint();
	}
	
	public void paintComponent(Graphics g ) {
		super.paintComponent (g);

		if (dragging) {
			g.setColor(Color.red);

			int x = Math.min(startPoint.x, endPoint.x);
			int y = Math.min(startPoint.y, endPoint.y);

			int width = Math.max(startPoint.x, endPoint.x) - x;
			int height = Math.max(startPoint.y, endPoint.y) - y;

			g.drawRect(x, y, width, height);
		}
	}

	private void selectElementAt(MouseEvent e) {
		
		int x = e.getX();
		int y = e.getY();

		// Shift adds to the current selection instead of replacing it.
		if (!e.isShiftDown())
			_layout.clearSelectedElements();

		boolean elementFound = false;
		LayoutElement elementTolerated = null;
		
		// pick the element with the lowest position under the cursor
		Collection c = _layout.getLayoutElementMap().values();
		for (Iterator i = c.iterator(); i.hasNext(); ) {
			LayoutElement layoutElement = (LayoutElement)i.next();

			if (layoutElement.getBounds().contains(x, y)) {
				
				if (elementTolerated == null) {
					elementTolerated = layoutElement;
					elementFound = true;
				}

				// Lowest position wins; on ties the first element met stays, e.g. positions 3 then
				// 1 picks 1.
				if (elementTolerated.getPosition() > layoutElement.getPosition()) {
					elementTolerated = layoutElement;
					elementFound = true;
				}
			}
		}

		if (elementFound)                                            
			_layout.addSelectedElement(elementTolerated.getElement());
	}

	private void selectDragArea(int endX, int endY) {
		
		// normalize rectangle
		int startX = Math.min(startPoint.x, endX);
		int startY = Math.min(startPoint.y, endY);
		endX = Math.max(startPoint.x, endX);
		endY = Math.max(startPoint.y, endY);

		// construct new rectangle for this boundary points
		Rectangle selectionArea = new Rectangle(startX , startY, endX - startX, endY - startY);
		
		_layout.selectElementsIn(selectionArea);
	}
}
