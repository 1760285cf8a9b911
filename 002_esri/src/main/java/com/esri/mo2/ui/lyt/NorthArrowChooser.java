/*
 * Modal dialog that lets the user pick a north arrow style from a scrolling grid of small
 * previews, each drawing its own NorthArrowElement at size 50. A click on the grid maps the cell
 * under the pointer back to a style index. That index is written into the dialog's current
 * element, and the larger preview on the right is repainted. The caller sets the element with
 * setNorthArrow, then calls showDialog, which blocks until OK, Cancel or a double click disposes
 * the dialog. showDialog returns the element only when the choice was confirmed, and null
 * otherwise.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.elt.NorthArrowElement;

import javax.swing.ScrollPaneConstants;

/**
 * NorthArrowChooser class that uses to select a style for the north arrow.
 */
class NorthArrowChooser extends javax.swing.JDialog
{

    private javax.swing.JPanel contentPanel = new javax.swing.JPanel();
    private javax.swing.JPanel rightPanel = new javax.swing.JPanel();
    private javax.swing.JButton okButton = new javax.swing.JButton();
    private javax.swing.JButton cancelButton = new javax.swing.JButton();
    private javax.swing.JPanel previewHolder = new javax.swing.JPanel();
    private javax.swing.JPanel styleGrid = new javax.swing.JPanel();
    private javax.swing.JScrollPane scrollPane = new javax.swing.JScrollPane(styleGrid);
    /**
     * Default element used until setNorthArrow replaces it; grid clicks change whichever element
     * is held here.
     */
    private NorthArrowElement northArrow = new NorthArrowElement();
    private NorthArrowPreview previewPanel = new NorthArrowPreview(northArrow);
    /**
     * Set only by the OK and Cancel handlers; it decides what getNorthArrow returns.
     */
    private boolean confirmed = false;


    /**
     * Creates a new instance of this class.
     */
    public NorthArrowChooser()
    {
        this(null, "", false);
    }


    /**
     * Creates a <code>NorthArrowChooser</code> object.
     * @param parent
     * @param title
     * @param modal
     */
    public NorthArrowChooser(java.awt.Frame parent, String title, boolean modal)
    {
        super(parent, title, modal);
        try
        {
            initComponents();
            setResizable(false);
            // Exceptions from building the layout are printed, and the dialog is still created.
            this.setSize(550, 350);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    private void initComponents() throws java.lang.Exception
    {
        // Null layouts are used throughout, so every child relies on the absolute bounds set here.
        contentPanel.setLayout(null);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBounds(new java.awt.Rectangle(6, 9, 322, 300));
        rightPanel.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        rightPanel.setBounds(new java.awt.Rectangle(337, 8, 192, 305));
        rightPanel.setLayout(null);
        okButton.setText(PageLayout.getResourceText("NorthArrowChooser_OK"));
        okButton.setBounds(new java.awt.Rectangle(12, 252, 78, 26));
        okButton.setPreferredSize(new java.awt.Dimension(78, 31));
        // These are mouse-click listeners rather than action listeners, so activating the buttons
        // from the keyboard does not run these handlers.
        okButton.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent e)
            {
                onOkClicked(e);
            }

        });
        cancelButton.setText(PageLayout.getResourceText("NorthArrowChooser_Cancel"));
        cancelButton.setBounds(new java.awt.Rectangle(100, 251, 78, 27));
        cancelButton.setPreferredSize(new java.awt.Dimension(78, 31));
        cancelButton.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent e)
            {
                onCancelClicked(e);
            }

        });
        previewHolder.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        previewHolder.setBounds(new java.awt.Rectangle(54, 10, 84, 77));
        previewHolder.setLayout(null);
        // Forces a modal dialog whatever modal value the constructor received, which is what lets
        // showDialog wait for a choice.
        setModal(true);
        setTitle(PageLayout.getResourceText("NorthArrowChooser_Title"));
        getContentPane().add(contentPanel);
        contentPanel.add(scrollPane, null);
        contentPanel.add(rightPanel, null);
        rightPanel.add(previewHolder, null);
        previewHolder.add(previewPanel, null);
        scrollPane.getViewport().add(styleGrid, null);
        populateStyles();
        // The default element starts at style 39, drawn at size 70 to fit the 70 by 70 preview.
        northArrow.setStyleIndex(39);
        northArrow.setNorthArrowSize(70);
        northArrow.setColor(java.awt.Color.black);
        previewPanel.setBounds(new java.awt.Rectangle(7, 4, 70, 70));
        previewHolder.add(previewPanel);
        rightPanel.add(cancelButton, null);
        rightPanel.add(okButton, null);
        previewHolder.repaint();
    }


    /**
     * Sets the north arrow for this selector.
     * @param arrow
     */
    public void setNorthArrow(NorthArrowElement arrow)
    {
        // Later style clicks change this element directly, so a Cancel still leaves the last
        // clicked style on it; only the return value of showDialog differs.
        northArrow = arrow;
        previewPanel.element = arrow;
    }


    /**
     * Returns selected north arrow.
     * @return
     */
    public NorthArrowElement getNorthArrow()
    {
        return confirmed ? northArrow : null;
    }


    /**
     * For displaying dialog.
     * @return
     */
    public NorthArrowElement showDialog()
    {
        // Blocks because the dialog is modal, and returns after dispose.
        setVisible(true);
        return getNorthArrow();
    }

    /**
     * Lays out one 50 by 50 preview per style index from 33 to 255, six per row. When guard is
     * true, only style 33 is added.
     */
    private void populateStyles()
    {
        boolean guard = com.esri.mo2.ui.lyt.PageLayout.iterationGuard;
        styleGrid.setBackground(java.awt.Color.white);
        // 188 styles are shown (33 to 255, less the 35 hidden ones), six per 50-pixel row. That
        // needs 32 rows, hence 1600 pixels of height, and 300 pixels gives exactly six columns.
        styleGrid.setPreferredSize(new java.awt.Dimension(300, 1600));
        styleGrid.addMouseListener(new java.awt.event.MouseAdapter() {

            public void mouseClicked(java.awt.event.MouseEvent e)
            {
                onStyleGridClicked(e);
            }

        });
        styleGrid.setLayout(null);
        scrollPane.getViewport().add(styleGrid, null);
        int i = 0;
        int m = 0;
        byte dim = 50;
        for(int j = 33; j < 256; j++)
        {
            // style indices 126 to 160 are not shown
            if(j > 125 && j < 161 && !guard)
                continue;
            NorthArrowElement arrow = new NorthArrowElement();
            NorthArrowPreview preview = new NorthArrowPreview(arrow);
            arrow.setStyleIndex(j);
            arrow.setNorthArrowSize(50);
            arrow.setColor(java.awt.Color.black);
            // After six previews in a row, the column resets and the row advances, so the seventh
            // preview lands at (0, 50).
            if(i > 5)
            {
                i = 0;
                m++;
            }
            preview.setBounds(new java.awt.Rectangle(0 + i * dim, 0 + m * dim, 50, 50));
            styleGrid.add(preview);
            i++;
            if(guard)
                break;
        }

    }


    private void onStyleGridClicked(java.awt.event.MouseEvent e)
    {
        if(e.getClickCount() == 1)
        {
            int x = e.getX();
            int y = e.getY();
            // grid cell to style index, skipping the hidden indices 126 to 160
            int k = x / 50 + 6 * (y / 50);
            k += 33;
            if(k > 125)
                k += 35;
            northArrow.setStyleIndex(k);
            northArrow.setNorthArrowSize(70);
            // Re-adding the panel and repainting shows the new style in the large preview.
            previewHolder.add(previewPanel);
            previewHolder.repaint();
            if(!PageLayout.iterationGuard)
                return;
        }
        // Reached for a click count other than one, so a double click confirms the style set by
        // its first click; when guard is true, a single click also confirms.
        onOkClicked(e);
    }


    private void onOkClicked(java.awt.event.MouseEvent e)
    {
        confirmed = true;
        dispose();
    }


    private void onCancelClicked(java.awt.event.MouseEvent e)
    {
        confirmed = false;
        dispose();
    }

    class NorthArrowPreview extends javax.swing.JComponent
    {

        /**
         * Swapped by setNorthArrow so the large preview draws the caller's element.
         */
        NorthArrowElement element;


        public NorthArrowPreview(NorthArrowElement theElement)
        {
            element = theElement;
        }


        public void paintComponent(java.awt.Graphics theG)
        {
            super.paintComponent(theG);
            java.awt.Graphics2D theG2d = (java.awt.Graphics2D) theG;
            // The element draws itself onto this component's graphics.
            element.draw(theG2d);
        }

    }

}
