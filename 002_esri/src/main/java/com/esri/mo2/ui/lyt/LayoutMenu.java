/*
 * Builds the Edit-style menu for a PageLayout and keeps each item's enabled state in step with the
 * layout. setPageLayout creates the items and registers this menu as a listener for layout actions
 * and element events. The listener callbacks then recompute enablement from the selection count,
 * the element types in the selection and the clipboard contents. Items are created once under
 * fixed name strings and later looked up by those same strings. The constructors chain to
 * setPageLayout with a null layout, so no items or listeners exist until a non-null layout is set,
 * and the callbacks read the layout field.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.map.core.GroupElement;
import com.esri.mo2.map.elt.GraphicElement;
import com.esri.mo2.map.elt.MarkerElement;
import com.esri.mo2.map.elt.PolygonElement;

import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * The LayoutMenu contains menu items for all Layout element actions,
 * such as copying and pasting graphics, aligning elements, etc.
 *
 */
public class LayoutMenu extends BaseMenu {

	/**
	 * Title resolved once, when the class loads, from the layout's resource text; used by the
	 * no-argument constructor.
	 */
	private static final String menuTitle = PageLayout.getResourceText("LayoutMenu_Title");

	public LayoutMenu() {
		this(menuTitle);
	}
	public LayoutMenu(String text) {
		this(text, null);
	}
	public LayoutMenu(String text, PageLayout pageLayout) {
		super(text);
		// With a null layout this does nothing, so the menu stays empty until a layout is
		// supplied.
		setPageLayout(pageLayout);
	}
	public void setPageLayout(PageLayout pageLayout) {
		layout = pageLayout;
		if (layout != null) {
			// Clearing first stops items and listeners from a previously set layout from piling up
			// alongside the new ones.
			removeDefaultActions();     // Remove actions from previous layout, if any
			// The action set must be in place before addDefaultActions, because the menu items are
			// built from it.
			actions = layout.getLayoutActions().getLayoutMenuActions();
			layout.getLayoutActions().addLayoutActionListener(this);
			layout.addElementListener(this);
			addDefaultActions();    // Enable/disable actions according to context
		}
	}

    /**
     * Creates every item, then applies the state that fits an empty selection. Undo, grouping and
     * the graphic operations start disabled, and Paste and Order follow the clipboard and the
     * element count.
     */
    public void addDefaultActions() {

		createMenuItems();

		       // Disable undo by default
		setMenuItemEnabled("Undo", false);
		       // Disable GroupActions by default
		setMenuItemEnabled("Group", false);
		setMenuItemEnabled("Ungroup", false);
		       // Disable GraphicOperations by default
		setMenuItemEnabled("GraphicOperations", false);
		setMenuItemEnabled("ConvertToGraphics", false);
		        // Enable paste button if UI Clipboard contains what may be Elements
		updatePasteItem();
		       // Enable Order menu if more than one element exists
		updateOrderMenu();
	}

	private void appendSeparator(JMenu menu) {
		// Fails fast, so a submenu that was not created surfaces here rather than later.
		if (menu == null) {throw new IllegalArgumentException("Parameter menu is NULL!");}
		menu.addSeparator();
	}


	/**
	 * Builds the top-level items and the submenus in display order, attaching keyboard shortcuts
	 * and disabling selection-dependent items up front. The name strings used here are the keys
	 * that every later getMenuItem and getMenu call relies on.
	 */
	private void createMenuItems() {
		addMenuItem("Undo");
		getMenuItem("Undo").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
		addSeparator();
		addMenuItem("Copy");
		addMenuItem("Paste");
		addMenuItem("Delete");
		getMenuItem("Copy").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
		getMenuItem("Delete").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
		getMenuItem("Paste").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
		addSeparator();
		addMenuItem("ConvertToGraphics");
		getMenuItem("ConvertToGraphics").setEnabled(false);
		addSeparator();
		addMenuItem("Group");
		addMenuItem("Ungroup");
		addSeparator();

		JMenu graphicMenu = addMenu("GraphicOperations");
		addMenuItem(graphicMenu, "Union");
		addMenuItem(graphicMenu, "Intersect");
		addMenuItem(graphicMenu, "RemoveOverlap");
		addMenuItem(graphicMenu, "Subtract");
		getMenuItem("Union").setEnabled(false);
		getMenuItem("Intersect").setEnabled(false);
		getMenuItem("RemoveOverlap").setEnabled(false);
		getMenuItem("Subtract").setEnabled(false);

		addSeparator();

		JMenu orderMenu = addMenu("Order");
		addMenuItem(orderMenu, "BringToFront");
		addMenuItem(orderMenu, "SendToBack");
		addMenuItem(orderMenu, "BringForward");
		addMenuItem(orderMenu, "SendBackward");

		addSeparator();
		JMenu nudgeMenu = addMenu("Nudge");
		addMenuItem(nudgeMenu, "NudgeLeft");
		addMenuItem(nudgeMenu, "NudgeRight");
		addMenuItem(nudgeMenu, "NudgeUp");
		addMenuItem(nudgeMenu, "NudgeDown");
		// The numeric keypad arrows nudge the selection with no modifier key.
		getMenuItem("NudgeLeft").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD4, 0));
		getMenuItem("NudgeRight").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD6, 0));
		getMenuItem("NudgeUp").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD8, 0));
		getMenuItem("NudgeDown").setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_NUMPAD2, 0));

		///////////////////////////////////////////////////////////////////////////////////////////
		// Align submenu.
		///////////////////////////////////////////////////////////////////////////////////////////
		JMenu alignMenu = addMenu("Align");
		addMenuItem(alignMenu, "AlignToMargins");
		appendSeparator(alignMenu);

		addMenuItem(alignMenu, "AlignLeft");
		addMenuItem(alignMenu, "AlignCenter");
		addMenuItem(alignMenu, "AlignRight");

		addMenuItem(alignMenu, "AlignTop");
		addMenuItem(alignMenu, "AlignVerticalCenter");
		addMenuItem(alignMenu, "AlignBottom");

		       // Disable align items by default
		getMenuItem("AlignLeft").setEnabled(false);
		getMenuItem("AlignCenter").setEnabled(false);
		getMenuItem("AlignRight").setEnabled(false);

		getMenuItem("AlignTop").setEnabled(false);
		getMenuItem("AlignVerticalCenter").setEnabled(false);
		getMenuItem("AlignBottom").setEnabled(false);

		///////////////////////////////////////////////////////////////////////////////////////////
		// Distribute submenu.
		///////////////////////////////////////////////////////////////////////////////////////////
		JMenu distMenu = addMenu("Distribute");
		addMenuItem(distMenu, "DistributeHorizontally");
		addMenuItem(distMenu, "DistributeVertically");
		appendSeparator(distMenu);
		addMenuItem(distMenu, "MakeSameSize");
		addMenuItem(distMenu, "MakeSameWidth");
		addMenuItem(distMenu, "MakeSameHeight");
		getMenuItem("DistributeHorizontally").setEnabled(false);
		getMenuItem("DistributeVertically").setEnabled(false);

		getMenuItem("MakeSameSize").setEnabled(false);
		getMenuItem("MakeSameWidth").setEnabled(false);
		getMenuItem("MakeSameHeight").setEnabled(false);


		///////////////////////////////////////////////////////////////////////////////////////////
		// - Rotate & flip.
		///////////////////////////////////////////////////////////////////////////////////////////
		JMenu rotateMenu = addMenu("RotateOrFlip");
		// Rotate and flip stay off until a single graphic element is selected, as decided in
		// updateGraphicMenus.
		getMenu("RotateOrFlip").setEnabled(false);
		addMenuItem(rotateMenu, "RotateRight");
		addMenuItem(rotateMenu, "RotateLeft");
		appendSeparator(rotateMenu);
		addMenuItem(rotateMenu, "FlipHorizontally");
		addMenuItem(rotateMenu, "FlipVertically");
		getMenuItem("RotateRight").setEnabled(false);
		getMenuItem("RotateLeft").setEnabled(false);
		getMenuItem("FlipHorizontally").setEnabled(false);
		getMenuItem("FlipVertically").setEnabled(false);

		addSeparator();
		addMenuItem("Properties");
	}
	/**
	 * Each selection change recomputes the whole enablement state.
	 */
	public void elementSelected(ElementEvent e) {
		enableGroupFunctions();
	}

	public void elementRemoved(ElementEvent e) {
		enableGroupFunctions();
		// After a removal, Undo stays available only while something is still selected.
		getMenuItem("Undo").setEnabled(layout.getSelectedElementCount() > 0);
	}

	/**
	 * Derives every selection-dependent item from the selected-element count. For example, with
	 * three elements selected, Align and Make Same Size are on and both Distribute items are on.
	 * With two selected, Distribute is off. With one selected, the Align items follow the
	 * AlignToMargins toggle and the graphic menus follow that element's type.
	 */
	protected void enableGroupFunctions() {
		int size = layout.getSelectedElementCount();

		if (size == 0) {
			setEditItemsEnabled(false);
		}
		else {
			setEditItemsEnabled(true);
		}

		// These run after setEditItemsEnabled so that the clipboard and element-count checks
		// override the blanket Paste and Order settings made there.
		updatePasteItem();
		updateOrderMenu();


		updateGroupItems();

		if (size > 1) {
			boolean containsGroup = false;
			boolean canAlign = true;

			// The cursor is disposed once it has been read; the same pattern repeats for every
			// selection scan below.
			Cursor cur = layout.getSelectedElements();
			while (cur.hasMore()) {
				Element ele = (Element) cur.next();
				if (ele instanceof GroupElement) {
					containsGroup = true;
					break;
				}
			}
			cur.dispose();

			getMenuItem("AlignLeft").setEnabled(canAlign);
			getMenuItem("AlignRight").setEnabled(canAlign);
			getMenuItem("AlignTop").setEnabled(canAlign);
			getMenuItem("AlignBottom").setEnabled(canAlign);
			getMenuItem("AlignCenter").setEnabled(canAlign);
			getMenuItem("AlignVerticalCenter").setEnabled(canAlign);
			getMenuItem("MakeSameHeight").setEnabled(canAlign);
			getMenuItem("MakeSameSize").setEnabled(canAlign);
			getMenuItem("MakeSameWidth").setEnabled(canAlign);

			if (size > 2) {
				getMenuItem("DistributeHorizontally").setEnabled(true);
				getMenuItem("DistributeVertically").setEnabled(true);
			}
			else {
				getMenuItem("DistributeHorizontally").setEnabled(false);
				getMenuItem("DistributeVertically").setEnabled(false);
			}
		}
		else {
			// A single element can only be aligned against the page margins, so here alignment
			// depends on that toggle being selected.
			boolean status = size > 0 && getMenuItem("AlignToMargins").isSelected();

			getMenuItem("AlignLeft").setEnabled(status);
			getMenuItem("AlignRight").setEnabled(status);
			getMenuItem("AlignTop").setEnabled(status);
			getMenuItem("AlignBottom").setEnabled(status);
			getMenuItem("AlignCenter").setEnabled(status);
			getMenuItem("AlignVerticalCenter").setEnabled(status);
			getMenuItem("MakeSameHeight").setEnabled(false);
			getMenuItem("MakeSameSize").setEnabled(false);
			getMenuItem("MakeSameWidth").setEnabled(false);
			getMenuItem("DistributeHorizontally").setEnabled(false);
			getMenuItem("DistributeVertically").setEnabled(false);

			if (size == 1) {
				// A single selected element: enable graphic menus if it is a graphic
				Cursor cur = layout.getSelectedElements();
				// With exactly one selected element, a single next call reads it without checking
				// hasMore.
				Element ele = (Element) cur.next();
				cur.dispose();
				LayoutElement le = layout.getLayoutElement(ele);
				updateGraphicMenus(le);
			}
		}

		// Union, Intersect, Remove Overlap and Subtract need at least two selected elements, all
		// of them polygons. For example, two PolygonElements enable all four, while adding one
		// marker turns all four off.
		boolean containsOnlyPolygons = true;
		if (size >= 2) {
			Cursor cur = layout.getSelectedElements();
			for (; cur.hasMore(); ) {
				if (! (cur.next() instanceof PolygonElement) ) {
					containsOnlyPolygons = false;
				}
			}
			cur.dispose();
		} else {
			containsOnlyPolygons = false;
		}
		if (containsOnlyPolygons) {
			getMenuItem("Union").setEnabled(true);
			getMenuItem("Intersect").setEnabled(true);
			getMenuItem("RemoveOverlap").setEnabled(true);
			getMenuItem("Subtract").setEnabled(true);
		} else {
			getMenuItem("Union").setEnabled(false);
			getMenuItem("Intersect").setEnabled(false);
			getMenuItem("RemoveOverlap").setEnabled(false);
			getMenuItem("Subtract").setEnabled(false);
		}

	}

	/**
	 * Rotate, flip and the graphic operations apply to graphic elements, but markers are excluded
	 * even though they are graphic elements.
	 */
	private void updateGraphicMenus(LayoutElement le) {
		boolean isGraphic = le.getElement() instanceof GraphicElement &&
						!(le.getElement() instanceof MarkerElement);

		if (isGraphic) {
			getMenu("RotateOrFlip").setEnabled(true);
			getMenuItem("FlipVertically").setEnabled(true);
			getMenuItem("FlipHorizontally").setEnabled(true);
			getMenuItem("RotateLeft").setEnabled(true);
			getMenuItem("RotateRight").setEnabled(true);
			getMenu("GraphicOperations").setEnabled(true);
		}
		else {
			getMenu("RotateOrFlip").setEnabled(false);
			getMenuItem("FlipVertically").setEnabled(false);
			getMenuItem("FlipHorizontally").setEnabled(false);
			getMenuItem("RotateLeft").setEnabled(false);
			getMenuItem("RotateRight").setEnabled(false);

			getMenu("GraphicOperations").setEnabled(false);
		}
	}


	/**
	 * Switches the general edit items and submenus as a block. Later steps in enableGroupFunctions
	 * refine Paste, Order and the others.
	 */
	private void setEditItemsEnabled(boolean status) {
		getMenuItem("Copy").setEnabled(status);
		getMenuItem("Delete").setEnabled(status);
		getMenuItem("Paste").setEnabled(status);

		getMenu("Align").setEnabled(status);
		getMenuItem("Properties").setEnabled(status);
		getMenu("Order").setEnabled(status);

		getMenu("RotateOrFlip").setEnabled(status);
		getMenu("GraphicOperations").setEnabled(status);
		getMenu("Distribute").setEnabled(status);
		getMenu("Nudge").setEnabled(status);
	}

	private void updateOrderMenu() {
		// Reordering needs at least two elements on the page and at least one of them selected.
		boolean status = layout.getElementCount() > 1 && layout.getSelectedElementCount() > 0;
		getMenu("Order").setEnabled(status);
	}

	/**
	 * Group needs two or more selected elements. Ungroup needs exactly one selected element, and
	 * that element must be a GroupElement.
	 */
	private void updateGroupItems() {
			int size = layout.getSelectedElementCount();

			if (size == 0) {
				getMenuItem("Group").setEnabled(false);
				getMenuItem("Ungroup").setEnabled(false);
				return;
			}
			else if (size == 1) {
				getMenuItem("Group").setEnabled(false);
				Cursor cur = layout.getSelectedElements();
				while (cur.hasMore()) {
					if (cur.next() instanceof GroupElement) {
						getMenuItem("Ungroup").setEnabled(true);
					} else {
						getMenuItem("Ungroup").setEnabled(false);
					}
				}
				cur.dispose();
				return;
			} else {
				getMenuItem("Group").setEnabled(true);
				getMenuItem("Ungroup").setEnabled(false);
			}
	}

	private void updatePasteItem() {
		// The layout's action set is passed as the requestor when the clipboard is read.
		Transferable contents = layout.getClipboard().getContents(layout.getLayoutActions());
		boolean status = false;
		if (contents != null && contents.isDataFlavorSupported(ElementSelection.ElementsFlavor)) {
			try {
				// Paste is enabled only when the clipboard holds a non-empty Elements payload in
				// the element flavor.
				Elements elements = (Elements) contents.getTransferData(ElementSelection.ElementsFlavor);
				status = elements.getElements().size() > 0;
			}
			catch (Exception e) {
				// clipboard contents unreadable: paste stays disabled
			}
		}
		getMenuItem("Paste").setEnabled(status);
	}

	/**
	 * Reacts to actions fired from any control bound to the layout's actions, not only to this
	 * menu's items.
	 */
	public void layoutActionPerformed(LayoutActionEvent event) {
		String name = event.getLayoutActionName();


		if (name.equalsIgnoreCase("AlignToMargins")) {
			JMenuItem button = getMenuItem("AlignToMargins");
			// When AlignToMargins was toggled from another control, its selected state is mirrored
			// onto this menu item through setBorder, so the two stay in step.
			if (button != event.getActionEvent().getSource())
				LayoutActions.setBorder(button, ((AbstractButton) event.getActionEvent().getSource()).isSelected());
		}

		if (name.equalsIgnoreCase("Copy")) {
			// A copy may have just filled the clipboard, so Paste is rechecked.
			updatePasteItem();
		}

		if (name.equalsIgnoreCase("Undo")) {
			// Undo allows one step: after it runs it turns itself off until the next Delete.
			getMenuItem("Undo").setEnabled(false);
		}

		if (name.equalsIgnoreCase("Delete")) {
			getMenuItem("Undo").setEnabled(true);
		}
	}

}
