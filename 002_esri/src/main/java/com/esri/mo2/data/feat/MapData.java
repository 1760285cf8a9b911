package com.esri.mo2.data.feat;

/**
 * Data that a map layer draws.
 */
public interface MapData extends Data {
}
