package com.esri.mo2.ui.toc;

/**
 * This provide a convenient implementation of TreeTocListener, it provides
 * empty methods for all of its method. The TreeTocAdapter also serves
 * as a sample implementation of the TreeTocListener interface.
 */
public class TreeTocAdapter implements TreeTocListener {

  /**
   * The layer has been clicked to retrieve a tool tip, legend, legend item or
   * spatial sets
   */
  public void click(TreeTocEvent e){ }

  /**
   * The layer has been checked or unchecked
   */
  public void check(TreeTocEvent e){ }

  /**
   * A layer color swatch has been clicked
   */
  public void swatch(TreeTocEvent e){ }

  /**
   * A layer has been added to the TOC
   */
  public void add(TreeTocEvent e){ }

  /**
   * A layer has been removed from the TOC
   */
  public void remove(TreeTocEvent e){ }

  /**
   * A layer has been moved in the TOC
   */
  public void move(TreeTocEvent e){ }

  /**
   * A layer has been renamed in the TOC
   */
  public void rename(TreeTocEvent e){ }

  /**
   * The layer(s) in the TOC has been selected
   */
  public void selected(TreeTocEvent e){ }

  /**
   * The layer(s) in the TOC has been deselected
   */
  public void deselected(TreeTocEvent e){ }
}
