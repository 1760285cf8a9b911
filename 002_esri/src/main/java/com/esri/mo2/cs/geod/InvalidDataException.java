package com.esri.mo2.cs.geod;

/**
 * Thrown when a value cannot be read as the data a parameter or unit expects.
 */
public class InvalidDataException extends ValidationException
{
    public InvalidDataException()
    {
    }
}
