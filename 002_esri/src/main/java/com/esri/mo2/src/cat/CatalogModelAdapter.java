/*
 * Implements add, remove and refresh as empty methods, so a subclass overrides only the events it
 * needs.
 */
package com.esri.mo2.src.cat;

public class CatalogModelAdapter implements CatalogModelListener {
   public void add(CatalogModelEvent addEvent) {
   }

   public void remove(CatalogModelEvent removeEvent) {
   }

   public void refresh(CatalogModelEvent refreshEvent) {
   }
}
