package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geom.Envelope;

/**
 * This class provides a base implementation of the <CODE>MapDataset</CODE> interface.
 * Implementations that provide access to a particular type of geographic data
 * source may extend this class to provide a concrete representation of a
 * <I>map-dataset</I> object.
 *
 * <P>This class primarily provides methods for managing the event-model
 * and the disposed state of the dataset.
 *
 * @see BaseDataset
 */
public abstract class BaseMapDataset extends BaseGeoDataset implements MapDataset
{
	/**
	 * Collection of the various listeners registered on this <CODE>DataEvent</CODE> producer.
     * List is instantiated lazily by the getListeners() accessor.			
	 */
	private DataListenerList listeners = null;
	
	/**	
	 * This flag indicates whether or not the <CODE>dispose()</CODE> method has been
	 * called on this <CODE>MapDataset</CODE> instance.		
	 */
	private boolean disposed = false;
    
    /**
     * Construct a default <CODE>BaseMapDataset</CODE> object.
     */
    public BaseMapDataset() 
    { 
        super(); 
    }
	
    /**
     * Marks this <CODE>MapDataset</CODE> as disposed.
     * A call to dispose on an already disposed dataset results in an
     * <CODE>IllegalArgumentException</CODE>.
     */
	public void dispose()
	{
		// Only the first call succeeds; every later call throws. Subclasses overriding this should
		// call it exactly once.
		if ( this.disposed ) throw new IllegalArgumentException();
		else this.disposed = true;
	}
	
    /**
     * Indicate whether or not the <CODE>MapDataset</CODE> has been disposed.
     *
     * @return True if the <CODE>MapDataset</CODE> has been disposed, otherwise False.
     */
	public boolean isDisposed()
	{
		return this.disposed;
	}
	
    /**
     * Ensure listener collection is constructed and accessible...
     */
    private final synchronized DataListenerList getListeners()
    {
        // Created on first use, so a dataset that never has listeners never allocates a list.
        if ( this.listeners == null ) {
            this.listeners = new DataListenerList();
        }
        return this.listeners;
    }
    
	/**
	 * This method dispatches a DataEvent to registered listeners.
	 *
	 * @param event The <CODE>DataEvent</CODE> to be dispatched.
	 */
	public void dispatchEvent( DataEvent event ) 
    { 
        // Goes through getListeners, so dispatching with no listeners creates an empty list and
        // notifies no one.
        this.getListeners().fireEvent( event ); 
    }
	
	/**
	 * Adds the specified listener to receive data-event notifications
	 * from this MapDataset.
	 *
	 * @param  listener the <CODE>DataListener</CODE> being added
	 */
	public synchronized void addDataListener(DataListener listener)
	{
		this.getListeners().add( listener );
	}

	/**
	 * Removes the specified listener so it no longer receives data-event
	 * notifications from this MapDataset.
	 *
	 * @param  listener the <CODE>DataListener</CODE> to be removed
	 */
	public synchronized void removeDataListener(DataListener listener)
	{
		// Removing before any add is a no-op and does not create the list.
		if ( this.listeners == null ) return;	// no listeners registered yet
        this.listeners.remove( listener );
    }

	/**
     * Notify any listeners that the underlying data-structures have changed.
	 */
	public void invalidate()
    {
        // The event carries this dataset as its source, so listeners can tell which dataset
        // changed.
        DataEvent evt = new DataEvent( this, 2 );
        this.dispatchEvent( evt );
    }

	/**
	 * Does nothing by default; subclasses may override it.
	 */
    public void fetch(Envelope targetEnv, double targetX, int targetColumn, int targetRow) {}

}
