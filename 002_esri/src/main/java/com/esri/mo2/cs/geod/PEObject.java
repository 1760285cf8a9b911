package com.esri.mo2.cs.geod;

/**
 * An object that describes itself in well-known text (the PE string).
 */
public interface PEObject
{
    public String getPEString();
}
