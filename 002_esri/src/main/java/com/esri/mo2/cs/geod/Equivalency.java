package com.esri.mo2.cs.geod;

/**
 * Tells whether two objects describe the same thing, within tolerance for
 * their numbers.
 */
public interface Equivalency
{
    public boolean isEquivalent(Object other);
}
