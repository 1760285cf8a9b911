package com.esri.mo2.ui.bean;

import static org.junit.Assert.assertEquals;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.prt.BaseMapPrinter2;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;

import org.junit.Assume;
import org.junit.Test;

/**
 * File > Print: the map is laid out on a landscape page to fill the printable width (or the
 * height, when that would make it too tall), and the map printer draws its layers into that box.
 */
public class PrintMapTest {

  @Test
  public void mapFillsThePageAndIsDrawnIntoItsBox() {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    PageFormat page = new PageFormat();
    page.setOrientation(PageFormat.LANDSCAPE);
    Map map = new Map();
    map.setSize(200, 100);
    map.addLayer(MapZoomPanTest.squareLayer("square"));
    map.setExtent(new Envelope(0, 0, 20, 20));

    Print print = new Print(map);
    print.getLayoutBounds(page);
    int x = (int) page.getImageableX(), y = (int) page.getImageableY();
    assertEquals(new Rectangle(x, y, (int) page.getImageableWidth(), (int) page.getImageableWidth() / 2),
        print.mapBounds);
    map.setSize(100, 200);
    print.getLayoutBounds(page);
    assertEquals(new Rectangle(x, y, (int) page.getImageableHeight() / 2, (int) page.getImageableHeight()),
        print.mapBounds);

    BufferedImage sheet = new BufferedImage(x + print.mapBounds.width, y + print.mapBounds.height,
        BufferedImage.TYPE_INT_RGB);
    Graphics2D g = sheet.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, sheet.getWidth(), sheet.getHeight());
    g.translate(x, y);
    new BaseMapPrinter2(map, print.mapBounds).print(g);
    int w = print.mapBounds.width, h = print.mapBounds.height;
    assertEquals(Color.red.getRGB(), sheet.getRGB(x + w / 2, y + h / 2));
    // the square extent in a tall box: the box's top stays blank
    assertEquals(Color.white.getRGB(), sheet.getRGB(x + w / 2, y + 2));
  }
}
