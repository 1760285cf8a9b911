package com.esri.mo2.ui.lyt;

import java.util.LinkedList;

/**
 * Rulers define graduated scales along the top and left sides of the page.
 */
public interface Ruler
{

/**
 * Returns a list containing all non-repeating horizontal and vertical
 * guides. Each non-repeating guide is treated as an individual element in the
 * list.
 *
 * @return the LinkedList containing all non-repeating guides
 */
public LinkedList getAllGuides();

/**
 * Sets a guide along a ruler with a reference to its relative location.
 */
public void setGuide();

/**
 * Sets a guide along a ruler and stores it at a specific location within the guides
 * array.
 */
public void setGuide(int key, int direction);

/**
 * Removes all guides currently stored within the guides array.
 */
public void clearAllGuides();

/**
 * Removes a guide currently stored within the guides array.
 */
public void clearGuide();

/**
 * Returns the <code>PageLayout</code> for which this ruler's application context came from.
 *
 * @return the <code>PageLayout</code> for this <code>Ruler</code>
 */
public PageLayout getPageLayout();

/**
 * Returns the width of the smallest division on the Ruler in points (72 points/inch).
 * The smallest division is necessary to know when snapping an Element to a Ruler tick.
 *
 * @return the width of the smallest division on the ruler in points (72 points/inch)
 */
public double getSmallestDivision ();

/**
 * Sets the width of the smallest division on the Ruler in points (72 points/inch).
 * The smallest division is necessary to know when snapping an Element to a Ruler tick.
 *
 * @param d the smallest division (points) to set for this <code>Ruler</code>.
 */
public void setSmallestDivision (double d);

}
