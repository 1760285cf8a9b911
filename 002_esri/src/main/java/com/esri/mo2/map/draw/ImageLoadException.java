/*
 * An IOException whose message Resource.formatMessage1 builds from the key ImageLoadException and
 * s.
 */
package com.esri.mo2.map.draw;

import com.esri.mo2.util.Resource;

import java.io.IOException;

public class ImageLoadException extends IOException
{
    public ImageLoadException( String s )
    {
        super( Resource.formatMessage1("ImageLoadException",s) );
    }
}
