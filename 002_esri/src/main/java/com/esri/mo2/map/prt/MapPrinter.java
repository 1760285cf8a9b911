/*
 * Declares a printable map that draws onto a Graphics and exposes its DisplayArea, with 1.0 as the
 * default quality.
 */
package com.esri.mo2.map.prt;

import com.esri.mo2.map.dpy.DisplayArea;

import java.awt.Graphics;

public interface MapPrinter {
   public static final double DEFAULT_QUALITY = 1.0D;

   void print(Graphics graphics);

   DisplayArea getDisplayArea();
}
