/*
 * Shows a modal tabbed dialog that edits a north arrow layout element's color, size and angle. The
 * three values are cached in fields. setElement seeds them from the wrapped NorthArrowElement, and
 * the color combo and two spinners overwrite them as the user edits. updateProperties copies the
 * cached values onto the current layout element's NorthArrowElement, so setElement must run before
 * it. It then refreshes, repaints and fires a property change.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.elt.NorthArrowElement;
import com.esri.mo2.ui.bean.ColorComboBox;
import com.esri.mo2.ui.bean.Spinner;
import com.esri.mo2.ui.bean.SpinnerEvent;
import com.esri.mo2.ui.bean.SpinnerListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A modal dialog used to manipulate NorthArrow layout element properties such
 * as color,size and angle.
 */
class NorthArrowPropertyPane extends ElementPropertyPane {

	private GeneralPane generalPane;

	private NorthArrowElement northArrow = null;

	private ColorComboBox colorCombo = new ColorComboBox();

	/**
	 * The 70 here matches the northArrowSize default below, and the 0 given to the angle spinner
	 * matches the northArrowAngle default.
	 */
	private Spinner sizeSpinner = new Spinner(10, 700, 70);
	private Spinner angleSpinner = new Spinner(0, 360, 0);

	/**
	 * Cached values read by updateProperties; the setters and the widget listeners both write
	 * them, so they hold whichever change came last.
	 */
	private Color northArrowColor = Color.black;

	private int northArrowSize = 70;
	private double northArrowAngle = 0;

	/**
	 * Construct a default north arrow property pane.
	 */
	public NorthArrowPropertyPane() {
		this(null);
	}

	/**
	 * Construct a north arrow property pane.
	 * 
	 * @param northArrow
	 *            a north arrow element
	 */
	public NorthArrowPropertyPane(NorthArrowElement northArrow) {
		// Builds the dialog with the frame and size/position tabs, then only stores the element;
		// the cached color, size and angle keep their defaults until setElement runs.
		this(true, true);
		this.northArrow = northArrow;
	}

	// optionally adds the frame and size/position tabs
	public NorthArrowPropertyPane(boolean framePane, boolean sizePositionPane) {
		initLayout(framePane, sizePositionPane);
		setPreferredSize(new Dimension(550, 460));
		setModal(true);

	}

	public void setElement(LayoutElement element) {
		super.setElement(element);
		// The wrapped element must be a NorthArrowElement or this cast throws ClassCastException.
		// Each setter below filters its value, so a null color, a size of zero or less, or an
		// angle outside 0 to 360 leaves the previous value in place.
		NorthArrowElement na = (NorthArrowElement) element.getElement();
		setNorthArrowAngle(na.getAngle());
		setNorthArrowSize(na.getNorthArrowSize());
		setNorthArrowColor(na.getColor());
	}

	protected void updateProperties() {
		// initializations
		LayoutElement mle = getLayoutElement();
		NorthArrowElement northArrowElement = (NorthArrowElement) mle
				.getElement();
		// Size is pushed only when it differs from the element's current size and is positive, so
		// an unchanged size skips validateElement.
		int oldArrowSize = northArrowElement.getNorthArrowSize();
		int newArrowSize = this.getNorthArrowSize();
		Color newColor = this.getNorthArrowColor();
		double newArrowAngle = this.getNorthArrowAngle();

		// set new values
		northArrowElement.setColor(newColor);
		northArrowElement.setAngle(newArrowAngle);
		if (oldArrowSize != newArrowSize)
			if (newArrowSize > 0) {
				// update required
				northArrowElement.setNorthArrowSize(newArrowSize);
				Rectangle oldBounds = mle.getBounds();
				Rectangle newBounds = new Rectangle(oldBounds.x, oldBounds.y,
						newArrowSize, newArrowSize);
				mle.validateElement();
			}

		// refresh element
		mle.updateProperties();
		mle.repaint();
		mle.firePropertyChangeEvent(new PropertyChangeEvent(this));
	}

	public void setNorthArrow(NorthArrowElement arrow) {
		this.northArrow = arrow;
	}

	public NorthArrowElement getNorthArrow() {
		return northArrow;
	}

	public Color getNorthArrowColor() {
		return northArrowColor;
	}

	public void setNorthArrowColor(Color color) {
		// A null color is ignored, so neither the field nor the combo is ever set to null.
		if (color != null) {
			northArrowColor = color;
			colorCombo.setColor(color);
		}
	}

	public int getNorthArrowSize() {
		return northArrowSize;
	}

	public void setNorthArrowSize(int size) {
		if (size > 0) {
			northArrowSize = size;
			sizeSpinner.setValue(size);
		}
	}

	public double getNorthArrowAngle() {
		return northArrowAngle;
	}

	public void setNorthArrowAngle(double angle) {
		// Accepts 0 to 360 inclusive; the test is negated so a NaN angle also fails and returns.
		if (!(angle >= 0 && angle <= 360))
			return;
		// The spinner holds whole degrees: 45.7 shows as 45 while the field keeps 45.7, until a
		// spinner event replaces it with the spinner's integer.
		angleSpinner.setValue((int) angle);
		northArrowAngle = angle;
	}

	// GUI initialization
	private void initLayout(boolean framePane, boolean sizePositionPane) {

		// The general tab is added first, then the optional frame and size/position tabs in that
		// order.
		generalPane = new GeneralPane();

		addTab(
				PageLayout.getResourceText("NorthArrowPropertyPane_Label"),
				null, generalPane,
				PageLayout.getResourceText("NorthArrowPropertyPane_Tip"));

		setTitle(PageLayout.getResourceText("NorthArrowPropertyPane_Title"));
		if (framePane) {
			addFramePane();
		}
		if (sizePositionPane) {
			addSizePositionPane();
		}

	}

	/**
	 * Lays out the three editors with fixed bounds inside a titled group; its listeners write
	 * straight into the outer pane's cached fields.
	 */
	private class GeneralPane extends JPanel {
		public GeneralPane() {
			JPanel setupPanel = new JPanel();
			JLabel colorLabel = new JLabel();
			JLabel sizeLabel = new JLabel();
			JLabel angleLabel = new JLabel();

			// With no layout manager every child is placed by its setBounds call, so resizing the
			// dialog doesn't move them.
			this.setLayout(null);

			setupPanel.setBorder(new TitledBorder(BorderFactory
					.createEtchedBorder(Color.white, new Color(134, 134, 134)),
					PageLayout
							.getResourceText("NorthArrowPropertyPane_GeneralPane_Label")));
			setupPanel.setBounds(new Rectangle(5, 5, 250, 200));
			setupPanel.setLayout(null);
			this.add(setupPanel);

			// Starts black to match the northArrowColor default before any element is loaded.
			colorCombo.setColor(Color.black);
			colorCombo.setRequestFocusEnabled(false);
			colorCombo.setBounds(new Rectangle(85, 30, 130, 20));
			colorCombo.addItemListener(new java.awt.event.ItemListener() {
				public void itemStateChanged(java.awt.event.ItemEvent e) {
					GeneralPane.this.onColorChanged(e);
				}
			});
			sizeSpinner.setBounds(new Rectangle(85, 60, 90, 25));
			sizeSpinner.addSpinnerListener(new SpinnerListener() {

				// Both callbacks copy the same integer, so either kind of spinner event updates
				// the cached size.
				public void SpinnerEvent(SpinnerEvent ev) {
					northArrowSize = sizeSpinner.getIntValue();
				}

				public void dataChanged(SpinnerEvent ev) {
					northArrowSize = sizeSpinner.getIntValue();
				}
			});
			angleSpinner.setBounds(new Rectangle(85, 90, 90, 25));
			angleSpinner.addSpinnerListener(new SpinnerListener() {

				public void SpinnerEvent(SpinnerEvent ev) {
					// The angle is stored as the spinner's integer, dropping any fraction set
					// earlier through setNorthArrowAngle.
					northArrowAngle = angleSpinner.getIntValue();
				}

				public void dataChanged(SpinnerEvent ev) {
					northArrowAngle = angleSpinner.getIntValue();
				}
			});

			colorLabel.setText(PageLayout
					.getResourceText("NorthArrowPropertyPane_Color_Label"));
			colorLabel.setBounds(new Rectangle(25, 30, 90, 18));
			sizeLabel.setText(PageLayout
					.getResourceText("NorthArrowPropertyPane_Size_Label"));
			sizeLabel.setBounds(new Rectangle(25, 60, 90, 18));
			angleLabel.setText(PageLayout
					.getResourceText("NorthArrowPropertyPane_Angle_Label"));
			angleLabel.setBounds(new Rectangle(25, 90, 90, 18));

			setupPanel.add(colorLabel, null);
			setupPanel.add(sizeLabel, null);
			setupPanel.add(angleLabel, null);
			setupPanel.add(colorCombo, null);
			setupPanel.add(sizeSpinner, null);
			setupPanel.add(angleSpinner, null);
		}

		private void onColorChanged(java.awt.event.ItemEvent e) {
			northArrowColor = colorCombo.getColor();
		}

	}
}
