/*
 * Callbacks that a catalog view implements to follow additions, removals and refreshes announced
 * through CatalogModelEvent.
 */
package com.esri.mo2.src.cat;

import java.util.EventListener;

public interface CatalogModelListener extends EventListener {
    void add(CatalogModelEvent event);

    void remove(CatalogModelEvent event);

    void refresh(CatalogModelEvent event);
}
