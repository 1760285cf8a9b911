package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.Transform;
import com.esri.mo2.map.dpy.BaseLayerset;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.map.dpy.LayerVisitor;
import com.esri.mo2.util.MessageCentre;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Extends {@link javax.swing.JComponent JComponent} and implements the 
 * {@link com.esri.mo2.map.core.AcetateLayer AcetateLayer} interface.
 * You can use an <tt>AcetateLayer</tt> to display a
 * {@link com.esri.mo2.map.dpy.Layer Layer} -- any <tt>Layer</tt> -- over a {@link Map}.
 * <p>You can use a <tt>AcetateLayer</tt> as a standalone Swing component
 * and render it on a {@link java.awt.Graphics Graphics}.</p>
 */
public class AcetateLayer extends JComponent implements com.esri.mo2.map.core.AcetateLayer {

    /**
     * Display area handed to each layer's draw call. It borrows the map's transforms and the clip
     * of the Graphics2D being painted, so its fields are only meaningful after beginDraw has run.
     */
    private final class LayerDisplayArea implements DisplayArea {
        private Graphics2D graphics;
        private Rectangle clipBounds;
        private Envelope worldExtent;
        private Envelope clipEnvelope;

        /**
         * Returns the coordinate system in effect for this display area
         * @see CoordinateSystem
         */
        public CoordinateSystem getCoordinateSystem() {
            // Prefers the map's coordinate system, falls back to the layer's display manager
            // without a map, and returns null when neither is set.
            if (map != null)
                return map.getCoordinateSystem();
            else if (layer != null)
                return layer.getLayerset().getDisplayManager().getCoordinateSystem();
            else
                return null;
        }

        void beginDraw(Graphics2D g) throws DrawAbortedException {
            // Without a map, an extent, a pixel-to-world transform and a non-empty display the
            // world extent below cannot be computed, so the paint is abandoned; paintComponent
            // swallows this exception.
            if (map == null || map.getExtent() == null || getInverseTransform() == null || map.getDisplayBounds().isEmpty())
                throw new DrawAbortedException();
            
            this.graphics = g;

            // The clip rectangle is in pixels. Converting it with the pixel-to-world transform
            // gives the world extent that layers draw over, which limits drawing to the repainted
            // region.
            clipBounds = g.getClipBounds();
            clipEnvelope = new Envelope(clipBounds);
            worldExtent = getInverseTransform().transform(clipEnvelope);

            // Applied only after the clip has been read, so clipBounds stays in pixels while all
            // later drawing on g uses world coordinates.
            graphics.transform(getTransform().toAffine());
        }

        /**
         * Returns the geographic area to draw over within this display area.
         * <p>When called during drawing, this method returns the rectangle
         * corresponding to the current clip bounds.</p>
         */
        public com.esri.mo2.cs.geom.Envelope getExtent() {
            return worldExtent;
        }

        /**
         * Same as {@link #getExtent() getExtent}.
         * @return Layer environment
         */
        public com.esri.mo2.cs.geom.Envelope getArea() {
            return worldExtent;
        }

        /**
         * Returns the background color of the map.
         */
        public Color getBackground() {
            return map.getBackground();
        }

        /**
         * Returns the dimensions of the draw surface. The draw surface depends on the clip bounds of the <tt>Graphics2D</tt>.
         */
        public Dimension getSize() {
            // clipBounds is null until beginDraw has run.
            return clipBounds.getSize();
        }

        /**
         * Gets the graphics object to draw layer
         */
        public Graphics2D getGraphics() {
            return graphics;
        }

        /**
         * Gets the transformation object used to transform coordinate into pixel.
         */
        public com.esri.mo2.cs.geom.Transform getTransform() {
            return map.getWorldToPixelTransform();
        }

        /**
         * Gets the transformation object used to transform pixel into coordinates.
         */
        public com.esri.mo2.cs.geom.Transform getInverseTransform() {
            return map.getPixelToWorldTransform();
        }

        /**
         * Does nothing.
         */
        public void clear() {
        }
        /**
         * Does nothing.
         */
        public void dispose() {
        }
    }

    private final class LayerDrawer implements LayerVisitor {
        int drawLevel;

        void setDrawLevel(int level) {
            drawLevel = level;
        }

        public boolean visiting(com.esri.mo2.map.dpy.Layer aLayer) {
                // The layer is drawn whatever isShown returns; that value is only handed back to
                // the traversal.
                drawLayer(aLayer);
            return aLayer.isShown();
        }

        final void drawLayer(com.esri.mo2.map.dpy.Layer aLayer) throws DrawAbortedException {
            try {
                aLayer.draw(displayArea, drawLevel);
            } catch (InterruptedException ex) {
                // Interruption is turned into the unchecked abort so it passes out through the
                // visitor and the traversal and ends the whole paint.
                throw new DrawAbortedException();
            }
        }

    }

    /**
     * Unchecked so it can travel through LayerVisitor.visiting and the layerset traversal. It is
     * caught only in paintComponent.
     */
    private final class DrawAbortedException extends RuntimeException {
    }

    private com.esri.mo2.map.dpy.Layer layer;

    private LayerDisplayArea displayArea = new LayerDisplayArea();
    private Map map;
    private BaseLayerset layerset = new BaseLayerset();
    private LayerDrawer layerDrawer;

    /**
     * Constructs an acetate layer with no layer.
     * <p>You must set the layer to draw over the acetate layer 
     * by calling the {@link #setLayer setLayer} method.</p>
     * @see #AcetateLayer(com.esri.mo2.map.dpy.Layer)
     */
    public AcetateLayer() {
        super();
        // The private layerset holds at most the one layer given to setLayer and is what the draw
        // passes traverse.
        layerset.setVisible(true);
        layerset.setName("Acetate");
        layerDrawer = new LayerDrawer();
    }

    /**
     * Constructs an acetate layer with a layer.
     * @param aLayer the layer 
     */
    public AcetateLayer(com.esri.mo2.map.dpy.Layer aLayer) {
        this();
        setLayer(aLayer);
        // Only a non-null layer is made visible; a null layer leaves the component drawing
        // nothing.
        if (aLayer != null)
            layer.setVisible(true);
    }
    /**
     * Sets the layer to be drawn over the acetate layer.
     * <p>Currently, the acetate layer can have at most one layer to draw.</p>
     * @param aLayer the layer 
     * @see #getLayer
     */
    public void setLayer(com.esri.mo2.map.dpy.Layer aLayer) {
        // Removing the previous layer keeps the layerset to a single layer. A failed removal is
        // only logged and the new layer is still set.
        if (layer != null) {
            try {
                layerset.removeLayer(layer);
            } catch (Exception e) {
                MessageCentre.get().log(this, e);
            }
        }

        layer = aLayer;

        if (layer != null) 
            layerset.addLayer(layer);


    }

    /**
     * Sets the {@link Map Map} on which the acetate layer is to be registered.
     */
    public void setMap(com.esri.mo2.map.core.Map aMap) {
        // Other Map implementations are ignored and the earlier map stays in place. The layerset
        // shares the map's display manager, which also supplies the coordinate system when no map
        // is set.
        if (aMap instanceof Map) {
            map = (Map) aMap;
            layerset.setDisplayManager(map.getLayerset().getDisplayManager());
        }
    }

    /**
     * Does nothing.
     */
    public void draw() {
    }

    /**
     * Returns the layer to be draw over the acetate layer.
     * @return layer
     */
    public com.esri.mo2.map.dpy.Layer getLayer() {
        return layer;
    }

    /**
     * Draws the acetate layer on the graphics.
     * @param g  the graphics to paint the acetate layer
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (layer == null)
            return;

        // A failed precondition or an interrupted layer draw ends this paint silently, leaving
        // only what super.paintComponent painted.
        Graphics2D layerGraphics = (Graphics2D) g.create();
        try {
            displayArea.beginDraw(layerGraphics);
            drawLayers();
        } catch (DrawAbortedException ex) {
        } finally {
            layerGraphics.dispose();
        }
    }


    private final void drawLayers()
        throws DrawAbortedException {
        // Every layer is traversed once per draw level, in the order 0, then 2, then 1.
        drawLayers(com.esri.mo2.map.dpy.Layer.DRAW_FEATURE);
        drawLayers(com.esri.mo2.map.dpy.Layer.DRAW_LABEL);
        drawLayers(com.esri.mo2.map.dpy.Layer.DRAW_SELECT);
    }

    private final void drawLayers(int level)
        throws DrawAbortedException {
        layerDrawer.setDrawLevel(level);
        layerset.traverse(layerDrawer, true);
    }
}
