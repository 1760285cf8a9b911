/*
 * Builds a modal property dialog for a map layout element, with a general tab showing its name,
 * description and read-only map unit, followed by the frame and size/position tabs from the base
 * pane. The general panel is built before setElement runs, so the text widgets exist when
 * updateFields copies the element's description, name and unit into them. getElementName and
 * getDescription read the widgets' current text back, so callers see what the user edited.
 */
package com.esri.mo2.ui.lyt;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 *  The class used by {@link PageLayout} to display a {@link MapLayoutElement}'s properties.
 */
class MapPropertyPane extends ElementPropertyPane {

    private MapLayoutElement mapElement;

    // Control to maintain the MapSetting panel
    private JPanel generalPanel;

    // The following widgets are for the Map panel
    private JTextArea descriptionArea;
    private JTextField nameField;
    private int columnCount = 7;
    private JTextField unitField;

    /**
    * default constructor
    */
    public MapPropertyPane() {
        this(null);
    }

    /**
     * constructor
     * @param mapLayoutElement the MapLayoutElement whose properties to display and change.
     */
    public MapPropertyPane(MapLayoutElement mapLayoutElement) {

        // Add MapSetting Tabpanel
        this.generalPanel = this.createGeneralPanel();
        this.addTab(PageLayout.getResourceText("MapPropertyPane_GeneralPane_title"), null, this.generalPanel, PageLayout.getResourceText("MapPropertyPane_GeneralPane_Tip"));

        // Add existing tabpanels from super class
        this.addFramePane();
        this.addSizePositionPane();

        this.setModal(true);
        this.setTitle(PageLayout.getResourceText("MapPropertyPane_Title"));
        // The no-argument constructor passes null here; the instanceof test in setElement then
        // fails, so mapElement stays null and the fields stay empty.
        this.setElement(mapLayoutElement);
        this.setPreferredSize(new Dimension(540, 460));
    }

    /**
     * sets the element to display properties for.
     */
    public void setElement(LayoutElement layoutElement) {
        super.setElement(layoutElement);
        // Only a MapLayoutElement is kept and shown; any other element type leaves mapElement and
        // the widget text as they were.
        if (layoutElement instanceof MapLayoutElement) {
            this.mapElement = (MapLayoutElement) layoutElement;
            this.updateFields();
        }
    }

    /**
     * get the name of the map
     * @return String
     */
    public String getElementName() {
        // Returns the text currently typed in the field, including unsaved edits, not the
        // element's stored name.
        return this.nameField.getText();
    }

    /**
     * get the description of the map
     * @return String
     */
    public String getDescription() {
        return this.descriptionArea.getText();
    }

    /**
     * Creates, populates and returns the general panel.
     */
    private JPanel createGeneralPanel() {

        JPanel panel = new JPanel();
        // With no layout manager, each setBounds call below fixes an absolute pixel position and
        // size for its widget.
        panel.setLayout(null);

        // Name field
        JLabel nameLabel = new JLabel(PageLayout.getResourceText("MapPropertyPane_Name_Label"));
        nameLabel.setBounds(10, 10, 50, 30);
        panel.add(nameLabel);

        this.nameField = new JTextField(10);
        this.nameField.setBounds(80, 10, 230, 30);
        panel.add(this.nameField);

        // Description
        JLabel descriptionLabel = new JLabel(PageLayout.getResourceText("MapPropertyPane_Desc_Label"));
        descriptionLabel.setBounds(10, 45, 100, 30);
        panel.add(descriptionLabel);

        // Description textarea
        this.descriptionArea = new JTextArea(20, 10);
        this.descriptionArea.setBounds(0, 0, 300, 100);
        JScrollPane descriptionPane = new JScrollPane(this.descriptionArea);
        // The vertical bar stays visible even when the description fits.
        descriptionPane.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // The scroll pane, not the text area, receives the on-panel bounds, placing the
        // description just below its label.
        descriptionPane.setBounds(10, 80, 300, 100);
        panel.add(descriptionPane);

        // Units

        JLabel unitLabel = new JLabel(PageLayout.getResourceText("MapPropertyPane_Unit_Label"));
        unitLabel.setBounds(10, 190, 65, 30);
        panel.add(unitLabel);

        this.unitField = new JTextField(10);
        this.unitField.setBounds(80, 190, 230, 30);
        // The unit is derived from the map's unit code in updateFields and is never read back, so
        // it is shown but cannot be edited.
        this.unitField.setEditable(false);
        panel.add(this.unitField);

        // During construction mapElement is still null, so this call changes nothing; the fields
        // are filled when setElement runs afterwards.
        this.updateFields();
        return panel;
    }

    private void updateFields() {
        if (this.mapElement != null) {

            this.descriptionArea.setText(this.mapElement.getDescription());
            this.nameField.setText(this.mapElement.getName());

            int unitCode = this.mapElement.getMap().getMapUnit();
            // Codes 0, 5 and 3 select the decimal-degree, meters and feet labels; any other code,
            // for example 1, falls through to the unknown-unit label.
            if (unitCode == 0) {
                this.unitField.setText(PageLayout.getResourceText("MapPropertyPane_Unit_DecimalDegree"));
            }
            else if (unitCode == 5) {
                this.unitField.setText(PageLayout.getResourceText("MapPropertyPane_Unit_Meters"));
            }
            else if (unitCode == 3) {
                this.unitField.setText(PageLayout.getResourceText("MapPropertyPane_Unit_Feet"));
            }
            else {
                this.unitField.setText(PageLayout.getResourceText("MapPropertyPane_Unit_Unknown"));
            }
        }
    }
}
