/*
 * Keeps an ordered list of Field objects in the order they were added, and answers lookups,
 * filtering and set operations over it. Name lookups ignore case through findField(String), and
 * findField(Field) also requires an equals match on the field found. addField, removeField, equals
 * and intersect all build on findField(Field), so a field equal to one already present is never
 * added twice. getDisplayFieldIndex ranks the fields by name keywords and by type to pick one for
 * display.
 */
package com.esri.mo2.data.feat;

import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.Resource;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Provides a basic implementation for the <CODE>Fields</CODE> interface.
 *
 * <P>Description: 
 * Provides a basic implementation for the <CODE>Fields</CODE> interface: a 
 * set of members of type <CODE>Field</CODE> in sequential order defined by 
 * the order in which they were added to the set.
 *
 * @see com.esri.mo2.data.feat.Field
 * @see com.esri.mo2.data.feat.Fields
 */
public class BaseFields implements Fields, Serializable {

    /**
     * Holds Field objects in insertion order; position i here is the index used by getField(int)
     * and returned by findField.
     */
    private ArrayList fieldList;

    public BaseFields() {
        this.fieldList = new ArrayList();
    }

    public BaseFields(int capacity) {
        this.fieldList = new ArrayList(capacity);
    }

    /**
     * Only the list is copied, so adding or removing fields on the clone leaves this set alone,
     * while both sets share the same Field objects.
     */
    public Object clone() {
        BaseFields fields = null;
        try {
            fields = (BaseFields) super.clone();
            fields.fieldList = (ArrayList) this.fieldList.clone();
        } catch (CloneNotSupportedException e) {
        }
        return fields;
    }

    /**
     * Order does not matter: the sets are equal when sizes match and every field of the other is
     * found here, so {A,B} equals {B,A}. Because the parameter type is Fields, this overloads
     * rather than overrides Object.equals(Object).
     */
    public boolean equals(Fields fields) {
        boolean equal = false;
        int numFields = fields.size();
        if (numFields == this.size()) {
            equal = true;
            for (int i = 0; equal && i < numFields; ++i) {
                if (this.findField(fields.getField(i)) < 0) {
                    equal = false;
                }
                if (BaseDataset.flowFlag) break;
            }
        }
        return equal;
    }

    /**
     * Produces the count followed by each field in brackets, e.g. "Fields 2 [a] [b]".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("Fields ");
        int numFields = this.fieldList.size();
        sb.append(numFields);
        for (int i = 0; i < numFields; i++) {
            sb.append(" [");
            sb.append(this.getField(i).toString());
            sb.append("]");
            if (BaseDataset.flowFlag) break;
        }
        return sb.toString();
    }

    public int size() {
        return this.fieldList.size();
    }

    public int getNumFields() {
        return this.size();
    }

    /**
     * Returns null rather than an empty array when the set has no fields, so callers must check
     * for it.
     */
    public com.esri.mo2.data.feat.Field[] getFields() {
        int n = this.size();
        com.esri.mo2.data.feat.Field[] fieldArray = null;
        if (n > 0) {
            fieldArray = new com.esri.mo2.data.feat.Field[n];
            this.fieldList.toArray(fieldArray);
        }
        return fieldArray;
    }

    /**
     * An empty set yields an empty array here, unlike getFields.
     */
    public String[] getNames() {
        String[] names = new String[this.size()];
        for (int i = 0; i < names.length; ++i) {
            names[i] = this.getField(i).getName();
            if (BaseDataset.flowFlag) break;
        }
        return names;
    }

    /**
     * getNumericFields never returns null, so an empty or all-text set gives a zero-length array.
     */
    public String[] getNumericFieldNames() {
        com.esri.mo2.data.feat.Field[] temp = this.getNumericFields();
        String[] names = new String[temp.length];
        for (int i = 0; i < temp.length; ++i) {
            names[i] = temp[i].getName();
            if (BaseDataset.flowFlag) break;
        }
        return names;
    }

    /**
     * The first pass counts numeric fields so the result array is sized exactly, and the second
     * pass fills it. For fields [NAME text, AREA double, POP int] the count is 2 and the result is
     * [AREA, POP].
     */
    public com.esri.mo2.data.feat.Field[] getNumericFields() {
        boolean x = BaseDataset.flowFlag;
        com.esri.mo2.data.feat.Field[] temp = this.getFields();
        // getFields() returns null when there are no fields
        if (temp == null) {
            return new com.esri.mo2.data.feat.Field[0];
        }
        int numNumerics = 0;
        for (int i = 0; i < temp.length; ++i) {
            if (temp[i].isNumeric()) {
                ++numNumerics;
            }
            if (x) {
                break;
            }
        }
        com.esri.mo2.data.feat.Field[] numerics = new com.esri.mo2.data.feat.Field[numNumerics];
        int j = 0;
        for (int i = 0; i < temp.length; ++i) {
            if (temp[i].isNumeric()) {
                numerics[j++] = temp[i];
            }
            if (x) {
                break;
            }
        }
        return numerics;
    }

    /**
     * The -1 not-found index from findField becomes a null result.
     */
    public com.esri.mo2.data.feat.Field getField(String fieldName) {
        int index = this.findField(fieldName);
        if (index == -1) {
            return null;
        }
        return this.getField(index);
    }

    public com.esri.mo2.data.feat.Field getField(int fieldIndex) throws ArrayIndexOutOfBoundsException {
        return (com.esri.mo2.data.feat.Field) this.fieldList.get(fieldIndex);
    }

    /**
     * The name comparison ignores case, so "area" finds a field named "AREA". Returns -1 when no
     * field matches. A null name is rejected with IllegalArgumentException.
     */
    public int findField(String fieldName) {
        boolean x = BaseDataset.flowFlag;
        int index = -1;
        if (fieldName == null) {
            throw new IllegalArgumentException();
        }
        int i = 0;
        while (i < this.fieldList.size()) {
            if (((com.esri.mo2.data.feat.Field) this.fieldList.get(i)).getName().equalsIgnoreCase(fieldName)) {
                index = i;
                if (!x) break;
            }
            ++i;
            if (x) break;
        }
        return index;
    }

    /**
     * A field with the same name that is not equal to the stored one yields -1, so two fields
     * sharing a name but differing otherwise are treated as distinct.
     */
    public int findField(com.esri.mo2.data.feat.Field field) {
        if (field == null) {
            throw new IllegalArgumentException();
        }
        int index = this.findField(field.getName());
        if (index >= 0) {
            com.esri.mo2.data.feat.Field temp = this.getField(index);
            if (!field.equals(temp)) {
                index = -1;
            }
        }
        return index;
    }

    /**
     * Adding a field equal to one already present does nothing. A null field throws
     * IllegalArgumentException from findField.
     */
    public void addField(com.esri.mo2.data.feat.Field field) {
        if (this.findField(field) < 0) {
            this.fieldList.add(field);
        }
    }

    /**
     * A null collection is ignored. Each field passes through addField, so duplicates are skipped.
     */
    public void addFields(Fields fields) {
        boolean x = BaseDataset.flowFlag;
        if (fields != null) {
            int numFields = fields.size();
            int i = 0;
            while (i < numFields) {
                this.addField(fields.getField(i));
                ++i;
                if (x) break;
            }
        }
    }

    /**
     * Removes only a field equal to the stored one, and does nothing when none matches.
     */
    public void removeField(com.esri.mo2.data.feat.Field field) {
        int index = this.findField(field);
        if (index >= 0) {
            this.fieldList.remove(index);
        }
    }

    public void removeAllFields() {
        this.fieldList.clear();
    }

    /**
     * Checks first for a non-shape field whose upper-cased name contains one of the keywords,
     * trying the keywords in order. Failing that it takes the first text field, then the first
     * non-shape field. For [SHAPE, POP, COUNTY_NAME] with a keyword NAME, the result is 2.
     */
    public int getDisplayFieldIndex() {
        int i;
        boolean x = BaseDataset.flowFlag;
        // The keywords come from the resource messages. Names are upper-cased before indexOf, so
        // only upper-case keyword text can ever match.
        String[] s = new String[]{Resource.formatMessage0("Identify_NAME"), Resource.formatMessage0("Identify_ID"), Resource.formatMessage0("Identify_CODE")};
        int n = 0;
        int j = 0;
        while (j < s.length) {
            for (i = 0; i < this.size(); ++i) {
                if (n == 0 && this.getField(i).isString()) {
                    n = i;
                }
                if (this.getField(i).getName().toUpperCase().indexOf(s[j]) != -1 && !this.getField(i).isShape()) {
                    return i;
                }
                if (x) break;
            }
            ++j;
            if (x) break;
        }
        i = 0;
        while (i < this.size()) {
            if (this.getField(i).isString()) {
                return i;
            }
            ++i;
            if (x) break;
        }
        j = 0;
        while (j < s.length) {
            for (i = 0; i < this.size(); ++i) {
                if (n == 0 && !this.getField(i).isString()) {
                    n = i;
                }
                if (this.getField(i).getName().toUpperCase().indexOf(s[j]) != -1 && !this.getField(i).isShape()) {
                    return i;
                }
                if (x) break;
            }
            ++j;
            if (x) break;
        }
        i = 0;
        while (i < this.size()) {
            if (!this.getField(i).isShape()) {
                return i;
            }
            ++i;
            if (x) break;
        }
        if (Action.popupCount != 0) {
            BaseDataset.flowFlag = !x;
        }
        // Returned when no field qualifies, including when the set is empty.
        return 0;
    }

    /**
     * Returns null rather than an empty set when either input is null or empty, or when the inputs
     * share no field. The result keeps f1's order, and a field is kept only if f2 holds an equal
     * field with the same name.
     */
    public static BaseFields intersect(Fields f1, Fields f2) {
        boolean x = BaseDataset.flowFlag;
        BaseFields fields = null;
        if (f1 != null && f1.size() > 0 && f2 != null && f2.size() > 0) {
            int i = 0;
            while (i < f1.size()) {
                com.esri.mo2.data.feat.Field field = f1.getField(i);
                if (f2.findField(field) >= 0) {
                    if (fields == null) {
                        fields = new BaseFields();
                    }
                    fields.addField(field);
                }
                ++i;
                if (x) break;
            }
        }
        return fields;
    }
}
