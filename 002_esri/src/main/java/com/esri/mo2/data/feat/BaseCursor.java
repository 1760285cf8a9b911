package com.esri.mo2.data.feat;

/**
 * Cursor that keeps the next datum fetched ahead in _next (null at the end); subclasses fill it
 * in peek().
 */
public abstract class BaseCursor implements Cursor {
    protected Data _next;

    protected abstract void peek();

    public boolean hasMore() {
        return _next != null;
    }

    public Data next() {
        Data current = _next;
        peek();
        return current;
    }

    public void dispose() {
        _next = null;
    }
}
