package com.esri.mo2.ui.lyt;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.map.core.BackgroundLayer;
import com.esri.mo2.map.core.BorderLayer;
import com.esri.mo2.map.core.DropshadowLayer;
import com.esri.mo2.map.core.Element;
import com.esri.mo2.ui.bean.ColorButton;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Paint;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * The tabs that edit a layout element, shown in an ElementPropertyDialog. Subclasses add their
 * own tabs; this class gives the common ones: the frame (border, background, dropshadow, name
 * only) and the size and position in page units. The dialog reads title, modality and
 * resizability from here.
 */
public class ElementPropertyPane extends JTabbedPane {

  private LayoutElement layoutElement;
  private String title = "";
  private boolean modal = true;
  private boolean resizable = true;
  private boolean showNameOnly;

  private JCheckBox nameOnlyBox;
  private JCheckBox borderBox;
  private ColorButton borderColor;
  private JTextField borderWidth;
  private JCheckBox backgroundBox;
  private ColorButton backgroundColor;
  private JCheckBox dropshadowBox;
  private ColorButton dropshadowColor;

  private JTextField xField;
  private JTextField yField;
  private JTextField widthField;
  private JTextField heightField;
  private boolean sizePaneEnabled = true;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public boolean getModal() {
    return modal;
  }

  public void setModal(boolean modal) {
    this.modal = modal;
  }

  public boolean isResizable() {
    return resizable;
  }

  public void setResizable(boolean resizable) {
    this.resizable = resizable;
  }

  public boolean isShowNameOnly() {
    return nameOnlyBox != null ? nameOnlyBox.isSelected() : showNameOnly;
  }

  public void setShowNameOnly(boolean b) {
    showNameOnly = b;
    if (nameOnlyBox != null)
      nameOnlyBox.setSelected(b);
  }

  public LayoutElement getLayoutElement() {
    return layoutElement;
  }

  /**
   * Shows the values of the element in the common tabs. Null leaves them as they are.
   */
  public void setElement(LayoutElement layoutElement) {
    this.layoutElement = layoutElement;
    if (layoutElement == null || layoutElement.getElement() == null)
      return;
    Element element = layoutElement.getElement();
    setShowNameOnly(element.isShowNameOnly());
    if (borderBox != null) {
      BorderLayer border = element.getBorderLayer();
      borderBox.setSelected(border != null && border.getStroke() != null);
      if (border != null && border.getPaint() instanceof Color)
        borderColor.setColor((Color) border.getPaint());
      if (border != null && border.getStroke() != null)
        borderWidth.setText(String.valueOf(border.getStroke().getLineWidth()));
      BackgroundLayer background = element.getBackgroundLayer();
      backgroundBox.setSelected(background != null && background.getPaint() != null);
      if (background != null && background.getPaint() instanceof Color)
        backgroundColor.setColor((Color) background.getPaint());
      DropshadowLayer dropshadow = element.getDropshadowLayer();
      dropshadowBox.setSelected(dropshadow != null && dropshadow.getPaint() != null);
      if (dropshadow != null && dropshadow.getPaint() instanceof Color)
        dropshadowColor.setColor((Color) dropshadow.getPaint());
    }
    Envelope env = element.getEnvelope();
    if (xField != null && env != null) {
      xField.setText(String.valueOf(env.getX()));
      yField.setText(String.valueOf(env.getY()));
      widthField.setText(String.valueOf(env.getWidth()));
      heightField.setText(String.valueOf(env.getHeight()));
    }
  }

  /**
   * Applies the tabs to the element. Subclasses write their own values after calling this.
   */
  protected void updateProperties() {
    if (layoutElement != null)
      layoutElement.updateProperties();
  }

  /**
   * Writes the common tabs into the element of le: name only, frame, and size and position when
   * the size tab is enabled and its values are valid numbers.
   */
  void applyCommonPanes(LayoutElement le) {
    Element element = le.getElement();
    element.setShowNameOnly(isShowNameOnly());
    if (borderBox != null) {
      if (element.getBorderLayer() != null) {
        float width = parse(borderWidth, 1f);
        element.getBorderLayer().setStroke(borderBox.isSelected() ? new BasicStroke(width) : null);
        element.getBorderLayer().setPaint(borderColor.getColor());
      }
      if (element.getBackgroundLayer() != null)
        element.getBackgroundLayer().setPaint(paintOf(backgroundBox, backgroundColor));
      if (element.getDropshadowLayer() != null)
        element.getDropshadowLayer().setPaint(paintOf(dropshadowBox, dropshadowColor));
    }
    if (xField != null && sizePaneEnabled) {
      try {
        Envelope env = new Envelope(Double.parseDouble(xField.getText()),
            Double.parseDouble(yField.getText()), Double.parseDouble(widthField.getText()),
            Double.parseDouble(heightField.getText()));
        if (env.getWidth() > 0 && env.getHeight() > 0 && !env.equals(element.getEnvelope()))
          element.resizeElement(env);
      } catch (NumberFormatException e) {
        // the size and position typed are not numbers: they are left as they were
      }
    }
  }

  private static Paint paintOf(JCheckBox box, ColorButton color) {
    return box.isSelected() ? color.getColor() : null;
  }

  private static float parse(JTextField field, float otherwise) {
    try {
      return Float.parseFloat(field.getText());
    } catch (NumberFormatException e) {
      return otherwise;
    }
  }

  /**
   * Adds the frame tab: border with colour and width, background and dropshadow with colours, and
   * the name-only switch.
   */
  protected void addFramePane() {
    JPanel panel = new JPanel(new GridLayout(5, 3, 6, 6));
    borderBox = new JCheckBox(PageLayout.getResourceText("ElementPropertyPane_Border"));
    borderColor = new ColorButton();
    borderColor.setColor(Color.black);
    borderWidth = new JTextField("1");
    panel.add(borderBox);
    panel.add(borderColor);
    panel.add(borderWidth);
    backgroundBox = new JCheckBox(PageLayout.getResourceText("ElementPropertyPane_Background"));
    backgroundColor = new ColorButton();
    backgroundColor.setColor(Color.white);
    panel.add(backgroundBox);
    panel.add(backgroundColor);
    panel.add(new JLabel());
    dropshadowBox = new JCheckBox(PageLayout.getResourceText("ElementPropertyPane_Dropshadow"));
    dropshadowColor = new ColorButton();
    dropshadowColor.setColor(Color.gray);
    panel.add(dropshadowBox);
    panel.add(dropshadowColor);
    panel.add(new JLabel());
    nameOnlyBox = new JCheckBox(PageLayout.getResourceText("ElementPropertyPane_ShowNameOnly"), showNameOnly);
    panel.add(nameOnlyBox);
    JPanel outer = new JPanel();
    outer.add(panel);
    addTab(PageLayout.getResourceText("ElementPropertyPane_Frame"), outer);
  }

  /**
   * Adds the tab of position and size in page units.
   */
  protected void addSizePositionPane() {
    JPanel panel = new JPanel(new GridLayout(4, 2, 6, 6));
    xField = new JTextField(8);
    yField = new JTextField(8);
    widthField = new JTextField(8);
    heightField = new JTextField(8);
    panel.add(new JLabel(PageLayout.getResourceText("ElementPropertyPane_X")));
    panel.add(xField);
    panel.add(new JLabel(PageLayout.getResourceText("ElementPropertyPane_Y")));
    panel.add(yField);
    panel.add(new JLabel(PageLayout.getResourceText("ElementPropertyPane_Width")));
    panel.add(widthField);
    panel.add(new JLabel(PageLayout.getResourceText("ElementPropertyPane_Height")));
    panel.add(heightField);
    JPanel outer = new JPanel();
    outer.add(panel);
    addTab(PageLayout.getResourceText("ElementPropertyPane_SizePosition"), outer);
    setSizePaneEnabled(sizePaneEnabled);
  }

  /**
   * Turns the size fields on or off; off, the size typed is not applied.
   */
  public void setSizePaneEnabled(boolean enabled) {
    sizePaneEnabled = enabled;
    if (widthField != null) {
      widthField.setEnabled(enabled);
      heightField.setEnabled(enabled);
      xField.setEnabled(enabled);
      yField.setEnabled(enabled);
    }
  }
}
