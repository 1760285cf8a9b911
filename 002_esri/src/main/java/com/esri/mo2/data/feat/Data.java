package com.esri.mo2.data.feat;

/**
 * Any object that a cursor hands out: a row, a feature, an image tile.
 */
public interface Data {
}
