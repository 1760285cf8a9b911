package com.esri.mo2.xml.aims.shr;

/**
 * Hands out ids that are unique within one save: 0, 1, 2, ... Each project part that needs its
 * own numbering (layers, workspaces) takes its own Numerator.
 */
public class Numerator
{
  private int next = 0;

  public Numerator()
  {
  }

  public int getNextUniqueId()
  {
    return next++;
  }
}
