/*
 * Builds the right-click menu of element operations for a page layout and keeps each item's
 * enabled state in step with the current selection. Attaching a layout while the menu is empty
 * loads the element popup actions from that layout, registers this menu for layout action events
 * and builds the items. After that, selection and removal events re-run enableGroupFunctions,
 * which sets grouping, alignment, sizing, distribution and geometry items from the number and kind
 * of selected elements. A single selection is passed to updateMenuState for the group, rotate and
 * flip items. Items are found by their action names, and a name with no action gives a null
 * lookup.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.core.GroupElement;
import com.esri.mo2.map.elt.GraphicElement;
import com.esri.mo2.map.elt.MarkerElement;
import com.esri.mo2.map.elt.PolygonElement;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * The ElementPopupMenu is a BasePopupMenu subclass that provides pop-up menu access to the
 * element operations offered by the PageLayout component.
 */
public class ElementPopupMenu extends BasePopupMenu 
{
	/**
	 * creates an ElementPopupMenu
	 */
	public ElementPopupMenu()
	{
		// With no layout, no actions are loaded and the menu stays empty until setPageLayout gets
		// a non-null layout.
		this(null);
	}
	
public ElementPopupMenu(PageLayout layout)
	{
		
		super();
		// This goes through the overriding setPageLayout, so a layout given here loads the actions
		// and builds the items at construction.
		setPageLayout(layout);
	}
	
	public void setPageLayout(PageLayout layout)
	{
		this.layout = layout;
		// Items are built only while the menu has no components. Setting a second layout on a
		// built menu only replaces the layout reference; the first layout's actions and listener
		// registration stay in place.
		if ((layout != null) &&
			(this.getComponentCount() == 0))
		{
			// actions must be set before addDefaultItems, because every addMenuItem and addMenu
			// looks its name up in it.
			actions = layout.getLayoutActions().getElementPopupMenuActions();
			layout.getLayoutActions().addLayoutActionListener(this);
			this.addDefaultItems();
		}
	}
	
	public void addDefaultItems()
	{
		// This clears the tracking maps and every component first, so a rebuild does not leave
		// duplicate items.
		this.removeDefaultItems();
		buildMenu();
		// These start disabled until a selection or removal event re-evaluates them in
		// enableGroupFunctions.
		setMenuItemEnabled("Group",false);
		setMenuItemEnabled("Ungroup",false);
		setMenuItemEnabled("GraphicOperations",false);
		setMenuItemEnabled("ConvertToGraphics",false);
	}

	/**
 * called when a layout element is selected
 * and adjusts the menu item state based upon the selection
 */
   public void elementSelected(ElementEvent pageLayoutEvent)
    {	 
    	this.enableGroupFunctions();
     }
    	
	/**
	* called when a layout element is removed,
	* and adjusts the menu item state based upon the selection
	*/
    public void elementRemoved(ElementEvent pageLayoutEvent)    	
    {	      
    	this.enableGroupFunctions();
    	
    }
    	
 /**
 * occurs whenever a command from the Layout Action class is executed
 * @param event
 */
   
    public void layoutActionPerformed(LayoutActionEvent event)
    {
    	// The AlignToMargins toggle can fire from another control. This item copies that control's
    	// selected state through LayoutActions.setBorder, and it skips the copy when it fired the
    	// event itself. The source is cast to AbstractButton.
    	String name = event.getLayoutActionName();
    	
    	if (name.equalsIgnoreCase("AlignToMargins"))
		{
			JMenuItem item = getMenuItem("AlignToMargins");
			
			if (item != event.getActionEvent().getSource())
			{
				LayoutActions.setBorder(item, ((AbstractButton)event.getActionEvent().getSource()).isSelected());
			}
		}
    }
    	
    	
	/**
	* adds items to the ElementPopupMenu
	*/  	

	private void buildMenu()
	{	 
		// add some of the page operations
		addMenuItem("Cut");
		// enableGroupFunctions and updateMenuState never touch Cut, so it stays disabled.
		getMenuItem("Cut").setEnabled(false);	
		addMenuItem("Copy");
		addMenuItem("Delete");
		
		// Copy is bound to Ctrl+C and Delete to the Delete key with no modifier.
		getMenuItem("Copy").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
		getMenuItem("Delete").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		
		addSeparator();
		addMenuItem("ConvertToGraphics");
		getMenuItem("ConvertToGraphics").setEnabled(false);
		addSeparator();
		//grouping operations
		addMenuItem("Group");
		addMenuItem("Ungroup");
		
		addSeparator();
		
		//Graphic Operations
		
		JMenu gm = addMenu("GraphicOperations");
		
		
		
		addMenuItem(gm, "Union");
		addMenuItem(gm, "Intersect");
		addMenuItem(gm, "RemoveOverlap");
		addMenuItem(gm, "Subtract");
		
		getMenuItem("Union").setEnabled(false);
		getMenuItem("Intersect").setEnabled(false);
		
		getMenuItem("RemoveOverlap").setEnabled(false);
		getMenuItem("Subtract").setEnabled(false);
		
		addSeparator();
		
		JMenu sm = addMenu("Order");
		
		
		addMenuItem(sm, "BringToFront");
		addMenuItem(sm, "SendToBack");
		addMenuItem(sm, "BringForward");
		addMenuItem(sm, "SendBackward");
		
		addSeparator();
		
		JMenu nm = addMenu("Nudge");		
		addMenuItem(nm,"NudgeLeft");
		addMenuItem(nm,"NudgeRight");
		addMenuItem(nm,"NudgeUp");
		addMenuItem(nm,"NudgeDown");
		
		// Keypad 4, 6, 8 and 2, with no modifier, move the selection left, right, up and down.
		getMenuItem("NudgeLeft").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, 0));
		getMenuItem("NudgeRight").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, 0));
		getMenuItem("NudgeUp").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, 0));
		getMenuItem("NudgeDown").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, 0));
	
	    JMenu am = addMenu("Align");
	
		// The selected state of this item decides whether a single selected element can be aligned
		// in enableGroupFunctions.
		addMenuItem(am,"AlignToMargins");
		am.addSeparator();
		
		addMenuItem(am,"AlignLeft");
		addMenuItem(am,"AlignCenter");
		addMenuItem(am,"AlignRight");
		addMenuItem(am,"AlignTop");
		addMenuItem(am,"AlignVerticalCenter");
		addMenuItem(am,"AlignBottom");
		
		getMenuItem("AlignLeft").setEnabled(false);
		getMenuItem("AlignCenter").setEnabled(false);
		getMenuItem("AlignRight").setEnabled(false);
		getMenuItem("AlignTop").setEnabled(false);
		getMenuItem("AlignVerticalCenter").setEnabled(false);
		getMenuItem("AlignBottom").setEnabled(false);
		
		JMenu dm = addMenu("Distribute");
	
		addMenuItem(dm,"DistributeHorizontally");
		addMenuItem(dm,"DistributeVertically");
		dm.addSeparator();
	
		addMenuItem(dm,"MakeSameSize");
		addMenuItem(dm,"MakeSameWidth");
		addMenuItem(dm,"MakeSameHeight");
		
		getMenuItem("DistributeHorizontally").setEnabled(false);
		getMenuItem("DistributeVertically").setEnabled(false);
		getMenuItem("MakeSameSize").setEnabled(false);
		getMenuItem("MakeSameWidth").setEnabled(false);
		getMenuItem("MakeSameHeight").setEnabled(false);
	
		JMenu rm = addMenu("RotateOrFlip");
		// The whole submenu starts disabled. updateMenuState enables it only for one selected
		// graphic that is not a marker.
		getMenu("RotateOrFlip").setEnabled(false);	
		addMenuItem(rm,"RotateRight");
		addMenuItem(rm,"RotateLeft");
		rm.addSeparator();
	
		addMenuItem(rm,"FlipHorizontally");
		addMenuItem(rm,"FlipVertically");
		
		getMenuItem("RotateRight").setEnabled(false);
		getMenuItem("RotateLeft").setEnabled(false);
		getMenuItem("FlipHorizontally").setEnabled(false);
		getMenuItem("FlipVertically").setEnabled(false);
			
		this.addSeparator();
		
		addMenuItem("Properties");
	
	}

	/**
	 * This works from the selected count. With 3 selected, Group, every align item, every
	 * same-size item and both distribute items are enabled. With 2 selected, the same holds except
	 * distribute. With 1 selected, alignment depends on AlignToMargins and per-type states follow.
	 * With 0 selected, all of these are disabled.
	 */
	protected void enableGroupFunctions(){	
		
		boolean guard = PageLayout.iterationGuard;
		Element element;
		boolean alignEnabled = true;
		// layout must be non-null here, so this only works after setPageLayout has attached one.
		int count = layout.getSelectedElementCount();
		
		if(count > 1){
			
			boolean groupElement = false;
	
			// Ungroup is enabled when at least one selected element is a GroupElement.
			Cursor cursor = layout.getSelectedElements();
			while(cursor.hasMore()){
				element = (Element)cursor.next();
				if(element instanceof GroupElement){
					groupElement = true;
					if(!guard)break;
				}
				if(!guard)continue;
			
			}
			
		
			getMenuItem("Group").setEnabled(alignEnabled);
			getMenuItem("Ungroup").setEnabled(groupElement);
			getMenuItem("AlignLeft").setEnabled(alignEnabled);
			getMenuItem("AlignRight").setEnabled(alignEnabled);
			getMenuItem("AlignTop").setEnabled(alignEnabled);
			getMenuItem("AlignBottom").setEnabled(alignEnabled);
			getMenuItem("AlignCenter").setEnabled(alignEnabled);
			getMenuItem("AlignVerticalCenter").setEnabled(alignEnabled);
			getMenuItem("MakeSameHeight").setEnabled(alignEnabled);
			getMenuItem("MakeSameSize").setEnabled(alignEnabled);			
			getMenuItem("MakeSameWidth").setEnabled(alignEnabled);
			
			// Distributing needs three or more elements, so a count of 2 disables both distribute
			// items.
			if(count > 2){
				getMenuItem("DistributeHorizontally").setEnabled(true);
				getMenuItem("DistributeVertically").setEnabled(true);
			}else{
				getMenuItem("DistributeHorizontally").setEnabled(false);
				getMenuItem("DistributeVertically").setEnabled(false);
			}
		}else{
			getMenuItem("Group").setEnabled(false);
			getMenuItem("Ungroup").setEnabled(false);
			
		
			// One selected element can be aligned only while AlignToMargins is selected. Zero
			// selected elements always disables alignment.
			alignEnabled = (count > 0) && (getMenuItem("AlignToMargins").isSelected());
			
			getMenuItem("AlignLeft").setEnabled(alignEnabled);
			getMenuItem("AlignRight").setEnabled(alignEnabled);
			getMenuItem("AlignTop").setEnabled(alignEnabled);
			getMenuItem("AlignBottom").setEnabled(alignEnabled);
			getMenuItem("AlignCenter").setEnabled(alignEnabled);
			getMenuItem("AlignVerticalCenter").setEnabled(alignEnabled);
			getMenuItem("MakeSameHeight").setEnabled(false);
			getMenuItem("MakeSameSize").setEnabled(false);			
			getMenuItem("MakeSameWidth").setEnabled(false);
			getMenuItem("DistributeHorizontally").setEnabled(false);
			getMenuItem("DistributeVertically").setEnabled(false);
			
			
			// A fresh cursor gives the single selected element, which is mapped to its
			// LayoutElement for the type checks.
			if(count == 1){
				element = (Element)(layout.getSelectedElements()).next();
				updateMenuState(layout.getLayoutElement(element));
			}
		}
		
		// here check for polygons
		
		boolean polyFlag = true;
		// polyFlag starts true, and any selected element whose wrapped element is not a
		// PolygonElement clears it. Fewer than two selected elements never enables the geometry
		// operations.
		if(count >= 2){
			Cursor cursor = layout.getSelectedElements();
			LayoutElement layoutElement;
			Element el = null;
			while(cursor.hasMore()){
				element = (Element)cursor.next();
				layoutElement = layout.getLayoutElement(element);
				el = layoutElement.getElement();

				if(el instanceof PolygonElement){
					
				}else {
					polyFlag = false;
					if(guard)break;
				}
			}
			if(guard)polyFlag = false;
		}else{
			polyFlag = false;
		}
	
		if(polyFlag){
			getMenuItem("Union").setEnabled(true);
			getMenuItem("Intersect").setEnabled(true);
			
			getMenuItem("RemoveOverlap").setEnabled(true);
			getMenuItem("Subtract").setEnabled(true);
			if(!guard) return;
		
			
		}
		getMenuItem("Union").setEnabled(false);
		getMenuItem("Intersect").setEnabled(false);
		
		getMenuItem("RemoveOverlap").setEnabled(false);
		getMenuItem("Subtract").setEnabled(false);
		
		
	}
	
	
	/**
	 * A GroupLayoutElement reverses the Group and Ungroup states set earlier. Rotate, flip and the
	 * GraphicOperations submenu are reset to disabled and turned back on only for a GraphicElement
	 * that is not a MarkerElement. The four geometry items inside the submenu stay disabled for a
	 * single selection.
	 */
	private void updateMenuState(LayoutElement l)
	{
		Element el = l.getElement();
		
		if(l instanceof GroupLayoutElement){
			getMenuItem("Group").setEnabled(false);
			getMenuItem("Ungroup").setEnabled(true);
		}
		
		getMenu("RotateOrFlip").setEnabled(false);	
		
		getMenuItem("FlipVertically").setEnabled(false);
		getMenuItem("FlipHorizontally").setEnabled(false);
		getMenuItem("RotateLeft").setEnabled(false);
		getMenuItem("RotateRight").setEnabled(false);
		getMenu("GraphicOperations").setEnabled(false);
		
		if((el instanceof GraphicElement) && ((!(el instanceof MarkerElement)))){
			getMenu("RotateOrFlip").setEnabled(true);
			getMenuItem("FlipVertically").setEnabled(true);
			getMenuItem("FlipHorizontally").setEnabled(true);
			getMenuItem("RotateLeft").setEnabled(true);
			getMenuItem("RotateRight").setEnabled(true);
			getMenu("GraphicOperations").setEnabled(true);
		}
		
	}
	
	
        
}
