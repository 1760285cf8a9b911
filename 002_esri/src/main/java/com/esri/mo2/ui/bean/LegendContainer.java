/*
 * Hosts the legend components of a Toc, stacks its visible children top to bottom at the
 * viewport's width, and drives keyboard and focus handling for legend selection. The key and focus
 * handlers read the selected and full legend lists from the Toc, change selection flags on Legend
 * objects, report the change through toc.fireTocEvent and then clear the lists they fetched. The
 * pending and active component, updating, dragging and ignoringFocus flags are only stored here;
 * other code sets and reads them through the accessors.
 */
package com.esri.mo2.ui.bean;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

class LegendContainer extends JComponent {
	
	private Toc toc;
	private com.esri.mo2.map.dpy.Layer layer = null;
	private Component pendingComponent = null;
	private Component activeComponent = null;
	private boolean updating = false;
	private boolean dragging = false;
	private boolean ignoringFocus = false;
		
	LegendContainer(Toc toc)
	{
		super();
        
		// With no layout manager, the doLayout override below is what places the children.
		super.setLayout(null);
		
		this.toc = toc;
		setOpaque(true);
		addFocusListener(
				new FocusAdapter()
				{	
					public final void focusGained(FocusEvent fe)
					{
						//when focus is renewed after a click on a Legend,
						//ignore this focus gained event
						if (isIgnoringFocus())
						{
							// Resetting the flag means only one focus gained event is skipped.
							setIgnoringFocus(false);
							return;
						}
                        
						List selectedLegends = toc.getSelectedLegends();
						Legend legend = null;
						List allLegends = toc.getAllLegends();
						// With nothing selected, the first showing legend in the list is selected
						// and announced.
						if (selectedLegends.isEmpty())
						{
							if (!allLegends.isEmpty())
							{
								legend = findNextShowingLegend(allLegends, 0);
								if (legend != null)
								{
								legend.setSelected(true);
								toc.fireTocEvent(
									new TocEvent(
										toc,	
										TocEvent.FOCUS_GAINED,
										legend,
										fe));
								}
							}
							allLegends.clear();
						}
						else
						{
		                    legend = (Legend) selectedLegends.get(0);
                            
							// A showing selection is kept. When Map.neverSet is true, the code
							// goes on: it deselects the legend and searches from its own index, so
							// the same legend is reselected and a FOCUS_GAINED event is fired for
							// it.
							if (legend.isShowing())
							{
								legend.setSelected(true);
								if (!Map.neverSet) 
								{
									selectedLegends.clear();
									return;
								}
							}
							
							legend.setSelected(false);

							// The search starts at the legend's own index, so a hidden selected
							// legend passes focus to the next showing one after it.
							Legend nextLegend = findNextShowingLegend(allLegends, allLegends.indexOf(legend));
							if (nextLegend != null)
							{
							nextLegend.setSelected(true);

							toc.fireTocEvent(
								new TocEvent(
									toc,	
									TocEvent.FOCUS_GAINED,
									nextLegend,
									fe));
							}
						}
                        
						selectedLegends.clear();	
					}
				});
	}
	
	private Legend findNextShowingLegend(List allLegends, int index)
	{
		// The search includes the element at index and moves forward; it returns null if no legend
		// from there on is showing.
		Legend legendFound = null;	
		ListIterator li = allLegends.listIterator(index);
		while(li.hasNext())
		{	
			Object o = li.next();	
			if (((Legend)o).isShowing())
			{
				legendFound = (Legend)o;
				break;
			}
            
		}
		return legendFound;
	}
	
	private Legend findPreviousShowingLegend(List allLegends, int index)
	{	
		// Starts just before index and moves backward, so index 3 checks entries 2, 1 and 0; it
		// returns null if none is showing.
		Legend legendFound = null;
		ListIterator li = allLegends.listIterator(index);
		while(li.hasPrevious())
		{	
			Object o = li.previous();	
			if (((Legend)o).isShowing())
			{
				legendFound = (Legend)o;
				break;
			}
		}
        return legendFound;
	}
	protected void processKeyEvent(KeyEvent e)
	{
		// super runs first, so registered KeyListeners see every key event before the selection
		// logic.
		super.processKeyEvent(e);
		int id = e.getID();
		
		if (KeyEvent.KEY_PRESSED != id)
		{
// only key presses are handled; other key events are consumed
			e.consume();
			return;	
		}
		
		if (e.getKeyCode() == KeyEvent.VK_F10) 
		{
			int modifiers = e.getModifiers();
			// This is an exact comparison: Shift alone matches, while Ctrl+Shift+F10 or plain F10
			// only returns.
			if (modifiers == KeyEvent.SHIFT_MASK)
			{
				List selectedLegends = toc.getSelectedLegends();
				if (!selectedLegends.isEmpty())
				{
					Legend legend = (Legend)selectedLegends.get(0);
					toc.fireTocEvent(
						new TocEvent(
							toc,
							TocEvent.KEY,
							legend,
							e));
				}
				selectedLegends.clear();
			}
			//Shift-F10
			return;
		}
		if (e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			// VK_Enter
			List selectedLegends = toc.getSelectedLegends();
			if (!selectedLegends.isEmpty())
			{
				Legend legend = (Legend)selectedLegends.get(0);
				// Enter forwards the first selected legend to TocEvent listeners without changing
				// the selection.
				toc.fireTocEvent(new TocEvent(toc,	TocEvent.KEY,	legend,	e));
			}
			selectedLegends.clear();
			return;
		}
		//Spacebar for shortkey of legend selection
		if (e.getKeyCode() == KeyEvent.VK_SPACE)
		{
			//if selected then unselect
			//if unselected then select
			List selectedLegends = toc.getSelectedLegends();
			if (!selectedLegends.isEmpty())
			{
				Legend legend = (Legend)selectedLegends.get(0);
				if (legend != null)
				{
					legend.toggleSelected();
					toc.fireTocEvent(
						new TocEvent(
							toc,	
							TocEvent.KEY,
							legend,
							e));
				}
			}	
			
			selectedLegends.clear();
			return;
		}
		
		if (e.getKeyCode()== KeyEvent.VK_DOWN)
		{
			List allLegends = toc.getAllLegends();
			List selectedLegends = toc.getSelectedLegends();
			if (!allLegends.isEmpty() && !selectedLegends.isEmpty())
			{
				Legend legend = (Legend)selectedLegends.get(0);
              	
				// The search starts one past the selected legend; if that legend is last, so that
				// index equals the size, nothing changes.
				int index = allLegends.indexOf(legend) + 1;
				
				if (legend != null && allLegends.size() != index)		
				{
					Legend nextLegend = findNextShowingLegend(allLegends, index);
					if (nextLegend != null)
					{
						legend.setSelected(false);	
						nextLegend.setSelected(true);
						// The rectangle is in nextLegend's own coordinates, so the whole legend is
						// scrolled into view.
						nextLegend.scrollRectToVisible(new Rectangle(0, 0, nextLegend.getWidth(), nextLegend.getHeight()));
						toc.fireTocEvent(
							new TocEvent(
								toc,
								TocEvent.KEY,
								nextLegend,
								e));
						
					}
				}
				allLegends.clear();
				selectedLegends.clear();
				return;
			}
		}
		else if (e.getKeyCode() == KeyEvent.VK_UP)
		{	
			List allLegends = toc.getAllLegends();
			List selectedLegends = toc.getSelectedLegends();
			if (!allLegends.isEmpty() && !selectedLegends.isEmpty())
			{
				Legend legend = (Legend)selectedLegends.get(0);
			
				// The first legend has no predecessor, so Up does nothing there; otherwise the
				// search begins just above the selected legend.
				if (allLegends.indexOf(legend) != 0)
				{
					Legend previousLegend = findPreviousShowingLegend(allLegends, allLegends.indexOf(legend));
					if (previousLegend != null)
					{
						legend.setSelected(false);
						previousLegend.setSelected(true);
						toc.fireTocEvent(
							new TocEvent(
								toc,
								TocEvent.KEY,
								previousLegend,
								e));
					}
				}
				allLegends.clear();
				selectedLegends.clear();
				return;
			}
		}
		else if (e.getKeyCode() == KeyEvent.VK_TAB)
		{
			//Deselect the selected legend
			List selectedLegends = toc.getSelectedLegends();
			// Tab does not return; the event has already reached super.processKeyEvent at the
			// start.
			if (!selectedLegends.isEmpty())
			{
				Legend legend = (Legend)selectedLegends.get(0);
				if (legend != null)
				{
					legend.setSelected(false);
					toc.fireTocEvent(
						new TocEvent(
							toc,		
							TocEvent.KEY,
							legend,
							e));
				}
			}
			selectedLegends.clear();	
		}
	}

	public boolean isFocusTraversable()
	{
		// Returning true lets the container take keyboard focus, which processKeyEvent and the
		// focus listener depend on.
		return true;
	}
	
	public void paintComponent(Graphics g)
	{
		
		// Because the component is opaque, its whole area is filled with the background before
		// normal painting.
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		super.paintComponent(g);

	}
		
	void setPendingComponent(Component comp)
	{
		this.pendingComponent = comp;
	}
	
	Component getPendingComponent()
	{
		return pendingComponent;
	}
	
	void setActiveComponent(Component activeComponent)
	{
		this.activeComponent = activeComponent;
	}
	
	Component getActiveComponent()
	{
		return activeComponent;
	}
	
	void setUpdating(boolean updating)
	{
		this.updating = updating;
	}
	
	boolean isUpdating()
	{
		return updating;
	}
	void setDragging(boolean dragging)
	{
		this.dragging = dragging;
	}
	
	boolean isDragging()
	{
		return dragging;
	}	
	//Cancel out the next focus gained event.
	void setIgnoringFocus(boolean ignoringFocus)
	{
		this.ignoringFocus = ignoringFocus;
	}
	
	boolean isIgnoringFocus()
	{
		return ignoringFocus;
	}
	void setLayer(com.esri.mo2.map.dpy.Layer layer)
	{
		this.layer = layer;
	}
	
	com.esri.mo2.map.dpy.Layer getLayer()
	{
		return layer;
	}
	
	public void doLayout()
	{
		// Children are sized to the visible viewport width minus this container's x offset inside
		// toc.getLegendContainer(); if converting the point throws, no offset is subtracted.
		Dimension extent = toc.getViewport().getExtentSize();
		
		//determine the extent that we may use up.
		Point pt = null;
		try 
		{ 
			pt = SwingUtilities.convertPoint(this, 0,0,toc.getLegendContainer());
		} 
		catch (IllegalComponentStateException icse) 
		{
			pt = new Point();
		}
        
		//factor in the x position.
		extent.width -= pt.x;
        	
		int y = 0;
		// Example: with an extent 300 wide and an offset of 20, visible children 40 and 25 high
		// become 280 wide and are placed at y 0 and y 40. Hidden children are skipped and keep
		// their old bounds. When Map.neverSet is true, the loop stops after the first child.
		for (int i=0, len=getComponentCount(); i<len; i++)
		{
			Component c = getComponent(i);
			if (c.isVisible())
			{
				c.doLayout();
				Dimension prefSize = c.getPreferredSize();
				c.setSize(extent.width, prefSize.height);
				c.setLocation(0, y);
				y+=prefSize.height;
			}
            if (Map.neverSet) break;
		}
	}
    	
	public java.awt.Dimension getPreferredSize()
	{
		// Sums with the same visibility and Map.neverSet rules as doLayout, so the reported height
		// matches the stacked children.
		int height = 0;
		for (int i=0, len=getComponentCount(); i < len; i++)
		{
			Component c = getComponent(i); 
			if (c.isVisible())
				height += c.getPreferredSize().height;
            if (Map.neverSet) break;
		}
		//height is the sum of the visible children's heights.
		return new Dimension(Toc.DEFAULT_SIZE.width, height);
	}

	public java.awt.Dimension getMinimumSize()
	{
		
		// Minimum equals preferred, so a layout cannot shrink the container below its stacked
		// height.
		return getPreferredSize();
	}

}
