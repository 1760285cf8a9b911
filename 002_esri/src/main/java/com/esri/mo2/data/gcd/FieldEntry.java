package com.esri.mo2.data.gcd;

import java.util.ArrayList;

/**
 * One field that a geocoding style asks for: its name, description, whether it is required, and
 * the other names (aliases) it goes by.
 */
public class FieldEntry {
    private final String fieldName;
    private String fieldDescription;
    private boolean requiredProperty;
    private final ArrayList aliases = new ArrayList();

    public FieldEntry(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldDescription() {
        return fieldDescription;
    }

    public void setFieldDescription(String fieldDescription) {
        this.fieldDescription = fieldDescription;
    }

    public boolean getRequiredProperty() {
        return requiredProperty;
    }

    public void setRequiredProperty(boolean requiredProperty) {
        this.requiredProperty = requiredProperty;
    }

    public void addAlias(String alias) {
        aliases.add(alias);
    }

    public ArrayList getAliases() {
        return aliases;
    }
}
