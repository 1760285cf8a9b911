package com.esri.mo2.cs.geod;

/**
 * An object with a name, a description and a long description.
 */
public interface NamedObject
{
    public String getName();

    public String getDescription();

    public String getLongDescription();
}
