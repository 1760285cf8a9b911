package com.esri.mo2.cs.geod;

/**
 * Thrown when a point cannot be projected or transformed.
 */
public class CalculationException extends Exception
{
    public CalculationException(String message)
    {
        super(message);
    }
}
