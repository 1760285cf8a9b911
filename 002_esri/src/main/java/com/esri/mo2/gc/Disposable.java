package com.esri.mo2.gc;

/**
 * Describes a set of basic methods to be implemented by classes that use or
 * subclass classes such as AWT or Swing components that require explicit
 * disposal by the application to prevent memory and resource leaks.
 */
public interface Disposable {

    /**
     * Indicates whether this instance has already been disposed.
     *
     * @see #dispose
     *
     * @return <code>true</code> if the dispose() method has already been
     * called; otherwise <code>false</code>.
     */
    public boolean isDisposed();

    /**
     * Disposes resources owned by this instance. Typically, only resources such
     * as underlying system resources, which are not automatically garbage
     * collected, will be disposed by this method. Disposing these resources
     * involves performing methods that are both unique to the implementing
     * class and beyond the scope of this interface to define. Therefore, these
     * methods cannot be automatically called by the Java Garbage Collector.
     *
     * <P>Instead, the application must call this method as a "clean up"
     * operation before derefencing this instance so as to explicitly free
     * resources held by this instance.
     *
     * <P>Note: the underlying memory occupied by this instance will itself not
     * usually be reclaimed until this instance and all references to it are
     * dereferenced.
     */
    public void dispose();
}
