/*
 * Radio button that shows only an icon, with separate icons for the deselected and selected
 * states. It joins the given group and listener at construction, and its name serves as both the
 * action command and the accessible name. It reports itself as not focus-traversable.
 */
package com.esri.mo2.ui.ren;

import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class PlacementButton extends JRadioButton
{
	public PlacementButton(Icon deselIcon, Icon selIcon, String name,
	String description, ActionListener listener, ButtonGroup group,
	boolean selected)
	{
		super();
		this.setSelected(selected);
		this.addActionListener(listener);
		this.setFocusPainted(false);
		this.setHorizontalTextPosition(SwingConstants.CENTER);
		group.add(this);
		this.setIcon(deselIcon);
		this.setSelectedIcon(selIcon);
		this.setActionCommand(name);
		this.getAccessibleContext().setAccessibleName(name);
		this.getAccessibleContext().setAccessibleDescription(description);
	}

	public boolean isFocusTraversable()
	{
		return false;

	}

	/**
	 * Every border is discarded, including one the look and feel would install, so the button
	 * draws without a border.
	 */
	public void setBorder(Border border) { }

}
