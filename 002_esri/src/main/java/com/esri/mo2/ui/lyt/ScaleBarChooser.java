/*
 * Modal dialog that shows every scale bar style in one image and lets the user pick a style by
 * clicking its row. The click's vertical position gives the index, which is written straight into
 * the element given by setScaleBar. The index is also shown in a label and as a per-style preview
 * image on the right. showDialog blocks until OK, Cancel or a double click disposes the dialog,
 * and returns that element only if the choice was confirmed, otherwise null. setScaleBar must be
 * called before the user clicks a style, because the click handler uses the element without a null
 * check.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.elt.ScaleBarElement;

import javax.swing.ScrollPaneConstants;

/**
 * ScaleBarChooser class that uses to select a style for the scale bar.
 *
 */
class ScaleBarChooser extends javax.swing.JDialog
{

    private javax.swing.JPanel contentPanel = new javax.swing.JPanel();
    private javax.swing.JPanel rightPanel = new javax.swing.JPanel();
    private javax.swing.JButton okButton = new javax.swing.JButton();
    private javax.swing.JButton cancelButton = new javax.swing.JButton();
    private javax.swing.JPanel styleGrid = new javax.swing.JPanel();
    private javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane(styleGrid);
    /**
     * Stays null until setScaleBar is called. Clicks change this element directly, so Cancel
     * leaves the last clicked index on it while showDialog returns null.
     */
    private ScaleBarElement scaleBar = null;
    private java.awt.BorderLayout gridLayout = new java.awt.BorderLayout();
    private javax.swing.JLabel header = new javax.swing.JLabel();
    private javax.swing.JLabel selectedLabel = new javax.swing.JLabel();
    /**
     * Row of the last click, with 0 for the top style.
     */
    private int selectedIndex;
    private javax.swing.JLabel previewLabel = new javax.swing.JLabel();
    private boolean confirmed = false;


    /**
     * Creates a new instance of this class.
     */
    public ScaleBarChooser()
    {
        this(null, "", false);
    }


    /**
     * Creates a <code>ScaleBarChooser</code> class.
     * @param parent
     * @param title
     * @param modal
     */
    public ScaleBarChooser(java.awt.Frame parent, String title, boolean modal)
    {
        super(parent, title, modal);
        try
        {
            initComponents();
            pack();
            // The fixed size set after pack replaces the packed size.
            this.setSize(540, 350);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    void initComponents() throws java.lang.Exception
    {
        contentPanel.setLayout(null);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        // Both scrollbars are off, so only the part of the styles image that fits in 269 by 281
        // pixels can be clicked.
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        scrollPane.setBounds(new java.awt.Rectangle(5, 13, 269, 281));
        rightPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        rightPanel.setBounds(new java.awt.Rectangle(283, 13, 247, 282));
        rightPanel.setLayout(null);
        okButton.setText(PageLayout.getResourceText("ScaleBarChooser_OK"));
        okButton.setBounds(new java.awt.Rectangle(37, 246, 85, 27));
        okButton.setPreferredSize(new java.awt.Dimension(85, 31));
        okButton.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent e)
            {
                onOkClicked(e);
            }

        });
        cancelButton.setText(PageLayout.getResourceText("ScaleBarChooser_Cancel"));
        cancelButton.setBounds(new java.awt.Rectangle(129, 245, 85, 28));
        cancelButton.setPreferredSize(new java.awt.Dimension(85, 31));
        cancelButton.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent e)
            {
                onCancelClicked(e);
            }

        });
        // Modal whatever the constructor received, which lets showDialog wait for a choice.
        setModal(true);
        setTitle(PageLayout.getResourceText("ScaleBarChooser_Title"));
        selectedLabel.setText(PageLayout.getResourceText("ScaleBarChooser_Selected_Label"));
        selectedLabel.setBounds(new java.awt.Rectangle(5, 4, 131, 18));
        previewLabel.setBorder(javax.swing.BorderFactory.createLoweredBevelBorder());
        previewLabel.setBounds(new java.awt.Rectangle(3, 27, 235, 68));
        rightPanel.add(selectedLabel, null);
        rightPanel.add(previewLabel, null);
        rightPanel.add(okButton, null);
        rightPanel.add(cancelButton, null);
        contentPanel.add(scrollPane, null);
        scrollPane.getViewport().add(styleGrid, null);
        contentPanel.add(rightPanel, null);
        getContentPane().add(contentPanel, "Center");
        populateStyles();
        javax.swing.ImageIcon icon1 = new javax.swing.ImageIcon(com.esri.mo2.util.Resource.getIcon("lyt/sbStyle1.gif"));
        // The preview starts on the first style's image before any click.
        previewLabel.setIcon(icon1);
    }


    /**
     * Sets the scale bar for this selector.
     * @param theElement
     */
    public void setScaleBar(ScaleBarElement theElement)
    {
        scaleBar = theElement;
    }


    /**
     * Returns the selected scale bar style.
     * @return
     */
    public ScaleBarElement getScaleBar()
    {
        // Returns null unless OK or a double click confirmed the choice.
        return confirmed ? scaleBar : null;
    }


    /**
     * For displaying selector.
     * @return
     */
    public ScaleBarElement showDialog()
    {
        setVisible(true);
        return getScaleBar();
    }


    private void populateStyles()
    {
        styleGrid.setBackground(java.awt.Color.white);
        // The BorderLayout puts the header image at the top of this panel.
        styleGrid.setPreferredSize(new java.awt.Dimension(270, 260));
        styleGrid.setLayout(gridLayout);
        javax.swing.ImageIcon icon = new javax.swing.ImageIcon(com.esri.mo2.util.Resource.getIcon("lyt/scalebarStyles.gif"));
        header.setIcon(icon);
        // The listener sits on the image label, so click coordinates are relative to the image.
        header.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent e)
            {
                onStyleGridClicked(e);
            }

        });
        styleGrid.add(header, "North");
    }


    /**
     * Marks the choice confirmed before dispose ends the modal wait in showDialog.
     */
    void onOkClicked(java.awt.event.MouseEvent e)
    {
        confirmed = true;
        dispose();
    }


    void onCancelClicked(java.awt.event.MouseEvent e)
    {
        confirmed = false;
        dispose();
    }


    void onStyleGridClicked(java.awt.event.MouseEvent e)
    {
        boolean guard = com.esri.mo2.ui.lyt.PageLayout.iterationGuard;
        if(e.getClickCount() == 1)
        {
            // each style row in the image is 65 pixels high
            selectedIndex = e.getY() / 65;
            // The label text ends with the number, for example the resource text followed by 2.
            selectedLabel.setText(PageLayout.getResourceText("ScaleBarChooser_Selected_Text") + selectedIndex);
            scaleBar.setStyleIndex(selectedIndex);
            String imageName = "sbStyle1.gif";
            // When guard is false, indices 0 to 2 show sbStyle1 to sbStyle3 and any higher
            // index shows sbStyle4.
            imageChoice:
            {
                if(selectedIndex == 0)
                {
                    imageName = "sbStyle1.gif";
                    if(!guard)
                        break imageChoice;
                }
                if(selectedIndex == 1)
                {
                    imageName = "sbStyle2.gif";
                    if(!guard)
                        break imageChoice;
                }
                // When guard is true, every index ends on sbStyle4: indices 0 and 1 fall through
                // to the else branch, and index 2 is overwritten inside it.
                if(selectedIndex == 2)
                {
                    imageName = "sbStyle3.gif";
                    if(guard)
                        imageName = "sbStyle4.gif";
                }
                else
                    imageName = "sbStyle4.gif";
            }
            // Image names are looked up under the lyt resource folder, as in initComponents.
            String path = "lyt/" + imageName;
            javax.swing.ImageIcon icon = new javax.swing.ImageIcon(com.esri.mo2.util.Resource.getIcon(path));
            previewLabel.setIcon(icon);
            if(!guard)
                return;
        }
        // Reached for a click count other than one, so a double click confirms the style chosen by
        // its first click; when guard is true, a single click also confirms.
        onOkClicked(e);
    }

}
