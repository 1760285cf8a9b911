package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geom.Envelope;

import java.util.EventObject;

/**
 * Tells listeners of a dataset what happened to its data: 1 a fetch began, 2 new data, 3 the
 * fetch completed, 4 it was cancelled, 5 data arrived for an area (the envelope).
 */
public class DataEvent extends EventObject {
    private final int type;
    private final Envelope envelope;

    public DataEvent(Object source, int type) {
        this(source, type, null);
    }

    public DataEvent(Object source, int type, Envelope envelope) {
        super(source);
        this.type = type;
        this.envelope = envelope;
    }

    public int getType() {
        return type;
    }

    public Envelope getEnvelope() {
        return envelope;
    }
}
