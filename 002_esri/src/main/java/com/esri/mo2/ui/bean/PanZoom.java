package com.esri.mo2.ui.bean;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.beans.BeanInfo;

/**
* The PanZoom tool combines panning and zooming of a Map.
* Dragging with the left mouse button pans the Map; pressing and dragging
* with the right mouse button zooms instead.
* Passing a Map reference to the PanZoom's "map" property tells the PanZoom tool
* which Map the tool object is to affect. The "cancel" method stops the
* operation of the currently active delegate tool.
* <P>
* The PanZoom tool operates on the delegate pattern: on each mouse press it
* chooses the pan or the zoom tool, depending on the mouse button used, and
* forwards the mouse events to it.
* <P>
**/

public class PanZoom extends DragTool
{
    private DragTool activeTool; // to do pan or zoom
    private Pan panTool = new Pan();
    private Zoom zoomTool = new Zoom();
    private static java.awt.Image designTimeIcon = (new MapBeanInfo()).getIcon(BeanInfo.ICON_COLOR_32x32);

    public void init()
    {
        super.init();
        // Pan is the default delegate, so cancel() has a tool to forward to even before the first
        // press.
        activeTool = panTool;
        panTool.setMap(_map);
        zoomTool.setMap(_map);
    }

    public void cancel()
    {
    	activeTool.cancel();
    }

    protected int getMouseEventMask()
    {
        // Left and right buttons only, one for each delegate.
        return MouseEvent.BUTTON1_MASK | MouseEvent.BUTTON3_MASK;
    }

    public void mousePressed(MouseEvent evt)
    {
    	// Only the right-button bit is kept. Any press with button 3 down selects zoom; everything
    	// else, including the left button alone, pans.
    	int theModifiers = evt.getModifiers() & MouseEvent.BUTTON3_MASK;
    	if( theModifiers > 0 )
    	{
    		activeTool = zoomTool;
			if( Map.neverSet )
			{
				activeTool = panTool;
			}
    	} else {
    	    activeTool = panTool;
    	}
		// The delegate sees the press before this tool's own handling. Release and drag call this
		// tool first, then the delegate.
		activeTool.mousePressed(evt);
	    super.mousePressed(evt);
    }

    public void setCursor(Cursor cursor)
    {
        // The cursor is pushed to both delegates so it stays the same whichever one becomes
        // active.
        super.setCursor(cursor);
        panTool.setCursor(cursor);
        zoomTool.setCursor(cursor);
    }

    public void mouseReleased(MouseEvent evt)
    {
        super.mouseReleased(evt);
		activeTool.mouseReleased(evt);
    }

    public void mouseDragged(MouseEvent evt)
    {
        super.mouseDragged(evt);
		activeTool.mouseDragged(evt);
    }

    public void paintComponent(Graphics g)
    {
		super.paintComponent(g);
        if(java.beans.Beans.isDesignTime() && designTimeIcon != null )
            g.drawImage(this.designTimeIcon, 10, 10, this);
    }

    static final String getIconPath()
    {
        return "/com/esri/mo2/res/ico/bean/32/panzoom32c.gif";
    }

    static final java.awt.Image loadIcon()
    {
        java.net.URL url = com.esri.mo2.ui.bean.Layer.class.getResource(getIconPath());
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    static final Dimension getDefaultSize()
    {
        return new Dimension( 32, 32 );	// width, height	
    }

	public Dimension getSize()
	{
	    // At design time the bean reports the fixed 32x32 icon size instead of its layout size.
	    if( java.beans.Beans.isDesignTime() )
    	    return getDefaultSize();
    	else
    		return super.getSize();
	}
}
