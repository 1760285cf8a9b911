package com.esri.mo2.data.feat;

/**
 * A selectable that stands for another one.
 */
public interface SelectableWrapper {
    Selectable getWrappedSelectable();
}
