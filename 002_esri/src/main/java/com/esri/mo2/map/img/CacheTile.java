/*
 * Keeps a requested server image for one extent and size, plus a current image that starts as that
 * same object and can be replaced through setImage. run asks the cache's image server to retrieve
 * the tile and then adds it to the cache's LRU store, unless the tile was deprecated in the
 * meantime; any exception deprecates it. Deprecation flushes the images and removes the tile from
 * the cache once, while dispose releases the images, drops the cache, and rejects a second call.
 */
package com.esri.mo2.map.img;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.util.LRUObject;

import java.awt.Dimension;

class CacheTile implements Tile, LRUObject, Runnable {

    private boolean deprecated = false;
    private BaseServerImage proposedImage;
    private ServerImage image;
    private BaseCache cache;
    private boolean disposed = false;

    public boolean isDisposed() {
        return disposed;
    }

    public void dispose() {
        if (disposed == true) {
            throw new IllegalArgumentException();
        }
        disposed = true;
        cache = null;
        proposedImage.dispose();
        // Both fields may hold one object, so the current image is released only when setImage has
        // replaced it.
        if (proposedImage != image) {
            image.dispose();
        }
        image = proposedImage = null;
        deprecated = true;
    }

    CacheTile(BaseCache cache, SubLayerSnapshot sublayerSnapshot, Envelope extent, Dimension size) {
        this.cache = cache;

        proposedImage = new BaseServerImage(sublayerSnapshot, extent, size);
        image = proposedImage;
    }

    public ServerImage getProposedImage() {
        return proposedImage;
    }

    public ServerImage getImage() {
        return image;
    }

    public void setImage(ServerImage serverImage) {
        if (serverImage == null) {
            throw new IllegalArgumentException();
        }
        image = serverImage;
    }

    public void run() {
        try {
            cache.getImageServer().retrieve(this);
            // The tile lock pairs with synchronized deprecate, so a tile cancelled during
            // retrieval is never put into the LRU cache.
            synchronized (this) {
                if (false == deprecated) {
                    cache.getLruCache().put(this);
                }
            }
        } catch (Exception ex) {
            deprecate();
        }
    }

    public void cancel() {
        deprecate();
    }

    public synchronized void deprecate() {
        if (!deprecated) {
            proposedImage.flush();
            if (proposedImage != image) {
                image.flush();
            }

            // Removal happens before the flag is set, all under the lock, so repeat calls skip it.
            cache.remove(this);

            deprecated = true;
        }
    }

    public boolean isDeprecatable() {
        return true;
    }
}
