package com.esri.mo2.cs.geod;

/**
 * Supplies the angular and linear units in which parameter values are shown
 * and entered.
 */
public interface UnitInfo
{
    public Unit getAngularUnit();

    public Unit getLinearUnit();

    public void setAngularUnit(Unit unit);

    public void setLinearUnit(Unit unit);
}
