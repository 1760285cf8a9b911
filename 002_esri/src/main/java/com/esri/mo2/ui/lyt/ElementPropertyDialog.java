/*
 * Shows an element property pane in a modal, ownerless dialog with OK, Cancel and Apply buttons.
 * The pane fills the center and can be swapped with setElementPropertyPane. OK and Apply commit
 * the pane's edits through updateProperties, and OK and Cancel close the dialog with dispose.
 */
package com.esri.mo2.ui.lyt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class ElementPropertyDialog extends JDialog
{
	private ElementPropertyPane propertyPane;
	
	public ElementPropertyDialog()
	{
		this(null);
	}
	
	public ElementPropertyDialog(ElementPropertyPane pp)
	{
		// With a null Frame owner and modal set to true, showing the dialog blocks the caller
		// until it is disposed.
		super((Frame)null, true);
		
		// buildContent runs while propertyPane is still null, so its own center add is skipped and
		// setElementPropertyPane places the pane afterwards.
		buildContent();
		setElementPropertyPane(pp);
	}
	
	public void setElementPropertyPane(ElementPropertyPane pp)
	{
		// The old pane is removed first, so the center holds at most one pane. A pane that is not
		// a Component is stored but never shown.
		if (this.propertyPane != null)
		{
			if (this.propertyPane instanceof Component)
			{
				getContentPane().remove((Component)propertyPane);
			}
		}
		this.propertyPane = pp;
		if (this.propertyPane != null)
		{
			if (this.propertyPane instanceof Component)
			{
				getContentPane().add((Component)pp, BorderLayout.CENTER);
				// Revalidating and repainting lets a pane swapped into an already visible dialog
				// lay out and draw.
				this.validate();
				this.repaint();
			}
		}
	}
	
	public ElementPropertyPane getElementPropertyPane()
	{
		return propertyPane;
	}
	
	private void buildContent()
	{
		getContentPane().setLayout(new BorderLayout());
	
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		
		// Button labels come from PageLayout's resource text.
		JButton ok = new JButton(PageLayout.getResourceText("ElementPropertyDialog_OK"));
		JButton apply = new JButton(PageLayout.getResourceText("ElementPropertyDialog_Apply"));
		JButton cancel = new JButton(PageLayout.getResourceText("ElementPropertyDialog_Cancel"));
		buttonPane.add(ok);
		buttonPane.add(cancel);
		buttonPane.add(apply);
		
		getContentPane().setLayout(new BorderLayout());
		
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		
		if (propertyPane != null)
		{
			if (propertyPane instanceof Component)
			{
				getContentPane().add((Component)propertyPane, BorderLayout.CENTER);
			}
		}
		
		ok.addActionListener(new ActionListener()	
		{
			public void actionPerformed(ActionEvent ae)
			{
				if (propertyPane != null)
				{
					propertyPane.updateProperties();
				}
				dispose();
			}
		});
		apply.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				if (propertyPane != null)
				{
					// Apply commits only while the pane's layout element still belongs to a page
					// layout. OK commits without this check.
					if (propertyPane.getLayoutElement().getPageLayout() != null)
					{
						propertyPane.updateProperties();
					}
				}
			}
		});
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				dispose();
			}
		});		
	}
	
}
