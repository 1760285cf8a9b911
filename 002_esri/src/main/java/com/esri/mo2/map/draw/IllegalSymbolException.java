/*
 * An IOException whose message Resource.formatMessage0 builds from the key IllegalSymbolException.
 */
package com.esri.mo2.map.draw;

import com.esri.mo2.util.Resource;

import java.io.IOException;

public class IllegalSymbolException extends IOException
{
    public IllegalSymbolException()
    {
        super( Resource.formatMessage0("IllegalSymbolException") );
    }

}
