/*
 * A tree leaf that shows one legend class as a swatch plus an optional text label, across a set of
 * parallel renderers. Three arrays are read by the same position: renderers[i] goes with
 * legendClassIndices[i], where a negative value means that renderer has no class, and with
 * rendererIndices[i], the position of a related renderer or a negative value. The constructor
 * sizes the swatch from line-symbol widths, then builds a LegendContentPanel holding a
 * SwatchComponent and the label. That panel becomes the node's user object and answers the
 * where-clause and label queries. When LegendNode.singleStep is true, each of the node's loops
 * stops after the first renderer.
 */
package com.esri.mo2.ui.toc;

import com.esri.mo2.data.qb.QueryEnvironment;

import java.awt.Dimension;

/**
 * Leaf node of a {@link TreeToc} showing the swatch and label of a legend
 * class for one or more renderers.
 */
class LegendClassNode extends javax.swing.tree.DefaultMutableTreeNode implements SymbolLeafNode {
 /**
  * Swatch starts at 16 by 12 pixels, and line symbols enlarge it in computeSize.
  */
 private static final int DEFAULT_SWATCH_HEIGHT = 12; //base swatch height
    private static Dimension DEFAULT_SWATCH_SIZE = new Dimension(16, DEFAULT_SWATCH_HEIGHT);

    private static final int LABEL_GAP = 5; //constant gap between label and swatch
    /**
     * Swatch is drawn this many pixels below the panel top, and the panel's preferred height adds
     * it both above and below.
     */
    private static final int SWATCH_TOP_OFFSET = 2; //top offset within swatch canvas

    /**
     * Swatch size in pixels, fixed by computeSize before the content panel is built; the painter
     * and the layout both read it.
     */
    private int width, height;
    /**
     * Per-renderer legend class positions, copied from the constructor argument; negative entries
     * contribute neither a swatch, a clause nor a label.
     */
    private int[] legendClassIndices;
    private com.esri.mo2.map.draw.Renderer[] renderers;
    /**
     * Per-renderer position of a related renderer in the same array whose label may duplicate this
     * one, or negative for none; kept as the caller's array.
     */
    private int[] rendererIndices;
    private LegendContentPanel content;

    private static final java.awt.Font DEFAULT_LABEL_FONT =
        new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12);

    /*
     * Paints the swatches of the legend classes and builds their where clause.
     */
    class SwatchComponent extends javax.swing.JComponent {

        private static final String AND_SEPARATOR = " and ";
        private static final String OPEN_PAREN = " ( ";
        private static final String CLOSE_PAREN = " ) ";

        public SwatchComponent() {
        }

        /**
         * Preferred size is the bare swatch; the panel's doLayout gives it SWATCH_TOP_OFFSET extra
         * pixels in each direction.
         */
        public java.awt.Dimension getPreferredSize() {
            return new java.awt.Dimension(width, height);
        }

        public int getRendererCount() {
            return renderers.length;
        }

        public com.esri.mo2.map.draw.Renderer getRenderer(int i) {
            return renderers[i];
        }

        public int getLegendClassIndex(int i) {
            return legendClassIndices[i];
        }

        /**
         * Only a ValueMapRenderer with a non-negative class index and a non-null class value adds
         * a part. A Range becomes field >= lower and field < upper, and any other value becomes
         * field = value. Returns null when nothing was added.
         */
        public String getWhereClause() {
boolean singleStep = LegendNode.singleStep;

            String filter = null;
            String part = null;
            com.esri.mo2.map.draw.Renderer r = null;
            int idx;
            com.esri.mo2.data.feat.Field f = null;
            com.esri.mo2.map.draw.LegendClass lyrLC;
            Object val;

            for (int mapIdx = 0; mapIdx < getRendererCount(); mapIdx++) {
                r = renderers[mapIdx];
                idx = legendClassIndices[mapIdx];
                if ((idx >= 0) && (r instanceof com.esri.mo2.map.draw.ValueMapRenderer)) {
                    com.esri.mo2.map.draw.ValueMapRenderer l_r = (com.esri.mo2.map.draw.ValueMapRenderer) r;
                    f = l_r.getField();
                    lyrLC = l_r.getLegendClass(idx);
                    part = null;
                    val = lyrLC.getValue();
                    if (val != null) {
                        if (val instanceof com.esri.mo2.map.draw.Range) {
                            com.esri.mo2.map.draw.Range rg = (com.esri.mo2.map.draw.Range) val;
                            // Both bounds of the range use the renderer's field name, and the
                            // expression text comes from
                            // QueryEnvironment.constructSimpleExpression.
                            part = QueryEnvironment.constructSimpleExpression(f.getName(), ">=", rg.getLower());
                            part = part + AND_SEPARATOR;
                            part = part + QueryEnvironment.constructSimpleExpression(f.getName(), "<", rg.getUpper());
                        } else {
                            part = QueryEnvironment.constructSimpleExpression(f.getName(), "=", val);
                        }

                        if (filter == null) { // first filter component
                            filter = part;
                        } else {
                            // Each new part wraps everything built so far: parts A, B and C give
                            // ((A) and (B)) and (C).
                            filter = OPEN_PAREN + filter + CLOSE_PAREN + AND_SEPARATOR + OPEN_PAREN + part + CLOSE_PAREN;
                        }
                    }
                }
                if(singleStep) break;
            }
            return filter;
        }

        /**
         * Each renderer with a non-negative class index draws its swatch feature into the same
         * width by height area. Several renderers therefore overlay one another, with later ones
         * on top.
         */
        public final void paintComponent(java.awt.Graphics g) {
            super.paintComponent(g);
            java.awt.Graphics2D g2 = (java.awt.Graphics2D) g;
          boolean singleStep = LegendNode.singleStep;

            // Clears the swatch area in the tree's text background before any swatch is drawn.
            g.setColor(javax.swing.UIManager.getColor("Tree.textBackground"));
            g2.fillRect(0, SWATCH_TOP_OFFSET, width, height);

            com.esri.mo2.map.draw.Renderer r;
            int idx;
            com.esri.mo2.data.feat.Feature f;

            for (int mapIdx = 0; mapIdx < legendClassIndices.length; mapIdx++) {
                r = renderers[mapIdx];
                idx = legendClassIndices[mapIdx];
                if (idx >= 0) {
                    f = r.getLegendSwatchFeature(idx);
                    r.drawSwatch(g2, f, width, height);
                }
                if(singleStep) break;
            }
        }
    }
    /**
     * Lays out the swatch and the label of the node side by side.
     */
    class LegendContentPanel extends javax.swing.JComponent {

        private SwatchComponent swatchComponent;
        private javax.swing.JLabel label;

        LegendContentPanel() {
            setLayout(null); //children are placed in doLayout
            swatchComponent = new SwatchComponent();
            add(swatchComponent);

            // Label text is built once here; later changes to the renderers do not update it.
            String labelText = buildLabel(legendClassIndices);
            // A label is created only for text with non-blank content; otherwise label stays null
            // and the panel holds just the swatch.
            if (!((labelText == null) || (labelText.trim().length() < 1))) {
                label = new javax.swing.JLabel(labelText.trim());
                label.setBackground(getBackground());
                label.setForeground(java.awt.Color.black);

                // Uses the look-and-feel leaf font when one is set and the fixed 12-point
                // SansSerif otherwise; in single-step mode the fixed font always wins.
                java.awt.Font f = javax.swing.UIManager.getFont("Tree.leafNodeFont");

                if (f != null) {
                    label.setFont(f);
                    if (LegendNode.singleStep) {
                        label.setFont(DEFAULT_LABEL_FONT);
                    }
                } else {
                    label.setFont(DEFAULT_LABEL_FONT);
                }

                add(label);
            }
        }

        public String getWhereClause() {
            return swatchComponent.getWhereClause();
        }

        /**
         * Empty string, not null, when the node has no label.
         */
        public String getLegendLabel() {
            return (label != null) ? label.getText() : "";
        }

        /*
         * Builds the text label from the labels of the legend classes,
         * joined by "|".
         */
        private final String buildLabel(int[] indexes) {
            boolean singleStep = LegendNode.singleStep;
            String outString = null;
            String labelPart = null;
            com.esri.mo2.map.draw.LegendClass lyrLC;
            com.esri.mo2.map.draw.Renderer r;

            for (int mapIdx = 0; mapIdx < indexes.length; mapIdx++) {
                r = renderers[mapIdx];
                int idx = indexes[mapIdx];
                if ((idx >= 0) && (r instanceof com.esri.mo2.map.draw.ValueMapRenderer)) {
                    lyrLC = r.getLegendClass(idx);
                    labelPart = lyrLC.getLabel();
                    // Falls back to the value's toString when the class label is null or empty.
                    if (((labelPart == null) || (labelPart.length() < 1)) && (lyrLC.getValue() != null)) {
                        labelPart = lyrLC.getValue().toString();
                    }

                    /* skip the label if the related renderer already
                     * gives the same label for this value.
                     */
                    if ((labelPart != null) && (rendererIndices[mapIdx] < 0 || (indexes[rendererIndices[mapIdx]] < 0) || (false == labelPart.equals(lookupLabel(lyrLC, mapIdx))))) {
                        if (outString == null) {
                            outString = labelPart.trim();
                        } else {
                            outString += "|" + labelPart.trim();
                        }
                    }
                }
                if (singleStep) {
                    break;
                }
            }
            return outString;
        }

        /* finds the label for the legend class's value in the related
         * renderer
         */
        private final String lookupLabel(com.esri.mo2.map.draw.LegendClass targLC, int mapRendererIndex) {
            // Casts the related renderer, so it must be a ValueMapRenderer, or a
            // ClassCastException is thrown.
            com.esri.mo2.map.draw.ValueMapRenderer l_r = (com.esri.mo2.map.draw.ValueMapRenderer) renderers[rendererIndices[mapRendererIndex]];
            Object targetValue = targLC.getValue();
            if (targetValue instanceof com.esri.mo2.map.draw.Range) {
                // Range values are looked up by their lower bound alone; a null result means the
                // related renderer has no class for that value.
                targetValue = ((com.esri.mo2.map.draw.Range) targetValue).getLower();
            }
            com.esri.mo2.map.draw.LegendClass l_lc = l_r.fetchLegendClass(targetValue);
            return (l_lc != null) ? l_lc.getLabel() : null;
        }

        public void setBackground(java.awt.Color c) {
            super.setBackground(c);
            if (label != null) {
                label.setBackground(c);
            }
        }

        public java.awt.Dimension getPreferredSize() {
            // Pads the swatch by SWATCH_TOP_OFFSET above and below, so 12 + 4 = 16 by default. A
            // label 18 pixels high raises this to 22 and widens the panel by 5 plus the label
            // width.
            java.awt.Dimension d = new java.awt.Dimension(width, height + 2 * SWATCH_TOP_OFFSET);
            if (label != null) {
                java.awt.Dimension labelSize = label.getPreferredSize();
                d.width += LABEL_GAP + labelSize.width;
                d.height = Math.max(d.height, labelSize.height + 2 * SWATCH_TOP_OFFSET);
            }
            return d;
        }

        public void doLayout() {
            swatchComponent.setBounds(0, SWATCH_TOP_OFFSET, width + SWATCH_TOP_OFFSET, height + SWATCH_TOP_OFFSET);
            if (label != null) {
                int x = width + LABEL_GAP;
                java.awt.Dimension d = label.getPreferredSize();
                // With a 12-pixel swatch and a 16-pixel label, (16 - 16) / 2 = 0; a taller swatch
                // centres the label beside it.
                int y = (Math.max(height, d.height) - d.height) / 2;
                y = (y < 0) ? 0 : y;

                label.setBounds(x, y, d.width, d.height);
            }
        }
    }

    /**
     * Creates the node for the given legend class indexes of the renderers.
     */
    public LegendClassNode(int[] indexes, com.esri.mo2.map.draw.Renderer[] renderers, int[] rendererIndexes) {
        super();

        this.renderers = renderers;
        // Index array is cloned, so later caller edits do not change this node; renderers and
        // rendererIndexes keep the caller's arrays.
        legendClassIndices = indexes.clone();
        rendererIndices = rendererIndexes;

        // Must run before setUserObject, because computeSize both fixes the swatch size and
        // creates content.
        computeSize();

        setUserObject(content);
    }

    /**
     * Starting from 16 by 12, each line symbol with a BasicStroke adds its width to the height and
     * three times it to the width, and several renderers add up. The compound assignments truncate
     * to int: a 1.5-pixel line gives 13.5 and 20.5, stored as 13 and 20.
     */
    private void computeSize() {
boolean singleStep = LegendNode.singleStep;

        height = DEFAULT_SWATCH_SIZE.height;
        width = DEFAULT_SWATCH_SIZE.width;

        com.esri.mo2.map.draw.Renderer r;
        int swatchIdx;
        for (int i = 0; i < legendClassIndices.length; i++) {
            r = renderers[i];
            swatchIdx = legendClassIndices[i];
            if (swatchIdx >= 0) {

                com.esri.mo2.map.draw.Symbol s = r.getLegendClass(swatchIdx).getSymbol();
                if ((s instanceof com.esri.mo2.map.draw.SimpleMarkerSymbol) && (!singleStep)){
                    continue;
                }

                if (s instanceof com.esri.mo2.map.draw.SimpleLineSymbol) {
                    com.esri.mo2.map.draw.SimpleLineSymbol ls = (com.esri.mo2.map.draw.SimpleLineSymbol) s;
                    if (ls.getStroke() instanceof java.awt.BasicStroke) {
                        java.awt.BasicStroke bs = (java.awt.BasicStroke) ls.getStroke();
                        double sWidth = bs.getLineWidth();
                        height += sWidth;
                        width += 3 * sWidth;
                    }
                }
            }
            if(singleStep) break;
        }

        //built last so that it uses the computed swatch size
        content = new LegendContentPanel();
    }

    public String getWhereClause() {
        return content.getWhereClause();
    }

    public String getLegendLabel() {
        return content.getLegendLabel();
    }
}
