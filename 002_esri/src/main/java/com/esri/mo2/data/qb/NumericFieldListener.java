package com.esri.mo2.data.qb;

import java.util.EventListener;

/**
 * Notified when the layer's having of a numeric field changes.
 */
public interface NumericFieldListener extends EventListener {
    void numericFieldChanged(NumericFieldEvent event);
}
