package com.esri.mo2.ui.lyt;

/**
 * The base (base class) that other ToolBars would extend.
 * It implements LayoutActionListener and ElementListener
 * to facilitate communication with a PageLayout and its controls.
 */

public abstract class BaseToolBar extends com.esri.mo2.ui.tb.BaseToolBar implements LayoutActionListener, ElementListener
{

	/**
	 * Empty listener bodies below let subclasses override only the events they need.
	 */
	public BaseToolBar()
	{

	}

	public void elementSelected(ElementEvent e)
	{
	}

	public void elementRemoved(ElementEvent e)
	{
	}

	public void elementDeselected(ElementEvent e)
	{
	}
	public void elementAdded(ElementEvent e)
	{
	}
	public void layoutActionPerformed(LayoutActionEvent layoutActionEvent)
	{
	}
}
