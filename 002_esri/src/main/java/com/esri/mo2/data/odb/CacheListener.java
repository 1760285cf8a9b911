package com.esri.mo2.data.odb;

public interface CacheListener {
}
