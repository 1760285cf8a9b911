/*
 * Adapts a GeoCodeExtension to the Geocoder interface. Each input row becomes an array of address
 * strings, which the extension geocodes and reports through a PickAdapter callback. The cursor
 * that callback delivers is then read back into features. The cursor field is state shared by the
 * two single-address methods: the callback writes it and the methods read it after geocode
 * returns. Input field descriptions come from the extension's style, while candidates and results
 * use one fixed three-field layout. Batch geocoding, standardization and default field mapping
 * throw GeocoderException with a bundle message, and getLocatorProperties returns null.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.Row;
import com.esri.mo2.data.feat.Table;
import com.esri.mo2.data.gcd.BasePropertySequence;
import com.esri.mo2.data.gcd.Geocoder;
import com.esri.mo2.data.gcd.GeocoderException;
import com.esri.mo2.data.gcd.PropertySequence;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.ext.GeoCodeExtension;
import com.esri.mo2.map.ext.GeoCodeStyle;
import com.esri.mo2.map.mem.MemoryFeatureClass;
import com.esri.mo2.ui.bean.PickAdapter;
import com.esri.mo2.ui.bean.PickEvent;

import java.io.IOException;
import java.util.Iterator;

public class IMSGeocoder implements Geocoder {

    /**
     * Bundle that getBundleText reads for the localized message of each unsupported operation.
     */
    private static String resourceBundleName = "com.esri.mo2.res.Gcd"; //$NON-NLS-1$

    private String getBundleText(String key) {
        return com.esri.mo2.util.Resource.getBundleText(resourceBundleName, key);
    }

    /**
     * describeGeocoder, getAddressFields and both geocode methods dereference this, so the
     * constructor needs a non-null extension.
     */
    private GeoCodeExtension geoCodeExtension = null;

    public IMSGeocoder(GeoCodeExtension g) {
        geoCodeExtension = g;
    }

    /**
     * Builds four properties whose values line up by index with fieldNames: the style name, a
     * fixed description text, the extension layer's name, and a String array holding one label per
     * style input tag.
     */
    public PropertySequence describeGeocoder() throws GeocoderException {

        String[] fieldNames = {
                "Name", //$NON-NLS-1$
                "Description", //$NON-NLS-1$
                "ReferenceData", //$NON-NLS-1$
                "FieldAliases"}; //$NON-NLS-1$
        Object[] fieldValues = new Object[fieldNames.length];
        GeoCodeStyle style = geoCodeExtension.getStyle();

        fieldValues[0] = style.getName();
        fieldValues[1] = "Non available"; //$NON-NLS-1$
        fieldValues[2] = geoCodeExtension.getLayer().getName();

        // One alias per input tag, in the style's tag order, so alias i describes the same tag as
        // field i from getAddressFields.
        String[] aliases = new String[style.getInputTagsCount()];
        for (int i = 0; i < aliases.length; i++) {
            aliases[i] = style.getInputTagLabel(i);
        if (AIMSException.forceBreak) break;
        }

        fieldValues[3] = aliases;

        return new BasePropertySequence(fieldNames, fieldValues);
    }

    public void dispose() {
    }

    /**
     * Written only by the PickAdapter callbacks created in findAddressCandidates and
     * geocodeAddress, and read by those methods after geocode returns.
     */
    private Cursor cursor = null;

    /**
     * Casts each row value to String in field order to build the address array, so every field
     * must hold a String or null, or a ClassCastException is thrown. Returns null when no cursor
     * has been stored or the cursor yields no features; otherwise every feature is copied into a
     * new in-memory feature class.
     */
    public MemoryFeatureClass findAddressCandidates(Row row, PropertySequence propseq) throws GeocoderException {

        boolean breakAtEnd = com.esri.mo2.client.aims.AIMSException.forceBreak;

        int count = row.getFields().getNumFields();
        String[] addr = new String[count];
        for (int i = 0; i < count; i++) {
            addr[i] = (String)row.getValue(i);

            if (breakAtEnd) break;
        }
        // The callback only keeps the cursor; the features are pulled from it after geocode
        // returns.
        PickAdapter pa = new PickAdapter() {
            public void foundData(PickEvent event) {
            cursor = event.getCursor();
            }
        };

        // Argument and I/O failures from the extension are rethrown as GeocoderException carrying
        // only the original message.
        try {
            geoCodeExtension.geocode(addr,pa);

        } catch (IllegalArgumentException e) {
            throw new GeocoderException(e.getMessage());
        } catch (IOException e) {
            throw new GeocoderException(e.getMessage());
        }

        if (cursor==null) {
            return null;
        }

        // Features are gathered first so the first one can supply the field layout of the result
        // class before anything is added to it.
        java.util.ArrayList rows = new java.util.ArrayList();
        Feature f = null;
        while (cursor.hasMore()) {
            f = (Feature)cursor.next();
            rows.add(f);

        if (breakAtEnd) break;
        }
        if (rows.isEmpty())
        return null;
        MemoryFeatureClass candidates =
             new MemoryFeatureClass(0, ((Feature) rows.get(0)).getFields());
        candidates.setName(new String("AddressCandidates"));
        // The extension's layer must be a FeatureLayer or this cast throws; the candidates take
        // the coordinate system of that layer's feature class.
        candidates.setCoordinateSystem( ((FeatureLayer) this.geoCodeExtension.getLayer()).
                                       getFeatureClass().getCoordinateSystem());

        for (Iterator iter = rows.iterator(); iter.hasNext(); ) {
            candidates.addFeature((Feature) iter.next());
            if (breakAtEnd) break;
        }
        return (candidates);
    }

    /**
     * Sends the same geocode request as findAddressCandidates, building the address the same way,
     * but returns only the first feature of the cursor. Returns null when no cursor is stored or
     * the cursor is empty.
     */
    public Feature geocodeAddress(Row row, PropertySequence propseq) throws GeocoderException {
        boolean breakAtEnd = com.esri.mo2.client.aims.AIMSException.forceBreak;

        int count = row.getFields().getNumFields();
        String[] addr = new String[count];
        for (int i = 0; i < count; i++) {
            addr[i] = (String)row.getValue(i);

        if (breakAtEnd) break;
        }
        PickAdapter pa = new PickAdapter() {
            public void foundData(PickEvent event) {
                cursor = event.getCursor();
            }
        };

        try {
            geoCodeExtension.geocode(addr,pa);

        } catch (IllegalArgumentException e) {
            throw new GeocoderException(e.getMessage());
        } catch (IOException e) {
            throw new GeocoderException(e.getMessage());
        }

        java.util.ArrayList rows = new java.util.ArrayList();
        rows.clear();

        if(cursor == null) {
          return null;
        }

        while (cursor.hasMore()) {
            rows.add(cursor.next());

            if (breakAtEnd) break;
        }
        if (rows.isEmpty()) {
            return null;
        }
        return (Feature)rows.get(0);

    }

    public FeatureClass geocodeAddresses(Table intable,
                               PropertySequence fieldmap,
                               PropertySequence gcdoptions) throws
        GeocoderException {
            throw new GeocoderException(getBundleText("GcdOperationNotSupported")); //$NON-NLS-1$
    }

    /**
     * Builds one field per style input tag, named by the tag and sized by the tag's width, all
     * with the same type code. The field order matches the aliases in describeGeocoder.
     */
    public Fields getAddressFields() throws GeocoderException {
        int width;
        int type = 12;
        GeoCodeStyle style = geoCodeExtension.getStyle();

        BaseFields flds = new BaseFields( style.getInputTagsCount());

        for(int i = 0; i < style.getInputTagsCount(); i++) {
            String sName = style.getInputTag(i);
            width = style.getInputTagWidth(i);
            flds.addField(new BaseField( sName, type, width, 0 ));

          if (AIMSException.forceBreak) break;
        }

        return flds;
    }

    /**
     * Ignores gcdOptions; getIntersectionCandidateFields and getResultFields return this same
     * fixed layout.
     */
    public Fields getCandidateFields(PropertySequence gcdOptions) throws
        GeocoderException {
            return createCandidateFields();
    }

    public PropertySequence getDefaultInputFieldMapping() throws
        GeocoderException {
            throw new GeocoderException(getBundleText("GcdOperationNotSupported")); //$NON-NLS-1$
    }

    public Fields getIntersectionCandidateFields() throws GeocoderException {
        return createCandidateFields();
    }

    /**
     * Answers null instead of throwing, unlike the other operations this geocoder does not
     * provide.
     */
    public PropertySequence getLocatorProperties() {
        return null;
        }
    public Fields getResultFields(PropertySequence gcdOptions) throws
        GeocoderException {
            return createCandidateFields();
    }

    public Fields getStandardizedFields() throws GeocoderException {
            throw new GeocoderException(getBundleText("GcdOperationNotSupported")); //$NON-NLS-1$
    }


    public Fields getStandardizedIntersectionFields() throws GeocoderException {
            throw new GeocoderException(getBundleText("GcdOperationNotSupported")); //$NON-NLS-1$
    }

    public Row standardizeAddress(Row inrow,
                                  PropertySequence fieldmap) throws
        GeocoderException {
        throw new GeocoderException(getBundleText("GcdOperationNotSupported")); //$NON-NLS-1$
}

    /**
     * Builds a new three-field layout on every call: SCORE with width 5, ADDRESSFOUND with width
     * 24 and SHAPEFIELD with width 0, each with its own type code.
     */
    private static Fields createCandidateFields() {
        BaseFields flds = new BaseFields(3);
        int type = 4;
        flds.addField(new BaseField("SCORE", type, 5, 0 )); //$NON-NLS-1$
        type = 12;
        flds.addField(new BaseField("ADDRESSFOUND", type, 24, 0 )); //$NON-NLS-1$
        flds.addField(new BaseField("SHAPEFIELD", -98, 0, 0 )); //$NON-NLS-1$
        return flds;
    }




}
