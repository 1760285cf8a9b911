package com.esri.mo2.ui.bean;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Receives the <code>Feature</code> objects that surround the <code>Point</code> clicked on the
 * <code>Map</code> visual component
 */
public class Identify extends BasePick {
    private com.esri.mo2.map.dpy.Layer[] selectedLayers; // may be Layers, FeatureLayers or null

    /**
     * The array is copied, so later changes to the caller's array do not affect the search. Null
     * or empty means the whole map is searched. A null element throws IllegalArgumentException.
     */
    public void setSelectedLayers(com.esri.mo2.map.dpy.Layer[] layers) {
        if ((layers != null) && (layers.length >= 1)) {
            selectedLayers = new com.esri.mo2.map.dpy.Layer[layers.length];
            for (int i = 0; i < layers.length; i++) {
                if (layers[i] == null) {
                    throw new IllegalArgumentException();
                }
                selectedLayers[i] = layers[i];
            }
        } else {
            selectedLayers = null;
        }
    }

    /**
     * Null clears the selection, so the whole map is searched again.
     */
    public void setSelectedLayer(com.esri.mo2.map.dpy.Layer layer) {
        if (layer == null) {
            selectedLayers = null;
        } else {
            selectedLayers = new com.esri.mo2.map.dpy.Layer[1];
            selectedLayers[0] = layer;
        }
    }

    public com.esri.mo2.map.dpy.Layer[] getSelectedLayers() {
        return selectedLayers;
    }

    /**
     * Find all of the <code>Feature</code> objects that intersect the point clicked by the user,
     * add them to one or more <code>Result</code> objects and put them in a returned <code>Iterator</code>.
     * The selectedLayers variable should be null for an Identify Context, otherwise it specifies what
     * layers to search.
     */
    protected Iterator searchEnvelope(Envelope env) {
        LinkedList results = new LinkedList();
        GroupLayer group;

        // Find all of the layers that should be examined for results
        try {
            // With no selection, every visible map layer is searched and the search stops at the
            // first hit. With a selection, every selected layer is searched and several Results
            // may come back.
            if (selectedLayers == null) {
                group = super._map.getLayerset();
                this.collectGroupResults(results, group, env);
            } else {
                this.collectFeatureResults(results, env);
            }
        }
        // Finished finding layer; just stop processing.
        catch (StopSearch ignore) {
        }

        return results.iterator();
    }

    /**
     * Builds a set of results based upon a search of each selected layer.  Only FeatureLayers
     * will return results.  Each result consists of a layer and a matching Cursor.
     *
     * @param results The list to add any Results to.
     * @param env The area to search for.
     */
    private final void collectFeatureResults(List results, Envelope env) {
        // Non-feature layers and searches with no hits add nothing; each layer with a hit adds one
        // Result.
        for (int i = 0; i < this.selectedLayers.length; i++) {
            com.esri.mo2.map.dpy.Layer layer;
            FeatureLayer fLayer;
            Cursor cursor;

            // Check to see if the selected layer return hits
            layer = this.selectedLayers[i];
            if (layer instanceof FeatureLayer) {
                fLayer = (FeatureLayer) layer;
                cursor = fLayer.search(env, null);
                if ((cursor != null) && cursor.hasMore()) {
                    results.add(new Result(fLayer, cursor));
                } else if (cursor != null) {
                    cursor.dispose();
                }
            }
        }
    }

    /**
     * Collect results from the specified envelope pulled from a particular GroupLayer.  The group
     * will return Results if anything it contains (at ALL depths) is within the specified envelope.  Only
     * FeatureLayer subclasses will return hits as well.
     * <p>
     * This is an optimized search.  A StopSearch exception is used to stop the search when the first hit is
     * detected.
     *
     * @param results The list to add any Results to.
     * @param group The group being searched to see if it returns results.
     * @param env The area being searched for.
     * @throws StopSearch When the first hit is detected.
     */
    private final void collectGroupResults(List results, GroupLayer group, Envelope env) {
        com.esri.mo2.map.dpy.Layer layer;
        Cursor cursor;
        FeatureLayer fLayer;
        GroupLayer subGroup;
        int i;

        // Check all of the layers and accumulate any GroupLayer hits
        for (i = group.size() - 1; i >= 0; i--) {
            layer = group.layerAt(i);
            // A hidden group is skipped whole, children included.
            if (!layer.isVisible()) {
                // Ignore layer that will not be visible anyway
            } else {
                // Collect results from (possibly) nested groups
                if (layer instanceof GroupLayer) {
                    this.collectGroupResults(results, (GroupLayer) layer, env);
                }

                // Check the current layer for any hits
                else if (layer instanceof FeatureLayer) {
                    cursor = ((FeatureLayer) layer).search(env, null);
                    if (cursor != null) {
                        if (cursor.hasMore()) {
                            // This result is more than we came for, stop the search
                            results.add(new Result(layer, cursor));
                            // Unwinds every recursion level at once. searchEnvelope catches it and
                            // returns what was collected, which is at most one Result.
                            throw new Identify.StopSearch();
                        } else {
                            // Cursors without hits are disposed; a cursor with a hit is handed to
                            // the Result.
                            cursor.dispose();
                        }
                    }
                }
            }
        }
    }

    /**
     * Used only as a control-flow signal; it is caught inside this class.
     */
    private final class StopSearch extends RuntimeException {
    }
} // end of class Identify
