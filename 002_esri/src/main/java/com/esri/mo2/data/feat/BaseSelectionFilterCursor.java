package com.esri.mo2.data.feat;

/**
 * Passes on the data of another cursor whose ids are in a selection set (inside true) or not in it
 * (inside false).
 */
public class BaseSelectionFilterCursor extends BaseFilterCursor {
    private final SelectionSet selection;
    private final boolean inside;

    public BaseSelectionFilterCursor(Cursor cursor, SelectionSet selection, boolean inside) {
        if (cursor == null || selection == null) throw new IllegalArgumentException();
        _cursor = cursor;
        this.selection = selection;
        this.inside = inside;
        peek();
    }

    protected boolean accept(Data datum) {
        DataID id = ((Identifiable) datum).getDataID();
        return selection.in(id) == inside;
    }
}
