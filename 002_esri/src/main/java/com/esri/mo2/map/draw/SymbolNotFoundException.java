/*
 * Checked exception whose message is looked up by key from Resource.
 */
package com.esri.mo2.map.draw;

import com.esri.mo2.util.Resource;

public class SymbolNotFoundException extends Exception {

    public SymbolNotFoundException() {
        super(Resource.formatMessage0("SymbolNotFoundException"));
    }

}
