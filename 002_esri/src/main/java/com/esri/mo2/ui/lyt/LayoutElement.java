package com.esri.mo2.ui.lyt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.data.feat.DataID;
import com.esri.mo2.map.core.BackgroundLayer;
import com.esri.mo2.map.core.BorderLayer;
import com.esri.mo2.map.core.DropshadowLayer;
import com.esri.mo2.map.core.Element;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * The component that stands for an Element on the page of a PageLayout. The element's envelope
 * is in page units; the component, its border, background, dropshadow and selection frame are
 * placed in pixels from it with the page layout's scale and margin.
 */
public class LayoutElement extends JComponent implements Cloneable {

  private Element element;
  private PageLayout pageLayout;
  protected ElementPropertyPane _propertyPane;
  private SelectionFrame dragResizeFrame;
  private BorderLayerPane elementBorder;
  private BackgroundLayerPane elementBackground;
  private DropshadowComponent elementDropshadow;
  private int position;
  private Vector propertyChangeListeners = new Vector();

  public LayoutElement(Element element) {
    setOpaque(false);
    setLayout(null);
    this.element = element;
  }

  public Element getElement() {
    return element;
  }

  public void setElement(Element element) {
    this.element = element;
  }

  public PageLayout getPageLayout() {
    return pageLayout;
  }

  public void setPageLayout(PageLayout pageLayout) {
    this.pageLayout = pageLayout;
  }

  /**
   * The pane set last, else the one that the page layout's handler for this element's class
   * builds.
   */
  public ElementPropertyPane getPropertyPane() {
    if (_propertyPane == null && pageLayout != null && element != null) {
      ElementHandler handler = pageLayout.getElementHandler(element.getClass().getName());
      if (handler != null)
        setPropertyPane(handler.constructPropertyPane());
    }
    // A handler shares one pane among its elements: it is pointed at this element before use.
    if (_propertyPane != null && _propertyPane.getLayoutElement() != this)
      _propertyPane.setElement(this);
    return _propertyPane;
  }

  public void setPropertyPane(ElementPropertyPane propertyPane) {
    _propertyPane = propertyPane;
  }

  /**
   * Applies the common panels of the property pane (frame, size and position, name only) to the
   * element and places it again.
   */
  public void updateProperties() {
    ElementPropertyPane pane = getPropertyPane();
    if (pane != null)
      pane.applyCommonPanes(this);
    if (pageLayout != null)
      validateElement();
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    propertyChangeListeners.add(l);
  }

  public void firePropertyChangeEvent(PropertyChangeEvent e) {
    for (int i = 0; i < propertyChangeListeners.size(); i++)
      ((PropertyChangeListener) propertyChangeListeners.get(i)).elementSelected(e);
  }

  public boolean isShowNameOnly() {
    return element != null && element.isShowNameOnly();
  }

  public void setShowNameOnly(boolean b) {
    element.setShowNameOnly(b);
    repaint();
  }

  public String getElementName() {
    return element == null ? null : element.getName();
  }

  public void setElementName(String name) {
    element.setName(name);
  }

  public DataID getDataID() {
    return element.getDataID();
  }

  public void setDataID(DataID id) {
    element.setDataID(id);
  }

  public Dimension2D getMinSize() {
    return element.getMinSize();
  }

  public void setMinSize(Dimension2D size) {
    element.setMinSize(size);
  }

  /**
   * The context menu of this element's handler in the page layout, or null when it has none.
   */
  public BasePopupMenu getPopupMenu() {
    ElementHandler handler = pageLayout == null || element == null ? null
        : pageLayout.getElementHandler(element.getClass().getName());
    return handler == null ? null : handler.constructContextMenu();
  }

  public boolean isDominant() {
    return element.isDominant();
  }

  public void setDominant(boolean b) {
    element.setDominant(b);
  }

  public boolean isPreserveAspectRatio() {
    return element.isPreserveAspectRatio();
  }

  public void setPreserveAspectRatio(boolean b) {
    element.setPreserveAspectRatio(b);
  }

  public boolean isResizable() {
    return element.isResizable();
  }

  public int getElementCount() {
    return element.getElementCount();
  }

  public int getPosition() {
    return position;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public SelectionFrame getDragResizeFrame() {
    return dragResizeFrame;
  }

  public void setDragResizeFrame(SelectionFrame frame) {
    dragResizeFrame = frame;
    if (frame != null)
      frame.setElement(this);
  }

  public BorderLayerPane getElementBorder() {
    return elementBorder;
  }

  public void setElementBorder(BorderLayerPane border) {
    elementBorder = border;
  }

  public BackgroundLayerPane getElementBackground() {
    return elementBackground;
  }

  public void setElementBackground(BackgroundLayerPane background) {
    elementBackground = background;
  }

  public DropshadowComponent getElementDropshadow() {
    return elementDropshadow;
  }

  public void setElementDropshadow(DropshadowComponent dropshadow) {
    elementDropshadow = dropshadow;
  }

  /**
   * Page units to pixels of the page layout: x * scale + margin.
   */
  private Rectangle toPixels(double x, double y, double w, double h) {
    double scale = pageLayout.getScale();
    Dimension margin = pageLayout.getLayoutMargin();
    return new Rectangle((int) (x * scale) + margin.width, (int) (y * scale) + margin.height,
        (int) (w * scale), (int) (h * scale));
  }

  /**
   * Places this component and its border, background, dropshadow and selection frame after the
   * element's envelope, and repaints them.
   */
  public void validateElement() {
    Envelope env = element.getEnvelope();
    if (env == null || pageLayout == null)
      return;
    Rectangle bounds = toPixels(env.getX(), env.getY(), env.getWidth(), env.getHeight());
    setBounds(bounds);
    BorderLayer border = element.getBorderLayer();
    if (elementBorder != null && border != null) {
      Dimension2D size = border.getLayerSize();
      Rectangle r = toPixels(env.getX() - border.getXGap(), env.getY() - border.getYGap(),
          size.getWidth(), size.getHeight());
      elementBorder.setBounds(r.x, r.y, r.width + 1, r.height + 1);
      elementBorder.repaint();
    }
    BackgroundLayer background = element.getBackgroundLayer();
    if (elementBackground != null && background != null) {
      Dimension2D size = background.getLayerSize();
      elementBackground.setBounds(toPixels(env.getX() - background.getXGap(),
          env.getY() - background.getYGap(), size.getWidth(), size.getHeight()));
      elementBackground.repaint();
    }
    DropshadowLayer dropshadow = element.getDropshadowLayer();
    if (elementDropshadow != null && dropshadow != null) {
      Point2D at = dropshadow.getLayerLocation();
      Dimension2D size = dropshadow.getLayerSize();
      elementDropshadow.setBounds(toPixels(at.getX() + dropshadow.getXOffset(),
          at.getY() + dropshadow.getYOffset(), size.getWidth(), size.getHeight()));
      elementDropshadow.repaint();
    }
    if (dragResizeFrame != null) {
      int offset = PageLayout.FRAME_OFFSET;
      dragResizeFrame.setBounds(bounds.x - offset + 1, bounds.y - offset + 1,
          bounds.width + 2 * offset, bounds.height + 2 * offset);
      dragResizeFrame.setEnvelopeSize(bounds.width, bounds.height);
      dragResizeFrame.repaint();
    }
    revalidate();
    repaint();
  }

  /**
   * Gives the clone's element copies of this element's border, background and dropshadow.
   */
  protected void cloneAssociatedLayers(LayoutElement clone) {
    Element target = clone.getElement();
    if (element.getBorderLayer() != null)
      target.setBorderLayer((BorderLayer) element.getBorderLayer().clone());
    if (element.getBackgroundLayer() != null)
      target.setBackgroundLayer((BackgroundLayer) element.getBackgroundLayer().clone());
    if (element.getDropshadowLayer() != null)
      target.setDropshadowLayer((DropshadowLayer) element.getDropshadowLayer().clone());
  }

  /**
   * A copy of the element in a new LayoutElement of the same page layout.
   */
  public Object clone() {
    LayoutElement le = new LayoutElement((Element) element.clone());
    le.setPageLayout(pageLayout);
    cloneAssociatedLayers(le);
    return le;
  }

  /**
   * The element drawn into the component's bounds, or only its name.
   */
  public void paintComponent(Graphics g) {
    if (element == null)
      return;
    if (isShowNameOnly()) {
      FontMetrics fm = g.getFontMetrics(getFont());
      String name = getElementName() == null ? "" : getElementName();
      g.setColor(getForeground());
      g.drawString(name, (getWidth() - fm.stringWidth(name)) / 2, getHeight() / 2);
      return;
    }
    element.draw((Graphics2D) g, new Rectangle(0, 0, getWidth(), getHeight()));
  }
}
