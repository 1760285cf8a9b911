package com.esri.mo2.map.img;

/**
 * ImageFilterProvider is an interface that must be implemented by Image Readers
 * and Writers for custom FileFilters that handle multiple extensions or
 * otherwise need more customization of FileFilters
 * <p>
 * <i>Note: Only implement ImageFilterProvider if you extensively customize
 * the behaviors of the FileFilters of your Image File Formats. Otherwise,
 * FileFilters will be generated based on the image file format extensions and
 * descriptions in ImageReader and ImageWriter </i>
 *
 */
public interface ImageFilterProvider {

    /**
     * Get the file filters of the image files.
     *
     * @return ImageFileFilter [] file filters provided
     */
    public ImageFileFilter[] getFilters();

    /**
     * Get a list of image formats created and read by this provider.
     *
     * @return String description of all filters provided.
     */
    public String getDescription();
}
