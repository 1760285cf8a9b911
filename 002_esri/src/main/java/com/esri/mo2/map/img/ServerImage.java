package com.esri.mo2.map.img;

import com.esri.mo2.gc.Disposable;

import java.awt.event.ActionListener;
import java.net.URL;

/**
 * ServerImage is an interface for dealing with properties of a server image
 * <p>
 * <i>Note: developers should not have to create instances of this
 * interface but rather use appropriate classes such as
 * com.esri.mo2.map.img.BaseServerImage </i>
 *
 */
public interface ServerImage extends Image, Disposable {

    /**
     * Load states 0 to 2. CacheTile.deprecate calls flush on its images, while dispose releases
     * them for good.
     */
    public static final int BEGUN = 0;
    public static final int COMPLETE = 1;
    public static final int ERROR = 2;

    public SubLayerSnapshot getSnapshot();

    public boolean isAvailable();

    public void load(URL url, ActionListener al) throws Exception;

    public void flush();
}
