/*
 * Callback that SelectionMulticaster calls once a chooser selection settles.
 */
package com.esri.mo2.ui.src;

import java.util.EventListener;

public interface SelectionListener extends EventListener {

    public void selectionChanged(SelectionEvent e);
}
