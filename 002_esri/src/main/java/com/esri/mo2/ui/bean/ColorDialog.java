/*
 * A dialog wrapping a JColorChooser with OK and Cancel buttons. A listener on the chooser's
 * selection model keeps selectedColor up to date as the user picks. getColor returns that value,
 * or the color given to the constructor if Cancel was pressed.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorDialog extends JDialog
{
	private Color selectedColor;
	private Color initialColor;
	private JButton okButton = new JButton(Resource.getBundleText("OK"));
	private JButton cancelButton = new JButton(Resource.getBundleText("Cancel"));
	/**
	 * Closing the window without either button leaves this false, so getColor then returns the
	 * last color picked.
	 */
	private boolean cancelled = false;
	private final JColorChooser colorChooser = new JColorChooser();

	public ColorDialog(Color selColor)
	{
		selectedColor = selColor;
		initialColor = selColor;
		// buildLayout seeds the chooser from selectedColor, so it must run after that field is
		// assigned.
		buildLayout();
		setSize(440, 500);
	
	}

	/**
	 * Before any pick, and after Cancel, the result is the constructor's color.
	 */
	public Color getColor()
	{
		if (cancelled)
			return initialColor;
		
		return selectedColor;
	}

	private void buildLayout()
	{
		getContentPane().setLayout(new BorderLayout());
		colorChooser.setColor(selectedColor);
		colorChooser.getSelectionModel().addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				selectedColor = colorChooser.getColor();
			}
		}); 

		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent actionevent)
			{
				cancelled = false;
				dispose();
			}
		});

		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent actionevent)
			{
				cancelled = true;
				dispose();
			}
		});
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		
		getContentPane().add(colorChooser, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
	}

	
}
