package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.util.FloatingPointCompare;

/**
 * This class provides a base implementation of the <CODE>GeoDataset</CODE> interface.
 * Implementations that provide access to a particular type of geographic data
 * source may extend this class.
 *
 * <P>This class primarily provides methods for establishing and managing
 * the baseline coordinate-system and geographic-extent of the dataset.
 *
 * @see BaseMapDataset
 */
public class BaseGeoDataset extends BaseDataset implements GeoDataset
{
	/**
	 * The geographic-extent of this dataset.			
	 */
	private Envelope extent;	
    
    /**
    * The projection-information associated with this dataset.
     */
    private CoordinateSystem coordinateSystem;
    
    /**
     * True only while coordinateSystem is the shared WGS84 instance. setExtent checks it to
     * validate degree ranges.
     */
    private boolean wgs84Flag;
    private boolean coordinateSystemStatus;
    
    /**
     * Construct a default <CODE>BaseGeoDataset</CODE> object.
     */
    public BaseGeoDataset() 
    {
        this.extent = new Envelope();
        this.coordinateSystem = ReferencedCoordinateSystemImpl.WGS84;
        this.wgs84Flag = true;
        this.coordinateSystemStatus = false;
    }
	
    /**
     * Compared by identity, so a distinct object describing the same WGS84 system clears the flag.
     */
    public void setCoordinateSystem( CoordinateSystem coordinateSystem )
    {
        this.coordinateSystem = coordinateSystem;
        if ( this.coordinateSystem == ReferencedCoordinateSystemImpl.WGS84 )
        {
           this.wgs84Flag = true; 
           if ( !BaseDataset.flowFlag ) return;
        }
        this.wgs84Flag = false;
    }
    
    public CoordinateSystem getCoordinateSystem()
    { 
    	return this.coordinateSystem; 
    }
	
    /**
     * Establish the geographic-extent of this dataset.
     *
     * <P>Do <I>not</I> make a reference to the given extent!
     */
    protected void setExtent( Envelope env )  
    {
        boolean x = BaseDataset.flowFlag;
        // Establish the geographic extent...
        if ( env == null ) 
        {
            this.extent = new Envelope(); // NOTE: isEmpty.
            if ( !x ) return;
        }
        this.extent = env.getEnvelope();    // safe copy
        
        //  Fix extents that have a zero width or height
        double xWidth = this.extent.width;
        double yHeight = this.extent.height;
        // A width or height that is not greater than zero, as judged by FloatingPointCompare,
        // counts as missing. This covers zero and negative sizes.
        boolean fixWidth = FloatingPointCompare.gt( xWidth, 0.0 );
        boolean fixHeight = FloatingPointCompare.gt( yHeight, 0.0 );
        if ( fixWidth == false || fixHeight == false )
        {
            double xFix = 0.0;
            double yFix = 0.0;
            // A missing dimension is padded by half of the other one, or by 1.0 if both are missing
            fix:
            {
                if ( fixWidth == true )
                {
                    yFix = xWidth * 0.5;
                    if ( !x ) break fix;
                }
                if ( fixHeight == true )
                {
                    xFix = yHeight * 0.5; 
                    if ( x )
                    {
                        xFix = 1.0;
                        yFix = 1.0;
                    }
                }
                else
                {
                    xFix = 1.0;
                    yFix = 1.0;
                }
            }
            
            // Example: a line from (0,5) to (10,5) has width 10 and height 0, so yFix is 5 and the
            // extent becomes (0,0) with size 10 by 10. A point at (3,4) becomes (2,3) with size 2
            // by 2.
            this.extent.x -= xFix;
            this.extent.y -= yFix;
            this.extent.width += xFix * 2.0;
            this.extent.height += yFix * 2.0;
        }
        
        
        // Handle the case of extent defined as WGS84 in decimal degrees...
        if ( this.wgs84Flag == true )
        {
            Envelope envTmp = this.extent;
            double GeoMinX = envTmp.getXMin();
            double GeoMaxX = envTmp.getXMax();
            double GeoMinY = envTmp.getYMin();
            double GeoMaxY = envTmp.getYMax();
            
            // Bounds outside plus or minus 180 and plus or minus 90 cannot be decimal degrees, so
            // the WGS84 assumption is dropped and the coordinate system becomes null. Padding is
            // applied first: a point at x=180 grows to an xMax of 181 and fails this test.
            if ( GeoMinX < (-180.0) || GeoMaxX > 180.0 || GeoMinY < (-90.0) || GeoMaxY > 90.0 )
            {
                this.coordinateSystem = null;
                this.wgs84Flag = false;
                if ( !x ) return;
            }
            this.coordinateSystem = ReferencedCoordinateSystemImpl.WGS84;
            this.wgs84Flag = true;
        }
    }

	/**
	 * Access the bounding-rectangle of this dataset.
	 *
	 * @return Bounding <CODE>Envelope</CODE> describing the geographic extent of the dataset.
	 *
	 * @see com.esri.mo2.cs.geom.Envelope
	 */
	public Envelope getExtent() 
	{
		Envelope env = null;
		// Callers get a copy and may change it without affecting the dataset.
		if ( this.extent != null ) env = this.extent.getEnvelope();		// return safe copy
		return env;
	}
    
    public void setCoordinateSystemStatus ( boolean status )
    {
        this.coordinateSystemStatus = status;
    }
    
    public boolean getCoordinateSystemStatus ( )
    {
        return this.coordinateSystemStatus;
    }
}
