/*
 * Data ID that also carries a map scale, so one source and id at two scales are distinct keys.
 * compareTo orders by the base comparison and breaks ties by scale, while equals needs id, scale
 * and source all to match.
 */
package com.esri.mo2.data.omc;

import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.DataID;

public class ScaleDataID extends BaseDataID
{
  private double scale;

  public ScaleDataID(DataID dataID, double scale)
  {
    super(dataID);
    this.scale = scale;
  }

  public ScaleDataID(String source, int id, double scale)
  {
    super(source, id);
    this.scale = scale;
  }

  public void setScale(double scale)
  {
    this.scale = scale;
  }

  public double getScale()
  {
    return scale;
  }

  /**
   * Overwrites the base id in place, which changes hashCode and equals for this ID.
   */
  final void setIndex(int index)
  {
    _id = index;
  }

  public final int compareTo(Object obj)
  {
    int cmpr = super.compareTo(obj);

    if (cmpr == 0 && obj instanceof ScaleDataID)
    {
      // The sign of the difference picks the order: scale 1000 against 2000 gives -1000, so -1.
      double d = scale - ((ScaleDataID)obj).getScale();
      if (d < 0)
      {
        cmpr = -1;
      }
      else if (d > 0)
      {
        cmpr = 1;
      }
      else
      {
        cmpr = 0;
      }
    }

    return cmpr;
  }

  /**
   * High 16 bits come from the source's hash and low 16 from the id, ignoring scale; for example,
   * id 0x12345 adds 0x2345.
   */
  public final int hashCode()
  {
    int v = 0;
    v |= (_source.hashCode() & ~0xffff);
    v |= (_id & 0xffff);

    return v;
  }

  public final boolean equals(Object obj)
  {
    boolean isEqual = false;

    if (obj instanceof ScaleDataID)
    {
      ScaleDataID b = (ScaleDataID)obj;
      isEqual = b._id == _id &&
                b.scale == scale &&
                b._source.equals(_source);
    }

    return isEqual;
  }

  public String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append("[");
    buffer.append(super.toString());
    buffer.append("scale=");
    buffer.append(scale);
    buffer.append(" hash=");
    buffer.append(hashCode());
    buffer.append("]");
    return buffer.toString();
  }
}
