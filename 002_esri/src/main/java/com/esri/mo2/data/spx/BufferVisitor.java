package com.esri.mo2.data.spx;

/**
 * Writes every entry it visits into a buffer, one after the other.
 */
public class BufferVisitor implements NodeVisitor {
    private final StringBuffer buffer;

    public BufferVisitor(StringBuffer buffer) {
        this.buffer = buffer;
    }

    public boolean visiting(SpatialNode node) {
        buffer.append(node);
        return false;
    }
}
