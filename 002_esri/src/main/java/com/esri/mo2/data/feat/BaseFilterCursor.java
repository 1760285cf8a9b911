package com.esri.mo2.data.feat;

/**
 * This class is a simple implementation for the <CODE>Cursor</CODE> interface 
 * (i.e., a semi-abstract implementation class).  It should be used as a base 
 * class for <I>filter-style</I> cursor implementations.
 * This class merely extends BaseCursor with additional functionality.
 *
 * @see Data
 * @see Cursor
 * @see BaseCursor
 */
public abstract class BaseFilterCursor extends BaseCursor {
   
    /**
      * The underlying base-cursor over which this cursor filters.
      *
      * <P>A BaseFilterCursor always wraps an underlying cursor.  It uses
      * this underlying "base" cursor to retrieve the objects it returns.
      *
      * By default, this datum is <CODE>null</CODE> after instantiation.
      */
    protected Cursor _cursor;

    // Advances _next to the next accepted data object of the underlying cursor, or null if none is left.
    protected void peek() {
        // _next stays null once the underlying cursor is exhausted, which marks the end of this
        // cursor.
        _next = null;
        // Rejected objects are consumed from the underlying cursor and are not seen again.
        while (_cursor.hasMore()) {
            _next = _cursor.next();
            if (accept(_next)) {
                return;
            }
        }
        _next = null;
    }

        /**
         * Disposes the underlying cursor.
         */
	public void dispose(){
		// _cursor must be assigned before this is called; it is null after construction.
		_cursor.dispose();
	}
    
    // Returns true if the given data object passes this filter.
    protected abstract boolean accept(Data datum);
}
