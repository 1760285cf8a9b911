/*
 * Names a MapDataset subtype that adds no members; ImageCatalog builds on it.
 */
package com.esri.mo2.map.img;

import com.esri.mo2.data.feat.MapDataset;

public interface ImageClass extends MapDataset {
}
