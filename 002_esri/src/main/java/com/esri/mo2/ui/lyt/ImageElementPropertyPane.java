package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.elt.ImageElement;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 *  The class used by {@link PageLayout} to display an {@link ImageElement}'s properties.
 */
class ImageElementPropertyPane extends ElementPropertyPane {

    /**
     * ImageElement
     */
    private ImageElement imageElement;
    /**
     * the JPanel area for the image.
     */
    private JPanel imagePanel;
    /**
     * text area display.
     */
    private JTextArea descriptionArea;

    /**
     * default Constructor
     */
    public ImageElementPropertyPane() {
        this(null);
    }

    /**
     * update the Image Element properties.
     */
    protected void updateProperties() {
        // The cast below expects an ImageElement; any other element throws ClassCastException.
        LayoutElement layoutElement = this.getLayoutElement();

        // Update the layoutElements properties (from the ElementPropertyPane's panels)
        layoutElement.updateProperties();

        // Update the imageElements properties
        ((ImageElement) layoutElement.getElement()).setShowNameOnly(this.isShowNameOnly());

        // Refresh LayoutElement
        layoutElement.firePropertyChangeEvent(new PropertyChangeEvent(this));
        layoutElement.invalidate();
        layoutElement.repaint();
        layoutElement.getPageLayout().refresh();
    }
    /**
     * constructor
     * @param imageElement the ImageElement whose properties to change.
     */
    public ImageElementPropertyPane(ImageElement imageElement) {
        this.addFramePane();

        // Tabs appear in the order added: frame, image, then size and position.
        this.imagePanel = this.createImagePanel();
        this.addTab(PageLayout.getResourceText("ImageElementPropertyPane_Tab_Title"), null, this.imagePanel, PageLayout.getResourceText("ImageElementPropertyPane_Tab_TipText"));

        this.addSizePositionPane();

        this.setTitle(PageLayout.getResourceText("ImageElementPropertyPane_Title"));
        this.setPreferredSize(new Dimension(540, 460));
        this.setModal(true);
    }

    /**
     * set the ImageElement to display properties for
     */
    public void setElement(LayoutElement layoutElement) {
        super.setElement(layoutElement);
        if (layoutElement.getElement() instanceof ImageElement) {
            this.imageElement = (ImageElement) layoutElement.getElement();
            this.setShowNameOnly(this.imageElement.isShowNameOnly());
            // A missing element name falls back to the default description text.
            if (layoutElement.getElementName() != null) {

                this.setDescription(layoutElement.getElementName());

            }
            else {

                this.setDescription(PageLayout.getResourceText("ImageElementPropertyPane_Image_Description"));

            }
        }
    }

    /**
     * create the sub panel for the image element.
     */
    private JPanel createImagePanel() {
        JPanel panel = new JPanel();
        panel.setLayout(null);

        JLabel descriptionLabel = new JLabel(PageLayout.getResourceText("ImageElementPropertyPane_Description_Label"));
        descriptionLabel.setBounds(10, 20, 100, 30);
        panel.add(descriptionLabel);

        // Rows and columns do not size the area here; the bounds below fix it at 300 by 100.
        this.descriptionArea = new JTextArea(200, 100);
        this.descriptionArea.setBounds(10, 55, 300, 100);
        // Matches the panel so the read-only area reads as static text.
        this.descriptionArea.setBackground(panel.getBackground());
        this.descriptionArea.setEditable(false);
        this.descriptionArea.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
        panel.add(this.descriptionArea);

        // Still null while the constructor builds this panel, so the text comes from setElement
        // instead.
        if (this.imageElement != null) {
            this.descriptionArea.setText(this.getLayoutElement().getElementName());
        }

        return panel;
    }

    /**
     * sets the description.
     */
    private void setDescription(String description) {
        // Needs createImagePanel to have run; the constructor ensures this.
        this.descriptionArea.setText(description);
    }
}
