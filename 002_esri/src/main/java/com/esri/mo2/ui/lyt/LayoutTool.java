package com.esri.mo2.ui.lyt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Base class for layout tools.
 * <p>
 * When a tool is selected, its own mouse listener is added so that mouse
 * events reach this tool. Click, press and release events are forwarded only
 * if their modifiers are accepted by getMouseEventMask. See MouseEvent for
 * these constants.
 *
 * @see MouseEvent
 */
abstract public class LayoutTool extends JComponent {

	protected PageLayout _layout = null;
	
	protected String _name = null;
	private boolean selected = false;
	private MouseForwarder mouseListener = new MouseForwarder();
	private Cursor cursor = DefaultCursor;
	/**
	 * Static, so it is initialized before the instance field cursor above reads it.
	 */
	public static final Cursor DefaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);

	/**
	 * Not opaque, so the layout beneath shows through the tool.
	 */
	public boolean isOpaque() {
		return false;
	}

	/**
	 * Returns mask with enabled mouse event types.
	 * By default buttons 1 and 3 are accepted, also with shift or control.
	 */
	protected int getMouseEventMask() {

		return MouseEvent.BUTTON1_MASK | MouseEvent.BUTTON3_MASK | MouseEvent.CTRL_MASK | MouseEvent.SHIFT_MASK;
	}

	/**
	 * Hook called by setPageLayout after the layout is set. Subclasses override it to set up state
	 * that needs the layout.
	 */
	protected void init() {}

	/**
	 * Passes the selection status. If the state is selected, the mouse
	 * listener of this tool is registered and mouse events are forwarded
	 * to this tool; otherwise it is removed.
	 */
	public void setSelected (boolean selected) {
			
		this.selected = selected;

		// Every true call registers the forwarder again. AWT keeps duplicates, so true and false
		// calls should alternate.
		if (selected)
			addMouseListener(mouseListener);
		else
			removeMouseListener(mouseListener);
	}

	/**
	 * Returns true if a given mouse event (its types and button number) are
	 * accepted.
	 * @return true if a given mouse event (its types and button number) are
	 * accepted.
	 */
	boolean acceptsMouseEvent (MouseEvent e) {
		
		// 0x3f keeps SHIFT 1, CTRL 2, META/BUTTON3 4, ALT/BUTTON2 8, BUTTON1 16 and ALT_GRAPH 32.
		// With the default mask, BUTTON1+SHIFT (17) passes, while BUTTON2 (8) and BUTTON1+ALT (24)
		// fail, because every bit must lie in the mask.
		int modifiers = e.getModifiers() & 0x3f;
		int acceptedMask = modifiers & getMouseEventMask();

		return acceptedMask > 0 && acceptedMask == modifiers;
	}

	/**
	 * Enter and exit always pass through. Click, press and release pass only if acceptsMouseEvent
	 * allows them.
	 */
	private class MouseForwarder extends MouseAdapter {
		
		public void mouseClicked  (MouseEvent e) { 
			
			if (acceptsMouseEvent(e))
				LayoutTool.this.mouseClicked(e); 
		}

		public void mouseEntered  (MouseEvent e) { LayoutTool.this.mouseEntered(e); }
		public void mouseExited   (MouseEvent e) { LayoutTool.this.mouseExited(e); }
		
		public void mousePressed  (MouseEvent e) { 
			
			if (acceptsMouseEvent(e)) 
				LayoutTool.this.mousePressed(e); 
		}

		public void mouseReleased (MouseEvent e) { 
			
			if (acceptsMouseEvent(e))
				LayoutTool.this.mouseReleased(e); 
		}
	}

	public void mouseClicked(MouseEvent e) {}

	private Point computePopupPoint (Component invoker, JPopupMenu popup, MouseEvent e) {
			
		Dimension menuSize = popup.getSize();
		Point comLoc = invoker.getLocationOnScreen();
		
		// The menu opens left of or above the cursor if it would cross the screen edge. Screen
		// 1280, menu 200, component at 1000 and mouse x 100 give 1280-1300=-20, so x becomes -100.
		int rightSpace = PageLayout.SCREEN_SIZE.width - (menuSize.width + e.getX() + comLoc.x);
		int bottomSpace = PageLayout.SCREEN_SIZE.height - (menuSize.height + e.getY() + comLoc.y);
		
		int x = (rightSpace > 0) ? e.getX() : (e.getX() - menuSize.width);
		int y = (bottomSpace > 0) ? e.getY() : (e.getY() - menuSize.height);
			
		return new Point(x, y);
	}

	public void mouseEntered (MouseEvent e) {
		
		if (selected){		
			// The cursor is set on the layout, not on this tool, and only while this tool is
			// selected.
			_layout.setCursor(cursor);
		}
	}

	public void mouseExited(MouseEvent e) {}

	/**
	 * The popup trigger arrives on press on some platforms and on release on others, so both are
	 * checked.
	 */
	public void mousePressed(MouseEvent e) {
		
		showPopupMenu(e);
	}

	public void mouseReleased(MouseEvent e) {
		
		showPopupMenu(e);
	}

	private void showPopupMenu(MouseEvent e) {
		
		if (e.isPopupTrigger()) {
			
			if (_layout.getLayoutPopupMenu() == null) 
				_layout.setLayoutPopupMenu(new LayoutPopupMenu(_layout));
			
			Point loc = computePopupPoint(this, _layout.getLayoutPopupMenu(), e);
			
			// refresh runs before show so the snap items match the current snap environment.
			_layout.getLayoutPopupMenu().refresh();			
			_layout.getLayoutPopupMenu().updateUI();
			_layout.getLayoutPopupMenu().show(this, loc.x, loc.y);
		}
	}
	
	public void setCursor (Cursor cursor) {
		
		// A null cursor is ignored. A selected tool applies the new cursor to the layout at once.
		if (cursor != null) {
			
			this.cursor = cursor;

			if (selected)
				_layout.setCursor(this.cursor);
		}
	}

	/**
	 * Gets the cursor underlying this tool.
	 * @return The cursor underlying this tool.
	 * @see #setCursor(Cursor cursor)
	 */
	public Cursor getCursor() {
		
		return cursor;
	}

	/**
	 * Gets if this tool is selected.
	 * @return if this tool is selected.
	 */
	public boolean isSelected() {
		return selected;
	}

	public void paintComponent(Graphics g) {
	
		// paint horizontal guides
		if (_layout.getGraphicSnapenvironment().horizontalGuideSnap.isVisible())
			paintHorizontalGuides(g);
		
		// paint vertical guides
		if (_layout.getGraphicSnapenvironment().verticalGuideSnap.isVisible())
			paintVerticalGuides(g);
	}		
	
	private void paintVerticalGuides(Graphics g){
		
		// Vertical guide positions come from the horizontal ruler. Dashes are 2 px long with 2 px
		// gaps: for a height of 10, segments 0-2 and 4-6 are drawn.
		LinkedList allGuides = _layout.getHorizontalRuler().getAllGuides();
        
        g.setColor(Color.cyan);		
		
		Graphics2D g2d = (Graphics2D)g;  
	
        GeneralPath guide = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        
        int tempX, tempY;
        float height = getSize().height;
        float h = 2;     
        
        // dashed line segments of length h
        for(int i = 0; i < allGuides.size(); i++){
        	tempY = 0;
            tempX = ((Integer)allGuides.get(i)).intValue();
            for(int j = 0; (j+1)*h < height; j+=2){
            	guide = new GeneralPath(GeneralPath.WIND_EVEN_ODD);    
            	guide.moveTo(tempX, tempY+h*j);
            	guide.lineTo(tempX, tempY+h*(j+1));
            	g2d.draw(guide);   
            }
        }
	}
	
	private void paintHorizontalGuides(Graphics g){
		
		LinkedList allGuides = _layout.getVerticalRuler().getAllGuides();
		
		// Guide values are shifted by the difference between this tool's height and the vertical
		// ruler's height.
		int rulerCorner = getSize().height - _layout.getVerticalRuler().getSize().height;        
        
        g.setColor(Color.cyan);
		
		Graphics2D g2d = (Graphics2D)g;                    
        
        // rotate so that the guides can be drawn like vertical ones
        g2d.rotate(-(java.lang.Math.PI/2));
        
        g2d.translate(-(double) getSize().height, getSize().width);
                
        int tempX, tempY = 0; 
        float width = getSize().width;   
        float h = 2;
        
        GeneralPath guide = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        
        for(int i = 0; i < allGuides.size(); i++){
            tempX = ((Integer)allGuides.get(i)).intValue() + rulerCorner;
            // Same as (j+1)*h < width, in the negative direction after the rotation.
            for(int j = 0; -(j+1)*h > -width; j+=2){
	           	guide = new GeneralPath(GeneralPath.WIND_EVEN_ODD);    
	           	guide.moveTo(tempX, tempY-h*j);
	           	guide.lineTo(tempX, tempY-h*(j+1));
	           	guide.closePath();
            	g2d.draw(guide);
            }            	
        }
        
        g2d.translate(getSize().height, -(double) getSize().width); 
        g2d.rotate(java.lang.Math.PI/2);
        													
	}
	/**
	 * Gets the tool name.
	 * @return the tool name.
	 */
	public String getToolName() {
		return _name;
	}
	
	/**
	 * Gets the current PageLayout (layout) context for this tool.
	 * <p>
	 * Return the current PageLayout (layout) context for this tool.
	 */
	public PageLayout getPageLayout() {
		
		return _layout;
	}

	/**
	 * Sets the current PageLayout (layout) context for this tool.
	 * <p>
	 * @param aPageLayout the PageLayout.
	 * @see PageLayout
	 */
	public void setPageLayout(PageLayout aPageLayout) {
		
		_layout = aPageLayout;
		init();
	}
}
