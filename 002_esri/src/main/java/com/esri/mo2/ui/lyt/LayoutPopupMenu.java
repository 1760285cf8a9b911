package com.esri.mo2.ui.lyt;

import com.esri.mo2.util.Resource;

import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Right-click menu for a PageLayout. Items are created and looked up by action name, and their
 * enabled, selected and border states follow the layout's clipboard and graphic snap environment.
 */
public class LayoutPopupMenu extends BasePopupMenu{
		
	private static final Icon snapIcon = new ImageIcon(Resource.getIcon("lyt/snap_to_.gif"));
	private static final Icon blankIcon = new ImageIcon(Resource.getIcon("cmn/blank.gif"));

	public LayoutPopupMenu () {
		this(null);
	}
	public LayoutPopupMenu (PageLayout aPageLayout) {
		// The layout must be set before addDefaultItems, which reads it for item borders and the
		// clipboard state of Paste. Without a layout there are no actions, so no items are added.
		setPageLayout(aPageLayout);	
		if (aPageLayout != null)
			addDefaultItems();
	}

	/**
	 * Adds default menu items to menu.
	 */
	public void addDefaultItems() {
		
		removeDefaultItems();

		addMenuItems();
		
		// ChangeLayout is never enabled in this class. The two margin items stay disabled until
		// MarginListener sees a printer margin greater than zero.
		getMenuItem("ChangeLayout").setEnabled(false);
		getMenuItem("SnapToMargins").setEnabled(false);
		getMenuItem("Margins").setEnabled(false);

		// Paste reflects the clipboard at build time. It is checked again after Copy,
		// CopyMapToClipboard, and element selection or removal.
		updatePasteItem();
		
	}
	
	/**
	 * Updates menu item look and feel and state.
	 * <p>
	 * Called before the popup menu is shown.
	 */
	public void refresh() {
		
		// Snap state can change outside this menu, so the items are reread from the snap
		// environment each time. LayoutTool calls this before every show.
		updateSnapToMarginsItem();
		updateSnapToGuidesItem();
		updateSnapToRulersItem();		
		updateSnapToGridItem();
	}
	
	/**
	 * Sets the PageLayout (layout) context for this menu.
	 * @param aPageLayout the PageLayout.
	 * @see PageLayout
	 */
	public void setPageLayout (PageLayout aPageLayout) {
			
		// A null layout only clears the reference and leaves actions unchanged. Each non-null call
		// registers this menu and new margin and rulers listeners, and earlier registrations stay
		// in place.
		layout = aPageLayout;
		if (layout != null) {
			actions = layout.getLayoutActions().getLayoutPopupMenuActions();			
			layout.getLayoutActions().addLayoutActionListener(this);
			layout.getTemplate().getPage().addPageListener(new MarginListener());
			layout.addRulersVisibilityListener(new RulersListener());
		}
	}
	
	/**
	 * Updates PasteItem accordingly.
	 * <p>
	 * Invoked when a LayoutElement is selected.
	 */
	public void elementSelected (ElementEvent aElementEvent) {
		
		 enabledGroupFunctions();		
	}

	/**
	 * Updates PasteItem accordingly.
	 * <p>
	 * Invoked when a LayoutElement is removed.
	 */
	public void elementRemoved (ElementEvent aElementEvent) {
		
		 enabledGroupFunctions();		
	}

		/**
		 * Updates PasteItem accordingly.
		 */
		protected void enabledGroupFunctions() {
			
			 updatePasteItem();
		}
	/**
	 * Updates menu items accordingly.
	 * <p>
	 * This method is invoked when a built-in layout action is performed by the 
	 * user.
	 */
	public void layoutActionPerformed (LayoutActionEvent aLayoutActionEvent) {
		
		// Names are compared case-insensitively. For toggle actions the event source is cast to
		// AbstractButton, so it must be a button. The matching item's border copies the source's
		// selected state, except when the item itself is the source.
		String actionName = aLayoutActionEvent.getLayoutActionName();
			
		if ( actionName.equalsIgnoreCase("Grid") ) {

			JMenuItem menuItem = getMenuItem("Grid");

			// change the menu item's border
			if (menuItem != aLayoutActionEvent.getActionEvent().getSource())				
				LayoutActions.setBorder(menuItem, ((AbstractButton)aLayoutActionEvent.getActionEvent().getSource()).isSelected());			
		}
		
		if ( actionName.equalsIgnoreCase("SnapToGrid") ) {

			JMenuItem menuItem = getMenuItem("SnapToGrid");

			// change the menu item's border
			if (menuItem != aLayoutActionEvent.getActionEvent().getSource())				
				LayoutActions.setBorder(menuItem, ((AbstractButton)aLayoutActionEvent.getActionEvent().getSource()).isSelected());			
		}

		if ( actionName.equalsIgnoreCase("Guides") ) {
			
			JMenuItem menuItem = getMenuItem("Guides");
			
			// change the menu item's border
			if (menuItem != aLayoutActionEvent.getActionEvent().getSource())				
				LayoutActions.setBorder(menuItem, ((AbstractButton)aLayoutActionEvent.getActionEvent().getSource()).isSelected());			
		}
		
		if ( actionName.equalsIgnoreCase("SnapToGuides") ) {
			
			JMenuItem menuItem = getMenuItem("SnapToGuides");
			
			// change the menu item's border
			if (menuItem != aLayoutActionEvent.getActionEvent().getSource())				
				LayoutActions.setBorder(menuItem, ((AbstractButton)aLayoutActionEvent.getActionEvent().getSource()).isSelected());			
		}

		if ( actionName.equalsIgnoreCase("Margins") ) {
			
			JMenuItem menuItem = getMenuItem("Margins");
			
			// change the menu item's border
			if (menuItem != aLayoutActionEvent.getActionEvent().getSource())				
				LayoutActions.setBorder(menuItem, ((AbstractButton)aLayoutActionEvent.getActionEvent().getSource()).isSelected());			
		}
		
		if ( actionName.equalsIgnoreCase("SnapToMargins") ) {
			
			JMenuItem menuItem = getMenuItem("SnapToMargins");
			
			// change the menu item's border
			if (menuItem != aLayoutActionEvent.getActionEvent().getSource())				
				LayoutActions.setBorder(menuItem, ((AbstractButton)aLayoutActionEvent.getActionEvent().getSource()).isSelected());			
		}
		
		if ( actionName.equalsIgnoreCase("Rulers") ) {
			
			JMenuItem menuItem = getMenuItem("Rulers");					
			
			// change the menu item's border
			if (menuItem != aLayoutActionEvent.getActionEvent().getSource())
			LayoutActions.setBorder(menuItem, ((AbstractButton)aLayoutActionEvent.getActionEvent().getSource()).isSelected());			
		}
		
		if ( actionName.equalsIgnoreCase("SnapToRulers") ) {
			
			JMenuItem menuItem = getMenuItem("SnapToRulers");			
			
			// change the menu item's border
			if (menuItem != aLayoutActionEvent.getActionEvent().getSource())			
				LayoutActions.setBorder(menuItem, ((AbstractButton)aLayoutActionEvent.getActionEvent().getSource()).isSelected());
		}
		
		// HideRulers has no item of its own and updates the Rulers item.
		if ( actionName.equalsIgnoreCase("HideRulers") ) {
			
			JMenuItem menuItem = getMenuItem("Rulers");		
			
			// change the menu item's border
			if (menuItem != aLayoutActionEvent.getActionEvent().getSource())
				LayoutActions.setBorder(menuItem, ((AbstractButton)aLayoutActionEvent.getActionEvent().getSource()).isSelected());			
		}
				
		// Copying changes the clipboard, so Paste availability is checked again.
		if (actionName.equalsIgnoreCase("Copy")) {			
			updatePasteItem();
		}

		if (actionName.equalsIgnoreCase("CopyMapToClipboard")) {			
			updatePasteItem();
		}

	}

		/**
		 * Updates the 'Paste' item appropriately according to the current contents
		 * of the system clipboard.
		 */
		private void updatePasteItem() {
			
			// Paste is enabled for a non-empty element list or any image on the clipboard. Any
			// exception while reading element data counts as nothing to paste. This needs a
			// non-null layout.
			boolean pasteEnabled = false;

			Transferable contents = layout.getClipboard().getContents(layout.getLayoutActions());
			if (contents != null) {

				if (contents.isDataFlavorSupported(ElementSelection.ElementsFlavor)) {
					try {
						pasteEnabled = ((Elements)contents.getTransferData(ElementSelection.ElementsFlavor)).getElements().size() > 0;
					}
					catch (Exception e) {
						pasteEnabled = false;
					}
				}

				// Checked after the element flavor, so an image enables Paste even when reading
				// the elements failed or gave none.
				if (contents.isDataFlavorSupported(ImageSelection.ImageFlavor))
					pasteEnabled = true;
			}

			getMenuItem("Paste").setEnabled(pasteEnabled);
		}
		
	private void updateSnapToMarginsItem() {
		
		// Selected state, icon and border all follow whether margin snapping is active.
		updateSnapItem(getMenuItem("SnapToMargins"), getPageLayout().getGraphicSnapenvironment().marginSnap.isActive());
		
		// change the menu item's border
		LayoutActions.setBorder(getMenuItem("SnapToMargins"), getPageLayout().getGraphicSnapenvironment().marginSnap.isActive());
	}
	
	private void updateSnapToGuidesItem() {
		
		// Guides count as snapping when either the horizontal or the vertical guide snap is
		// active.
		updateSnapItem(getMenuItem("SnapToGuides"), 
				getPageLayout().getGraphicSnapenvironment().horizontalGuideSnap.isActive() | 
				getPageLayout().getGraphicSnapenvironment().verticalGuideSnap.isActive() );
		
		// change the menu item's border
		LayoutActions.setBorder(getMenuItem("SnapToGuides"), 
				getPageLayout().getGraphicSnapenvironment().horizontalGuideSnap.isActive() | 
				getPageLayout().getGraphicSnapenvironment().verticalGuideSnap.isActive() );		
	}
	
	private void updateSnapToGridItem() {
		
		updateSnapItem(getMenuItem("SnapToGrid"), getPageLayout().getGraphicSnapenvironment().getGraphicSnap("GridSnap").isActive());
		
		// change the menu item's border
		LayoutActions.setBorder(getMenuItem("SnapToGrid"), getPageLayout().getGraphicSnapenvironment().getGraphicSnap (
				"GridSnap").isActive());
	}
	
	private void updateSnapToRulersItem() {
		
		updateSnapItem(getMenuItem("SnapToRulers"), getPageLayout().getGraphicSnapenvironment().rulerSnap.isActive());
		
		// change the menu item's border
		LayoutActions.setBorder(getMenuItem("SnapToRulers"), getPageLayout().getGraphicSnapenvironment().rulerSnap.isActive());
	}
	
	/**
	 * Adds pre-defined menu items based on action names.
	 */
	private void addMenuItems() {
		
		// These names are the keys later passed to getMenuItem. Renaming one here requires the
		// same change at every lookup. With no layout the display toggles get no initial border.
		addMenuItem("PageSetup");	
		addMenuItem("ChangeLayout");
		addSeparator();		
		addMenuItem("CopyMapToClipboard");
		addMenuItem("Paste");
		addMenuItem("SelectAllElements");		
		addSeparator();
		
		JMenu rulersMenu = addMenu("Rulers_");
		addMenuItem(rulersMenu,"Rulers");
		addMenuItem(rulersMenu,"SnapToRulers");
		
		if(getPageLayout() != null)
			LayoutActions.setBorder(getMenuItem("Rulers"), getPageLayout().getGraphicSnapenvironment().rulerSnap.isVisible());
		
		JMenu guidesMenu = addMenu("Guides_");
		addMenuItem(guidesMenu,"Guides");
		addMenuItem(guidesMenu,"SnapToGuides");	
		
		if(getPageLayout() != null)
			LayoutActions.setBorder(getMenuItem("Guides"), 
				getPageLayout().getGraphicSnapenvironment().horizontalGuideSnap.isVisible() | getPageLayout().getGraphicSnapenvironment().verticalGuideSnap.isVisible());
		
		JMenu gridMenu = addMenu("Grid_");
		addMenuItem(gridMenu,"Grid");
		addMenuItem(gridMenu,"SnapToGrid");
		
		// change the menu item's border
		if(getPageLayout() != null)
			LayoutActions.setBorder(getMenuItem("Grid"), getPageLayout().getGraphicSnapenvironment().getGraphicSnap (
				"GridSnap").isVisible());
		
		JMenu marginsMenu = addMenu("Margins_");
		addMenuItem(marginsMenu,"Margins");
		addMenuItem(marginsMenu,"SnapToMargins");
		
		if(getPageLayout() != null)
			LayoutActions.setBorder(getMenuItem("Margins"), getPageLayout().getGraphicSnapenvironment().marginSnap.isVisible());
		
		addSeparator();	
		addMenuItem("Options");
		
		
		// Ctrl+V for paste
		getMenuItem("Paste").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK)); 
		
		// use different icons	
		getMenuItem("SnapToRulers").setSelectedIcon(snapIcon);      
		getMenuItem("SnapToGuides").setSelectedIcon(snapIcon);
		getMenuItem("SnapToGrid").setSelectedIcon(snapIcon);
		getMenuItem("SnapToMargins").setSelectedIcon(snapIcon);		
	}

	/**
	 * The icon follows the item's selected state as read back after setting it, not the argument.
	 */
	private void updateSnapItem (JMenuItem aMenuItem, boolean aState) {
		
		aMenuItem.setSelected(aState);
		if (aMenuItem.isSelected())
			aMenuItem.setIcon(snapIcon);
		else
			aMenuItem.setIcon(blankIcon);
	}

	
	/**
	 * Keeps the Rulers border in step when ruler visibility changes outside this menu.
	 */
	private final class RulersListener implements RulersVisibilityListener {
		public void rulersVisibilityChanged(RulersVisibilityEvent e){
				LayoutActions.setBorder(getMenuItem("Rulers"), e.isVisible());
		}
	}
	
	/**
	 * Enables the margin items when the page has printer margins.
	 */
	private final class MarginListener implements PageListener {

			/* (non-Javadoc)
			 * @see com.esri.mo2.ui.lyt.PageListener#pageSizeChanged(com.esri.mo2.ui.lyt.PageEvent)
			 */
			public void pageSizeChanged(PageEvent e) {
			}

			/* (non-Javadoc)
			 * @see com.esri.mo2.ui.lyt.PageListener#pageOrientationChanged(com.esri.mo2.ui.lyt.PageEvent)
			 */
			public void pageOrientationChanged(PageEvent e) {
				
			}

			/* (non-Javadoc)
			 * @see com.esri.mo2.ui.lyt.PageListener#printerMarginChanged(com.esri.mo2.ui.lyt.PageEvent)
			 */
			public void printerMarginChanged(PageEvent e) {				
				// Either margin above zero enables both items, e.g. X 0 and Y 0.25. Both zero or
				// less disables them.
				boolean marginsExist = e.getPage().getPrinterXMargin() > 0 | e.getPage().getPrinterYMargin() > 0;
				getMenuItem("Margins").setEnabled(marginsExist);
				getMenuItem("SnapToMargins").setEnabled(marginsExist);
			}

			/* (non-Javadoc)
			 * @see com.esri.mo2.ui.lyt.PageListener#pagePropertyChanged(com.esri.mo2.ui.lyt.PageEvent)
			 */
			public void pagePropertyChanged(PageEvent e) {
				
			}

			/* (non-Javadoc)
			 * @see com.esri.mo2.ui.lyt.PageListener#pageUnitChanged(com.esri.mo2.ui.lyt.PageEvent)
			 */
			public void pageUnitChanged(PageEvent e) {
				
			}		
			
	}
}
