package com.esri.mo2.cs.geod;

/**
 * Thrown when the values of a geodetic object are not valid.
 */
public class ValidationException extends Exception
{
    public ValidationException()
    {
    }

    public ValidationException(String message)
    {
        super(message);
    }

    /**
     * Returns the message, or an empty string when there is none.
     */
    public String getMessageString()
    {
        return getMessage() == null ? "" : getMessage();
    }
}
