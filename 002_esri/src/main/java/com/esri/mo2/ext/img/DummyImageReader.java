/*
 * Answers for .ovr and .l files without opening them. readHeader always succeeds, the size is
 * fixed at 32 by 32, the transform is the identity and the projection is null. readImageBody
 * builds one empty three-band image of that size on its first call and returns the same cached
 * instance after that.
 */
package com.esri.mo2.ext.img;

import com.esri.mo2.map.img.BaseImageFileFilter;
import com.esri.mo2.map.img.ImageFileFilter;
import com.esri.mo2.map.img.ImageFilterProvider;
import com.esri.mo2.map.img.ImageReader;
import com.esri.mo2.util.Resource;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

import javax.media.jai.TiledImage;

public class DummyImageReader implements ImageReader, ImageFilterProvider {

    /** File name extensions associated with OVR and L. */
    private String[] extensions = {"ovr",  "l"};
    private String[] worldFileExtensions = { null, null };
    /** image file name. */
    private String filename;
    private int width = 32;
    private int height = 32;
    /** Cached image. */
    private RenderedImage cachedImage = null;
    /** Resource bundle. */
    private static final String bundleName = "com.esri.mo2.res.ext.img.img";

    public DummyImageReader() {
    }

    public ImageReader createInstance() {
        return new DummyImageReader();
    }

    public String[] getListOfExtension() {
        // Returns a new array on each call, holding the same entries as the extensions field.
        return new String[]{"ovr",  "l"};
    }

    public String getDescription() {
        return "Support OVR and L formats for ArcIMS compatibility.";
    }

    public ImageFileFilter[] getFilters() {
        ImageFileFilter[] filters = new ImageFileFilter[1];
        filters[0] = new BaseImageFileFilter(
                new String[]{"ovr",  "l"},
                Resource.getBundleText(bundleName, "OVR"));

        return filters;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return this.filename;
    }

    public AffineTransform getAffineTransform() {
        return new AffineTransform();
    }

    public String getProjection() {
        return null;
    }

    public int getWidth() {
        readHeader();
        return this.width;
    }

    public int getHeight() {
        readHeader();
        return this.height;
    }

    public boolean readHeader() {
        // Nothing is read from disk, so filename may even name a missing file.
        return true;
    }

    public RenderedImage readImageBody() {
        if (cachedImage == null) {
            // The BufferedImage only supplies the sample and colour models. The TiledImage is laid
            // out from 0,0 as a single 32 by 32 tile.
            BufferedImage bufImage = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
            cachedImage = new TiledImage(0, 0, width, height, 0, 0, bufImage.getSampleModel(), bufImage.getColorModel());
        }
        return cachedImage;
    }
}
