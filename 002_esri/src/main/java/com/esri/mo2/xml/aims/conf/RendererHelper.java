/*
 * Converts renderers between a feature layer's live form and a form built from helper classes
 * (ValueMapRendererHelper, LabelRendererHelper, ValueMapLabelRendererHelper) that hold field names
 * and legend values as strings. Loading runs resolveRenderer twice over one parsed renderer tree,
 * first for the feature renderer and then for the label renderer. Each pass recurses through group
 * and scale-dependent wrappers, looks up named fields in the layer's feature class, and drops
 * branches that do not apply to that pass. Marshalling walks the layer's renderers the other way,
 * rewriting legend class values as strings and sorting the classes. Every method is static and no
 * state is shared; an unknown field name or a non-text label symbol surfaces as IOException while
 * loading.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.qb.QueryEnvironment;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.BaseClassBreaksRenderer;
import com.esri.mo2.map.draw.BaseGroupRenderer;
import com.esri.mo2.map.draw.BaseLegendClass;
import com.esri.mo2.map.draw.BaseScaleDependentRenderer;
import com.esri.mo2.map.draw.BaseSimpleLabelRenderer;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.BaseUniqueValueRenderer;
import com.esri.mo2.map.draw.BaseValueMapLabelRenderer;
import com.esri.mo2.map.draw.BaseValueMapRenderer;
import com.esri.mo2.map.draw.LegendClass;
import com.esri.mo2.map.draw.Range;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.draw.TextSymbol;
import com.esri.mo2.util.Units;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * A helper class with several static methods useful for serializing/de-serializing FeatureLayer and LabelRenderer
 * instances.
 *
 */
public class RendererHelper
{

        /**
         * Holds no state; every method is static, so an instance is never needed to call them.
         */
        public RendererHelper()
        {
        }

        /**
         * Parses the minimum scale text through Units.getCartScale and stores it as the minimum
         * cartographic scale on the renderer.
         */
        public static void setMinScale(BaseScaleDependentRenderer sdr, String min)
        {
                // Fallback value: if parsing throws for any reason, including a null or malformed
                // string, the renderer still gets 0.
                long minScale = 0L;

                try
                {
                        minScale = Units.getCartScale(min, 0);
                }
                catch (Exception e)
                {
                }

                // Runs whether or not parsing succeeded, so a bad string overwrites any earlier
                // minimum with 0 rather than leaving it unchanged.
                sdr.setMinimumCartScale(minScale);
        }

        /**
         * Same pattern as setMinScale, but for the maximum cartographic scale; any parse exception
         * leaves 0.
         */
        public static void setMaxScale(BaseScaleDependentRenderer sdr, String max)
        {
                long maxScale = 0L;
                try
                {
                        maxScale = Units.getCartScale(max, 0);
                }
                catch (Exception e)
                {
                }
                // Always applied, so a parse failure resets the maximum to 0.
                sdr.setMaximumCartScale(maxScale);
        }

        /**
         * Prefixes the stored minimum cartographic scale with "1:", e.g. a stored 25000 gives
         * "1:25000".
         */
        public static String getMinScale(BaseScaleDependentRenderer sdr)
        {
                return new String("1:" + String.valueOf(sdr.getMinimumCartScale()));
        }

        /**
         * Same "1:" formatting as getMinScale, for the maximum cartographic scale, e.g. 1000000
         * gives "1:1000000".
         */
        public static String getMaxScale(BaseScaleDependentRenderer sdr)
        {
                return new String("1:" + String.valueOf(sdr.getMaximumCartScale()));
        }

        //we set both the feature renderer and the label renderer
        public static void loadRendererFromAXL1(BaseFeatureLayer l, Renderer r, int spatialReferenceType, boolean strict) throws IOException
        {
                // The feature pass ignores label helpers. With strict set, a null result still
                // reaches setRenderer and clears the layer's renderer; without strict, the
                // existing renderer is kept when the tree holds none.
                Renderer featureRenderer = resolveRenderer(l, r, spatialReferenceType, true);
                if (featureRenderer != null || strict)
                {
                        l.setRenderer(featureRenderer);
                }

                // Second pass over the same tree, keeping only label helpers; the strict rule
                // applies the same way to the label renderer.
                Renderer labelRenderer = resolveRenderer(l, r, spatialReferenceType, false);
                if (labelRenderer != null || strict)
                {
                        l.setLabelRenderer(labelRenderer);
                }
        }

        /**
         * Recursive dispatch on the renderer's type. Groups and scale-dependent renderers are
         * unwrapped and their contents resolved with the same pass flag. Leaves are accepted only
         * when they match the pass. Null means nothing usable for this pass, and callers drop it.
         */
        private static Renderer resolveRenderer(BaseFeatureLayer l, Renderer r, int spatialReferenceType, boolean lookForFeatureRenderer) throws IOException
        {
                if (r instanceof BaseGroupRenderer)
                {
                        // A group whose resolved children collapse to one renderer is returned as
                        // that renderer itself, not as a one-element group.
                        return unwrapGroupRenderer(
                                resolveGroupRenderer(l, (BaseGroupRenderer) r, spatialReferenceType, lookForFeatureRenderer));
                }

                if (r instanceof BaseScaleDependentRenderer)
                {
                        return resolveScaleDependentRenderer(l, (BaseScaleDependentRenderer) r, spatialReferenceType, lookForFeatureRenderer);
                }

                if (lookForFeatureRenderer)
                {
                        // Label subclasses are excluded here so that a simple label renderer is
                        // picked up only in the label pass, not taken as a feature renderer.
                        if (r instanceof BaseSimpleRenderer && !(r instanceof BaseSimpleLabelRenderer))
                        {
                                // Binds the renderer to the layer and points its symbol back at it
                                // before it is handed to the layer.
                                r.setLayer(l);
                                ((BaseSimpleRenderer) r).getSymbol().setRenderer(r);
                                return r;
                        }
                        else if (r instanceof BaseValueMapRenderer && !(r instanceof BaseValueMapLabelRenderer))
                        {
                                // Any value map renderer reaching this point is expected to be a
                                // ValueMapRendererHelper, since the cast is unconditional.
                                return toValueMapRenderer(l, (ValueMapRendererHelper) r);
                        }
                }
                else
                {
                        if (r instanceof LabelRendererHelper)
                        {
                                return toLabelRenderer(l, (LabelRendererHelper) r);
                        }
                        else if (r instanceof ValueMapLabelRendererHelper)
                        {
                                return toValueMapLabelRenderer(l, (ValueMapLabelRendererHelper) r);
                        }
                }

                // Also reached for a null r, since instanceof is false for null, so a missing
                // child simply vanishes from the result.
                return null;
        }

        /**
         * Binds the lookup field and splits compound exact values into separate classes. It then
         * builds a class breaks renderer when no ExactClass remains, and a unique value renderer
         * otherwise. The helper r is mutated along the way: its field, layer, default symbol and
         * legend class list all change.
         */
        private static BaseValueMapRenderer toValueMapRenderer(BaseFeatureLayer l, ValueMapRendererHelper r) throws IOException
        {
                Field f = findField(l, r.getLookUpField());
                if (f == null)
                {
                        throw new IOException();
                }

                // Layer and field must be set before the loop, because every class takes its field
                // from r.getField().
                r.setLayer(l);
                r.setField(f);
                // A helper parsed without any legend classes is rejected rather than turned into
                // an empty renderer.
                if (r.getLegendClasses() == null)
                {
                        throw new IOException();
                }

                // The bound is re-read each time, so classes appended below are visited too. Their
                // values are single tokens with no separator, so they take the first branch and
                // only get their field set.
                for (int i = 0; i < r.getLegendClassCount(); i++)
                {
                        LegendClass c = r.getLegendClass(i);
                        if (c instanceof ExactClass)
                        {
                                ExactClass exClass = (ExactClass) c;
                                // Splitting applies only to non-string fields whose value contains
                                // ':', ';' or ','. E.g. on a numeric field, "1,2;3" keeps "1" in
                                // this class and appends two new classes for "2" and "3", which
                                // share its method, label and symbol. A value made only of
                                // separators yields no token, so nextToken throws
                                // NoSuchElementException.
                                if (isStringWithoutSeparator(exClass.getExactValue()) || r.getField().isString())
                                {
                                        exClass.setField(r.getField()); //here we access the ExactClass's reference to the field
                                }
                                else
                                {
                                        String value = exClass.getExactValue();
                                        StringTokenizer st = new StringTokenizer(value, ",;:");
                                        exClass.setExactValue(st.nextToken());
                                        exClass.setField(r.getField());
                                        while (st.hasMoreTokens())
                                        {
                                                ExactClass ec = new ExactClass();
                                                ec.setMethod(exClass.getMethod());
                                                ec.setExactValue(st.nextToken());
                                                ec.setField(r.getField());
                                                ec.setLabel(exClass.getLabel());
                                                ec.setSymbol(exClass.getSymbol());
                                                r.addLegendClass(ec);
                                        }
                                }
                        }
                        else if (c instanceof RangeClass)
                        {
                                RangeClass rangeClass = (RangeClass) c;
                                rangeClass.setField(r.getField());
                        }
                        else if (c instanceof OtherClass)
                        {
                                // An OtherClass supplies the default symbol; if several are
                                // present, the last one wins.
                                r.setDefaultSymbol(c.getSymbol());
                        }
                }

                // Starts true, so a list with no ExactClass at all, including one holding only
                // ranges and OtherClass, produces a class breaks renderer.
                boolean allRanges = true;
                for (int i = 0; i < r.getLegendClassCount(); i++)
                {
                        if (r.getLegendClass(i) instanceof ExactClass)
                        {
                                allRanges = false;
                                break;
                        }
                }

                if (allRanges)
                {
                        BaseClassBreaksRenderer result = new BaseClassBreaksRenderer();
                        result.setField(r.getField());
                        for (int i = 0; i < r.getLegendClassCount(); i++)
                        {
                                LegendClass c = r.getLegendClass(i);
                                // OtherClass is left out of the class breaks list because its
                                // symbol was already installed as the default symbol.
                                if (c instanceof OtherClass)
                                {
                                        continue;
                                }
                                result.addLegendClass(c);
                        }

                        // r.getLayer() is the layer l set earlier, so the new renderer is bound to
                        // the same layer.
                        result.setLayer(r.getLayer());
                        result.setDefaultSymbol(r.getDefaultSymbol());
                        result.getClassification();
                        return result;
                }
                else
                {
                        // Here every legend class is copied, OtherClass included, alongside the
                        // default symbol taken from it.
                        BaseUniqueValueRenderer result = new BaseUniqueValueRenderer();
                        result.setField(r.getField());
                        for (int i = 0; i < r.getLegendClassCount(); i++)
                        {
                                result.addLegendClass(r.getLegendClass(i));
                        }
                        result.setLayer(r.getLayer());
                        result.setDefaultSymbol(r.getDefaultSymbol());
                        return result;
                }
        }

        /**
         * Resolves the helper's comma- or space-separated field names into Fields and pushes its
         * placement settings onto the TextSymbol. It then returns a clone of the configured helper
         * typed as BaseSimpleLabelRenderer.
         */
        private static BaseSimpleLabelRenderer toLabelRenderer(BaseFeatureLayer l, LabelRendererHelper r) throws IOException
        {
                // buildFields throws for any unknown name, so only an empty or all-separator field
                // string reaches the zero-count check.
                Fields f = buildFields(l, r.getField());
                if (f == null || f.getNumFields() == 0)
                {
                        throw new IOException();
                }

                r.setLayer(l);
                r.setLabelFields(f);
                Symbol s = r.getSymbol();
                // Placement values live on the helper after parsing but are read from the
                // TextSymbol when drawing, so each one is copied across. Any other symbol type
                // makes the label renderer unusable and is rejected.
                if (s instanceof TextSymbol)
                {
                        TextSymbol ts = (TextSymbol) s;
                        ts.setFeatureWeight(r.getFeatureWeight());
                        ts.setLabelWeight(r.getLabelWeight());
                        ts.setLabelBufferRatio(r.getLabelBufferRatio());
                        ts.setHowManyLabels(r.getHowManyLabels());
                        ts.setLabelPriorities(r.getLabelPriorities());
                        ts.setRotationalAngles(r.getRotationalAngles());
                        ts.setLineLabelPosition(r.getLineLabelPosition());
                        // The symbol refers back to the helper; the clone below is what the layer
                        // receives.
                        ts.setRenderer(r);
                }
                else
                {
                        throw new IOException();
                }

                // The helper r itself stays configured with the layer and fields after the clone
                // is taken.
                return (BaseSimpleLabelRenderer) r.clone();
        }

        /**
         * Resolves the single lookup field and the label field list, binds the layer, and only
         * then calls unMarshal, so that runs with field, label fields and layer already in place.
         */
        private static BaseValueMapLabelRenderer toValueMapLabelRenderer(BaseFeatureLayer l, ValueMapLabelRendererHelper r) throws IOException
        {
                Field f = findField(l, r.getLookUpField());
                if (f == null)
                {
                        throw new IOException();
                }
                r.setField(f);

                // The label field string uses the same comma/space splitting as the plain label
                // helper, and an empty list is rejected the same way.
                Fields labelFields = buildFields(l, r.getLabelField());
                if (labelFields == null || labelFields.getNumFields() == 0)
                {
                        throw new IOException();
                }
                r.setLabelFields(labelFields);
                r.setLayer(l);
                r.unMarshal();
                return (BaseValueMapLabelRenderer) r.clone();
        }

        /** The SDR can wrap different types of renderers. this method handles all the posibilities */
        private static BaseScaleDependentRenderer resolveScaleDependentRenderer(BaseFeatureLayer l, BaseScaleDependentRenderer r, int spatialReferenceType, boolean lookForFeatureRenderer) throws IOException
        {
                // A fresh wrapper takes over the cartographic scale limits, so the parsed object
                // is not handed to the layer.
                BaseScaleDependentRenderer result = new BaseScaleDependentRenderer();
                result.setMaximumCartScale(r.getMaximumCartScale());
                result.setMinimumCartScale(r.getMinimumCartScale());
                // The inner renderer is resolved with the same pass flag, so a wrapper around a
                // label helper yields null during the feature pass.
                Renderer ri = resolveRenderer(l, r.getRenderer(), spatialReferenceType, lookForFeatureRenderer);
                if (ri != null)
                {
                        result.setRenderer(ri);
                        result.setLayer(l);
                }
                else
                {
                        // Returning null drops the whole wrapper instead of installing a scale
                        // range that draws nothing.
                        return null;
                }
                return result;
        }

        /**
         * Builds a new group holding only the children that resolve for this pass, skipping nulls.
         * It returns null when the input is empty or nothing survives. E.g. a group [simple
         * renderer, label helper] in the feature pass becomes a one-element group, which
         * unwrapGroupRenderer then reduces to the simple renderer.
         */
        private static BaseGroupRenderer resolveGroupRenderer(BaseFeatureLayer l, BaseGroupRenderer r, int spatialReferenceType, boolean lookForFeatureRenderer) throws IOException
        {
                if (r.getSize() == 0)
                {
                        return null;
                }
                BaseGroupRenderer gr = new BaseGroupRenderer();
                gr.setLayer(l);
                for (int i = 0; i < r.getSize(); i++)
                {
                        Renderer r4add = resolveRenderer(l, r.rendererAt(i), spatialReferenceType, lookForFeatureRenderer);
                        if (r4add != null)
                        {
                                gr.addRenderer(r4add);
                        }
                }
                if (gr.getSize() == 0)
                {
                        return null;
                }
                return gr;
        }

        /**
         * Three cases: with labelling and a feature renderer, the result is a group [feature,
         * label] in that order; with labelling only, just the label form; otherwise the feature
         * form. That last case returns null when the layer has no renderer, because
         * marshalFeatureRenderer passes null through.
         */
        public static Renderer marshalFeatureLayer(BaseFeatureLayer l, int spatialReferenceType)
        {
                if (l.hasLabelling() && l.getRenderer() != null)
                {
                        BaseGroupRenderer gr = new BaseGroupRenderer();
                        gr.setLayer(l);
                        gr.addRenderer(marshalFeatureRenderer(l.getRenderer(), spatialReferenceType));
                        gr.addRenderer(marshalLabelRenderer(l.getLabelRenderer()));
                        return gr;
                }
                else if (l.hasLabelling())
                {
                        return marshalLabelRenderer(l.getLabelRenderer());
                }
                else
                {
                        return marshalFeatureRenderer(l.getRenderer(), spatialReferenceType);
                }
        }

        /**
         * Accepts the null that resolveGroupRenderer returns for empty groups, and collapses a
         * single-child group to that child; larger groups are returned as they are.
         */
        private static Renderer unwrapGroupRenderer(BaseGroupRenderer br)
        {
                if (br == null)
                {
                        return null;
                }
                if (br.getSize() == 1)
                {
                        return br.rendererAt(0);
                }
                return br;
        }

        /**
         * Looks the name up in the layer's feature class fields. An absent name, signalled by a
         * negative index, becomes an IOException carrying that name as its message.
         */
        private static Field findField(FeatureLayer fl, String name) throws IOException
        {
                Fields fs = fl.getFeatureClass().getFields();
                int findex = fs.findField(name);
                if (findex < 0)
                {
                        throw new IOException(name);
                }
                return fs.getField(findex);
        }

        /**
         * Splits on commas and spaces, skipping runs of them, e.g. "NAME, CITY" gives two fields
         * and "" gives none. The order of the names is kept, and any unknown name aborts with
         * IOException.
         */
        private static Fields buildFields(FeatureLayer fl, String fnames) throws IOException
        {
                BaseFields result = new BaseFields();
                StringTokenizer st = new StringTokenizer(fnames, ", ");
                while (st.hasMoreTokens())
                {
                        result.addField(findField(fl, st.nextToken()));
                }
                return result;
        }

        /**
         * Builds the helper form of a simple label renderer: layer, fields and symbol are copied,
         * field names are joined for output, and the TextSymbol placement settings are copied onto
         * the helper. A non-text symbol yields null instead of a helper.
         */
        private static LabelRendererHelper createLabelHelper(BaseSimpleLabelRenderer r)
        {
                LabelRendererHelper lr = new LabelRendererHelper();
                lr.setLayer(r.getLayer());

                lr.setLabelFields(r.getLabelFields());
                lr.setSymbol(r.getSymbol());

                // Joins the names with commas and no spaces, e.g. ["NAME","POP"] gives "NAME,POP",
                // which buildFields splits back into the same two fields.
                String[] names = r.getLabelFields().getNames();
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < names.length; i++)
                {
                        sb.append(names[i].toString());
                        if (i < names.length - 1)
                        {
                                sb.append(",");
                        }
                }
                lr.setField(sb.toString());
                // The inverse of the copy done in toLabelRenderer: placement values move from the
                // symbol onto the helper so they are kept on the helper.
                Symbol s = r.getSymbol();
                if (s instanceof TextSymbol)
                {
                        TextSymbol ts = (TextSymbol) s;
                        lr.setFeatureWeight(ts.getFeatureWeight());
                        lr.setLabelWeight(ts.getLabelWeight());
                        lr.setLabelBufferRatio(ts.getLabelBufferRatio());
                        lr.setHowManyLabels(ts.getHowManyLabels());
                        lr.setLabelPriorities(ts.getLabelPriorities());
                        lr.setRotationalAngles(ts.getRotationalAngles());
                        lr.setLineLabelPosition(ts.getLineLabelPosition());
                }
                else
                {
                        // The null reaches marshalLabelRenderer's caller, and inside a group it is
                        // added as a null child.
                        return null;
                }
                return lr;
        }

        /**
         * Builds the helper form of a value map label renderer. Legend classes are cloned,
         * placement settings come from the first class's symbol, classes are rewritten as
         * ExactClass, RangeClass or OtherClass with string values, and the list is sorted.
         */
        private static ValueMapLabelRendererHelper createValueMapLabelHelper(BaseValueMapLabelRenderer r)
        {
                ValueMapLabelRendererHelper vmlr = new ValueMapLabelRendererHelper();
                vmlr.setLayer(r.getLayer());
                vmlr.setLabelFields(r.getLabelFields());

                String[] names = r.getLabelFields().getNames();
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < names.length; i++)
                {
                        sb.append(names[i].toString());
                        if (i < names.length - 1)
                        {
                                sb.append(",");
                        }
                }
                // Joined the same comma-only way as in createLabelHelper; the trim only matters if
                // a name itself carries surrounding spaces.
                vmlr.setLabelField(sb.toString().trim());
                vmlr.setLookUpField(r.getField().getName());
                vmlr.setField(r.getField());

                for (int i = 0; i < r.getLegendClassCount(); i++)
                {
                        // Classes are cloned so that replacing or sorting entries below does not
                        // alter the live renderer's list.
                        vmlr.addLegendClass((LegendClass) r.getLegendClass(i).clone());

                        // Only the first class's symbol supplies placement settings; later classes
                        // are not consulted. A non-text first symbol makes the whole result null,
                        // and an empty class list leaves the helper's settings untouched.
                        if (i == 0)
                        {
                                Symbol s = r.getLegendClass(i).getSymbol();
                                if (s instanceof TextSymbol)
                                {
                                        TextSymbol ts = (TextSymbol) s;
                                        vmlr.setFeatureWeight(ts.getFeatureWeight());
                                        vmlr.setLabelWeight(ts.getLabelWeight());
                                        vmlr.setLabelBufferRatio(ts.getLabelBufferRatio());
                                        vmlr.setHowManyLabels(ts.getHowManyLabels());
                                        vmlr.setLabelPriorities(ts.getLabelPriorities());
                                        vmlr.setRotationalAngles(ts.getRotationalAngles());
                                        vmlr.setLineLabelPosition(ts.getLineLabelPosition());
                                }
                                else
                                {
                                        return null;
                                }
                        }
                }

                //translate the legend classes into RangeClass, ExactClass or OtherClass
                for (int i = 0; i < vmlr.getLegendClassCount(); i++)
                {
                        // Classes already in helper form are kept as they are; only other legend
                        // class types are rewritten.
                        if (vmlr.getLegendClass(i) instanceof RangeClass || vmlr.getLegendClass(i) instanceof ExactClass || vmlr.getLegendClass(i) instanceof OtherClass)
                        {
                                continue;
                        }
                        BaseLegendClass c;
                        LegendClass originalLegendClass = vmlr.getLegendClass(i);
                        // A null value marks the catch-all class, which becomes an OtherClass.
                        if (originalLegendClass.getValue() == null)
                        {
                                c = new OtherClass();
                        }
                        else if (originalLegendClass.getValue() instanceof Range)
                        {
                                c = new RangeClass();
                                RangeClass rc = (RangeClass) c;
                                Range r4legend = (Range) originalLegendClass.getValue();
                                String lower = null;
                                String upper = null;
                                // Date bounds go through QueryEnvironment.encodeDate, casting each
                                // bound to Date. Other types are formatted with Locale.US so the
                                // text does not depend on the default locale.
                                if (vmlr.getField().isDate())
                                {
                                        lower = QueryEnvironment.encodeDate((Date) r4legend.getLower());
                                        upper = QueryEnvironment.encodeDate((Date) r4legend.getUpper());
                                }
                                else
                                {
                                        lower = vmlr.getField().format(r4legend.getLower(), Locale.US);
                                        upper = vmlr.getField().format(r4legend.getUpper(), Locale.US);
                                }
                                rc.setLower(lower);
                                rc.setUpper(upper);
                                // Carries over the range's equality setting along with the two
                                // formatted bounds.
                                rc.setEquality(r4legend.getEquality());
                        }
                        else
                        {
                                c = new ExactClass();
                                ExactClass ec = (ExactClass) c;
                                String value = null;
                                if (vmlr.getField().isDate())
                                {
                                        value = QueryEnvironment.encodeDate((Date) originalLegendClass.getValue());
                                }
                                else
                                {
                                        value = vmlr.getField().format(originalLegendClass.getValue(), Locale.US);
                                }
                                ec.setExactValue(value);
                        }
                        c.setLabel(originalLegendClass.getLabel());
                        c.setSymbol(originalLegendClass.getSymbol());
                        // Replaces the entry at the same index, so the list size and the loop
                        // indices stay valid.
                        vmlr.getLegendClasses().set(i, c);
                }

                //sort the legend classes
                Object[] tempLegends = vmlr.getLegendClasses().toArray();
                // Arrays.sort on Object[] uses natural ordering, so every entry must be Comparable
                // with the others; the resulting order is whatever their compareTo defines.
                java.util.Arrays.sort(tempLegends);
                java.util.ArrayList al = new java.util.ArrayList();
                for (int i = 0; i < tempLegends.length; i++)
                {
                        al.add(tempLegends[i]);
                }
                // The sorted copy replaces the helper's list instead of the list being sorted in
                // place.
                vmlr.setLegendClasses(al);

                return vmlr;
        }

        /**
         * Mirrors a label renderer tree with helpers. Groups and scale-dependent wrappers are
         * rebuilt around marshalled children, value map label renderers become
         * ValueMapLabelRendererHelper, and anything else is cast to BaseSimpleLabelRenderer, so it
         * must be one.
         */
        public static Renderer marshalLabelRenderer(Renderer r)
        {
                if (r instanceof BaseGroupRenderer)
                {
                        BaseGroupRenderer br = (BaseGroupRenderer) r;
                        BaseGroupRenderer result = new BaseGroupRenderer();
                        for (int i = 0; i < br.getSize(); i++)
                        {
                                result.addRenderer(marshalLabelRenderer(br.rendererAt(i)));
                        }
                        return result;
                }

                if (r instanceof BaseScaleDependentRenderer)
                {
                        BaseScaleDependentRenderer br = (BaseScaleDependentRenderer) r;
                        BaseScaleDependentRenderer result = new BaseScaleDependentRenderer();
                        // Copies the map scale limits unchanged; unlike the feature side, no
                        // conversion by spatial reference type happens here.
                        result.setMaximumScale(br.getMaximumScale());
                        result.setMinimumScale(br.getMinimumScale());
                        result.setRenderer(marshalLabelRenderer(br.getRenderer()));
                        return result;
                }

                if (r instanceof BaseValueMapLabelRenderer)
                {
                        return createValueMapLabelHelper((BaseValueMapLabelRenderer) r);
                }

                return createLabelHelper((BaseSimpleLabelRenderer) r);
        }

        /**
         * Mirrors a feature renderer tree with helpers. Groups and scale-dependent wrappers are
         * rebuilt recursively and value map renderers become ValueMapRendererHelper. Everything
         * else, including simple renderers and null, is returned unchanged.
         */
        public static Renderer marshalFeatureRenderer(Renderer r, int spatialReferenceType)
        {
                if (r instanceof BaseGroupRenderer)
                {
                        BaseGroupRenderer br = (BaseGroupRenderer) r;
                        BaseGroupRenderer result = new BaseGroupRenderer();
                        for (int i = 0; i < br.getSize(); i++)
                        {
                                result.addRenderer(marshalFeatureRenderer(br.rendererAt(i), spatialReferenceType));
                        }
                        return result;
                }

                if (r instanceof BaseScaleDependentRenderer)
                {
                        BaseScaleDependentRenderer br = (BaseScaleDependentRenderer) r;
                        BaseScaleDependentRenderer result = new BaseScaleDependentRenderer();

                        // With type 0 the map scales are copied directly. Otherwise each one is
                        // converted to a cartographic scale using the layer's reference type, then
                        // back to a map scale with type 0.
                        if (spatialReferenceType == 0)
                        {
                                result.setMaximumScale(br.getMaximumScale());
                                result.setMinimumScale(br.getMinimumScale());
                        }
                        else
                        {
                                result.setMaximumScale(Units.convertCartScaleToMapScale(Units.convertMapScaleToCartScale(br.getMaximumScale(), spatialReferenceType), 0));
                                result.setMinimumScale(Units.convertCartScaleToMapScale(Units.convertMapScaleToCartScale(br.getMinimumScale(), spatialReferenceType), 0));
                        }

                        result.setRenderer(marshalFeatureRenderer(br.getRenderer(), spatialReferenceType));
                        return result;
                }

                if (r instanceof BaseValueMapRenderer)
                {
                        ValueMapRendererHelper vmr = new ValueMapRendererHelper();
                        BaseValueMapRenderer br = (BaseValueMapRenderer) r;
                        // Layer, lookup field name and field object are all set, so
                        // toValueMapRenderer can look the field up by name when the helper is
                        // loaded again.
                        vmr.setLayer(br.getLayer());
                        vmr.setLookUpField(br.getField().getName());
                        vmr.setField(br.getField());
                        for (int i = 0; i < br.getLegendClassCount(); i++)
                        {
                                // Clones keep the live renderer's classes intact while entries are
                                // replaced and sorted below.
                                vmr.addLegendClass((LegendClass) br.getLegendClass(i).clone());
                        }
                        for (int i = 0; i < vmr.getLegendClasses().size(); i++)
                        {
                                // Same conversion as in createValueMapLabelHelper: classes already
                                // in helper form are kept, a null value becomes OtherClass, a
                                // Range becomes RangeClass, and any other value becomes
                                // ExactClass.
                                if (vmr.getLegendClass(i) instanceof RangeClass || vmr.getLegendClass(i) instanceof ExactClass || vmr.getLegendClass(i) instanceof OtherClass)
                                {
                                        continue;
                                }
                                BaseLegendClass c;
                                LegendClass originalLegendClass = vmr.getLegendClass(i);
                                if (originalLegendClass.getValue() == null)
                                {
                                        c = new OtherClass();
                                }
                                else if (originalLegendClass.getValue() instanceof Range)
                                {
                                        c = new RangeClass();
                                        RangeClass rc = (RangeClass) c;
                                        Range r4legend = (Range) originalLegendClass.getValue();
                                        String lower = null;
                                        String upper = null;
                                        // Date fields use encodeDate and other fields use
                                        // Locale.US formatting, matching the label side, so both
                                        // write values the same way.
                                        if (vmr.getField().isDate())
                                        {
                                                lower = QueryEnvironment.encodeDate((Date) r4legend.getLower());
                                                upper = QueryEnvironment.encodeDate((Date) r4legend.getUpper());
                                        }
                                        else
                                        {
                                                lower = vmr.getField().format(r4legend.getLower(), Locale.US);
                                                upper = vmr.getField().format(r4legend.getUpper(), Locale.US);
                                        }
                                        rc.setLower(lower);
                                        rc.setUpper(upper);
                                        rc.setEquality(r4legend.getEquality());
                                }
                                else
                                {
                                        c = new ExactClass();
                                        ExactClass ec = (ExactClass) c;
                                        String value = null;
                                        if (vmr.getField().isDate())
                                        {
                                                value = QueryEnvironment.encodeDate((Date) originalLegendClass.getValue());
                                        }
                                        else
                                        {
                                                value = vmr.getField().format(originalLegendClass.getValue(), Locale.US);
                                        }
                                        ec.setExactValue(value);
                                }
                                c.setLabel(originalLegendClass.getLabel());
                                c.setSymbol(originalLegendClass.getSymbol());
                                // In-place replacement at index i keeps the loop bound and later
                                // indices valid.
                                vmr.getLegendClasses().set(i, c);
                        }

                        //sort the legend classes
                        Object[] tempLegends = vmr.getLegendClasses().toArray();
                        // Sorted by the legend classes' natural ordering, which every entry must
                        // support.
                        java.util.Arrays.sort(tempLegends);
                        java.util.ArrayList al = new java.util.ArrayList();
                        for (int i = 0; i < tempLegends.length; i++)
                        {
                                al.add(tempLegends[i]);
                        }
                        vmr.setLegendClasses(al);

                        return vmr;
                }
                // Returned as is, so a simple renderer is shared with the layer rather than
                // copied.
                return r;
        }

        /** determines if a string has a separator for compound data types defined as String */
        public static boolean isStringWithoutSeparator(String label)
        {
                // A label containing ':', ';' or ',' counts as compound, e.g. "A;B" gives false;
                // these are the same three separators toValueMapRenderer splits on.
                if (label.indexOf(':') != -1 || label.indexOf(';') != -1 || label.indexOf(',') != -1)
                {
                        return false;
                }
                // E.g. "AB" or "" gives true, and such a value is kept as a single exact class.
                return true;
        }
}
