package com.esri.mo2.map.ext;

import com.esri.mo2.map.dpy.LayerExtension;



/**
 * A layer extension that extracts the layer's features to a file: the output fields chosen,
 * clipped or not.
 */
public interface ExtractExtension extends LayerExtension {
}
