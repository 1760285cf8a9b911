/*
 * Static helpers for the renderer dialogs. They map integer style codes for markers, lines, fills,
 * highway shields and label positions to localized names from Resource and back, build the name
 * arrays that fill combo boxes, and compute class breaks with interpolated colours and labels for
 * equal-interval and quantile classification. Each name-to-code method works by calling its
 * matching code-to-name method and comparing strings, so the two stay consistent only while they
 * read the same bundle texts. Swing helpers style icon buttons with one shared hover listener, and
 * renderer helpers wrap a simple renderer in a scale-dependent one when a scale limit is given.
 * The static disabledFlag changes the results of several of these methods when it is set.
 */
package com.esri.mo2.ui.ren;

import com.esri.mo2.data.feat.Field;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.draw.AoPatternPaint;
import com.esri.mo2.map.draw.BaseRange;
import com.esri.mo2.map.draw.BaseScaleDependentRenderer;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.GroupRenderer;
import com.esri.mo2.map.draw.HashLineSymbol;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.draw.SimpleLineSymbol;
import com.esri.mo2.map.draw.SimpleMarkerSymbol;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.Symbol;
import com.esri.mo2.map.draw.TrueTypeMarkerSymbol;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;

public class Util {

	/**
	 * Marks "no field" in field combo boxes; setToolTipForCmbFields tests for it with exact
	 * equals, and shieldStyletoName returns it for STYLE_NONE.
	 */
	public static final String FIELD_NONE = "<None>";
  public static final int PLACEMENT_NONE = 0;
  public static final int PLACEMENT_ABOVE = 1;
  public static final int PLACEMENT_ON = 2;
  public static final int PLACEMENT_BELOW = 3;

  public static final int FEATURE_POLYGON = 0;
  public static final int FEATURE_LINE = 1;
  public static final int FEATURE_POINT = 2;

  /**
   * These special codes start at 900, well above the ordinal codes 0 to 10 that the style lists
   * use, so a single int can hold either kind of code without a clash.
   */
  public static final int LINESTYLE_RAILROAD = 900;
  public static final int STYLE_RASTER = 901;
  public static final int STYLE_NONE = 902;

  // Symbol Types

  public static final int POINT     = 0;
  public static final int LINE      = 1;
  public static final int POLYGON   = 2;
  public static final int IMAGE     = 3;

  // Borders

  public static final Border loweredBorder = new SoftBevelBorder(SoftBevelBorder.LOWERED);


  /**
   * Every constructor call overwrites this, so sharedInstance returns the most recently created
   * Util, or null if none has been created.
   */
  static Util instance;

  public Util() {
    instance = this;
  }

	public static String getOSName(){
		return System.getProperty("os.name").toLowerCase();
	}
	/**
	 * Expects a String selection; a null selection throws NullPointerException at equals.
	 * FIELD_NONE clears the tooltip, and any other field shows its full name on hover.
	 */
	public static void setToolTipForCmbFields(JComboBox cmbFields){
		String selectedField = (String)cmbFields.getSelectedItem();
		if(selectedField.equals(FIELD_NONE)){
			cmbFields.setToolTipText(null);
		}else{
			cmbFields.setToolTipText(selectedField );
		}
	}
	
	/**
	 * getOSName already lowercases the name. Any OS name without "win" counts as Unix, so isUnix
	 * and isWindows always return opposite values.
	 */
	public static final boolean isUnix() {
    return getOSName().toLowerCase().indexOf("win")<0;
  }

  public static final boolean isWindows() {
    return getOSName().toLowerCase().indexOf("win")>=0;
  }

  /**
   * JPanel creation.
   */
  public final JPanel createVerticalPanel(boolean border) {
    // Stacks children top to bottom; with border set, the panel gets the shared lowered bevel
    // border.
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));
    if (border)
      panel.setBorder(loweredBorder);
    return panel;
  }

  /**
   * ImageIcon management.
   */
  public ImageIcon loadImageIcon(String imageResource, String description) {
    // description is a bundle key that is translated, and null gives an empty description. Any
    // failure while looking up the text or the image is logged and null is returned, so callers
    // must handle a null icon.
    try {
      String _description = "";
      if ( description != null ) {
         _description = Resource.getBundleText(description);
      }
      Image _image = Resource.getIcon(imageResource);
      return(new ImageIcon(_image, _description));
    } catch (Exception e) {
    	MessageCentre.get().log(this, e);
      return null;
    }
  }

  /**
   * The shared instance.
   */
  public static Util sharedInstance() {
    return instance;
  }

  public static String[] addNoneOption(String[] option){
  	// The result is one longer than the input. Index 0 holds the "<NONE>" literal and option i
  	// moves to index i+1. That literal differs in case from FIELD_NONE, so equals against
  	// FIELD_NONE does not match it.
  	String[] retVal=new String[option.length+1];
  	retVal[0]="<NONE>";
  	for(int i=1;i<retVal.length;i++){
  		retVal[i]=option[i-1];
  	}
  	
  	return retVal;
  }
  public static final String[] getShieldStyleNames() {
    // The list order is Interstate, USStates, Mexican, Oval, Rectangle. This is not the code order
    // of shieldStyletoName, where Mexican is 4 and Rectangle is 2, so a combo index must go
    // through shieldNametoStyle rather than serve as a style code.
    return new String[] {
      Resource.getBundleText("Interstate") ,
      Resource.getBundleText("USStates"),
      Resource.getBundleText("Mexican"),
      Resource.getBundleText("Oval"),
      Resource.getBundleText("Rectangle")
    };
  }

  public static final String shieldStyletoName(int num) {
    // Only codes 0 to 4 and STYLE_NONE have names; every other code gives the untranslated
    // "Unknown".
    switch (num) {
      case 0:
        return  Resource.getBundleText("Interstate");
      case 1:
        return  Resource.getBundleText("USStates");
      case 2:
        return  Resource.getBundleText("Rectangle");
      case 3:
        return  Resource.getBundleText("Oval");
      case 4:
        return  Resource.getBundleText("Mexican");
      case STYLE_NONE:
        return  FIELD_NONE;
      default: return  "Unknown";
    }
  }

  public static final int shieldNametoStyle(String name) {
    // Compares the name with each localized name in turn. For example, the translated Oval text
    // gives 3. A name that matches nothing returns -1, and a null name throws.
    if (name.equals(shieldStyletoName(0)))
      return 0;
    if (name.equals(shieldStyletoName(4)))
      return 4;
    if (name.equals(shieldStyletoName(3)))
      return 3;
    if (name.equals(shieldStyletoName(2)))
      return 2;
    if (name.equals(shieldStyletoName(1)))
      return 1;
    if (name.equals(shieldStyletoName(STYLE_NONE)))
      return STYLE_NONE;
    return -1;
  }


  /**
   * todo: NLS tag method below.
   */
  public static String markerStyleToName(int style) {
    // Codes 0 to 4 are vector marker shapes and STYLE_RASTER is an image marker. STYLE_NONE
    // returns a fixed "None" without a bundle lookup.
    switch (style) {
      case 0:    return Resource.getBundleText("Circle");
      case 1:    return Resource.getBundleText("Square");
      case 2:    return Resource.getBundleText("Triangle");
      case 3:    return Resource.getBundleText("Cross");
      case 4:    return Resource.getBundleText("Star");
      case STYLE_NONE:    return "None";
      case STYLE_RASTER:  return Resource.getBundleText("Image");
      default: return "Unknown";
    }
  }
  
  public static String[] getMarkerStyleNames() {
    String [] styles = new String[5];
    styles[0]=markerStyleToName(0);
    styles[1]=markerStyleToName(1);
    styles[2]=markerStyleToName(2);
    styles[3]=markerStyleToName(3);
    styles[4]=markerStyleToName(4);
    return styles;
  }
  
  public static String[] getMarkerStyleNames(boolean hasImageStyle) {
  	// With hasImageStyle set, the array has seven entries: the five shapes, then Image at index 5
  	// and None at index 6. Indexes 5 and 6 do not equal their codes, so convert them with
  	// markerNameToStyle. When disabledFlag is set, the array is cut back to five entries even if
  	// hasImageStyle is true.
  	String[] retVal=new String[0];
  	if(hasImageStyle)
  		retVal = new String[7];
  	else
  		retVal = new String[5];
  	
  	if(disabledFlag){
  		retVal = new String[5];
  	}
    retVal[0]=markerStyleToName(0);
    retVal[1]=markerStyleToName(1);
    retVal[2]=markerStyleToName(2);
    retVal[3]=markerStyleToName(3);
    retVal[4]=markerStyleToName(4);
    if(hasImageStyle && !disabledFlag){
    	retVal[5]=markerStyleToName(STYLE_RASTER);
    	retVal[6]=markerStyleToName(STYLE_NONE);
    }
    return retVal;
  }

  public static final int markerNameToStyle(String name) {
    // Reverses markerStyleToName by string comparison and returns -1 when nothing matches.
    if (name.equals(markerStyleToName(0)))
      return 0;
    if (name.equals(markerStyleToName(1)))
      return 1;
    if (name.equals(markerStyleToName(2)))
      return 2;
    if (name.equals(markerStyleToName(3)))
      return 3;
    if (name.equals(markerStyleToName(4)))
      return 4;
    if (name.equals(markerStyleToName(STYLE_RASTER)))
      return STYLE_RASTER;
    if (name.equals(markerStyleToName(STYLE_NONE)))
      return STYLE_NONE;
    return -1;
  }

  public static final String lineStyleToName(int style) {
    switch (style) {
      // Code 5 (CustomLine) has a name and lineNameToStyle accepts it, but none of the name lists
      // below offers it; they jump from 4 to LINESTYLE_RAILROAD.
      case 0:                    return Resource.getBundleText("SolidLine");
      case 1:                    return Resource.getBundleText("DashLine");
      case 2:                    return Resource.getBundleText("DotLine");
      case 3:                    return Resource.getBundleText("DashDotLine");
      case 4:                    return Resource.getBundleText("DashDotDotLine");
      case 5:                    return Resource.getBundleText("CustomLine");
      case LINESTYLE_RAILROAD:   return Resource.getBundleText("RailroadLine");
      case STYLE_NONE:				             return "None";
      default: return "Unknown";
    }
  }

  public static final String[] getFillOutLineStyleNames() {
    // Polygon outlines get only the five plain dash patterns, with no railroad or none entry.
    String [] styles = new String[5];
    styles[0]=lineStyleToName(0);
    styles[1]=lineStyleToName(1);
    styles[2]=lineStyleToName(2);
    styles[3]=lineStyleToName(3);
    styles[4]=lineStyleToName(4);
    return styles;
  }

  public static final String[] getLineStyleNames() {
    String [] styles = new String[6];
    styles[0]=lineStyleToName(0);
    styles[1]=lineStyleToName(1);
    styles[2]=lineStyleToName(2);
    styles[3]=lineStyleToName(3);
    styles[4]=lineStyleToName(4);
    styles[5]=lineStyleToName(LINESTYLE_RAILROAD);
    return styles;
  }
  
  public static final String[] getLineStyleNames(boolean showNone) {
  	String [] styles =new String[0];
  	// Index 5 holds the railroad name, whose code is LINESTYLE_RAILROAD and not 5. showNone adds
  	// "None" at index 6.
  	if(showNone)
  		styles = new String[7];
  	else
  		styles = new String[6];
    styles[0]=lineStyleToName(0);
    styles[1]=lineStyleToName(1);
    styles[2]=lineStyleToName(2);
    styles[3]=lineStyleToName(3);
    styles[4]=lineStyleToName(4);
    styles[5]=lineStyleToName(LINESTYLE_RAILROAD);
    if(showNone)
    	styles[6]=lineStyleToName(STYLE_NONE);
    return styles;
  }

  public static final int lineNameToStyle(String name) {
    if (name.equals(lineStyleToName(0)))
      return 0;
    if (name.equals(lineStyleToName(1)))
      return 1;
    if (name.equals(lineStyleToName(2)))
      return 2;
    if (name.equals(lineStyleToName(3)))
      return 3;
    if (name.equals(lineStyleToName(4)))
      return 4;
    if (name.equals(lineStyleToName(5)))
      return 5;
    if (name.equals(lineStyleToName(LINESTYLE_RAILROAD)))
      return LINESTYLE_RAILROAD;
    if (name.equals(lineStyleToName(STYLE_NONE)))
	      return STYLE_NONE;
    return -1;
  }

  public static final String fillStyleToName(int style) {
    switch (style) {
      // For codes 0 to 10 the code equals the position in getFillStyleNames, so a combo index can
      // serve directly as the style code. STYLE_RASTER adds an image fill.
      case 0:              return Resource.getBundleText("SolidFill");
      case 1:              return Resource.getBundleText("TransparentFill");
      case 2:              return Resource.getBundleText("HorizontalFill");
      case 3:              return Resource.getBundleText("VerticalFill");
      case 4:              return Resource.getBundleText("UpwardDiagonalFill");
      case 5:              return Resource.getBundleText("DownwardDiagonalFill");
      case 6:              return Resource.getBundleText("CrossFill");
      case 7:              return Resource.getBundleText("DiagonalCrossFill");
      case 8:              return Resource.getBundleText("LightScreenFill");
      case 9:              return Resource.getBundleText("ScreenFill");
      case 10:             return Resource.getBundleText("DarkScreenFill");
      case STYLE_RASTER:   return Resource.getBundleText("ImageFill");
      default: return "Unknown";
    }
  }

  public static final String[] getFillStyleNames() {
    String [] styles = new String[11];
    styles[0]=fillStyleToName(0);
    styles[1]=fillStyleToName(1);
    styles[2]=fillStyleToName(2);
    styles[3]=fillStyleToName(3);
    styles[4]=fillStyleToName(4);
    styles[5]=fillStyleToName(5);
    styles[6]=fillStyleToName(6);
    styles[7]=fillStyleToName(7);
    styles[8]=fillStyleToName(8);
    styles[9]=fillStyleToName(9);
    styles[10]=fillStyleToName(10);
    return styles;
  }
  
  public static final String[] getFillStyleNames(boolean hasRasterStyle) {
  	String [] styles = new String[0];
  	// With hasRasterStyle set, the image fill is added at index 11. Its code is STYLE_RASTER, not
  	// 11, so convert it with fillNameToStyle.
  	if(hasRasterStyle)
  		styles = new String[12];
  	else
  		styles =new String[11];
    styles[0]=fillStyleToName(0);
    styles[1]=fillStyleToName(1);
    styles[2]=fillStyleToName(2);
    styles[3]=fillStyleToName(3);
    styles[4]=fillStyleToName(4);
    styles[5]=fillStyleToName(5);
    styles[6]=fillStyleToName(6);
    styles[7]=fillStyleToName(7);
    styles[8]=fillStyleToName(8);
    styles[9]=fillStyleToName(9);
    styles[10]=fillStyleToName(10);
    if(hasRasterStyle)
    	styles[11]=fillStyleToName(STYLE_RASTER);
    return styles;
  }

  public static final int fillNameToStyle(String name) {
    if (name.equals(fillStyleToName(0)))
      return 0;
    if (name.equals(fillStyleToName(1)))
      return 1;
    if (name.equals(fillStyleToName(2)))
      return 2;
    if (name.equals(fillStyleToName(3)))
      return 3;
    if (name.equals(fillStyleToName(4)))
      return 4;
    if (name.equals(fillStyleToName(5)))
      return 5;
    if (name.equals(fillStyleToName(6)))
      return 6;
    if (name.equals(fillStyleToName(7)))
      return 7;
    if (name.equals(fillStyleToName(8)))
      return 8;
    if (name.equals(fillStyleToName(9)))
      return 9;
    if (name.equals(fillStyleToName(10)))
      return 10;
    if (name.equals(fillStyleToName(11)))
      return 11;
        if (name.equals(fillStyleToName(STYLE_RASTER)))
          return STYLE_RASTER;
    return -1;
  }

  // Point Positioning
  
  public static final String[] getPointPositions() {
    // Entries are in descending code order, more-than (2), equal (1), less-than (0), so combo
    // index i stands for code 2 - i.
    String [] styles = new String[3];
   
    styles[0]=getPointPositiontoName(2);
    styles[1]=getPointPositiontoName(1);
    styles[2]=getPointPositiontoName(0);
    
    return styles;
  }
  
  public static final String getPointPositiontoName(int position) {
      // Any code other than 0 and 2 gets the equal-to name, so an unknown code comes back as 1
      // after a round trip through getPointPositionfromName.
      switch (position) {
      case 0:
          return Resource.getBundleText("LessThanFeature");
      case 2:
          return Resource.getBundleText("MoreThanFeature");
      case 1:
          return Resource.getBundleText("EqualToFeature");
      default: return Resource.getBundleText("EqualToFeature");
      }
  }
  
  public static final int getPointPositionfromName(String name) {
	  // Case-insensitive match; returns -1 when no position name matches.
	  if (name.equalsIgnoreCase(getPointPositiontoName(2)))
	      return 2;
	  
	   if (name.equalsIgnoreCase(getPointPositiontoName(1)))
	      return 1;
	 
	   if (name.equalsIgnoreCase(getPointPositiontoName(0)))
      return 0;
  
	   return -1;
  }


  public static final Color getBreakColorAt(Color begin, Color end, int count, int range) {
    // RGB steps over range-1 gaps, so count 0 gives begin and count range-1 gives end. For
    // example, red from 0 to 255 with range 3 gives 0, 127 and 255 by integer division. Alpha uses
    // the separate step rule of interpolateAlpha. Any exception, such as from a null colour, is
    // logged and light gray is returned.
    int  redBegin = 0,
         greenBegin = 0,
     blueBegin = 0;
    try {
      redBegin   = begin.getRed();
      greenBegin = begin.getGreen();
      blueBegin  = begin.getBlue();
      int  red   = interpolate(redBegin,   end.getRed(),   count, range-1);
      int  green = interpolate(greenBegin, end.getGreen(), count, range-1);
      int  blue  = interpolate(blueBegin,  end.getBlue(),  count, range-1);
      int alpha = interpolateAlpha(begin.getAlpha(), end.getAlpha(), count, range);
      return new Color(red,green,blue,alpha);
    } catch (Exception e) {
    	MessageCentre.get().log(begin, e);
      return Color.lightGray;
    }
  }
  
  public static final ClassBreaks[] createClassBreaksForEqualIntervalsClassification(Field field, double maxV, double minV, int classCount, Color startColor, Color endColor) {
	int  unitCount = classCount;
	// Each class has width (maxV - minV) / classCount. With classCount 0 the array is empty and
	// both loops are skipped, so an empty array is returned.
	double unitDelta = (maxV - minV) / (double)unitCount;
	ClassBreaks classBreaks[] = new ClassBreaks[unitCount];
	ClassBreaks cb = null;
    String startText = null;
    String endText = null;

    boolean isDouble = field.isDouble();
    boolean isFloat = field.isFloat();
    boolean isBigDecimal = field.isBigDecimal();

    // Double, float and BigDecimal fields keep fractional bounds cut to four decimals. All other
    // fields get whole-number bounds.
    boolean makeDouble = (isDouble || isFloat || isBigDecimal);

    double bottom = minV;
    double top = 0;
    for (int j = 0; j < classBreaks.length; j++) {
      double lower = bottom;
      // top is computed from minV by multiplication, so each top is minV plus (j+1) widths, and
      // the last top is maxV up to floating-point rounding.
      top = (j + 1) * unitDelta + minV;
      if (makeDouble) {
		startText = String.valueOf(roundToFourDecimals(lower));
		endText = String.valueOf(roundToFourDecimals(top));
      } else {
		// Integer bounds: class 0 starts at minV truncated, later classes start at the truncated
		// lower plus one, and each class ends at top rounded up. For example, 0 to 100 in 3
		// classes gives 0..34, 34..67 and 67..100, because 33.33 truncates to 33 and plus one
		// gives 34. When disabledFlag is set, later classes drop the plus one.
		long min;
		if (j>0){
				min=((long)(lower)+1);
				if(disabledFlag)
					min=((long)(lower));
		}else{
			min=((long)(lower));
		}
		long max = (long)Math.ceil(top);
		startText = String.valueOf(min);
		endText = String.valueOf(max);
      }

      
	
	  // field.parse turns the text back into the field's own value type, so each range holds
	  // values of the same type as the field's values.
	  Comparable startValue = (Comparable)field.parse(startText);
      Comparable endValue = (Comparable)field.parse(endText);

	  // The last class includes both of its endpoints.
      BaseRange br = new BaseRange(startValue, endValue);
      if (j == (classBreaks.length - 1)) {
  	    br.setEquality("all");
  	  }
	
	  // The colour of class j is interpolated across classBreaks.length classes, so the first
	  // class gets startColor and the last gets endColor.
	  cb = classBreaks[j] = new ClassBreaks(
	    getBreakColorAt(startColor, endColor, j, classBreaks.length),
		br);
      //generate adaptive labels
      String sMax = field.format(br.getUpper());
      String labels="";
      // The first class is labelled only by its upper bound and the last only by its raw lower
      // string startText. With a single class, the first branch wins even though that range includes both
      // ends.
      if (j == 0) {
		labels = Resource.formatMessage1("LessThan", sMax);
      } else if (j == classBreaks.length - 1) {
		labels = Resource.formatMessage1("AndGreater", startText);
	      if(disabledFlag){
			String sMin = field.format(br.getLower());
			labels = Resource.formatMessage2("MinToMax", sMin, sMax);
	      }
      } else {
		String sMin = field.format(br.getLower());
		labels = Resource.formatMessage2("MinToMax", sMin, sMax);
      }
      classBreaks[j].setLabel(labels);

      bottom = top;
    }
    
    // For integer fields, this pass resets each class's lower bound to the previous class's upper
    // bound wherever they differ, then rebuilds the label as min-to-max from toString. For
    // example, 0 to 100 in 4 classes first gives 26..50 for class 1, because top 25 is whole; this
    // pass turns it into 25..50. The 3-class example above is left unchanged. Class 0 is never
    // touched, and when disabledFlag is set only the last class is checked.
    if (!makeDouble) {
      for (int j = classBreaks.length - 1; j > 0; j--) {
    	if (!classBreaks[j].getRange().getLower().equals(classBreaks[j-1].getRange().getUpper())) {
      	  classBreaks[j].getRange().setLower(classBreaks[j-1].getRange().getUpper());
          String labels = Resource.formatMessage2("MinToMax", classBreaks[j].getRange().getLower().toString(), classBreaks[j].getRange().getUpper().toString());
          classBreaks[j].setLabel(labels);
    	}
        if (disabledFlag) break;
	  }
	}
	  
    return classBreaks;
  } // create Class Breaks for equal intervals classification

  final public static ClassBreaks[] createClassBreaksForQuantileClassification(Field field, Number[] values, double minV, int classCount, Color startColor, Color endColor) {

	// data gets one upper bound per class, read from values by position, so the uppers ascend only
	// if values is sorted ascending.
	double data[] = new double[classCount];
    // countOfObjects is values.length / classCount rounded down, so remainder is zero or negative.
    // Its size is spread as one extra value each over the first classes. For example, 10 values in
    // 3 classes give counts 4, 3 and 3.
    int countOfObjects = (int)((double)values.length / classCount);
    int[] countOfObjectsList = new int[classCount];
    for(int i=0;i<classCount;i++){
		countOfObjectsList[i]=countOfObjects;
		if(disabledFlag)
			break;
    }
    int remainder = ((countOfObjects * classCount) - values.length);
    int increment = 0;
    if (remainder > 0) {
      increment = -1;
    }
    if (remainder < 0) {
      increment = 1;
      remainder = -remainder;
    }

    for (int i = 0; i < remainder; i++) {
      countOfObjectsList[i] = countOfObjectsList[i] + increment;
      if(disabledFlag)
      	break;
    	
    }
    // delta is the running total of the counts, and class i takes values[delta] as its upper
    // bound. When the total reaches values.length it is pulled back to the last index. With counts
    // 4, 3 and 3 the uppers are values[4], values[7] and values[9]. An empty values array makes
    // delta -1 and throws ArrayIndexOutOfBoundsException. When disabledFlag is set, only data[0]
    // is filled and the other entries stay 0.
    int delta = 0;
    for (int i = 0; i < data.length; i++) {
      delta += countOfObjectsList[i];
      if (delta == values.length) {
        delta = delta - 1;
      }
      data[i] = values[delta].doubleValue();
      if(disabledFlag)
      	break;
    }
	int  unitCount = classCount;
	ClassBreaks classBreaks[] = new ClassBreaks[unitCount];
	ClassBreaks cb = null;
    String startText = null;
    String endText = null;

    boolean isDouble = field.isDouble();
    boolean isFloat = field.isFloat();
    boolean isBigDecimal = field.isBigDecimal();

    boolean makeDouble = (isDouble || isFloat || isBigDecimal);

    // Class 0 starts at minV and each later class starts at the previous class's upper bound. The
    // bounds then follow the same rules as in the equal-interval method.
    double bottom = minV;
    double upper = 0;
    for (int j = 0; j < classBreaks.length; j++) {
      double lower = bottom;

      upper = data[j];

      if (makeDouble) {
        startText = String.valueOf(roundToFourDecimals(lower));
        endText = String.valueOf(roundToFourDecimals(upper));
      } else {
        long min;
        if (j>0){
        	min=((long)(lower)+1);
        	if(disabledFlag)
        		min=((long)(lower));
        }else{
        	min=((long)(lower));
        }
        
        long max =  (long)Math.ceil(upper);
        startText = String.valueOf(min);
        endText = String.valueOf(max);
      }

	  Comparable startValue = (Comparable)field.parse(startText);
      Comparable endValue = (Comparable)field.parse(endText);

	  // The last class includes both of its endpoints.
      BaseRange br = new BaseRange(startValue, endValue);
      if (j == (classBreaks.length - 1)) {
  	    br.setEquality("all");
  	  }
	
	  cb = classBreaks[j] = new ClassBreaks(
	    getBreakColorAt(startColor, endColor, j, classBreaks.length),
		br);
// generate adaptive labels
      String sMax = field.format(br.getUpper());
      String labels="";
      if(j==0) {
		labels = Resource.formatMessage1("LessThan", sMax);
	} else if(j==classBreaks.length-1) {
	  labels = Resource.formatMessage1("AndGreater", startText);
	  if(disabledFlag){
		String sMin = field.format(br.getLower());
		labels = Resource.formatMessage2("MinToMax", sMin, sMax);
	  }
	} else {
		String sMin = field.format(br.getLower());
		labels = Resource.formatMessage2("MinToMax", sMin, sMax);
	}
      classBreaks[j].setLabel(labels);
      bottom = upper;
      
    }

    // Aligns integer bounds as the equal-interval method does. Unlike that method, a changed last
    // class keeps the AndGreater label with its new lower bound unless disabledFlag is set.
    if (!makeDouble) {
      for (int j = classBreaks.length - 1; j > 0; j--) {
        if (!classBreaks[j].getRange().getLower().equals(classBreaks[j-1].getRange().getUpper())) {
      	  classBreaks[j].getRange().setLower(classBreaks[j-1].getRange().getUpper());
//        	generate adaptive labels
          String sMin = classBreaks[j].getRange().getLower().toString();
          String sMax = classBreaks[j].getRange().getUpper().toString();
          String labels;
          if(j==(classBreaks.length-1)) {
            labels = Resource.formatMessage1("AndGreater", sMin);
  	    if(disabledFlag){
  	      labels = Resource.formatMessage2("MinToMax", sMin, sMax);
  	    }
	  } else {
            labels = Resource.formatMessage2("MinToMax", sMin, sMax);
          }
          classBreaks[j].setLabel(labels);
    	}
        if (disabledFlag) break;
	  }
	}
     
    return classBreaks;
  } // create Class Breaks for quantile classification

  
  private static double roundToFourDecimals(double fin) {
    // Truncates toward zero rather than rounding, so 3.14159 gives 3.1415 and -3.14159 gives
    // -3.1415. Values that overflow long after being scaled by 10000 are clamped to the long
    // limits.
    return (double)((long)(fin * 10000))/(double)10000;
  }


  static private int interpolate(int start, int end, int step, int count) {
    // Linear interpolation with integer division, which truncates toward zero. count 0 returns
    // start, which covers a single class (range 1).
    if (count == 0) {
      return start;
    }
    try {
      return start + ((step * (end - start)) / count);
    } catch (Exception e) {
    	MessageCentre.get().log(loweredBorder, e);
      return start;
    }
  }

  static private int interpolateAlpha(int start, int end, int step, int count) {
    // Alpha steps differ from RGB: step 0 stays at start, and each later step uses step+1 over
    // count, so step count-1 lands on end. For example, alpha 0 to 200 with 4 classes gives 0,
    // 100, 150 and 200. count 0 returns the midpoint.
    if (count == 0) {
    	return (end+start)/2;
    }
    return start + (int)((double)(end - start) * (step == 0 ? step : step + 1) / count);
  }

  final static Color getSymbolColorForFeature(int type, Symbol symbol) {
    // Blue is the fallback when the symbol class does not fit the feature type. A polygon symbol
    // with no paint returns null, so callers must handle null; any other paint type gives blue.
    Color result = Color.blue;
    switch(type) {
      case FEATURE_POINT:
        if (symbol instanceof SimpleMarkerSymbol) {
      	  return((SimpleMarkerSymbol)symbol).getSymbolColor();
      	} else if (symbol instanceof TrueTypeMarkerSymbol) {
      	  return((TrueTypeMarkerSymbol)symbol).getColor();
      	} else {
      	  return result;
      	}
      case FEATURE_LINE:
        if (symbol instanceof SimpleLineSymbol) {
      	  result = ((SimpleLineSymbol)symbol).getLineColor();
      	  return result;
      	}
      	if (symbol instanceof HashLineSymbol) {
      	  result = ((HashLineSymbol)symbol).getSymbolColor();
      	}
      	return result;
      case FEATURE_POLYGON:
        if (symbol instanceof SimplePolygonSymbol) {
	      SimplePolygonSymbol sps = (SimplePolygonSymbol)symbol;
	      if (sps.getPaint()==null)
	      	return null;
	      if (sps.getPaint() instanceof Color) {
	      	return (Color)sps.getPaint();
	      }
          if (sps.getPaint() instanceof AoPatternPaint){
		        AoPatternPaint pPaint = (AoPatternPaint)sps.getPaint();
		        return pPaint.getColor();	
          }
	    }
      	return result;
	  default: return Color.blue;
    } // switch
  } // getSymbolColorForFeature()

  // Other methods

  public static final boolean hasGroupRenderer(Layer layer) {
    // Returns false for layers that are not feature layers; an exception while reading the
    // renderer is logged and also gives false.
    boolean result = false;
    try {
      if (layer instanceof FeatureLayer) {
	result  = ((FeatureLayer)layer).getRenderer() instanceof GroupRenderer;
      }
    } catch(Exception e) {
    	MessageCentre.get().log(layer, e);
    }
    return result;
  }
  // This should work for any combo box
  public static final void setSelectedComboItem(JComboBox cBox, String name) {
    // Selects the first item whose toString matches name, ignoring case. With no match the
    // selection is left unchanged. When disabledFlag is set, only item 0 is examined.
    for (int i = 0; i < cBox.getModel().getSize(); i++) {
      if (cBox.getModel().getElementAt(i).toString().equalsIgnoreCase(name)) {
	cBox.setSelectedIndex(i);
	if(!disabledFlag)
      	return;
      }
      if(disabledFlag)
      	break;
    }
  }

  public  static final int getFeatureType(FeatureLayer fl) {
    return fl.getFeatureClass().getFeatureType();
  }

    public static void setButtonTexts(JButton jb, String toolTipText,int width,int height) {
        // Order matters: the visible text is copied into the action command before it is cleared,
        // so action listeners can still tell icon-only buttons apart. Equal preferred, minimum and
        // maximum sizes keep the button a fixed size. Each call adds the shared hover listener
        // again.
        jb.setBorderPainted(false);
        Util.enableRollover(jb);
        jb.setAlignmentX(0.5f);
        jb.setAlignmentY(0.5f);
        jb.setActionCommand( jb.getText() );
        jb.setText("");
        jb.setToolTipText( toolTipText);
        jb.setPreferredSize(new Dimension(width, height));
        jb.setMinimumSize(new Dimension(width, height));
        jb.setMaximumSize(new Dimension(width, height));
    }
    
  public static void setButtonTexts(JButton jb, String toolTipText) {
  	// Defaults to a 24 by 24 pixel button.
  	setButtonTexts(jb,toolTipText,24,24);
  }

  // Button behavior
  private static HoverBorderListener hoverListener = new HoverBorderListener();

  public static void enableRollover(AbstractButton button) {
    // One listener instance serves every button; it keeps no state and reads the button from the
    // event source.
    button.addMouseListener(hoverListener);
  }

  // Hover listener
  private static class HoverBorderListener extends MouseAdapter {
    public void mouseEntered(MouseEvent e) {
      // Hovering shows the border only on enabled buttons.
      AbstractButton button = (AbstractButton) e.getSource();

      if (button.isEnabled())
      	button.setBorderPainted(true);
    }

    public void mouseExited(MouseEvent e) {
      // Selected toggle buttons keep their border after the pointer leaves.
      AbstractButton button = (AbstractButton) e.getSource();

      if (!button.isSelected())
      	button.setBorderPainted(false);
    }
  }
  public FeatureLayer clearScaleRenderer(FeatureLayer featureLayer, Renderer r) {
	  // A scale-dependent renderer is replaced by the renderer it wraps, so the layer draws at all
	  // scales; any other renderer is left in place. The layer is marked for a full redraw in both
	  // cases, exceptions are swallowed, and the same layer is returned.
	  try {
		  if (r instanceof com.esri.mo2.map.draw.ScaleDependentRenderer) {
			  com.esri.mo2.map.draw.ScaleDependentRenderer sdr= (com.esri.mo2.map.draw.ScaleDependentRenderer) r;
			  featureLayer.setRenderer(sdr.getRenderer());
		  }
		  featureLayer.setNeedsRedraw(Layer.REDRAW_FULL);
	  } catch (Exception e) {
	  }
	  return featureLayer;
  }
  public static final  Renderer getSimpleRenderer(Symbol symbol,double minScale,double maxScale){
	// Wraps the simple renderer only when either limit is positive; if both are 0 or negative, the
	// plain renderer is returned. This overload sets the map scale limits, the long overload sets
	// the cartographic scale limits, and int arguments resolve to the long overload.
	Renderer retVal=null;
    com.esri.mo2.map.draw.SimpleRenderer sr = new BaseSimpleRenderer();
    sr.setSymbol(symbol);

    boolean requiresScaleRenderer = (minScale > 0 || maxScale > 0);
    if (requiresScaleRenderer) {
      com.esri.mo2.map.draw.ScaleDependentRenderer sdr = new BaseScaleDependentRenderer();
      sdr.setRenderer(sr);
      sdr.setMinimumScale(minScale);
      sdr.setMaximumScale(maxScale);
      retVal = sdr;
    } else {
      retVal = sr;
    }
    return retVal;
  }
  public static final  Renderer getSimpleRenderer(Symbol symbol,long minScale,long maxScale){
	Renderer retVal=null;
    com.esri.mo2.map.draw.SimpleRenderer sr = new BaseSimpleRenderer();
    sr.setSymbol(symbol);

    boolean requiresScaleRenderer = (minScale > 0 || maxScale > 0);
    if (requiresScaleRenderer) {
      com.esri.mo2.map.draw.ScaleDependentRenderer sdr = new BaseScaleDependentRenderer();
      sdr.setRenderer(sr);
      sdr.setMinimumCartScale(minScale);
      sdr.setMaximumCartScale(maxScale);
      retVal = sdr;
    } else {
      retVal = sr;
    }
    return retVal;
  }
  public static final double getMinScaleRange(BaseRange br){
	  // A null range gives -1. The lower bound must be a Double, or the cast throws
	  // ClassCastException.
	  if(br==null) return -1;
	  return ((Double)br.getLower()).doubleValue();
	  	  
  }
  public static final double getMaxScaleRange(BaseRange br){
	  	// Same rule for the upper bound: null gives -1, and a bound that is not a Double throws
	  	// ClassCastException.
	  	if (br==null) return -1;
		return ((Double)br.getUpper()).doubleValue(); 
  }
  /**
   * This public static switch is false unless set. When true, it limits the marker list to five
   * entries, drops the plus one on integer lower bounds, labels the last class min-to-max, and
   * stops several loops after their first pass.
   */
  public static boolean disabledFlag;
}
