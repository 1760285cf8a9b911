package com.esri.mo2.client.sde;

import com.esri.mo2.data.feat.BaseField;

/**
 * <p>
 * A field for SDE addresses. The primary difference between an AddressField and a BaseField, is
 * that the AddressField specifies values for two additional properties: 1) Whether an address
 * field is required, and 2) the address fields 'alias'.
 * </p>
 *
 */

public class AddressField extends BaseField {
    /**
     * Both values are fixed by the constructor and have no setters.
     */
    private boolean required = false;

    private String alias = null;

    public AddressField(String name, int type, int length, int accuracy, boolean required,
            String alias) {
        super(name, type, length, accuracy);
        this.required = required;
        this.alias = alias;

    }

    public boolean isRequired() {
        return required;
    }

    public String getAlias() {
        return alias;
    }

    public Object clone() {
        // The cast relies on BaseField.clone returning an instance of the runtime class.
        return (AddressField) super.clone();
    }
}
