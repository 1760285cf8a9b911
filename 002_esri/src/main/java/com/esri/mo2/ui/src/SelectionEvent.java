/*
 * Event with only a source; ContentChooser fires it with itself as source.
 */
package com.esri.mo2.ui.src;

import java.util.EventObject;

public class SelectionEvent extends EventObject {

    public SelectionEvent(Object source) {
        super(source);
    }
}
