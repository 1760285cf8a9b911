package com.esri.mo2.data.feat;

import java.io.Serializable;

/**
 * Id of one row: the name of its source and a number within it.
 */
public interface DataID extends Comparable, Serializable {
    int getID();

    String getSource();
}
