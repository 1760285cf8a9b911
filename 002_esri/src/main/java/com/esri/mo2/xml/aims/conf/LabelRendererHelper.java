/*
 * Holds label placement settings as plain properties on top of the base simple label renderer,
 * with no logic beyond storage. The two array setters flatten integer lists into comma-separated
 * text, and the getters only ever return that text form.
 */
package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.map.draw.BaseSimpleLabelRenderer;

public class LabelRendererHelper extends BaseSimpleLabelRenderer {
  private String field;
  private int featureWeight;
  private int labelWeight;
  private double labelBufferRatio;
  private int howManyLabels;
  /**
   * Comma-separated text, either given directly or built by the int[] overload.
   */
  private String labelPriorities;
  private String rotationalAngles;
  private int lineLabelPosition;

  public void setField(String field) {
    this.field = field;
  }

  public String getField() {
    return field;
  }


  public void setFeatureWeight(int weight) {
    this.featureWeight = weight;
  }

  public int getFeatureWeight() {
    return featureWeight;
  }

  public void setLabelWeight(int weight) {
    this.labelWeight = weight;
  }

  public int getLabelWeight() {
    return labelWeight;
  }

  public double getLabelBufferRatio() {
    return labelBufferRatio;
  }

  public void setLabelBufferRatio(double labelBufferRatio) {
    this.labelBufferRatio = labelBufferRatio;
  }

  public void setHowManyLabels(int howManyLabels) {
    this.howManyLabels = howManyLabels;
  }

  public int getHowManyLabels() {
    return this.howManyLabels;
  }

  public void setLabelPriorities(String priorities) {
    this.labelPriorities = priorities;
  }

  /**
   * Joins the values with commas and no spaces or trailing separator: {3,1,2} becomes "3,1,2", a
   * single value 3 gives "3", and an empty array gives an empty string.
   */
  public void setLabelPriorities(int[] priorities) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < priorities.length; i++) {
      sb.append((new Integer(priorities[i])).toString());
      if (i < priorities.length - 1) {
        sb.append(",");
      }
    }
    this.labelPriorities = sb.toString();
  }

  public String getLabelPriorities() {
    return labelPriorities;
  }


  public void setRotationalAngles(String rotationalAngles) {
    this.rotationalAngles = rotationalAngles;
  }

  /**
   * Same joining as the priority overload, so {0,45,90} becomes "0,45,90" and an empty array gives
   * an empty string.
   */
  public void setRotationalAngles(int[] rotationalAngles) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < rotationalAngles.length; i++) {
      sb.append((new Integer(rotationalAngles[i])).toString());
      if (i < rotationalAngles.length - 1) {
        sb.append(",");
      }
    }
    this.rotationalAngles = sb.toString();
  }

  public String getRotationalAngles() {
    return rotationalAngles;
  }

  public void setLineLabelPosition(int lineLabelPosition) {
    this.lineLabelPosition = lineLabelPosition;
  }

  public int getLineLabelPosition() {
    return lineLabelPosition;
  }

}
