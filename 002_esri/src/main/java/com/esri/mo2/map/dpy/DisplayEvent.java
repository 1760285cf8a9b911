package com.esri.mo2.map.dpy;

import com.esri.mo2.cs.geom.Envelope;

import java.util.EventObject;

/**
 * A display event for a display.
 *
 * @see DisplayListener
 *
 */
public class DisplayEvent extends EventObject
{
  /**
   * Only one of displayArea and extent is set, depending on which constructor ran. The other stays
   * null, so check getID before reading either.
   */
  private DisplayArea displayArea;
  private int eventId;
  private Envelope extent;

  /**
   * Drawing Started
   */
  public static final int START = 0;
  /**
   * Drawing Canceled
   */
  public static final int CANCEL = 1;
  /**
   * Drawing Finished
   */
  public static final int FINISH = 2;
  /**
   * Extent Changed
   */
  public static final int EXTENT = 3;

  /**
   * Initializes an instance of DisplayEvent.
   *
   * @param displayArea The DisplayArea object that is the source of the event.
   * @param id Specifies an event state by one of the static fields declared
   * in DisplayEvent.
   */
  public DisplayEvent(DisplayArea displayArea, int id)
    {
    // The area is also the EventObject source. EventObject rejects a null source with
    // IllegalArgumentException, so an event built this way always has a non-null area.
    super(displayArea);

    this.displayArea = displayArea;
    this.eventId = id;
    }

  /**
   * Initializes an instance of DisplayEvent.
   *
   * @param extent The Envelope object that is the source of the event.
   * @param id Specifies an event state by one of the static fields declared
   * in DisplayEvent.
   */
  public DisplayEvent(Envelope extent, int id)
    {
    // The extent becomes the source, so it cannot be null either. getDisplayArea returns null for
    // events built this way.
    super(extent);

    this.extent = extent;
    this.eventId = id;
    }

  /**
   * Returns the display extent of the DisplayEvent.
   */
  public Envelope getExtent()
    {
    return extent;
    }

  /**
   * Returns the display event identifier.
   */
  public int getID()
    {
    // The id is stored as given and is not checked against START through EXTENT.
    return eventId;
    }

  /**
   * Returns the DisplayArea object that is the source of the EVENT.
   */
  public DisplayArea getDisplayArea()
    {
    return displayArea;
    }

  /**
   * Returns a String representation of this DisplayEvent.
   */
  public String toString()
    {
    // Only the numeric id is printed, for example "DisplayEvent: 2" for FINISH. Neither the source
    // nor the extent appears.
    StringBuffer tmpStringBuffer = new StringBuffer("DisplayEvent: ");
    tmpStringBuffer.append(String.valueOf(eventId));
    return tmpStringBuffer.toString();
    }
}
