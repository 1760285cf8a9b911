package com.esri.mo2.ui.tb;

import com.esri.mo2.gc.Disposable;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerAdapter;
import com.esri.mo2.map.dpy.LayerEvent;

import java.util.LinkedList;

/**
 * A class used internally to capture Layer removal.  You should never use this class
 * in your own code.
 */
public class ToolBarLayerListener
        extends LayerAdapter
        implements Disposable {

    protected BaseToolBar mToolbar;

    /**
     * Indentifies if object has been _already_ disposed.
     */
    private boolean disposed = false;

    /**
     * The accessor for disposed flag.
     */
    public boolean isDisposed() {
        return disposed;
    }//isDisposed()


    /**
     * Detaches the object from all resources and listeners.
     */
    public void dispose() {

        // A second dispose is rejected with IllegalArgumentException, not ignored.
        if (this.disposed) throw new IllegalArgumentException();
        this.disposed = true;

        // The handlers below dereference mToolbar, so this listener must be detached from the map
        // before it is disposed.
        mToolbar = null;
    }//dispose()


    /**
     * Creates a new ToolBarLayerListener.
     *
     * @param theToolbar The toolbar class to which this listener is listening.
     */
    ToolBarLayerListener(BaseToolBar theToolbar) {
        mToolbar = theToolbar;
    }

    /**
     * Listens for layer removed.
     *
     * @param evt The layer removed event.
     */
    public void remove(LayerEvent evt) {
        // A null selection leaves nothing to trim.
        Layer[] sl = mToolbar.getSelectedLayers();
        if (sl == null) return;
        Layer l = evt.getLayer();
        int j = -1;
        LinkedList list = new LinkedList();
        for (int i = 0; i < sl.length; i++) {
            // Layers are compared by identity, not equals. Only the exact removed Layer object is
            // left out.
            if (sl[i] != l) {
                list.add(sl[i]);
            }
            if (BaseToolBar.guardFlag != 0) break;
        }
        // An empty or one-element remainder goes through setSelectedLayer. Larger ones go through
        // setSelectedLayers.
        if (list.size() == 0) {
            mToolbar.setSelectedLayer(null);
            if (BaseToolBar.guardFlag == 0) return;
        }
        if (list.size() == 1) {
            mToolbar.setSelectedLayer((Layer) list.get(0));
            if (BaseToolBar.guardFlag == 0) return;
        }
        Layer[] layers = new Layer[list.size()];
        list.toArray(layers);
        mToolbar.setSelectedLayers(layers);
    }

    /**
     * Listens for map cleared.
     *
     * @param evt The map cleared event.
     */
    public void removeAll(LayerEvent evt) {
        // Clearing the map clears the whole selection.
        mToolbar.setSelectedLayers(null);
    }
}
