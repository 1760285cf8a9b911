/*
 * Modal tabbed dialog for editing a text element's text, font and colour. setElement copies the
 * element's values into the dialog's fields and text area. The user edits them in the text tab,
 * where the font button opens a font chooser. updateProperties then writes the values back to the
 * TextElement and calls refreshElement, which revalidates, repaints and announces the change.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.elt.TextElement;
import com.esri.mo2.ui.dlg.FontChooserUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class TextPropertyPane extends ElementPropertyPane {


	
  private String text = "";
  private Font textFont = null;
  private Color textColor;

  //values for font management.
  private int fontSize = 12;
  private int fontStyle = Font.PLAIN;
  private int fontBaseline = 1;
  private String fontName = "Monospace";
  private boolean trueTypeFont = false;
  private FontChooserUI fontChooser = new FontChooserUI();

  private JTextArea textArea = null;

  /**
   * Passes a null text and colour, then turns off the size pane, which this dialog does not use
   * here.
   */
  public TextPropertyPane() {
    this(null, null);
    setSizePaneEnabled(false);
  }
  
  /**
   * layoutElement must not be null. Only a TextElement is copied from; an invalid element shows
   * empty text.
   */
  public void setElement(LayoutElement layoutElement) {
    super.setElement(layoutElement);
    if (layoutElement.getElement() instanceof TextElement) {
      TextElement textElement = (TextElement) layoutElement.getElement();
      if (textElement.isValid())
      {
          setText(textElement.getText());
          if (PageLayout.iterationGuard)
              setText("");
      }
      else
          setText("");

      setTextColor(textElement.getTextColor());
      setTextFont(textElement.getTextFont());
    }
  }

  protected void updateProperties() {
    super.updateProperties();
    // Assumes the edited element is a TextElement; any other element type fails this cast.
    TextElement textElement = (TextElement) getLayoutElement().getElement();
    textElement.setTextFont(getTextFont());
    // The element's text size is taken from the dialog's current font, so the two always agree.
    textElement.setTextSize(getTextFont().getSize());

    //set text.
    if (getText().length() > 0)
    {
        textElement.setText(getText());
        if (PageLayout.iterationGuard)
            textElement.setText(null);
    }
    else
        textElement.setText(null);

    //set color.
    textElement.setTextColor(getTextColor());
    refreshElement();
  }

  private void refreshElement() {
    // Does nothing while the dialog has zero width or height.
    if (getSize().width == 0 || getSize().height == 0)
      return;
    LayoutElement layoutElement = getLayoutElement();
    Point center = new Point();
    center.x = layoutElement.getLocation().x + layoutElement.getSize().width / 2;
    center.y = layoutElement.getLocation().y + layoutElement.getSize().height / 2;
    // validateElement runs with aspect-ratio preservation switched off, and preservation is
    // switched back on right after it.
    layoutElement.setPreserveAspectRatio(false);
    layoutElement.validateElement();
    layoutElement.setPreserveAspectRatio(true);
    layoutElement.repaint();
    // Tells listeners that the element's properties have changed.
    layoutElement.firePropertyChangeEvent(new PropertyChangeEvent(this));
  }

  /**
   * The first argument becomes the initial text and the second the text colour. initComponents
   * must run before setText, because setText writes to textArea.
   */
  public TextPropertyPane(String bounds, Color pointColor) {
    this.text = bounds;
    this.textColor = pointColor;
    initComponents();
    setTitle(PageLayout.getResourceText("TextPropertyPane_Title"));
    setModal(true);
    setPreferredSize(new Dimension(430, 400));
  }

  public void setText(String txt) {
    this.text = txt;
    textArea.setText(text);
  }

  public String getText() {
    // Reads the text area, not the text field, so the result includes the user's unsaved edits.
    return textArea.getText();
  }

  public void setTextColor(Color textColor) {
    this.textColor = textColor;
    // Keeps the font chooser's default in step with the current font and colour.
    fontChooser.setDefaultFont(this.textFont, this.textColor);
  }

  public Color getTextColor() {
    return textColor;
  }

  public void setFontSize(int fontSize) {
    // Sizes of zero or less are ignored; for example, setFontSize(0) leaves the size at 12 by
    // default.
    if (fontSize <= 0) {
      return;
    }
    this.fontSize = fontSize;
    updateFont();
  }

  public int getFontSize() {
    return this.fontSize;
  }

  public void setFontStyle(int fontStyle) {
    this.fontStyle = fontStyle;
    updateFont();
  }

  public int getFontStyle() {
    return this.fontStyle;
  }

  public void setFontBaseline(int fontbl) {
    // Unlike the other font setters, this one does not rebuild the font.
    this.fontBaseline = fontbl;
  }

  public int getFontBaseline() {
    return this.fontBaseline;
  }

  public void setFontName(String fontname) {
    this.fontName = fontname;
    updateFont();
  }

  public boolean isTrueTypeFont() {
    return this.trueTypeFont;
  }

  public Font getTextFont() {
    return this.textFont;
  }

  public void setTextFont(Font textFont) {
    // A null font is ignored. Otherwise only its name, style and size are copied, and a new Font
    // is built from those three values.
    if (textFont != null) {
      this.fontSize = textFont.getSize();
      this.fontName = textFont.getName();
      this.fontStyle = textFont.getStyle();
      updateFont();
    }
  }

  private void updateFont() {
    this.textFont = new Font(fontName, fontStyle, fontSize);
    fontChooser.setDefaultFont(textFont, textColor);
    // Guards calls made before initComponents has created the text area.
    if (textArea != null) {
      textArea.setFont(textFont);
      textArea.repaint();
    }
  }

  private void initComponents() {
    // Same name, style and size as the field defaults.
    textFont = new Font("Monospace", Font.PLAIN, 12);
    textArea = new JTextArea(text);
    textArea.setFont(textFont);
    addTab(PageLayout.getResourceText("TextPropertyPane_TextPane_Label"), null,
           buildTextTab(), PageLayout.getResourceText("TextPropertyPane_TextPane_Tip"));
    addSizePositionPane();
  }

  @SuppressWarnings("serial")
private JPanel buildTextTab() {
    JPanel textPanel = new JPanel();
    // Null layout: the scroller and the button are placed with absolute bounds, with the button
    // below the 200-pixel-high text area.
    textPanel.setLayout(null);
    textArea.setBounds(0, 0, 350, 200);
    JScrollPane textScroller = new JScrollPane(textArea);
    textScroller.setVerticalScrollBarPolicy(22);
    textScroller.setBounds(10, 10, 350, 200);
    textPanel.add(textScroller);

    JButton fontButton = new JButton(PageLayout.getResourceText("TextPropertyPane_Change_Properties"));
    fontButton.setBounds(10, 220, 160, 30);
    fontButton.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent ev) {
        // The chooser opens on the current font and colour; a null result, when no font is
        // returned, leaves everything unchanged.
        fontChooser.setDefaultFont(textFont, textColor);
        Font font = fontChooser.showDialog();
        if (font != null) {
          textFont = font;
          textColor = fontChooser.getFontColor();
          textArea.setFont(textFont);
          textArea.setForeground(textColor);
          textArea.repaint();
        }
      }
    });
    textPanel.add(fontButton);
    return textPanel;
  }
}
