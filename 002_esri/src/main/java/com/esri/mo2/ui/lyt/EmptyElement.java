/*
 * Provides a placeholder layout element: every draw and print override has an empty body, so
 * rendering or printing one leaves the graphics untouched.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.elt.BaseElement;

import java.awt.Graphics2D;
import java.awt.Rectangle;

  /**
   * A blank BaseElement that draws and prints nothing.
   */
  final class EmptyElement extends BaseElement {

    public void draw(Graphics2D origg, Symbol symbol, int transIndex) {
    }
    public void draw(Graphics2D origg, Rectangle viewdevice) {
    }
    public void draw(Graphics2D origg) { }
    public void print(Graphics2D printg, Rectangle viewarea, float usersSetScale) { }
  }
