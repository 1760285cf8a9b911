package com.esri.mo2.ui.lyt;

import java.awt.Point;

/**
 * Default Ruler popup menu used by <code>Ruler</code>s.
 */
public class RulerPopupMenu extends BasePopupMenu
{
  private Ruler ruler;
  private Point position;

  /**
   * Constructs a <code>RulerPopupMenu</code> (with its <code>PageLayout</code> and
   * <code>Ruler</code> undefined).
   */
  public RulerPopupMenu()
  {
    // With no layout, no menu items are added until a non-null layout is set.
    this (null, null);
  }

  /**
   * Constructs a <code>RulerPopupMenu</code> (with its <code>Ruler</code> set to
   * null).
   *
   * @param layout the <code>PageLayout</code> for this <code>RulerPopupMenu</code>.
   */
  public RulerPopupMenu(PageLayout layout)
  {
    this (layout, null);
  }

  /**
   * Constructs a <code>RulerPopupMenu</code> based upon a <code>PageLayout</code> and a
   * <code>Ruler</code>.
   *
   * @param layout the <code>PageLayout</code> for this <code>RulerPopupMenu</code>.
   *
   * @param ruler the <code>Ruler</code> for this <code>RulerPopupMenu</code>.
   */
  public RulerPopupMenu (PageLayout layout, Ruler ruler)
  {
    setPageLayout(layout);
    setRuler(ruler);
  }

  /**
   * Sets the <code>Ruler</code> for this <code>RulerPopupMenu</code>.
   *
   * @param ruler the <code>Ruler</code> for this <code>RulerPopupMenu</code>.
   */
  public void setRuler(Ruler ruler)
  {
    // A null ruler is ignored and the previous one is kept, so the ruler cannot be cleared this
    // way.
    if (ruler != null)
    {
      this.ruler = ruler;
    }
  }

  /**
   * Returns the <code>Ruler</code> for this <code>RulerPopupMenu</code>.
   *
   * @return the <code>Ruler</code> for this <code>RulerPopupMenu</code>.
   */
  public Ruler getRuler()
  {
    return ruler;
  }

	  /**
	   * Clears all existing menu items and adds the default ruler items.
	   */
	  public void addDefaultItems()
	  {
		// Removing first keeps repeated calls from duplicating items.
		removeAll();
		addRulerItems();
	  }

  /**
   * Sets the <code>PageLayout</code> for this <code>RulerPopupMenu</code>.
   *
   * @param layout the <code>PageLayout</code> for this <code>RulerPopupMenu</code>.
   */
  public void setPageLayout(PageLayout layout)
  {
    super.setPageLayout(layout);
    if (layout != null)
    {
      removeDefaultItems();
      // The actions are replaced after the old items are removed and before the items are rebuilt.
      // The rebuilt menu therefore belongs to this layout.
      actions = layout.getLayoutActions().getRulerPopupMenuActions();
      addDefaultItems();
      // The guide-clearing items start disabled. These names must match the ones added in
      // addRulerItems.
      getMenuItem("ClearGuide").setEnabled(false);
      getMenuItem("ClearAllGuides").setEnabled(false);
    }
  }

  /**
   * Sets the <code>Point</code> location of this <code>RulerPopupMenu</code>.
   *
   * @param position the <code>Point</code> location of this <code>RulerPopupMenu</code>.
   */
  public void setPosition(Point position)
  {
    this.position = position;
  }

  /**
   * Gets the <code>Point</code> location of this <code>RulerPopupMenu</code>.
   *
   * @return the <code>Point</code> location of this <code>RulerPopupMenu</code>.
   */
  public Point getPosition()
  {
    return position;
  }

  /**
   * Elements on the page layout eminate these events when they have been selected.
   * @param e The element event
   */
  public void elementSelected(ElementEvent e){};

  /**
   * Fires when an element has been removed
   * @param ev The element event
   */
  public void elementRemoved(ElementEvent ev){}

  /**
   * Fires when a menu item is clicked
   * @param ev The layout action
   */
  public void layoutActionPerformed(LayoutActionEvent ev){}


  /**
   * Item names here are the keys used by getMenuItem in setPageLayout. Rename them in both places.
   */
  private void addRulerItems()
  {
    addMenuItem("HideRulers");
    addSeparator();
    addMenuItem("SetGuide");
    addMenuItem("ClearGuide");
    addMenuItem("ClearAllGuides");
    addSeparator();
    addMenuItem("Options");
  }

}
