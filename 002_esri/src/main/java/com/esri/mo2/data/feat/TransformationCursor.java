package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.CoordinateTransformation;
import com.esri.mo2.cs.geod.CoordinateTransformationFactory;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;

/**
 * Hands out the features of another cursor carried from one coordinate system into another, as
 * copies, optionally clipped to an envelope of the target system. Features whose shape falls
 * outside the target system or the envelope are left out; other data pass unchanged.
 */
public class TransformationCursor extends BaseCursor {
    private final Cursor cursor;
    private final CoordinateTransformation transformation;
    private final Envelope clip;

    /**
     * The scale is that of the map the features are drawn at; the shapes are carried over whole
     * at any scale.
     */
    public TransformationCursor(Cursor cursor, CoordinateSystem from, CoordinateSystem to, double scale) {
        this(cursor, null, from, to);
    }

    public TransformationCursor(Cursor cursor, CoordinateSystem from, CoordinateSystem to) {
        this(cursor, null, from, to);
    }

    public TransformationCursor(Cursor cursor, Envelope clip, CoordinateSystem from, CoordinateSystem to) {
        if (cursor == null) throw new IllegalArgumentException();
        this.cursor = cursor;
        this.clip = clip;
        this.transformation = CoordinateTransformationFactory.create(from, to);
        peek();
    }

    protected void peek() {
        _next = null;
        while (_next == null && cursor.hasMore()) {
            Data datum = cursor.next();
            if (!(datum instanceof Feature)) {
                _next = datum;
                break;
            }
            Feature feature = (Feature) datum;
            FeatureGeometry shape = feature.getGeometry();
            if (shape == null) {
                _next = feature;
                break;
            }
            shape = transformation.transform(shape);
            if (shape != null && clip != null) shape = shape.clip(clip);
            if (shape == null) continue;
            Feature copy = (Feature) feature.clone();
            copy.setValue(copy.getFields().findField(copy.getShapeField()), shape);
            _next = copy;
        }
    }

    public void dispose() {
        super.dispose();
        cursor.dispose();
    }
}
