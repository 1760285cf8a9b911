/*
 * Shows the current legend style as an icon in a bevelled label, with a drop button beside it that
 * opens a popup of style items. The popup items are built from parallel icon and description
 * arrays. The style type passed to the constructor picks which arrays the label, the tooltip and
 * the menu use. Choosing a menu item updates both the icon and the stored index that getStyleIndex
 * returns. That index is a position in the arrays, so it is only meaningful for arrays of the same
 * type.
 */
package com.esri.mo2.ui.lyt;

import javax.swing.border.SoftBevelBorder;

/**
 * Class that use to select legend style.
 */
class LegendStyleChooser extends javax.swing.JComponent
{

	/**
	 * Compared by value in buildLayout, buildPopupMenu and setIconIndex; 1 selects the line icons.
	 */
	public static final int LINE_STYLE = 1;
	/**
	 * Selects the seven area icons and their descriptions; any type other than this or LINE_STYLE
	 * leaves iconLabel unset in buildLayout.
	 */
	public static final int POLY_STYLE = 2;
	private javax.swing.JLabel iconLabel;
	private javax.swing.border.SoftBevelBorder border;
	private javax.swing.JButton dropButton;
	private javax.swing.JPopupMenu popupMenu;
	private int styleIndex;
	private int styleType;
	/**
	 * Seven area icons, loaded each time a chooser is created; position i matches
	 * areaDescriptions[i] and is the index a menu item reports.
	 */
	private javax.swing.ImageIcon[] areaIcons =
    {
        new javax.swing.ImageIcon(com.esri.mo2.util.Resource.getIcon("lyt/poly1.gif")), 
		new javax.swing.ImageIcon(com.esri.mo2.util.Resource.getIcon("lyt/poly2.gif")), 
		new javax.swing.ImageIcon(com.esri.mo2.util.Resource.getIcon("lyt/poly3.gif")), 
		new javax.swing.ImageIcon(com.esri.mo2.util.Resource.getIcon("lyt/poly4.gif")),
        new javax.swing.ImageIcon(com.esri.mo2.util.Resource.getIcon("lyt/poly5.gif")), 
		new javax.swing.ImageIcon(com.esri.mo2.util.Resource.getIcon("lyt/poly6.gif")), 
		new javax.swing.ImageIcon(com.esri.mo2.util.Resource.getIcon("lyt/poly7.gif"))
    };
	private String[] areaDescriptions =
    {
        PageLayout.getResourceText("LegendPropertyPane_PolyStyle_Desc_1"),
		PageLayout.getResourceText("LegendPropertyPane_PolyStyle_Desc_2"), 
		PageLayout.getResourceText("LegendPropertyPane_PolyStyle_Desc_3"), 
		PageLayout.getResourceText("LegendPropertyPane_PolyStyle_Desc_4"),
        PageLayout.getResourceText("LegendPropertyPane_PolyStyle_Desc_5"), 
		PageLayout.getResourceText("LegendPropertyPane_PolyStyle_Desc_6"), 
		PageLayout.getResourceText("LegendPropertyPane_PolyStyle_Desc_7")
    };
	/**
	 * Six line icons, parallel to lineDescriptions, so line indices run 0 to 5 while area indices
	 * run 0 to 6.
	 */
	private javax.swing.ImageIcon[] lineIcons =
    {
        new javax.swing.ImageIcon(com.esri.mo2.util.Resource.getIcon("lyt/line1.gif")), 
		new javax.swing.ImageIcon(com.esri.mo2.util.Resource.getIcon("lyt/line2.gif")), 
		new javax.swing.ImageIcon(com.esri.mo2.util.Resource.getIcon("lyt/line3.gif")),
        new javax.swing.ImageIcon(com.esri.mo2.util.Resource.getIcon("lyt/line4.gif")), 
		new javax.swing.ImageIcon(com.esri.mo2.util.Resource.getIcon("lyt/line5.gif")), 
		new javax.swing.ImageIcon(com.esri.mo2.util.Resource.getIcon("lyt/line6.gif"))
    };
	private String[] lineDescriptions =
    {
        PageLayout.getResourceText("LegendPropertyPane_LineStyle_Desc_1"),
		PageLayout.getResourceText("LegendPropertyPane_LineStyle_Desc_2"), 
		PageLayout.getResourceText("LegendPropertyPane_LineStyle_Desc_3"), 
		PageLayout.getResourceText("LegendPropertyPane_LineStyle_Desc_4"),
        PageLayout.getResourceText("LegendPropertyPane_LineStyle_Desc_5"), 
		PageLayout.getResourceText("LegendPropertyPane_LineStyle_Desc_6")
    };


	/**
	 * Creates a <code>LegendStyleChooser</code> object.
	 * @param theStyle Style type
	 */
	public LegendStyleChooser(int theStyle)
	{
		setBackground(java.awt.Color.white);
		styleType = theStyle;
		// Starts on the first icon of the chosen list; buildLayout reads this index to pick the
		// initial icon.
		styleIndex = 0;
		buildLayout();
	}


	private void buildLayout()
	{
		boolean guard = com.esri.mo2.ui.lyt.PageLayout.iterationGuard;
		setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
		// Size is measured before any child is added; a zero width or height falls back to 60 by
		// 25.
		int iconLabW = (int) getPreferredSize().getWidth();
		int tempH = (int) getPreferredSize().getHeight();
		if(iconLabW == 0)
			iconLabW = 60;
		if(tempH == 0)
			tempH = 25;
		border = new javax.swing.border.SoftBevelBorder(SoftBevelBorder.LOWERED);
		iconSetup:
		{
			// When guard is false, an area style never reaches the line check below.
			if(styleType == POLY_STYLE)
			{
				iconLabel = new javax.swing.JLabel(areaIcons[styleIndex], javax.swing.SwingConstants.LEFT);
				if(!guard)
					break iconSetup;
			}
			if(styleType == LINE_STYLE)
				iconLabel = new javax.swing.JLabel(lineIcons[styleIndex], javax.swing.SwingConstants.LEFT);
		}
		// iconLabel is null here unless styleType was one of the two constants, so the style type
		// is a precondition of construction.
		iconLabel.setBorder(border);
		iconLabel.setPreferredSize(new java.awt.Dimension(iconLabW, tempH));
		iconLabel.setBounds(0, 0, iconLabW, tempH);
		dropButton = new javax.swing.JButton("v");
		dropButton.setPreferredSize(new java.awt.Dimension(iconLabW / 3, tempH));
		// The button takes the right third of the width: for a width of 60 it sits at x 40 and is
		// 20 wide.
		dropButton.setBounds(iconLabW - iconLabW / 3, 0, iconLabW / 3, tempH);
		add(iconLabel);
		add(dropButton);
		toolTipSetup:
		{
			if(styleType == POLY_STYLE)
			{
				dropButton.setToolTipText(PageLayout.getResourceText("LegendPropertyPane_LegendStyle_Area"));
				if(!guard)
					break toolTipSetup;
			}
			if(styleType == LINE_STYLE)
				dropButton.setToolTipText(PageLayout.getResourceText("LegendPropertyPane_LegendStyle_Line"));
		}
		// The popup must exist before the listener below can show it.
		buildPopupMenu();
		dropButton.addMouseListener(new java.awt.event.MouseAdapter() {

			public void mousePressed(java.awt.event.MouseEvent e)
			{
				showPopupIfTriggered(e);
			}


			public void mouseReleased(java.awt.event.MouseEvent e)
			{
				showPopupIfTriggered(e);
			}


			public void mouseClicked(java.awt.event.MouseEvent e)
			{
				showPopupIfTriggered(e);
			}


			private void showPopupIfTriggered(java.awt.event.MouseEvent e)
			{
				// Platforms differ on whether press or release is the popup trigger, so all three
				// events are checked; a plain left click also opens the menu at the click point.
				if(e.isPopupTrigger() || (e.getID() == java.awt.event.MouseEvent.MOUSE_CLICKED && javax.swing.SwingUtilities.isLeftMouseButton(e)))
					popupMenu.show(e.getComponent(), e.getX(), e.getY());
			}

		});
	}


	/**
	 * When guard is false, only the list for styleType is added. Each item carries its
	 * position, which later indexes the same icon array. When guard is true, only the first
	 * item of a list is added, and an area chooser also gets the first line item.
	 */
	private void buildPopupMenu()
	{
		boolean guard = com.esri.mo2.ui.lyt.PageLayout.iterationGuard;
		popupMenu = new javax.swing.JPopupMenu();
		if(styleType == POLY_STYLE)
		{
			for(int i = 0; i < areaIcons.length; i++)
			{
				StyleMenuItem item = new StyleMenuItem(areaIcons[i], areaDescriptions[i], i);
				popupMenu.add(item);
				if(guard)
					break;
			}

			if(!guard)
				return;
		}
		for(int i = 0; i < lineIcons.length; i++)
		{
			StyleMenuItem item = new StyleMenuItem(lineIcons[i], lineDescriptions[i], i);
			popupMenu.add(item);
			if(guard)
				break;
		}

	}


	/**
	 * Delegates to super and updates selector's appearance.
	 * @param g
	 */
	public void paintComponent(java.awt.Graphics g)
	{
		super.paintComponent(g);
		// Bounds are reset on every paint: the label fills the whole component and the button
		// overlaps its right third, so a 90 by 30 chooser puts the button at x 60, 30 wide.
		java.awt.Dimension size = getSize();
		if(size != null)
		{
			int w = (int) size.getWidth();
			int h = (int) size.getHeight();
			iconLabel.setBounds(0, 0, w, h);
			dropButton.setBounds(w - w / 3, 0, w / 3, h);
		}
	}


	/**
	 * Sets the icon to be displayed for a particular style index.
	 * @param index
	 */
	public void setIconIndex(int index)
	{
		// index must be within the array for styleType (0 to 6 for area, 0 to 5 for line), or the
		// array access throws.
		if(styleType == POLY_STYLE)
		{
            iconLabel.setIcon(areaIcons[index]);
			// When guard is true, an area chooser falls through to the line check, which fails,
			// and the index is then stored below.
			if(!PageLayout.iterationGuard)
			{
				styleIndex = index;
				return;
			}
		}
		if(styleType == LINE_STYLE)
            iconLabel.setIcon(lineIcons[index]);
        styleIndex = index;
	}


	/**
	 * Returns the selected style index.
	 * @return
	 */
	public int getStyleIndex()
	{
		// Returns 0 until a menu item is chosen or setIconIndex is called.
		return styleIndex;
	}

	
	/**
	 * Menu item that remembers its position in the icon array it was built from.
	 */
	class StyleMenuItem extends javax.swing.JMenuItem
	{

		private int index;

		public StyleMenuItem(javax.swing.Icon icon, String text, int ind)
		{
			super(text, icon);
            index = ind;
			addActionListener(new java.awt.event.ActionListener() {

				public void actionPerformed(java.awt.event.ActionEvent e)
				{
                    // Selecting the item swaps the label icon and records its position as the
                    // chooser's style index.
                    setIconIndex(StyleMenuItem.this.index);
                    styleIndex = StyleMenuItem.this.index;
				}

            });
		}

	}

}
