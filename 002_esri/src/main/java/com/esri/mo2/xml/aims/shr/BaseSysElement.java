package com.esri.mo2.xml.aims.shr;

import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.PEFactory;
import com.esri.mo2.ui.cmn.Action;

/**
 * Encapsulates the attributes necessary for creating a coordinate system.
 */
public class BaseSysElement
{
    /**
     * Identifies the abscence of an id.
     */
    public static final int noId = -1;

    private String coordinateSystemString = null;
    private String datumTransformString = null;
    private int id = -1;
    private int datumTransformId = -1;

    /**
     * Each instance adds one to the shared Action.popupCount while counting is enabled.
     */
    public BaseSysElement()
    {
        boolean b = countingEnabled;
        if(b)
            Action.popupCount++;
    }


    /**
     * Create the coordinate system.
     */
    public static CoordinateSystem createCoordinateSystem(BaseSysElement sysElement)
    {
        // Precedence, highest first: datum transform string with the coordinate system string,
        // coordinate system string alone, id with datum transform id, then id alone. A value of -1
        // (noId) means unset. A datum transform id is used only together with the id.
        boolean flag = countingEnabled;
        if(sysElement.getDatumTransformString() != null)
            return PEFactory.createCoordSys(sysElement.getCoordinateSystemString(), sysElement.getDatumTransformString());
        if(sysElement.getCoordinateSystemString() != null)
            return PEFactory.createCoordSys(sysElement.getCoordinateSystemString());
        if(sysElement.getDatumTransformId() != -1 && sysElement.getId() != -1)
            return PEFactory.createCoordSys(sysElement.getId(), sysElement.getDatumTransformId());
        if(sysElement.getId() != -1)
            return PEFactory.createCoordSys(sysElement.getId());
        // Reached when no string and no id is set. If the counter is nonzero, countingEnabled is
        // flipped before null is returned.
        if(Action.popupCount != 0)
            countingEnabled = !flag;
        return null;
    }

    /**
     * @param id  The id to set.
     */
    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * @return The id.
     */
    public int getId()
    {
        return id;
    }

    /**
     * @param dxId  The datum transform id to set.
     */
    public void setDatumTransformId(int dxId)
    {
        this.datumTransformId = dxId;
    }

    /**
     * @return The id of the datum transform.
     */
    public int getDatumTransformId()
    {
        return datumTransformId;
    }

    /**
     * @param coordinateSystemString  The coordinate system string to set.
     */
    public void setCoordinateSystemString(String coordinateSystemString)
    {
        this.coordinateSystemString = coordinateSystemString;
    }

    /**
     * @return The coordinate system string.
     */
    public String getCoordinateSystemString()
    {
        return coordinateSystemString;
    }

    /**
     * @param datumTransformString  The datum transform string to set.
     */
    public void setDatumTransformString(String datumTransformString)
    {
        this.datumTransformString = datumTransformString;
    }

    /**
     * @return The datum transform string.
     */
    public String getDatumTransformString()
    {
        return datumTransformString;
    }

	/**
	 * Static, so it is shared by every instance and by createCoordinateSystem.
	 */
	public static boolean countingEnabled = false;

}
