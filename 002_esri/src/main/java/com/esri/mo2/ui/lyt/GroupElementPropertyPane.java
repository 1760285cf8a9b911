package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.elt.BaseGroupElement;

import java.awt.Dimension;

/**
 *  The class used by {@link PageLayout} to display a {@link BaseGroupElement}'s properties.
 */
class GroupElementPropertyPane extends ElementPropertyPane {

    /**
     * Set only by setElement, and only for a BaseGroupElement.
     */
    private BaseGroupElement groupElement;

    /**
     * Default Constructor
     */
    public GroupElementPropertyPane() {
        this(null);
    }

    /**
     * update the properties of the Group Element.
     */
    protected void updateProperties() {
        // The cast below expects a group element; any other element throws ClassCastException.
        LayoutElement layoutElement = this.getLayoutElement();

        // Update the layoutElements properties (from the ElementPropertyPane's panels)
        layoutElement.updateProperties();

        // Update the group element's properties
        ((BaseGroupElement) layoutElement.getElement()).setShowNameOnly(this.isShowNameOnly());

        // Refresh LayoutElement
        layoutElement.firePropertyChangeEvent(new PropertyChangeEvent(this));
        // Listeners are told first, then the element is laid out and repainted, then the whole
        // page refreshed.
        layoutElement.invalidate();
        layoutElement.repaint();
        layoutElement.getPageLayout().refresh();
    }

    /**
     * constructor
     * @param groupElement the GroupElement to change the properties for.
     */
    public GroupElementPropertyPane(BaseGroupElement groupElement) {

        // Add property panels from super class
        this.addFramePane();
        this.addSizePositionPane();

        this.setTitle(PageLayout.getResourceText("GroupElementPropertyPane_Title"));
        this.setPreferredSize(new Dimension(540, 460));
        this.setModal(true);
    }

    /**
     * sets the element and thus the properties
     * of the GroupElement to display.
     */
    public void setElement(LayoutElement layoutElement) {
        // Base panels are filled first, then the group-specific flag.
        super.setElement(layoutElement);
        if (layoutElement.getElement() instanceof BaseGroupElement) {
            this.groupElement = (BaseGroupElement) layoutElement.getElement();
            this.setShowNameOnly(this.groupElement.isShowNameOnly());
        }
    }
}
