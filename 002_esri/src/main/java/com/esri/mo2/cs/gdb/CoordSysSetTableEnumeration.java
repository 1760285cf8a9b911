/*
 * Filters another Enumeration down to its CoordinateSystemSetTable elements by looking one element
 * ahead. The constructor and each nextElement call run advance, which stores the next match in
 * next, or sets next to null once source runs out. That lets hasMoreElements answer by testing
 * next for null.
 */
package com.esri.mo2.cs.gdb;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class CoordSysSetTableEnumeration implements Enumeration
{
    Enumeration source;
    Object next;

    CoordSysSetTableEnumeration(Enumeration gdtEnumeration)
    {
        source = gdtEnumeration;
        advance();
    }

    public boolean hasMoreElements()
    {
        if (next != null)
            return true;
        else
            return false;
    }

    public Object nextElement() throws NoSuchElementException
    {
        if (next == null)
            throw new NoSuchElementException();

        // Kept before advance overwrites next with the following match.
        Object result = next;
        advance();

        return result;
    }

    // Moves to the next element that is a CoordinateSystemSetTable
    private void advance()
    {
        while (source.hasMoreElements())
        {
            next = source.nextElement();

            if (next instanceof CoordinateSystemSetTable)
                return;
        }

        next = null;
    }
}
