package com.esri.mo2.client.aims;

/**
 * This interface provides the definition of the abstract methods for
 * cancellation of a request and dynamically getting a connection.
 */
public interface ServiceUser {

    /**
     * @return the connection
     */
    public Object getConnection();

    /**
     * Provides the implementation of the cancellation.
     */
    public void cancel();
}//ServiceUser
