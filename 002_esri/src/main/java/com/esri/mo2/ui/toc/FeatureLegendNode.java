package com.esri.mo2.ui.toc;

import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.GroupRenderer;
import com.esri.mo2.map.draw.LabelRenderer;
import com.esri.mo2.map.draw.LegendClass;
import com.esri.mo2.map.draw.Range;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.ScaleDependentRenderer;
import com.esri.mo2.map.draw.SimpleRenderer;
import com.esri.mo2.map.draw.ValueMapRenderer;

import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

/**
 * A node specialized for FeatureLayer objects. Its subnodes are built from the
 * legend classes of the layer's renderers and are rebuilt when scale dependent
 * renderers change state.
 */
public class FeatureLegendNode extends LegendNode {

    /**
     * Scale recorded at the last state check; inRange is evaluated against it to detect a change.
     */
    private double lastMapScale = -1;
    private Renderer[] renderers;
    private boolean scaleDependent = false;
    private int[] rendererGroups;

    /**
     * Group codes are negative so they never collide with the non-negative values in
     * rendererGroups, which hold the index of the earlier renderer a renderer is grouped with.
     */
    private static final int SIMPLE_RENDERER = -3;
    private static final int UNIQUE_VALUE = -2;
    private static final int CLASS_BREAKS = -1;

    /**
     * Empty when only simple renderers are present; otherwise built by addCombinationLabels, for
     * example " (s1/s0)".
     */
    private String subtitleSuffix = "";

    /**
     * Constructs an empty FeatureLegendNode with the given TreeToc. Object is
     * now ready to be added to a data frame node.
     *
     * @param tree  associated tree TOC
     * @param layer the layer for which this is a node
     */
    public FeatureLegendNode(TreeToc tree, FeatureLayer layer) {
        if (layer == null || !(layer instanceof FeatureLayer)) {
            throw new IllegalArgumentException();
        }
        this.m_layer = layer;
        m_tocTree = tree;

        m_nodeComponent = new LegendNodeComponent();
        setUserObject(m_nodeComponent);

        String origText = layer.getName();
        String subTitle = null;
        // The renderer's subtitle is appended in parentheses only when the tree is set to show
        // layer subtitles.
        if (tree.isShowLayerSubTitle()) {
            subTitle = layer.getRenderer() == null ? null : layer.getRenderer().getLegendSubtitle();
            if (subTitle != null) {
                origText = origText + "(" + subTitle + ")";
            }
        }
        m_nodeComponent.setText(origText);
        setLayer(layer);
        setChecked(layer.isVisible());
        // Builds the child nodes from the layer's current renderer.
        refresh();
    }

    /**
     * Gets the feature layer associated with this node.
     *
     * @return FeatureLayer
     */
    public FeatureLayer getFeatureLayer() {
        return (FeatureLayer) m_layer;
    }

    /**
     * Refreshes the node if the scale dependent renderers changed state at
     * the current map scale.
     */
    final void updateScaleState() {
        // Only layers whose renderer tree contains a ScaleDependentRenderer are checked;
        // collectRenderers sets the flag.
        if (this.scaleDependent) {
            FeatureLayer fl = (FeatureLayer) getLayer();
            Renderer renderer = fl.getRenderer();
            double mapScale = fl.getMapScale();

            boolean refresh = hasRangeChanged(renderer, mapScale);
            if (refresh) {
                refresh();
            }
            // Recorded even when nothing changed, so the next check compares against this scale.
            lastMapScale = mapScale;
        }
    }

    /**
     * Determines whether the new state of the set of renderers based the map
     * scale has changed.
     *
     * @return boolean
     */
    boolean hasScaleChanged() {
        // Same test as updateScaleState, but it only reports the change and leaves the children as
        // they are; the scale is still recorded.
        if (this.scaleDependent) {
            FeatureLayer fl = (FeatureLayer) getLayer();
            Renderer renderer = fl.getRenderer();
            double mapScale = fl.getMapScale();

            boolean refresh = hasRangeChanged(renderer, mapScale);

            lastMapScale = mapScale;

            return refresh;
        } else {
            return false;
        }
    }

    public void refresh() {
        if (m_layer == null) {
            return;
        }
        // Existing children are removed first so rebuilding does not duplicate them. A layer
        // without a renderer ends up with no children.
        if (getChildCount() > 0) {
            removeAllChildren();
        }
        FeatureLayer fLayer = (FeatureLayer) m_layer;
        Renderer layerRenderer = fLayer.getRenderer();
        if (layerRenderer == null) {
            return;
        } else {
            buildNodes();
        }
    }

    /**
     * Returns the node text, modified with subtitle text if appropriate.
     */
    public String getTitleText() {
        StringBuffer sb = new StringBuffer();
        sb.append(getNodeText());
        sb.append(this.subtitleSuffix);
        return sb.toString();
    }

    /**
     * Determines whether the scale sensitive renderers in the renderer have
     * changed state.
     */
    private final boolean hasRangeChanged(Renderer topLevelRenderer, double mapScale) {
        boolean changed = false;
        // A group counts as changed if any member changed.
        if (topLevelRenderer instanceof GroupRenderer) {
            GroupRenderer grp = (GroupRenderer) topLevelRenderer;
            int sz = grp.getSize();
            for (int i = 0; i < sz; i++) {
                boolean ch = hasRangeChanged(grp.rendererAt(i), mapScale);
                changed |= ch;
                if (LegendNode.singleStep) {
                    break;
                }
            }
            if (!LegendNode.singleStep) {
                return changed;
            }
        }
        if (topLevelRenderer instanceof ScaleDependentRenderer) {
            ScaleDependentRenderer sdr = (ScaleDependentRenderer) topLevelRenderer;
            // A change means the renderer moved into or out of its scale range between the
            // recorded scale and the current one; otherwise the wrapped renderer is checked.
            if (sdr.inRange(mapScale) != sdr.inRange(
                    lastMapScale)) {
                changed = true;
                if (!LegendNode.singleStep) {
                    return changed;
                }
            }
            changed = hasRangeChanged(sdr.getRenderer(), mapScale);
        }
        return changed;
    }

    /**
     * Builds legend nodes for the set of renderers associated with this node.
     *
     * @see com.esri.mo2.map.draw.Renderer
     */
    private void buildNodes() {
        FeatureLayer fLayer = (FeatureLayer) this.m_layer;
        Renderer layerRenderer = fLayer.getRenderer();

        double mapScale = fLayer.getMapScale();
        LinkedList renderers = new LinkedList();
        // Only renderers that apply at the current scale are collected, so out-of-range scale
        // dependent renderers contribute no nodes.
        collectRenderers(layerRenderer, renderers, mapScale);
        if (renderers.size() > 0) {
            this.renderers = new Renderer[renderers.size()];
            renderers.toArray(this.renderers);
            renderers = null;
            LinkedList combinations = new LinkedList();
            // Must be allocated to the same length as renderers before computeRendererGroups fills
            // it.
            this.rendererGroups = new int[this.renderers.length];
            computeRendererGroups();
            collectCombinations(combinations);
            addLegendNodes(combinations);
        }
    }

    /**
     * Add legend nodes for each combination to the legend node.
     *
     * @param combinations the combinations
     */
    private final void addLegendNodes(LinkedList combinations) {
        LinkedList labels = new LinkedList();
        for (Iterator cit = combinations.iterator(); cit.hasNext();) {
            int[] combination = (int[]) cit.next();
            // Null combinations are skipped, and a combination whose legend label equals one
            // already added is dropped, so the first combination with a given label wins.
            if (combination != null) {
                LegendClassNode cnode = new LegendClassNode(combination, this.renderers, this.rendererGroups);
                if (!labels.contains(cnode.getLegendLabel())) {
                    labels.add(cnode.getLegendLabel());
                    add(cnode);
                }
            }
            if (LegendNode.singleStep) {
                break;
            }
        }
    }

    /**
     * Collects all non-label legend renderers contained within the
     * LegendLayer's renderer. For example, if the LegendLayer had a
     * GroupRenderer composed of a ValueMapRenderer and a SimpleRenderer, the
     * two in the group would be placed within 'renderers.' If the layer had a
     * simple ValueMapRender, that would be placed in 'renderers.'
     *
     * @param renderer   if this renderer is not a LabelRenderer or a
     *                   GroupRenderer and has legend classes, it will be
     *                   added to our set of renderers.
     * @param renderers  Renderers associated with this legend.
     * @param mapScale   Map scale to be used in determining range sensitive
     *                   renderers.
     *
     */
    private final void collectRenderers(Renderer renderer, LinkedList renderers, double mapScale) {
        if (renderer == null) {
            return;
        } else if (renderer instanceof GroupRenderer) {
            GroupRenderer grp = (GroupRenderer) renderer;
            int sz = grp.getSize();
            for (int i = 0; i < sz; i++) {
                collectRenderers(grp.rendererAt(i), renderers, mapScale);
                if (LegendNode.singleStep) {
                    break;
                }
            }
            if (!LegendNode.singleStep) {
                return;
            }
        }
        // The flag is set even when the renderer is out of range now, so later scale changes are
        // still detected.
        if (renderer instanceof ScaleDependentRenderer) {
            ScaleDependentRenderer sdr = (ScaleDependentRenderer) renderer;
            if (sdr.inRange(mapScale)) {
                collectRenderers(sdr.getRenderer(), renderers, mapScale);
            }
            scaleDependent = true;
            if (!LegendNode.singleStep) {
                return;
            }
        }
        // Label renderers are left out, as are renderers with no legend classes.
        if (renderer instanceof LabelRenderer) {
            if (!LegendNode.singleStep) {
                return;
            }
        }
        int legendClasses = renderer.getLegendClassCount();
        if (legendClasses > 0) {
            renderers.add(renderer);
        }
    }

    /**
     * Computes which renderers can share legend class groupings.
     */
    private final void computeRendererGroups() {
        for (int index = 0; index < this.rendererGroups.length; index++) {
            if (this.renderers[index] instanceof SimpleRenderer) {
                this.rendererGroups[index] = SIMPLE_RENDERER;
                if (!LegendNode.singleStep) {
                    continue;
                }
            }
            // Every collected renderer that is not a SimpleRenderer must be a ValueMapRenderer, or
            // this cast throws ClassCastException.
            ValueMapRenderer renderer = (ValueMapRenderer) this.renderers[index];
            int group = renderer.hasClassBreaks() ? CLASS_BREAKS : UNIQUE_VALUE;
            // Joins the first earlier group leader with the same code and an equal field; class
            // break renderers also need classesMatch to return true. Example: unique value on F,
            // simple, unique value on F gives groups [-2, -3, 0].
            for (int groupIndex = 0; groupIndex < index; groupIndex++) {
                if (this.rendererGroups[groupIndex] == group) {
                    ValueMapRenderer grpRenderer = (ValueMapRenderer) this.renderers[groupIndex];
                    if (renderer.getField().equals(grpRenderer.getField())) {
                        if (group != CLASS_BREAKS || false != classesMatch(renderer, grpRenderer) || LegendNode.singleStep) {
                            group = groupIndex;
                            if (!LegendNode.singleStep) {
                                break;
                            }
                        }
                    }
                }
                if (LegendNode.singleStep) {
                    break;
                }
            }
            this.rendererGroups[index] = group;
            if (LegendNode.singleStep) {
                break;
            }
        }
    }

    /**
     * Checks whether the legend class values of one renderer are disjoint
     * from those of the other renderer.
     *
     * @param renderer      renderer whose classes are compared against
     *                      otherRenderer's classes
     * @param otherRenderer the renderer to compare with
     * @return whether all compared class values are disjoint
     */
    private final boolean classesMatch(ValueMapRenderer renderer, ValueMapRenderer otherRenderer) {
        // Returns true only when every compared pair of class values is disjoint, and stops at the
        // first overlapping pair. A renderer with no classes yields true.
        boolean disjoint = true;
        for (int i = 0;
             disjoint && i < renderer.getLegendClassCount();
             i++) {
            LegendClass clazz = renderer.getLegendClass(i);
            for (int j = 0;
                 disjoint && j < otherRenderer.getLegendClassCount();
                 j++) {
                LegendClass nextClazz = otherRenderer.getLegendClass(j);
                disjoint = valuesDisjoint(clazz.getValue(), nextClazz.getValue());
                if (LegendNode.singleStep) {
                    break;
                }
            }
            if (LegendNode.singleStep) {
                break;
            }
        }
        return disjoint;
    }

    /**
     * Checks to see whether the two objects represent disjoint sets
     *
     * @param v1 value represented by first map class
     * @param v2 value represented by second map class
     * @return whether values are disjoint.
     */
    private final boolean valuesDisjoint(Object v1, Object v2) {
        boolean disjoint;
        // Touching ranges count as disjoint: 0..10 and 10..20 are disjoint, 0..10 and 5..15 are
        // not.
        if (v1 instanceof Range) {
            Range rv1 = (Range) v1;
            if (v2 instanceof Range) {
                Range rv2 = (Range) v2;
                // ranges that do not overlap or that are identical count as disjoint
                disjoint = ((rv2.getUpper().compareTo(rv1.getLower()) <= 0) ||
                        (rv2.getLower().compareTo(rv1.getUpper()) >= 0) ||
                        ((rv2.getLower().compareTo(rv1.getLower()) == 0) &&
                        (rv2.getUpper().compareTo(rv1.getUpper()) == 0)));
                if (LegendNode.singleStep) {
                    disjoint = v2 instanceof Comparable && !rv1.isInRange((Comparable) v2);
                }
            } else {
                // A range and a plain value are disjoint only if the value is Comparable and
                // outside the range; a non-Comparable value counts as overlapping.
                disjoint = v2 instanceof Comparable && !rv1.isInRange((Comparable) v2);
            }
            if (!LegendNode.singleStep) {
                return disjoint;
            }
        }
        if (v2 instanceof Range) {
            Range rv2 = (Range) v2;
            disjoint = v1 instanceof Comparable && !rv2.isInRange((Comparable) v1);
            if (!LegendNode.singleStep) {
                return disjoint;
            }
        }
        // Two values that are not ranges always count as disjoint.
        disjoint = true;
        return disjoint;
    }

    /**
     * Sets up combinations available for the configured renderers. The
     * combinations are defined by the groups set up by the
     * computeRendererGroups method.
     *
     * @param sequences the sequences
     */
    private final void collectCombinations(LinkedList sequences) {
        int[] combination = new int[this.renderers.length];
        boolean simpleOnly = initCombination(combination);
        // With only simple renderers there is exactly one combination, all zeros.
        if (simpleOnly) {
            sequences.add(combination);
            if (!LegendNode.singleStep) {
                return;
            }
        }
        addCombinationLabels(combination, sequences);
    }

    /**
     * Initializes a combination array. Simple renderers are set to 0, all
     * other renderers to -1.
     *
     * @param combination method populates this array with initial combination
     *                    (no complete)
     * @return whether only simple renderers are present.
     */
    private final boolean initCombination(final int[] combination) {
        boolean simpleOnly = true;
        for (int i = 0; i < combination.length; ++i) {
            if (this.rendererGroups[i] == SIMPLE_RENDERER) {
                this.subtitleSuffix = "";
                combination[i] = 0;
                if (LegendNode.singleStep) {
                    combination[i] = -1;
                    simpleOnly = false;
                    break;
                }
                continue;
            }
            // -1 marks a renderer whose legend class has not been chosen for the combination.
            combination[i] = -1;
            simpleOnly = false;
            if (LegendNode.singleStep) {
                break;
            }
        }
        return simpleOnly;
    }

    /**
     * Adds the combinations of each value map renderer group to the given
     * list and builds the subtitle suffix.
     *
     * @param combination base combination for all added combinations
     * @param labels      list to which the combinations are added
     */
    private final void addCombinationLabels(int[] combination, LinkedList labels) {
        char separator = '(';
        // One map is reused per group and cleared before each, so classes of different groups are
        // never merged into one combination.
        TreeMap orderedClasses = createClassComparator();
        this.subtitleSuffix = " ";
        // Groups are walked from the last renderer to the first, so later subtitles come first in
        // the suffix. Example: leaders 0 and 1 with subtitles s0 and s1 give " (s1/s0)".
        for (int i = this.rendererGroups.length - 1; i >= 0; --i) {
            switch (this.rendererGroups[i]) {
                // Simple renderers and group members (non-negative codes) add nothing here;
                // members are handled with their leader.
                case SIMPLE_RENDERER:
                    break;
                case UNIQUE_VALUE:
                case CLASS_BREAKS:
                    orderedClasses.clear();
                    collectGroupEntries(separator, combination, i, orderedClasses);
                    addMappedValues(orderedClasses, labels);
                    separator = this.subtitleSuffix.trim().length() > 0 ? '/' : '(';
                    break;
            }
            if (LegendNode.singleStep) {
                break;
            }
        }
        // The closing parenthesis is added only if some subtitle was appended; otherwise the
        // suffix stays a single space.
        if (this.subtitleSuffix.trim().length() > 0) {
            this.subtitleSuffix += ")";
        }
    }

    /**
     * Adds values from the given map to the provided list
     */
    private final void addMappedValues(final TreeMap map, LinkedList dest) {
        // Values are appended in the map's key order, that is, ordered by class value under
        // createClassComparator.
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            dest.add(map.get(iterator.next()));
            if (LegendNode.singleStep) {
                break;
            }
        }
    }

    /**
     * Maps the legend class combinations of the renderer at the given level
     * and of all later renderers grouped with it, then appends that
     * renderer's legend subtitle to the subtitle suffix.
     *
     * @param separator   character placed before the subtitle
     * @param combination base combination for the mapped combinations
     * @param level       index of renderergroup.
     * @param classValues map from legend class to combination
     */
    private final void collectGroupEntries(char separator, final int[] combination, int level, TreeMap classValues) {
        mapClassCombinations(combination, level, classValues);
        for (int i = level + 1; i < this.rendererGroups.length; i++) {
            // Only renderers grouped with this leader are merged into the same map.
            if (this.rendererGroups[i] == level) {
                mapClassCombinations(combination, i, classValues);
            }
            if (LegendNode.singleStep) {
                break;
            }
        }
        ValueMapRenderer groupRenderer = (ValueMapRenderer) this.renderers[level];
        String subtitle = groupRenderer.getLegendSubtitle();
        if (subtitle != null && subtitle.trim().length() > 0) {
            this.subtitleSuffix += (separator + subtitle.trim());
        }
    }

    /**
     * Maps each legend class of the renderer at the given level to a
     * combination holding that class's index at the level. An existing
     * combination for an equal class is updated instead.
     *
     * @param combination enumeration used as a base for all combinations
     *                    derived at this level
     * @param level       level to derive combinations with
     * @param classValues map that is updated with combination values
     */
    private final void mapClassCombinations(final int[] combination, int level, TreeMap classValues) {
        Renderer baseRenderer = this.renderers[level];
        int classCount = baseRenderer.getLegendClassCount();
        for (int i = 0; i < classCount; i++) {
            LegendClass legendClass = baseRenderer.getLegendClass(i);
            // Lookup uses the map's comparator, so classes with equal values share one
            // combination, which is updated in place. Example: a leader with values A, B and a
            // member with B, C on base [-1, -1] give A:[0,-1], B:[1,0], C:[-1,1].
            if (classValues.containsKey(legendClass)) {
                ((int[]) classValues.get(legendClass))[level] = i;
                if (LegendNode.singleStep) {
                    int[] newCombo = combination.clone();
                    newCombo[level] = i;
                    classValues.put(legendClass, newCombo);
                }
            } else {
                int[] newCombo = combination.clone();
                newCombo[level] = i;
                classValues.put(legendClass, newCombo);
            }
            if (LegendNode.singleStep) {
                break;
            }
        }
    }

    private final TreeMap createClassComparator() {
        TreeMap result = new TreeMap(new Comparator() {
            public int compare(Object o1, Object o2) {
                int rc = 0;
                LegendClass c1 = (LegendClass) o1;
                LegendClass c2 = (LegendClass) o2;
                Object v1 = c1.getValue();
                Object v2 = c2.getValue();
                // Classes with null values sort after all others, and two nulls compare equal.
                if (v1 == null) {
                    rc = (v2 == null) ? 0 : 1;
                    if (!LegendNode.singleStep) {
                        return rc;
                    }
                }
                if (v2 == null) {
                    rc = -1;
                    if (!LegendNode.singleStep) {
                        return rc;
                    }
                }
                Comparable base = null;
                Comparable nxt = null;
                if (v1 instanceof Comparable) {
                    base = (Comparable) v1;
                } else if (v1 instanceof Range) {
                    Range r = (Range) v1;
                    base = r.getSample();
                }
                if (v2 instanceof Comparable) {
                    nxt = (Comparable) v2;
                } else if (v2 instanceof Range) {
                    nxt = ((Range) v2).getSample();
                }
                // If either value cannot be reduced to a Comparable, the classes compare equal and
                // share one map entry.
                if (base != null && nxt != null) {
                    rc = base.compareTo(nxt);
                }
                return rc;
            }
        });
        return result;
    }

}
