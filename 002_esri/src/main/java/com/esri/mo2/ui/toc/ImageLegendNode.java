package com.esri.mo2.ui.toc;

import com.esri.mo2.map.img.ImageLayer;

/**
 * This is a subclass of LegendNode that represents an image layer in the Toc.
 * A LegendNode object wraps a layer and a JTree node. The JTree node contains a check box, Icon
 * and a Label.
 *
 */
public class ImageLegendNode extends LegendNode{
    /**
     * The constructor calls setChecked, which also sets the image layer's visibility. It then
     * calls refresh to clear any child nodes.
     */
    public ImageLegendNode(TreeToc tocTree, ImageLayer imageLayer  ) {
		m_tocTree = tocTree;
	    setLayer(imageLayer);
        m_nodeComponent = new LegendNodeComponent();
		this.setUserObject(m_nodeComponent);
        m_nodeComponent.setText(imageLayer.getName());
        setChecked(imageLayer.isVisible());
        refresh();
    }

    private void updateLayer( ImageLayer imageLayer) {
		super.setLayer(imageLayer);
        refresh();
    }

	/**
	 * Removes any child nodes of this image node.
	 */
    public void refresh() {
		// Image nodes never have child entries.
		if(m_layer == null) {
			return;
		}
		if(getChildCount() > 0) {
			removeAllChildren();
		}
    }
}
