/*
 * Extends the row-adapting iterator so that next returns geodetic objects. Each row that the
 * parent has already retargeted and renumbered is passed to the virtual table's createObject.
 */
package com.esri.mo2.cs.gdb;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class VirtualGeodeticRowObjectIterator extends VirtualGeodeticRowIterator {
    public VirtualGeodeticRowObjectIterator(CoordinateSystemSetTable table, Iterator iterator, String sAddTo)     {
        super(table, iterator, sAddTo);
    }
    public Object next() throws NoSuchElementException {
        GeodeticRow gr = (GeodeticRow) super.next();
        try {
            return _vtable.createObject(gr);
        } catch (InvalidRowDataException e) {
            e.printStackTrace();
            // A row that fails to convert prints its stack trace and surfaces to the caller as
            // NoSuchElementException.
            throw new NoSuchElementException();
        }
    }
}
