package com.esri.mo2.ui.toc;

import com.esri.mo2.data.feat.DataAdapter;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
* A LegendNode object wraps a layer, a data layer or group layer of a service.
* Use LegendNode objects to represent a layer in a TreeToc component.
* This class serves as the superclass to elements that are part of the TOC/JTree structure.
*
*<p>Each node shows a check box followed by a label, which may carry an icon.
*/
public abstract class LegendNode extends DefaultMutableTreeNode {

	/** The component holding the check box and the label used to represent the LegendNode in the TOC tree <br> */
	protected LegendNodeComponent m_nodeComponent = null;
	/** The layer associated with this node */
	protected Layer   m_layer = null;
	/** Listens for data events triggered by the Layer; the listener refreshes the node when data events occur */
	private LayerDataListener dataListener;
	/** The TOC associated with this LegendNode<br> */
	protected TreeToc m_tocTree = null;
	/** Indicates if group node is expanded or collapsed in TOC.<br> */
	protected boolean m_isExpanded=false;
    /**
     * Intermediate blink colour, shown between the white and the green steps.
     */
    private static final Color tintColor =    new Color( 175, 255, 175);

    /** The icon representing layers */
	public static final String LAYERCHECK = "toc/check.gif";
	public static final String LAYERUNCHECK = "toc/uncheck.gif";

	/**
	 * The height of the checkbox image and thereby, it is generally the preferred size of the cell
	 */
     protected static final int CHECKBOX_SIZE = 12;
	/** The amount of space between the CheckBox and the Label <br> */
	protected static final int SPACE_CHECKBOX_LABEL = 5;
	
	/**
	 * A single flag shared by every node. Several loops and drawing steps take a different path
	 * while it is set.
	 */
	public static boolean singleStep=false;

    /**
     * Set the TOC that this legend node belongs to.<br>
     * @param tocTree to set
     */
     public void  setToc(TreeToc tocTree) { m_tocTree = tocTree; }

    /**
     * Wrap the layer in this object.
	 * @param layer Layer to wrap
     */
	public void  setLayer( Layer layer) {
		m_layer = layer;
		// A null layer makes attachLayer throw IllegalArgumentException.
		attachLayer(layer);
	}

    /**
     * Returns the encapsulated layer in the LegendNode object
     * @return Layer that this node is wrapping or null if the layer has not been set
	 */
    public Layer getLayer() { return m_layer; }

    /**
     * Returns the text associated with the LegendNode(usually, the text is used as
     * the name of the layer).
     * @return the text associated with the LegendNode
     */
	public String getNodeText(){return m_nodeComponent.getLabelComponent().getText();	}

    /**
     * Sets and highlights this LegendNode to indicate it has been selected in the TOC/JTree<br>
     * @param selected Indicate whether to select or deselect. True means the node will be selected.
     */
	public void setSelected(boolean selected){ 
			m_nodeComponent.setSelected(selected);
			m_tocTree.setSelectionPath(new TreePath(getPath()));
	}

    /**
     * Returns if this LegendNode has been selected from TOC/JTree<br>
     * @return true if this node has been selected.
     */
	public boolean isSelected(){ return m_nodeComponent.isSelected(); }

    /**
     * Returns the text associated with the LegendNode.<br>
     * @return the text associated with the LegendNode
     */
	public String toString() { return m_nodeComponent.getLabelComponent().getText(); }

    /**
     * Sets the visibility of the layer and the check mark of the node.
     * @param isChecked if true the layer is made visible and the node checked
     */
	public void setChecked(boolean isChecked) {
		// Changes the layer's visibility as well as the check mark. isChecked reads the layer, not
		// the box.
		m_layer.setVisible(isChecked);
		m_nodeComponent.setChecked(isChecked);
	}

	public boolean isChecked(){ return m_layer.isVisible(); }
    
	/**
     * Expands the LegendNode if it has child(s).<br>
	 */
	public void expandLegendNode(){
		// A node without children is ignored, and m_isExpanded keeps its value.
		if(children==null || children.size()<=0){return;}
		TreePath path=new TreePath(getPath());
		m_tocTree.expandPath(path);
	 	m_isExpanded=true;
	}

    /**
     * Collapses the LegendNode if it has child(s).<br>
	 */
	public void collapseLegendNode(){
		if(children==null || children.size()<=0){return;}
		TreePath path=new TreePath(getPath());
		m_tocTree.collapsePath(path);
	 	m_isExpanded=false;
	}

    /**
     * Returns the expanded status of the LegendNode.<br>
     * If true then the LegendNode is expanded in the TOC/JTree View.
     * @return boolean returns the expanded status of the LegendNode
     */
	public boolean getExpandedStatus(){  return m_isExpanded; }

	 /**
     * Sets the expanded status of the LegendNode.<br>
     * @param b expanded flag for the LegendNode; true = expanded,  false = not expanded.
     */
	public void setExpandedStatus(boolean b){ m_isExpanded = b; }

    /**
     * Sets the display text for the LegendNode.<br>
	 * The name of the layer, if any, is set to the same text.
     * @param newText the text to display
     */
    public void setNodeText(String newText){
		m_nodeComponent.setText(newText);
		// Renaming the node also renames its layer, when one is set.
		if(m_layer!=null){m_layer.setName(newText);}
    }

    /**
     * Refreshes this LegendNode in the TOC/JTree.
     */
	public abstract void  refresh();
    /**
     * Returns the label of the node component.<br>
     * @return the label component
     */
    public JLabel getLabelComponent() {
	    return m_nodeComponent.getLabelComponent();
    }

    /**
     * Checks if the parent of this node is a root.
     * A check is made for a root node by doing a isRoot() on the Parent object.
     */
    public boolean isParentIsRoot() {
        // Returns false when there is no parent or the parent is not a DefaultMutableTreeNode.
        boolean	parentIsRoot = false;
        TreeNode obj = getParent();
        DefaultMutableTreeNode parentNode = null;
        if (obj instanceof DefaultMutableTreeNode) {
            parentNode = (DefaultMutableTreeNode) obj;
        }
        if(parentNode != null) {
	        parentIsRoot = parentNode.isRoot();
        }
        return parentIsRoot;
    }

    /**
     * Attach the layer to this object.
	 * Typically a data listener is added to the layer
	 *
     * @param lyr Layer
     * @exception IllegalArgumentException if the layer is null
     */
	private final void attachLayer(Layer lyr) {
        if (lyr == null) { throw new IllegalArgumentException();}
		m_layer = lyr;
		// Only dataset layers get a data listener, which drives the check box blinking while data
		// loads.
		if(lyr instanceof DatasetLayer){
			DatasetLayer datasetLayer=(DatasetLayer)lyr;
			dataListener=new LayerDataListener();
			datasetLayer.addDataListener(dataListener);
		}
	}

    public void setNodeEnabled(boolean tf) { m_nodeComponent.setCEnabled(tf); }
    
    public boolean isNodeEnabled() { return m_nodeComponent.isCEnabled(); }
    
    /**
     * Container for the check box and label components used to represent LegendNode in a TOC
     */
    protected class LegendNodeComponent extends JPanel {
        protected CheckBoxComponent m_check = null;
        protected LabelComponent label = null;
        private int yOffset = 0;

        /**
		 * Create a component used by the TOC/JTree to label and represent a LegendNode
          */
        public LegendNodeComponent() {
            // With no layout manager, positions come only from doLayout.
            setLayout(null); // Set layout to null so that LayoutManager is not used
			add(m_check = new CheckBoxComponent());
	        add(label = new LabelComponent());
            Color bgc = javax.swing.UIManager.getColor("Tree.textBackground");
            m_check.setBackground(bgc);
		}

        public void setCEnabled(boolean tf) { m_check.setCheckEnabled(tf); }
        
        public boolean isCEnabled() { return m_check.isCheckEnabled(); }

	public void startCheckBoxAnimation() { m_check.startBlink(); }

	public void stopCheckBoxAnimation() { m_check.stopBlink(); }

        /**
         * Returns the preferred size the LegendNodeComponent will require to layout its components.
         */
        public Dimension getPreferredSize() {
	        Dimension dCheck = m_check.getPreferredSize();
			Dimension dLabel = label.getPreferredSize();
	        // The width is both widths plus the 5-pixel gap; the height is the taller one. A 12x12
	        // box and a 40x15 label give 57x15.
	        return new Dimension(dCheck.width + dLabel.width + SPACE_CHECKBOX_LABEL,
				    (dCheck.height < dLabel.height ? dLabel.height : dCheck.height));
        }

        /**
         * Lays out the check box and the label side by side, the smaller one
         * centred vertically against the taller one.
         */
        public void doLayout() {
	        Dimension dCheck = m_check.getPreferredSize();
			Dimension dLabel = label.getPreferredSize();
	        int x=0, y2=0;
	        // x is the vertical offset of the check box. With a 15-high label and a 12-high box,
	        // the box sits at y=1 (3/2) and the label at y=0. A 10-high label beside the box sits
	        // at y=1.
	        if(dCheck.height < dLabel.height) {
	        	x = (dLabel.height - dCheck.height)/2;
                if (singleStep) y2 = (dCheck.height - dLabel.height)/2;
	        } else {
		        y2 = (dCheck.height - dLabel.height)/2;
			}

	        yOffset = 0;
	        m_check.setBounds(0, x+yOffset, dCheck.width, dCheck.height);
	        label.setBounds(dCheck.width+SPACE_CHECKBOX_LABEL, y2+yOffset, dLabel.width, dLabel.height);

        }

        public void setBackground(Color c) {
            // A look-and-feel default is replaced by null, so Swing falls back to the parent's
            // background instead of storing the default.
            if(c instanceof ColorUIResource) {
                c = null;
            }
            super.setBackground(c);
	    }

	    /**
	     * Sets the icon of the label
	     * @param iconStr the icon to show
	     */
        public void setNodeIcon(Icon iconStr) {
	        label.setIcon(iconStr);
        }

        /**
	     * Sets the JLabel text
	     * @param textLabel Set the JLabel text
	     */
        public void setText(String textLabel) { label.setText(textLabel); }

        /**
	     * Sets the check mark of the check box
	     * @param select true to show the check mark
	     */
        public void setChecked(boolean select) { m_check.setChecked(select); }

        /**
	     * Sets the selection highlight of the label
	     * @param select true to highlight the label
	     */
        public void setSelected(boolean select) { label.setSelected(select); }

        public boolean isSelected() {
            return label.isSelected();
        }

        public JLabel getLabelComponent() {
            return label;
        }

        private class LabelComponent extends JLabel {
            boolean selected = false;
            boolean showBorder = false;
            LabelComponent() {
            }

            /**
             * Sets the background color of this component; UI resource colors are
             * replaced by no color.
             */
            public void setBackground(Color c) {
                if(c instanceof ColorUIResource) {
                    c = null;
                }
                super.setBackground(c);
            }
             /**
	          * Drawing of the LabelComponent
	          * @param g Graphic context
	          */
               public void paint(Graphics g) {
                    // Font and colours are read from UIManager on every paint, so look-and-feel
                    // changes apply without rebuilding the node.
                    Font f = javax.swing.UIManager.getFont("Tree.font");
			        if(f!=null) { this.setFont(f); }
                    Color bgc = javax.swing.UIManager.getColor("Tree.textForeground");
                    this.setForeground(bgc);
                    String clabel = getText();
			        // An empty label gets no background fill and no border.
			        if(clabel != null && clabel.length() > 0) {
                        if(selected) {
                            this.setForeground(Color.white);

                            g.setColor(TreeToc.SELECT_COLOR);
                            if(singleStep)
                                g.setColor(javax.swing.UIManager.getColor("Tree.textBackground"));
                        } else {
                            g.setColor(javax.swing.UIManager.getColor("Tree.textBackground"));
                        }
			            // The fill uses the preferred size, not the current bounds.
			            Dimension m_size = getPreferredSize();
                        g.fillRect(0, 0, m_size.width, m_size.height);
                        if(showBorder) {
                            g.setColor(javax.swing.UIManager.getColor("Tree.selectionBorderColor"));
                            g.drawRect(0, yOffset, m_size.width-1, m_size.height-1);
                        }
		           }
			        super.paint(g);
               }

            /**
             * Returns the preferred size the LabelComponent will require
             */
            public Dimension getPreferredSize() {
                Dimension m_size = super.getPreferredSize();
                // This is 3 pixels wider and 1 pixel shorter than a plain JLabel.
                if(m_size != null) { m_size = new Dimension(m_size.width + 3, m_size.height-1); }
            	return m_size;
           }

            /**
             * Sets whether the label is drawn as selected
             */
             void setSelected(boolean sel) { selected = sel;  }

            /**
             * Returns whether the label is drawn as selected
             */
            boolean isSelected() { return selected; }

            void setShowBorder(boolean tv) { showBorder = tv;  }
      	}
    }

    /**
     * Check box drawn from images, which can blink while the layer loads data.
     */
    final class CheckBoxComponent extends JComponent {
        private int colorIndex = 0;
        private Color savedBackground;
        private boolean checked = true;
        private boolean checkEnabled = true;
        private CheckBoxActionListener blinkListener = new CheckBoxActionListener();
        private RefreshTimer blinkTimer;
        private LinkedList blinkColors = new LinkedList();


        public CheckBoxComponent() {
            // Six colours at 300 ms each make one blink cycle 1.8 s long.
            blinkColors.add(Color.white);
            blinkColors.add(Color.white);
            blinkColors.add(tintColor);
            blinkColors.add(Color.green);
            blinkColors.add(Color.green);
            blinkColors.add(tintColor);
        }

        /**
         * Toggles the selection of the LegendNode.
         */
        private void toggleSelection() {
	        boolean select = !LegendNode.this.isSelected();
            LegendNode.this.setSelected(select);
            paintImmediately(0, 0, getWidth(), getHeight());
        }

        void setChecked(boolean select) { this.checked = select; repaint();}

        boolean isChecked() { return this.checked;  }
        void setCheckEnabled(boolean tf) {
            checkEnabled = tf;
            this.repaint();
        }
        boolean isCheckEnabled() { return checkEnabled; }
        void startBlink() {
            // The background is saved for stopBlink to restore. The timer is created on the first
            // call only.
            savedBackground = getBackground();
            if(blinkTimer == null) {
                blinkTimer = new RefreshTimer(blinkListener);
                blinkTimer.start();
	            if(!singleStep) return;
             }
            blinkTimer.restart();
        }
        void stopBlink() {
            blinkTimer.stop();
            setBackground(savedBackground);
        }

        private void nextBlinkColor() {
            setBackground((Color)blinkColors.get(colorIndex));
            colorIndex++;
            LegendNode.this.m_tocTree.repaint();
            // The index wraps to 0 after the sixth colour.
            if(colorIndex >= blinkColors.size()) {
                colorIndex = 0;
            }
        }

        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            int height = getHeight();
            int width = getWidth();
            g.setColor(getBackground());
            g.fillRect(0, 0, width, height);
            // An outer raised and an inner sunken bevel frame the image drawn at 2,2.
            g.draw3DRect(0, 0, width-1, height-1, true);
            g.draw3DRect(1, 1, width-3, height-3, false);
            // An unchecked box shows no image. A checked but disabled box shows the unchecked
            // image.
            if(checked) {
                if(checkEnabled) {
                    g.drawImage(
		                                Resource.getIcon(LegendNode.LAYERCHECK),
		                                2, 2, this);
					if(!singleStep) return;
                }
                g.drawImage(
		                            Resource.getIcon(LegendNode.LAYERUNCHECK),
		                            2, 2, this);
            }
        }
        /**
         * Return the preferred size of this component.
         * @return Returns the preferred size of this component.
         */
        public Dimension getPreferredSize()
        {
            int prefSize = 0;
	        // A hidden check box reports 0x0 and so takes no space in the layout.
	        if(isVisible()) {

		        prefSize = CHECKBOX_SIZE;
	        }
	        return new Dimension(prefSize,prefSize);
        }

        private final class CheckBoxActionListener implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                CheckBoxComponent.this.nextBlinkColor();
                CheckBoxComponent.this.repaint();
            }
        }


     }
    /**
     * Timer that drives the blinking of the check box.
     */
    private final class RefreshTimer extends Timer {
        RefreshTimer(ActionListener l) {
            // Fires every 300 ms and repeats until stopped.
            super(300, l);
        }
    }
    /**
     * Animates the check box while the layer is loading data.
     */
	private final class LayerDataListener extends DataAdapter{
    	/**
    	 * Counts nested load operations. Blinking starts on the first begun and stops once the
    	 * count falls to 0 or below.
    	 */
    	int activeCount=0;
    	
    	public void begun(DataEvent e){
			if(activeCount==0){
				activeCount++;
				m_nodeComponent.startCheckBoxAnimation();
				refresh();
				m_tocTree.invalidate();
				m_tocTree.repaint();
				if(!singleStep) return;
			}
			activeCount++;
    	}
    	
    	public void completed(DataEvent e) { 
			activeCount--;
			if(activeCount <= 0) {
    			m_nodeComponent.stopCheckBoxAnimation();
    	    	m_tocTree.repaint();
			}
    	}
	}

}
