/*
 * A Size2DSyntax subclass that also keeps its own width, height and unit fields, which setUnit
 * converts in place and from which getSize, getX and getY report. Lengths convert among points,
 * centimetres, inches and millimetres, where PTS and CM add two codes beside the inherited INCH
 * and MM. The instance conversion uses the stored unit as the source, while the static one takes
 * both units.
 */
package com.esri.mo2.ui.lyt;

import javax.print.attribute.Size2DSyntax;

public class PageSize extends Size2DSyntax
{
  private float width;
  private float height;
  private int unit;
  private static final double POINTS_PER_INCH = 72.0D;
  private static final double CM_PER_INCH = 2.54D;
  private static final double MM_PER_INCH = 25.4D;
  /**
   * Equals 72 / 2.54, and POINTS_PER_MM is a tenth of it.
   */
  private static final double POINTS_PER_CM = 28.34645669D;
  private static final double POINTS_PER_MM = 2.834645669D;

  public static final int PTS = 98;
  public static final int CM = 99;

  public PageSize(float width, float height, int uom)
  {
    super(width, height, uom);

    this.width = width;
    this.height = height;
    this.unit = uom;
  }

  public PageSize(int width, int height, int uom) {
    super(width, height, uom);

    this.width = width;
    this.height = height;
    this.unit = uom;
  }

  public int getUnit() {
    return unit;
  }

  /**
   * Rejects unknown units and converts the stored size from the old unit before recording the new
   * one; setting the same unit does nothing.
   */
  public void setUnit(int unit) {
    if (!isUnitValid(unit)) {
      throw new IllegalArgumentException();
    }

    if (this.unit != unit) {
      width = (float)convertLength(width, unit);
      height = (float)convertLength(height, unit);

      this.unit = unit;
    }
  }

  /**
   * Returns a new two-element array, width then height, converted from the stored unit.
   */
  public float[] getSize(int unit) {
    return getSizeInUnit(unit);
  }

  /**
   * Points, centimetres, inches and millimetres are all converted from the stored fields.
   */
  public float getX(int unit)
  {
    if ((unit == CM) || (unit == PTS)) {
      return (float)convertLength(width, unit);
    }
    if ((unit == INCH) || (unit == MM)) {
      return (float)convertLength(width, unit);
    }
    throw new IllegalArgumentException("Invalid units");
  }

  /**
   * Like getX, reports the stored height in the requested unit and throws for any other code.
   */
  public float getY(int unit)
  {
    if ((unit == CM) || (unit == PTS)) {
      return (float)convertLength(height, unit);
    }
    if ((unit == INCH) || (unit == MM)) {
      return (float)convertLength(height, unit);
    }
    throw new IllegalArgumentException("Invalid units");
  }

  /**
   * Equal units return the length untouched without validation. Otherwise the source unit picks a
   * branch and the target picks a factor: 612 points / 72 = 8.5 inches, 2.54 cm / 2.54 = 1 inch, 5
   * cm * 10 = 50 mm. Any pair with no branch throws.
   */
  public static final double getLengthInUnit(double length, int fromUnit, int toUnit)
  {
    if (fromUnit == toUnit) {
      return length;
    }

    if ((!isUnitValid(toUnit)) || (!isUnitValid(toUnit))) {
      throw new IllegalArgumentException("Unknown page unit!");
    }

    if (fromUnit == PTS) {
      if (toUnit == INCH) {
        return length / POINTS_PER_INCH;
      }if (toUnit == CM) {
        return length / POINTS_PER_CM;
      }if (toUnit == MM) {
        return length / POINTS_PER_MM;
      }
    }
    else if (fromUnit == INCH) {
      if (toUnit == PTS) {
        return length * POINTS_PER_INCH;
      }if (toUnit == CM) {
        return length * CM_PER_INCH;
      }if (toUnit == MM) {
        return length * MM_PER_INCH;
      }
    }
    else if (fromUnit == CM) {
      if (toUnit == INCH) {
        return length / CM_PER_INCH;
      }if (toUnit == PTS) {
        return length * POINTS_PER_CM;
      }if (toUnit == MM) {
        return length * 10.0D;
      }
    }
    else if (fromUnit == MM) {
      if (toUnit == INCH) {
        return length / MM_PER_INCH;
      }if (toUnit == PTS) {
        return length * POINTS_PER_MM;
      }if (toUnit == CM) {
        return length / 10.0D;
      }
    }

    throw new IllegalArgumentException("Unknown page unit!");
  }

  /**
   * True only for the four codes PTS, INCH, CM and MM.
   */
  public static final boolean isUnitValid(int intUnit)
  {
    return (intUnit == PTS) || (intUnit == INCH) || (intUnit == CM) || (intUnit == MM);
  }

  private float[] getSizeInUnit(int unit)
  {
    float[] size = new float[2];
    size[0] = (float)convertLength(width, unit);
    size[1] = (float)convertLength(height, unit);

    return size;
  }

  /**
   * Uses the same table as getLengthInUnit but with the instance's current unit as the source; a
   * width of 8.5 in INCH asked for in PTS gives 612.
   */
  private double convertLength(double length, int toUnit) {
    if (unit == toUnit) {
      return length;
    }

    if (!isUnitValid(toUnit)) {
      throw new IllegalArgumentException("Unknown page unit!");
    }

    if (unit == PTS) {
      if (toUnit == INCH) {
        return length / POINTS_PER_INCH;
      }if (toUnit == CM) {
        return length / POINTS_PER_CM;
      }if (toUnit == MM)
        return length / POINTS_PER_MM;
    }
    else if (unit == INCH) {
      if (toUnit == PTS) {
        return length * POINTS_PER_INCH;
      }if (toUnit == CM) {
        return length * CM_PER_INCH;
      }if (toUnit == MM) {
        return length * MM_PER_INCH;
      }
    }
    else if (unit == CM) {
      if (toUnit == INCH) {
        return length / CM_PER_INCH;
      }if (toUnit == PTS) {
        return length * POINTS_PER_CM;
      }if (toUnit == MM) {
        return length * 10.0D;
      }
    }
    else if (unit == MM) {
      if (toUnit == INCH) {
        return length / MM_PER_INCH;
      }if (toUnit == PTS) {
        return length * POINTS_PER_MM;
      }if (toUnit == CM) {
        return length / 10.0D;
      }
    }

    throw new IllegalArgumentException("Unknown page unit!");
  }
}
