/*
 * Holds a single integer, nProx, which is set once by the constructor.
 */
package com.esri.mo2.mil.vpf;

/**
 * @exclude
 */
 
class ProximityRecord
{
    public int nProx;
    
    //-------------------------------------------------------------------
    public ProximityRecord(int nProx)
    {
        this.nProx = nProx;
    }
    //-------------------------------------------------------------------                        
}   // end of class ProximityRecord //
