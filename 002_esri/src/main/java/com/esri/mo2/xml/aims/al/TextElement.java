/*
 * Acetate element that adds a text string to the inherited symbol and coordinates.
 */
package com.esri.mo2.xml.aims.al;

public class TextElement extends AcetateElement
{
  private String text;

  public TextElement()
  {
  }
  public void setText(String text)
  {
    this.text = text;
  }
  
  public String getText()
  {
    return text;
  }
}
