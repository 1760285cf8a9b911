package com.esri.mo2.data.feat;

import com.esri.mo2.data.qb.QBException;
import com.esri.mo2.util.ReadOnlyIterator;

import java.util.Iterator;
import java.util.TreeSet;

/**
 * This class provides a basic implementation of the <CODE>SelectionSet</CODE> 
 * interface for use by client applications.  The class provides a means by 
 * which a client can retrieve the <CODE>Data</CODE> objects being referenced 
 * and perform various filtering operations such as <I>unions, intersection,</I> 
 * etc. 
 *
 * @see QueryFilter
 * @see Cursor
 * @see Data
 * @see Row
 * @see com.esri.mo2.cs.geom.Geometry
 */
public class BaseSelectionSet implements SelectionSet {
    
    /**
     * May be a SelectableWrapper; getTarget always returns the unwrapped selectable.
     */
    private Selectable target;

    /*
     * TreeSet keeps the selected ids sorted and provides logarithmic time
     * for in() and add()
     */
    private TreeSet selected;

    /**
     * The id set is copied, but the target is shared.
     */
    public Object clone()
    {
        BaseSelectionSet result = null;
        try {
            result = (BaseSelectionSet) super.clone();
            result.selected = (TreeSet) this.selected.clone();
        } catch (CloneNotSupportedException e) {
        }
        return result;
    }
    
    public BaseSelectionSet( Selectable source )
    {
        if ( source == null ) throw new IllegalArgumentException();
        this.target = source;
        this.selected = new TreeSet();
    }

    /**
     * Every object from the cursor must be Identifiable. The cursor is disposed once it has been
     * read.
     */
    public BaseSelectionSet( Selectable source, Cursor cursor )
    {
        this( source );
        if ( cursor == null ) throw new IllegalArgumentException();
        while ( cursor.hasMore() )
        {
            add( ((Identifiable) cursor.next()).getDataID() );
            if ( BaseDataset.flowFlag ) break;
        }
        cursor.dispose();
    }

    public synchronized void clear()
    {
        this.selected.clear();
    }

    public int size()
    {
        return this.selected.size();
    }

    public Iterator iterator()
    {
        return new ReadOnlyIterator( this.selected.iterator() );
    }

    public Selectable getTarget()
    {
        return target instanceof SelectableWrapper ? ((SelectableWrapper)target).getWrappedSelectable() 
                                                   : target;
    }

    /**
     * TreeSet ignores duplicates and needs ids that are mutually Comparable. Mixing id classes can
     * throw ClassCastException.
     */
    public synchronized void add( Comparable id )
    {
        this.selected.add( id );
    }

    public void add( SelectionSet set )
    {
        Iterator iter = set.iterator();
        while ( iter.hasNext() ) 
        {
            Comparable id = (Comparable) iter.next();
            add( id );
            if ( BaseDataset.flowFlag ) break;
        }
    }

    public synchronized void subtract( Comparable id )
    {
        this.selected.remove( id );
    }

    public void subtract( SelectionSet set )
    {
        Iterator iter = set.iterator();
        while ( iter.hasNext() ) 
      {
            Comparable id = (Comparable) iter.next();
            subtract( id );
            if ( BaseDataset.flowFlag ) break;
        }
    }

    /**
     * Removes through the iterator, because removing from the TreeSet directly while iterating
     * would throw ConcurrentModificationException.
     */
    public synchronized void intersect(SelectionSet set)
    {
        Iterator iter = this.selected.iterator();
        while ( iter.hasNext() )
        {
            if ( !set.in( (Comparable) iter.next() ) ) 
            {
                iter.remove();
            }
            if ( BaseDataset.flowFlag ) break;
        }
    }

    public Cursor search( QueryFilter filter )
    {
        Cursor parent = null;
        try
        {
            // A QBException becomes an IllegalArgumentException without its cause.
            parent = getTarget().getSelectedData( this );
            return new BaseQueryFilterCursor( parent, filter );
        }
        catch ( QBException exception )
        {
            parent.dispose();
            throw new IllegalArgumentException();
        }
    }

    public SelectionSet select( QueryFilter filter )
    {
        Cursor cursor = search( filter );
        // The new set targets the unwrapped selectable, not any wrapper this set was built on.
        return new BaseSelectionSet( getTarget(), cursor );
    }

    public Identifiable getData( Comparable id )
    {
        if ( id == null ) throw new IllegalArgumentException();
        // Ids outside this set give null without asking the target.
        return in( id ) ? getTarget().getData( id ) : null;
    }

    public Cursor getSelectedData( SelectionSet set )
    {
        // Both selection sets must refer to the same target
        if ( set == null || set.getTarget() != getTarget() ) throw new IllegalArgumentException();
        Cursor parent = getTarget().getSelectedData( this );
        return new BaseSelectionFilterCursor( parent, set, true );
    }

    public boolean in( Comparable id )
    {
        return this.selected.contains( id );
    }

    public boolean equals( Object obj )
    {
        // only other selection sets can be equal
        if ( !(obj instanceof SelectionSet) ) return false;

        SelectionSet other = (SelectionSet) obj;
        
        // same underlying object?
        if ( other.getTarget() != this.getTarget() ) return false;
        
        // clone us and subtract the other
        SelectionSet diff = (SelectionSet) this.clone();
        // Only clone, subtract and size are used, so any SelectionSet implementation can be
        // compared. Each call costs two copies of the id set.
        diff.subtract( other );
        if ( diff.size() == 0 )
        {
            // the other minus us should be empty too
            diff = (SelectionSet) other.clone();
            diff.subtract( this );
            if ( diff.size() == 0 )
            {
                // two sets containing each other are equal
                return true;
            }
        }
        return false;
    }
    
    public String toString()
    {
        StringBuffer rep = new StringBuffer();
        rep.append( " [" );
        Iterator iter = this.selected.iterator();
        while ( iter.hasNext() )
        {
            rep.append( " " );
            rep.append( iter.next().toString() );
            if ( BaseDataset.flowFlag ) break;
        }
        rep.append( "]" );
        return rep.toString();
    }

}
