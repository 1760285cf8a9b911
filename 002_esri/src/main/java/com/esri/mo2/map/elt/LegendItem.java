package com.esri.mo2.map.elt;

import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.BasePolyline;
import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.map.draw.ArcFont;
import com.esri.mo2.map.draw.GradientFillSymbol;
import com.esri.mo2.map.draw.MOJGraphics2D;
import com.esri.mo2.map.draw.RasterFillSymbol;
import com.esri.mo2.map.draw.RasterMarkerSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.draw.TrueTypeMarkerSymbol;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * One legend entry: an optional symbol patch in a patchWidth by patchHeight box at the top left of
 * the bounds, then a text label.
 */
public class LegendItem  {

    /*Patch size*/
    private double patchHeight = 14.00;
    private double patchWidth = 28.00;
    /*label spacing relative to the patch*/
    private double spacingPatchLabel = 5.00;
    /*label font*/
    private Font labelFont = null;
    private Color labelColor = Color.black;
    private String labelName = "";
    /*option to display patch on Legend*/
    private boolean hasPatch = true;
    /**
     * The setters for patchSymbol and patchSymbols each null the other, so at most one of the two
     * is drawn.
     */
    private Symbol patchSymbol = null;
    /* Symbols drawn in turn when no single patch symbol is set */
    private Symbol[] patchSymbols = null;
    /*Feature Type */
    private int featureType;
    private int style;
    private boolean highlight = false;

    /**
     * Sets the label for the item.
     *
     * @param labelName label for this legend item.
     */
    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    /**
     * Gets the name of this legend item.
     *
     * @return label of this item.
     */
    public String getLabelName() {
        return labelName;
    }

    /**
     * Returns spacing (in pixels) between the the patch and
     * the label.
     *
     * @return spacing (in pixels) between the the patch and
     * the label.
     */
    public double getSpPatchAndLabel() {
        return this.spacingPatchLabel;
    }

    /**
     * Returns the patch width.
     *
     * @return double width of patch.
     */
    public double getPatchWidth() {
        return this.patchWidth;
    }

    /**
     * Returns the patch height.
     *
     * @return double height of patch.
     */
    public double getPatchHeight() {
        return this.patchHeight;
    }

    /**
     * Controls the display and hide of the patch on the
     * legend item.
     *
     * @param hasPatch boolean if this should have a patch for display.
     */
    public void setHasPatch(boolean hasPatch) {
        this.hasPatch = hasPatch;

    }

    public Font getLabelFont() {
        return labelFont;
    }

    public void setSpacingPatchLabel(double spPatchAndLegend) {
        this.spacingPatchLabel = spPatchAndLegend;
    }

    /**
    Sets the font of the label of the item.
    @param font Font
    */
   public void setLabelFont(Font font)
   {
     labelFont=font;
   }

   /**
    Sets the color to be applied to the font of the label
    of the item.
    @param labelColor Color
    */
   public void setLabelColor(Color labelColor)
   {
     this.labelColor=labelColor;
   }

    /**
     * Sets the patch size.
     *
     * @param patchWidth double width of patch.
     * @param patchHeight double height of patch.
     */
    public void setPatchSize(double patchWidth, double patchHeight) {
        this.patchHeight = patchHeight;
        this.patchWidth = patchWidth;
    }

    /**
    Sets the patch symbol.  Sets the patchSymbols array
    to null.
    @param patchSymbol Symbol
    */
   public void setPatchSymbol(Symbol patchSymbol)
   {
     this.patchSymbol=patchSymbol;
     this.patchSymbols = null;
   }

   /**
    Sets the patchSymbols.  Sets the patchSymbol
    to null.
    */
   public void setPatchSymbols(Symbol[] patchSymbols)
   {
     this.patchSymbols = patchSymbols;
     this.patchSymbol = null;
   }

   public void setFeatureType(int featureType) {
       this.featureType = featureType;
   }

   public void setStyle(int style) {
       this.style = style;
   }

   //Draw the item
   public void draw(Graphics g, Rectangle bounds)
   {
       // Patch symbols are drawn on g cast to Graphics2D, so a Graphics that is not a Graphics2D
       // fails here.
       if (hasPatch && patchSymbol != null){
           drawSymbol((Graphics2D) g, bounds, patchSymbol);
       }

       if (hasPatch && patchSymbols != null) {
           // Null entries are skipped, and an empty array draws no patch.
           for (int i =0; i < patchSymbols.length; i++) {
               Symbol patchSym = patchSymbols[i];
               if (patchSym != null) {
                   drawSymbol((Graphics2D) g, bounds, patchSym);
               }
           }
       }

       // The label is drawn on the graphics underneath a MOJGraphics2D wrapper, not through the
       // wrapper.
       if (g instanceof MOJGraphics2D) {
           g = ((MOJGraphics2D)g).getOriginalGraphics2D();
       }
       g.setFont(labelFont);
       g.setColor(labelColor);
       Font f = labelFont;
       FontMetrics fm = g.getFontMetrics(f);
       int ascent = fm.getAscent();
       int extraLinesAbove = 0;
       int extraLinesBelow = 0;

       int strX,strY;
       if (hasPatch){
           // With the defaults the label starts 28 + 5 = 33 pixels right of bounds.x; each size is
           // truncated to int before adding.
           strX = bounds.x+ (int) patchWidth + (int) spacingPatchLabel;
           // Centres the baseline on the patch: with patchHeight 14 and an ascent of 11, (14 + 11)
           // / 2 - 1 = 11 pixels below bounds.y, using integer division.
           strY =  bounds.y+((int)patchHeight + ascent)/2 - 1;
           g.drawString(labelName,strX ,strY );
           return;
       }
       else {
           // Without a patch the label is bold at the label font's size, starts at the left edge
           // and is still centred on patchHeight; labelFont must be non-null here because its
           // family and size are read.
           g.setFont(new Font(labelFont.getFamily(), Font.BOLD, labelFont.getSize()));
           strX = bounds.x;
           strY = bounds.y + ((int)patchHeight + ascent)/2 - 1;
           g.drawString(labelName,strX ,strY);
           return;
       }
   }

    private void drawSymbol(Graphics2D g, Rectangle bounds,
                            Symbol s) {

        int sx = bounds.x;
        int sy = bounds.y;

        if (s == null)
            return;

        LegendStyleFactory fact = new LegendStyleFactory((int) patchWidth,
                (int) patchHeight);

        // Works on a copy, so the size clamps and highlight scaling below never change the
        // caller's symbol.
        s = (Symbol) s.clone();

        Graphics2D origG = g;

        if (g instanceof MOJGraphics2D) {
            origG = ((MOJGraphics2D)g).getOriginalGraphics2D();
        }

        SimpleMarkerSymbol smSymbol = null;
        TrueTypeMarkerSymbol ttmSymbol = null;
        RasterMarkerSymbol rmSymbol = null;

        Point pt = new Point(0.5 * patchWidth + sx,
                             0.5 * patchHeight + sy);
        BasePolyline p3 = null;
        fact.setOffXY(sx, sy);
        // A line shape and a polygon shape are both built for the patch box before the symbol type
        // is known, and each branch uses the one it needs.
        p3 = fact.createPolyline(style);
        BasePolygon p4 = null;
        fact.setOffXY(sx, sy);
        p4 = fact.createPolygon(style);

        if (s instanceof SimpleMarkerSymbol) {
            smSymbol = (SimpleMarkerSymbol) s;

            // Marker width is clamped to 2..patchWidth; the lower bound is applied last, so a
            // patch narrower than 2 still gets width 2.
            if (smSymbol.getWidth() > patchWidth)
                smSymbol.setWidth(patchWidth);
            if (smSymbol.getWidth() < 2) {
                smSymbol.setWidth(2);
            }

            if (highlight) {
                // Highlight scales the clamped width six times and can overflow the patch: 28
                // becomes 168.
                smSymbol.setWidth(smSymbol.getWidth() * 6);;
                smSymbol.draw(pt, g, null);
            }
            else {
                smSymbol.draw(pt, g, null);
            }
            return;
        }
        if (s instanceof TrueTypeMarkerSymbol) {
            ttmSymbol = (TrueTypeMarkerSymbol) s;
            Font f = ttmSymbol.getFont();

            // Caps the glyph size at the truncated patch height and keeps the font name and style.
            if (f.getSize() > patchHeight)
                ttmSymbol.setFont(new ArcFont(f.getName(),f.getStyle(),
                                              (int)patchHeight));

            ttmSymbol.draw(pt, g, null);
            return;
        }
        if (s instanceof RasterMarkerSymbol) {
            rmSymbol = (RasterMarkerSymbol) s;
            /*
             The image will always be drawn in a square shape.
             The size we need to use (sizeX and sizeY) must
             not be larger than either the height or width of
             the patch.
             */
            int size = (int) Math.min(patchWidth, patchHeight);
            // A size that is zero, negative or larger than the smaller patch side is replaced by
            // that side, which is 14 for the default 28 by 14 patch.
            int markerSizeX = rmSymbol.getSizeX();
            if (markerSizeX <= 0 || markerSizeX > size)
                rmSymbol.setSizeX(size);
            int markerSizeY = rmSymbol.getSizeY();
            if (markerSizeY <= 0 || markerSizeY > size)
                rmSymbol.setSizeY(size);

            // Negation binds before division, and int division truncates: the defaults give -28 /
            // 8 = -3 and -14 / 4 = -3.
            rmSymbol.setHotSpotX( -(int) patchWidth / 8);
            rmSymbol.setHotSpotY( -(int) patchHeight / 4);

            rmSymbol.draw(pt, g, null);
            return;
        }

        // Polygon symbols are excluded so they fall through to the polygon branch below.
        if (s instanceof com.esri.mo2.map.draw.SimpleLineSymbol && !(s instanceof com.esri.mo2.map.draw.SimplePolygonSymbol)) {
            com.esri.mo2.map.draw.SimpleLineSymbol sls = (com.esri.mo2.map.draw.SimpleLineSymbol) s;
            if (highlight) {
                // Highlight draws the line on the underlying graphics with a butt-capped copy of
                // the stroke. It uses whatever colour that graphics already has and leaves the
                // stroke set afterwards. getStroke must return a BasicStroke.
                BasicStroke stroke = (BasicStroke) sls.getStroke();
                BasicStroke strokeShadow = new BasicStroke(stroke.getLineWidth(), BasicStroke.CAP_BUTT , stroke.getLineJoin(),
                    stroke.getMiterLimit(), stroke.getDashArray(), stroke.getDashPhase());
                origG.setStroke(strokeShadow );
                origG.draw(p3);
            }
            else {
                sls.draw(p3, g, null);
            }
            return;
        }

        if (s instanceof com.esri.mo2.map.draw.HashLineSymbol) {

            com.esri.mo2.map.draw.HashLineSymbol hs = (com.esri.mo2.map.draw.HashLineSymbol) s;
            // Caps thickness at a quarter of the patch width, 7 for the default 28; tick thickness
            // is reset only when the cap applies.
            if (hs.getLineThickness() > patchWidth / 4.0) {
                hs.setLineThickness((int)patchWidth / 4);
                hs.setTickThickness((int)patchWidth / 4);
            }
            hs.draw(p3, g, null);
            return;
        }
        if (s instanceof com.esri.mo2.map.draw.SimplePolygonSymbol) {
            com.esri.mo2.map.draw.SimplePolygonSymbol sps = (com.esri.mo2.map.draw.SimplePolygonSymbol) s;
            sps.draw(p4, g, null);
            return;
        }
        if (s instanceof RasterFillSymbol) {
            RasterFillSymbol rfs = (RasterFillSymbol) s;
            rfs.draw(p4, g, null);
            return;
        }
        if (s instanceof GradientFillSymbol) {
            GradientFillSymbol gfs = (GradientFillSymbol) s;
            gfs.draw(p4, g, null);
            return;
        }
        // Symbol types not matched above draw no patch.
        return;
    }

    public String toString() {
        return new String( "[" + this.getClass().getName()+
                                ": label="+ getLabelName()+
                                " ]");
    }
}
