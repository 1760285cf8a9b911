/*
 * Shows a modal dialog for an overview map layout element. Its general tab holds name and
 * description text boxes and a read-only map-unit field, followed by the frame and size/position
 * tabs. The constructor stores the element before building the general tab, because the fields are
 * filled from the element while that tab is built. The typed name and description are read back
 * through getElementName and getDescription.
 */
package com.esri.mo2.ui.lyt;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A modal dialog used to edit the name and description of an overview map
 * layout element and to show its map unit.
 */
class OverviewMapPropertyPane extends ElementPropertyPane {

	private OverviewMapLayoutElement overviewMap;
	private JPanel generalPanel;
	private JTextArea descriptionArea;
	private JTextField nameField;
	private JTextField unitField;

	/*
	 * Default constructor.
	 */
	public OverviewMapPropertyPane() {
		this(null);
	}

	/*
	 * Initialize with an overview map layout element.
	 */
	public OverviewMapPropertyPane(OverviewMapLayoutElement overviewMap) {
		// Must come before createGeneralPanel, since updateFieldValues reads overviewMap; with a
		// null element the fields stay empty.
		setElement(overviewMap);

		generalPanel = createGeneralPanel();
		addTab(PageLayout
				.getResourceText("OverviewMapPropertyPane_GeneralPane_Label"),
				null, generalPanel, PageLayout
						.getResourceText("OverviewMapPropertyPane_GeneralPane_Tip"));

		addFramePane();
		addSizePositionPane();

		this.setModal(true);
		this.setTitle(PageLayout
				.getResourceText("OverviewMapPropertyPane_Title"));

		setPreferredSize(new Dimension(540, 460));
	}

	public String getElementName() {
		return nameField.getText();
	}

	public String getDescription() {
		return descriptionArea.getText();
	}

	public void setElement(LayoutElement element) {
		super.setElement(element);

		// Any other element type, null included, is still passed to the superclass but leaves
		// overviewMap unchanged.
		if (!(element instanceof OverviewMapLayoutElement))
			return;

		this.overviewMap = (OverviewMapLayoutElement) element;
	}

	/*
	 * Create the general GUI.
	 */
	private JPanel createGeneralPanel() {
		JPanel panel = new JPanel();
		// No layout manager, so each child below is placed by its setBounds call.
		panel.setLayout(null);

		// name
		JLabel nameLabel = new JLabel(PageLayout
				.getResourceText("OverviewMapPropertyPane_Name_Label"));
		nameLabel.setBounds(10, 10, 50, 30);
		panel.add(nameLabel);

		nameField = new JTextField(10);
		nameField.setBounds(80, 10, 230, 30);
		panel.add(nameField);

		// desc
		JLabel descLabel = new JLabel(PageLayout
				.getResourceText("OverviewMapPropertyPane_Desc_Label"));
		descLabel.setBounds(10, 45, 100, 30);
		panel.add(descLabel);

		descriptionArea = new JTextArea(20, 10);
		descriptionArea.setBounds(10, 80, 300, 100);
		descriptionArea.setBorder(BorderFactory.createBevelBorder(1));
		panel.add(descriptionArea);

		// unit
		JLabel unitLabel = new JLabel(PageLayout
				.getResourceText("OverviewMapPropertyPane_Unit_Label"));
		unitLabel.setBounds(10, 190, 65, 30);
		panel.add(unitLabel);

		unitField = new JTextField(10);
		unitField.setBounds(80, 190, 230, 30);
		// Read-only: the unit comes from the map and is only displayed.
		unitField.setEditable(false);
		panel.add(unitField);

		// The fields are filled here only, once while the panel is built; a later setElement
		// doesn't refresh them.
		updateFieldValues();

		return panel;
	}

	/*
	 * Fill the fields from the element's description, name and map unit.
	 */
	private void updateFieldValues() {
		// Reads the shared iterationGuard flag once, so every branch below sees the same value.
		boolean guard = PageLayout.iterationGuard;
		if (overviewMap != null) {
			descriptionArea.setText(overviewMap.getDescription());
			nameField.setText(overviewMap.getElementName());

			// Casts the overview's map to the bean Map; any other map type throws
			// ClassCastException.
			int unit = ((com.esri.mo2.ui.bean.Map) overviewMap
					.getOverviewMap().getMap()).getMapUnit();
			// Unit codes 0, 5 and 3 select the decimal-degree, meters and feet texts. With the
			// guard off, a match returns right after setting its text. Otherwise control reaches
			// the final line, which sets the unknown-unit text.
			if (unit == 0) {
				unitField
						.setText(PageLayout
								.getResourceText("OverviewMapPropertyPane_Unit_DecimalDegree"));
				if (!guard) {
					return;
				}
			}
			if (unit == 5) {
				unitField
						.setText(PageLayout
								.getResourceText("OverviewMapPropertyPane_Unit_Meters"));
				if (!guard) {
					return;
				}
			}
			if (unit == 3) {
				unitField
						.setText(PageLayout
								.getResourceText("OverviewMapPropertyPane_Unit_Feet"));
				if (!guard) {
					return;
				}
			}
			// Reached for any other unit code, or whenever the guard is on.
			unitField.setText(PageLayout
					.getResourceText("OverviewMapPropertyPane_Unit_Unknow"));
		}
	}

}
