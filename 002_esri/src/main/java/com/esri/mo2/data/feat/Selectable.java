package com.esri.mo2.data.feat;

/**
 * Data from which selection sets are made and read back.
 */
public interface Selectable {
    SelectionSet select(QueryFilter filter);

    Identifiable getData(Comparable id);

    Cursor getSelectedData(SelectionSet set);
}
