package com.esri.mo2.data.odb;

public class CachedObjectDataStore {
}
