package com.esri.mo2.data.spx;

public interface MutableTree extends Tree {
}
