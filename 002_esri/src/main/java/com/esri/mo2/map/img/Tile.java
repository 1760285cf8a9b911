package com.esri.mo2.map.img;

import com.esri.mo2.data.feat.Data;
import com.esri.mo2.gc.Disposable;

/**
 * Tile is an interface for dealing with properties of map tiles used in building
 * layer descriptions of map services
 * <p>
 * <i>Note: developers should not have to create instances of this
 * interface but rather use appropriate classes such as
 * com.esri.mo2.map.img.BaseServerImage </i>
 *
 */
public interface Tile extends Data, Disposable {

    /**
     * In CacheTile, cancel deprecates the tile: its images are flushed and it leaves its cache.
     */
    public void cancel();

    public ServerImage getProposedImage();

    public ServerImage getImage();

    public void setImage(ServerImage serverImage);
}
