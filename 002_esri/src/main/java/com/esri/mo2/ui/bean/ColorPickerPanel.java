/*
 * Shows a label and a square button whose background holds the current color, and keeps that color
 * in step with a string of red, green and blue values. Clicking the button opens a modal
 * ColorDialogAlpha. A non-null choice becomes the button background and is put as the "new" client
 * property. The reverse path runs through the "set" client property: a listener on this panel
 * parses such a string back into a Color for the button. Both directions split or join on
 * Layer.getSeparator, so the two formats stay matched.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

/** Panel with a button that lets the user pick a color; the chosen
  * color is published as separated red, green and blue values.
 */
class ColorPickerPanel extends JPanel implements Cloneable
{
	private Layer layer;
	GridBagLayout gridLayout  = new GridBagLayout();
	JLabel colorLabel = new JLabel();
	JButton colorButton = new JButton();
	/**
	 * Shown on the button until a color is chosen or a "set" value arrives.
	 */
	private static final Color defaultColor = Color.pink;
	Border matteBorder;

	/** Creates a new <code><b>ColorPickerPanel</b></code>.
	 */
	ColorPickerPanel()
	{
		// Setup failures are shown in a dialog rather than thrown, so construction still returns a
		// panel even if it is only partly built.
		try
		{
			initComponents();
		}
		catch (Exception e)
		{
			showError(e);
		}
	}

	private final void showError(Exception e)
	{
		JOptionPane.showMessageDialog(this, e.toString());
	}

	/** Selects the layer for which display properties are
	 * being set.
	 * @param edittedLayer The layer that is currently being edited.
	 */
	void setLayer(Layer edittedLayer)
	{
		layer = edittedLayer;
	}

	/** Returns a copy of this object.
	 * @return Object
	 */
	public Object clone()
	{
		Object copy=null;

		try
		{
			// Object.clone copies fields shallowly, so the copy shares this panel's label, button
			// and border objects; on failure the method returns null.
			copy = super.clone();
		}
		catch (Exception e)
		{
			showError(e);
		}

		return copy;
	}

	private void initComponents() throws Exception
	{
		matteBorder = BorderFactory.createMatteBorder(4,4,4,4,new Color(255,250,250));
		colorLabel.setText(Resource.getBundleText("CSREColor"));
		this.setLayout(gridLayout);
		colorButton.setBorder(matteBorder);
		colorButton.setPreferredSize(new Dimension(80, 80));
		colorButton.setFocusPainted(false);
		colorButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				chooseColor(e);
			}
		});
		// A caller writing putClientProperty("set", value) on this panel fires a change event
		// named "set", which this listener turns into a button color.
		this.addPropertyChangeListener
			("set",
			new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent e)
				{ onPropertyChange(e); }
			});
		this.add(colorLabel,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// The internal padding of 15 adds to the button's 80 by 80 preferred size.
		this.add(colorButton,new GridBagConstraints(1, 0, 1, 1, 0, 0.0
			,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 15, 5, 5), 15, 15));
		colorButton.setBackground(defaultColor);
	}

	void chooseColor(ActionEvent e)
	{
		ColorDialogAlpha dialog = new ColorDialogAlpha();
		dialog.setModal(true);
		dialog.setVisible(true);
		// A null result leaves both the button and the published value unchanged.
		if (dialog.getColor() != null)
		{
			colorButton.setBackground(dialog.getColor());
			publishColor();
		}
	}

	/**
	 * Only red, green and blue are written, and any alpha is dropped; for example, Color(255, 0,
	 * 128) with separator s gives "255s0s128".
	 */
	private final void publishColor()
	{
		Color c = colorButton.getBackground();
		StringBuffer r = new StringBuffer();
		r.append(String.valueOf(c.getRed()));
		r.append(Layer.getSeparator());
		r.append(String.valueOf(c.getGreen()));
		r.append(Layer.getSeparator());
		r.append(String.valueOf(c.getBlue()));
		this.putClientProperty("new", r.toString());
	}

	/**
	 * Exactly three integer tokens are read, and extra tokens are ignored. A null value, fewer
	 * tokens, non-numbers or components outside 0 to 255 throw, and this method does not catch the
	 * exception.
	 */
	void onPropertyChange(PropertyChangeEvent e)
	{
		String newValue = (String)e.getNewValue();
		StringTokenizer st = new StringTokenizer(newValue, String.valueOf
			(Layer.getSeparator()));
		String sRed = st.nextToken();
		String sGreen = st.nextToken();
		String sBlue = st.nextToken();
		Color color = new Color(Integer.parseInt(sRed),Integer.parseInt(sGreen),
			Integer.parseInt(sBlue));
		colorButton.setBackground(color);
	}
}
