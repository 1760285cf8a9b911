package com.esri.mo2.map.img;

import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.BaseCursor;
import com.esri.mo2.data.feat.BaseMapDataset;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataEvent;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.map.dpy.DisplayArea;
import com.esri.mo2.util.EmptyCursor;
import com.esri.mo2.util.MessageCentre;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

/**
 * The default implementation of ImageServer. Tiles are queried for a given extent and size, and their ServerImages are
 * loaded from the URLs provided by the ImageLayerSource, optionally through a cache.
 */
public abstract class BaseImageServer extends BaseMapDataset implements ImageServer {
    public static final int DEFAULT_CACHE_LIMIT = 5;

    private ImageLayerSource layerSource;
    private Cache cache;

    public void dispose() {
        layerSource = null;
        if (cache != null) {
            cache.dispose();
            cache = null;
        }
        super.dispose();
    }

    /**
     * Creates an ImageServer instance intended to be used by the given ImageLayerSource. Equivalent to
     * BaseImageServer(src, name, DEFAULT_CACHE_LIMIT).
     */
    public BaseImageServer(ImageLayerSource src, String name) {
        this(src, name, DEFAULT_CACHE_LIMIT);
    }

    /**
     * Creates an ImageServer instance intended to be used by the given ImageLayerSource, with the given cache limit.
     * The coordinate system is Geographic WGS84. No cache is built if cacheLimit is 0; a negative cacheLimit means
     * DEFAULT_CACHE_LIMIT.
     * @param src The ImageLayerSource this server feeds.
     * @param name The name of this server.
     * @param cacheLimit The upper limit of stored server images to cache.
     * @throws IllegalArgumentException If src or name is null
     */
    public BaseImageServer(ImageLayerSource src, String name, int cacheLimit) {
        if (src == null || name == null) {
            throw new IllegalArgumentException();
        }
        if (cacheLimit < 0) {
            cacheLimit = DEFAULT_CACHE_LIMIT;
        }
        setCoordinateSystem(ReferencedCoordinateSystemImpl.WGS84); // ensures default
        setImageLayerSource(src);
        setName(name);
        if (cacheLimit > 0) {
            cache = new BaseCache(this, cacheLimit);
        }
    }

    public Cache getCache() {
        return cache;
    }

    /**
     * Provides a read-only Cursor per the given filter. If filter.getUseCache() and a cache exists, the cache is
     * searched, else the search goes through searchDirect.
     *
     * @param filter A BaseMapImageFilter instance encoding image query information.
     * @return A Tile Cursor per the given filter.
     */
    public Cursor search(QueryFilter filter) {
        // The cache is used only when the filter asks for it and one was built. A null filter
        // throws NullPointerException here.
        Cursor result = null;
        if (filter.getUseCache() && (cache != null)) {
            result = cache.search(filter);
        } else {
            result = searchDirect(filter);
        }
        return result;
    }

    public ImageLayerSource getImageLayerSource() {
        return layerSource;
    }

    public void setImageLayerSource(ImageLayerSource src) {
        layerSource = src;
    }

    /**
     * Any other filter type gets an empty cursor and no status events.
     */
    public Cursor searchDirect(QueryFilter filter) {
        BaseCursor result = new EmptyCursor();
        if (filter instanceof BaseMapImageFilter) {
            BaseMapImageFilter imgFlt = (BaseMapImageFilter) filter;
            // Status 1 is sent before loading and status 3 after it, on success and on failure
            // alike.
            dispatchStatus(1);
            try {
                Tile tile = createTile(imgFlt);
                URL url = getImageLayerSource().getImageURL(tile);
                ServerImage img = tile.getImage();
                // Built with notify false, so a search sends no extent events.
                final ImageLoadListener listener = new ImageLoadListener(img, false);
                img.load(url, listener);
                listener.awaitCompletion();
                result = new TileCursor(tile);
            } catch (NullPointerException napX) {
                dispatchStatus(4);
            } catch (Exception x) {
                logError(x);
            }
            dispatchStatus(3);
        } // end if
        return result;
    }

    private final Tile createTile(BaseMapImageFilter filter) {
        DisplayArea da = filter.getDisplayArea();
        Dimension size = da.getSize();
        return queryTile(da.getExtent(), size, filter.getSubLayerSnapshot());
    }

    /**
     * Throws if any argument is null. Each call creates a new tile.
     */
    public Tile queryTile(Envelope extent, Dimension size, SubLayerSnapshot sls) {
        if (extent == null || size == null || sls == null) {
            throw new IllegalArgumentException();
        } // end if
        return new CacheTile(null, sls, extent, size);
    }

    /**
     * Built with notify true, so a successful load sends extent events. Any failure cancels the
     * tile before status 3 is sent.
     */
    public void retrieve(Tile tile) {
        dispatchStatus(1);
        try {
            URL url = getImageLayerSource().getImageURL(tile);
            ServerImage img = tile.getImage();
            final ImageLoadListener listener = new ImageLoadListener(img, true);
            img.load(url, listener);
            listener.awaitCompletion();
        } catch (NullPointerException napX) {
            tile.cancel();
            dispatchStatus(4);
        } catch (Exception x) {
            tile.cancel();
            logError(x);
        }
        dispatchStatus(3);
    }

    private final void dispatchStatus(int type) {
        dispatchEvent(new DataEvent(this, type));
    }

    private final void logError(Exception x) {
        MessageCentre.get().log(this, x);
    }

    /**
     * Sends two events, types 2 and 5, carrying the same envelope.
     */
    private final void dispatchExtentEvents(Envelope extent) {
        dispatchEvent(new DataEvent(this, 2, extent));
        dispatchEvent(new DataEvent(this, 5, extent));
    }

    private final class ImageLoadListener implements ActionListener {
        private ServerImage image;
        private boolean pending;
        private boolean failed;
        private boolean notifyExtent;

        ImageLoadListener(ServerImage ele, boolean notify) {
            image = ele;
            pending = true;
            failed = false;
            notifyExtent = notify;
        }

        /**
         * While loopGuard is 0, id 0 is ignored and id 2 marks failure and wakes waiters. Id 1
         * sends extent events only if the listener was built with notify true, then wakes waiters.
         */
        public void actionPerformed(ActionEvent evt) {
            int i = BaseImageLayerSource.loopGuard;
            switch (evt.getID()) {
                case 0:
                    if (i == 0) break;
                case 2:
                    failed = true;
                    complete();
                    if (i == 0) break;
                case 1:
                    if (notifyExtent) {
                        dispatchExtentEvents(image.getEnvelope());
                    } // end if
                    complete();
                default:
                    break;
            }
        }

        synchronized void complete() {
            pending = false;
            notify();
        }

        /**
         * The loop re-checks pending after every wake. While loopGuard is 0, an interrupt does not
         * end the wait.
         */
        synchronized void awaitCompletion() throws ImageRetrievalException {
            while (pending) {
                try {
                    wait();
                } catch (InterruptedException ix) {
                    if (BaseImageLayerSource.loopGuard != 0) break;
                } // end try - catch
            } // end while
            if (failed) {
                throw new ImageRetrievalException();
            }
        }
    }

    /**
     * Yields exactly one tile, because peek clears the next element after the first.
     */
    private final class TileCursor extends BaseCursor {
        private Tile tile;

        TileCursor(Tile tile) {
            this.tile = tile;
            this._next = tile;
        }

        protected void peek() {
            _next = null;
        }

        /**
         * Disposing flushes the tile's image, so it should not be done while that image is still
         * needed.
         */
        public void dispose() {
            tile.getImage().flush();
        }
    }
}
