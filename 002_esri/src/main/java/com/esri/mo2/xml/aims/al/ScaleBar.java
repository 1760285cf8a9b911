/*
 * Carries scale bar display settings as raw strings: bar color, transparency, antialiasing,
 * outline, overlap, bar width, and font name, color, style and size. Nothing is parsed or
 * validated: each setter stores its argument and the matching getter returns it. Every field
 * starts null, so an unset value reads back as null. The accessor names lowercase the second word,
 * as in getBarcolor for barColor, and callers must use those spellings.
 */
package com.esri.mo2.xml.aims.al;

import com.esri.mo2.ui.cmn.Action;

public class ScaleBar extends AcetateElement
{
  /**
   * Values stay exactly as given, so a color or width is interpreted by whoever reads it, not
   * here.
   */
  private String barColor=null;
  private String barTransparency=null;
  private String antialiasing=null;
  private String outline=null;
  private String overlap=null;
  private String barWidth=null;
  private String font=null;
  private String fontColor=null;
  private String fontStyle=null;
  private String reservedFirst=null;
  private String reservedSecond=null;
  private String reservedThird=null;
  private String reservedFourth=null;
  private String reservedFifth=null;
  private String fontSize=null;
  private String reservedSixth=null;
  private String reservedSeventh=null;

  public ScaleBar()
  {
	if(AcetateElement.counter != 0){
		Action.popupCount = Action.popupCount +1;
	}
  }
  
  public void setBarcolor(String barColor)
  {
    this.barColor=barColor;
  }
  
  public String getBarcolor()
  {
    return barColor;
  }
  
  public void setBartransparency(String barTransparency)
  {
    this.barTransparency=barTransparency;
  }
  
  public String getBartransparency()
  {
    return barTransparency;
  }
  
  public void setAntialiasing(String antialiasing)
  {
    this.antialiasing=antialiasing;
  }
  
  public String getAntialiasing()
  {
    return antialiasing;
  }
  
  public void setOutline(String outline)
  {
    this.outline=outline;
  }
  
  public String getOutline()
  {
    return outline;
  }
  
  public void setOverlap(String overlap)
  {
    this.overlap=overlap;
  }
  
  public String getOverlap()
  {
    return overlap;
  }
  
  public void setBarwidth(String barWidth)
  {
    this.barWidth=barWidth;
  }
  
  public String getBarwidth()
  {
    return barWidth;
  }
  
  public void setFont(String font)
  {
    this.font=font;
  }
  
  public String getFont()
  {
    return font;
  }
  
  public void setFontcolor(String fontColor)
  {
    this.fontColor=fontColor;
  }
  
  public String getFontcolor()
  {
    return fontColor;
  }
  
  public void setFontstyle(String fontStyle)
  {
    this.fontStyle=fontStyle;
  }
  
  public String getFontstyle()
  {
    return fontStyle;
  }
  
  public void setFontsize(String fontSize)
  {
    this.fontSize=fontSize;
  }
  
  public String getFontsize()
  {
    return fontSize;
  }
}
