package com.esri.mo2.ui.gcd;

import java.util.ArrayList;

/**
 * This class stores the alias table dialog settings.
 */
class AliasTableSettings {

    String aliasTable = null;
    String aliasField = null;
    ArrayList addressFields = null;

    /**
     * Generic constructor
     * @param aliasTable The alias table
     * @param aliasField The alias field
     * @param addressFields The Address fields
     */
    public AliasTableSettings(String aliasTable, String aliasField, ArrayList addressFields) {
        this.aliasTable = aliasTable;
        this.aliasField = aliasField;
        // The list is stored as given, not copied, so later changes by the caller show through
        // getAddressFields.
        this.addressFields = addressFields;
    }

    /**
     * Returns the alias table
     * @return java.lang.String The alias table
     */
    public String getAliasTable() {
        return aliasTable;
    }

    /**
     * Returns the alias field
     * @return java.lang.String The alias field
     */
    public String getAliasField() {
        return aliasField;
    }

    /**
     * Returns the address fields as an array
     * @return java.util.ArrayList The address fields as an array
     */
    public ArrayList getAddressFields() {
        // Returns the stored list itself, so a caller that modifies it changes these settings too.
        return addressFields;
    }
}
