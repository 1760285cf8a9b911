package com.esri.mo2.ui.lyt;

/**
 * Class that represents the selection frame around layout element.
 */
class SelectionFrame extends javax.swing.JPanel implements java.lang.Cloneable
{

    private java.awt.Dimension envelopeSize = null;
    private LayoutElement element = null;

    private java.awt.geom.Rectangle2D envelopeShape;
    /**
     * 1 pixel dashes, 4 on and 4 off, with square caps and round joins.
     */
    private static final java.awt.Stroke dashedStroke = new java.awt.BasicStroke(1.0F, 
        2, 1, 10F, new float[] {4F, 4F}, 0.0F);


    public SelectionFrame()
    {
        this(null);
    }


    /**
     * Keeps the given Dimension itself, so later setEnvelopeSize calls write into the caller's
     * object. Without a size, envelopeSize stays null until setEnvelopeSize(Dimension) is called.
     */
    public SelectionFrame(java.awt.Dimension size)
    {
        envelopeSize = size;
        setOpaque(false);
        if(envelopeSize != null)
            updateEnvelopeShape();
    }

    /**
     * Override the paint method.
     * @param g Graphics object
     */
    public void paint(java.awt.Graphics g)
    {
        // Needs an element set before painting. When PageLayout.iterationGuard is true the colour
        // always ends green.
        colorChoice:
        {
            if(getElement().isDominant())
            {
                g.setColor(new java.awt.Color(0, 205, 235));
                if(!PageLayout.iterationGuard)
                    break colorChoice;
            }
            g.setColor(new java.awt.Color(10, 250, 100));
        }
        // Handles are 6 pixels square at 0 and at the envelope edge. A width of 100 needs a panel
        // at least 106 wide to show the right handles.
        int rw = 6;
        if(element.isResizable())
        {
            g.fillRect(0, 0, rw, rw);
            g.fillRect(0, envelopeSize.height, rw, rw);
            g.fillRect(envelopeSize.width, 0, rw, rw);
            g.fillRect(envelopeSize.width, envelopeSize.height, rw, rw);
        }
        // Side handles appear only when the element is resizable and free to change its aspect
        // ratio.
        if(!element.isPreserveAspectRatio() && element.isResizable())
        {
            g.fillRect(0, envelopeSize.height / 2, rw, rw);
            g.fillRect(envelopeSize.width / 2, 0, rw, rw);
            g.fillRect(envelopeSize.width, envelopeSize.height / 2, rw, rw);
            g.fillRect(envelopeSize.width / 2, envelopeSize.height, rw, rw);
        }


        java.awt.Graphics2D g2d = (java.awt.Graphics2D) g;
        g2d.setStroke(dashedStroke);
        g2d.draw(envelopeShape);

    }

    /**
     * Sets the size of the envelope for this frame.
     * @param size Dimension class to specify the size
     */
    public void setEnvelopeSize(java.awt.Dimension size)
    {
        if(envelopeSize == null)
            envelopeSize = new java.awt.Dimension();
        envelopeSize.width = size.width;
        envelopeSize.height = size.height;
        updateEnvelopeShape();
    }

    /**
     * Sets the size of the envelope for this frame.
     * @param w Envelope width
     * @param h Envelope height
     */
    public void setEnvelopeSize(int w, int h)
    {
        // Writes into envelopeSize directly, so it needs a size set first, unlike the Dimension
        // overload.
        envelopeSize.width = w;
        envelopeSize.height = h;
        updateEnvelopeShape();
    }


    /**
     * Returns the size of the envelope for this frame.
     * @return Dimension class object
     */
    public java.awt.Dimension getEnvelopeSize()
    {
        // Returns a copy, so callers cannot resize the frame through it.
        return new java.awt.Dimension(envelopeSize.width, 
            envelopeSize.height);
    }


    /**
     * Returns the envelope rectangle for this frame.
     * @return  - Rectangle representing the bounding sensitive area of this
     * object.
     */
    public java.awt.Rectangle getEnvelope()
    {
        return new java.awt.Rectangle(getEnvelopeLocation(), 
            getEnvelopeSize());
    }


    public java.awt.Point getEnvelopeLocation()
    {
        java.awt.Point dp = getLocation();
        // The envelope sits 3 pixels inside the panel. A panel at (10, 20) gives (13, 23).
        return new java.awt.Point(dp.x + 3, dp.y + 3);
    }


    public void setElement(LayoutElement theElement)
    {
        element = theElement;
    }


    public LayoutElement getElement()
    {
        return element;
    }

    /**
     * Creates and returns a copy of this object.
     * @return Object
     */
    public Object clone()
    {
        // The copy has no element, so setElement must be called before it is painted.
        SelectionFrame frame = new SelectionFrame();
        frame.setEnvelopeSize(new java.awt.Dimension(getEnvelopeSize()));
        frame.setBounds(new java.awt.Rectangle(getBounds()));
        return frame;
    }


    private void updateEnvelopeShape()
    {
        float x0 = 2.0F;
        float y0 = 2.0F;
        // A width of 100 gives a rectangle from x = 2 with width 101.
        float x1 = envelopeSize.width + 3;
        float y1 = envelopeSize.height + 3;
        envelopeShape = new java.awt.geom.Rectangle2D.Float(x0, y0, x1 - x0, y1 - y0);
    }

}
