package com.esri.mo2.map.draw;

import java.awt.Color;

/**
 * The ChartValue captures a chart value together with the color used to draw it.
 * If the value of a ChartValue is assigned, it is used directly.<br>
 * If it isn't assigned, the value is read from the label string at the position of its
 * lookUpField group; consecutive ChartValues with the same lookUpField share a position.<br>
 * When both lower and upper are assigned, a value read from the label is used only if it lies
 * within [lower, upper].
 */
public class ChartValue {

    /**
    * Default value for value, minimum and maximum values.
    * @serial
    */
    public static final double DEFAULT_VALUE = ChartSymbol.DEFAULT_VALUE;
    
    /**
    * The field to which the value is bound.
    * @serial
    */
    private String lookUpField = "";
    /**
    * If value isn't DEFAULT_VALUE it's used instead of the field value.
    * @serial
    */
    private double value = DEFAULT_VALUE;

    /**
    * The upper boundary of the interval the field value must lie in.
    * @serial
    */
    private double upper = DEFAULT_VALUE;

    /**
    * The lower boundary of the interval the field value must lie in.
    * The interval is closed at both ends.
    * @serial
    */
    private double lower = DEFAULT_VALUE;
    /**
    * The color is one of series of colors assigned to the chart
    * @serial
    */
    private Color color = Color.black;


    /**
     * Defaults leave the value unassigned and the range open, so the value is read from the label
     * with no bounds check.
     */
    public ChartValue(){
        lookUpField = "";
        value   = DEFAULT_VALUE;
        lower   = DEFAULT_VALUE;
        upper   = DEFAULT_VALUE;
        color   = Color.black;
    }

    /**
     * Arguments are stored as given; -1 (DEFAULT_VALUE) in value, lower or upper means unset.
     */
    ChartValue(String lookUpField, double value, double lower, double upper, Color color){
        this.lookUpField    = lookUpField;
        this.value         = value;
        this.lower         = lower;
        this.upper          = upper;
        this.color          = color;
    }

    /**
    * Field name from which the value is taken
    *@param lookUpField the name of the field
    */
    public void setLookUpField(String lookUpField) {
        // ChartSymbol groups values with equals on this field, so it must not be null.
        this.lookUpField = lookUpField;
    }
    /**
    * Get field name from which the value is taken
    *@return the name of the field
    */
    public String getLookUpField() {
        return lookUpField;
    }
    /**
    * If set, the value is used instead of the field value
    *@param value the value to set
    */
    public void setValue(double value) {
        // Because -1 means unset, a literal -1 reads as unassigned and the label value is used
        // instead.
        this.value = value;
    }
    /**
    * If set, the value is used instead of the field value
    *@return either the value or the DEFAULT (-1)
    */
     public double getValue() {
        return value;
    }

    /**
    * The parameter defines the lower boundary of range
    *@param lower the minor limit of the range or the DEFAULT (-1)
    */
    public void setLower(double lower) {
        // Lower and upper act only together; with just one set, no range check is done.
        this.lower = lower;
    }
    /**
    * Get the minor limit of the range
    *@return the minor limit of the range or the DEFAULT (-1)
    */
    public double getLower() {
        return lower;
    }
    /**
    * The parameter defines the higher boundary of range
    *@param upper the major limit of the range or the DEFAULT (-1)
    */
    public void setUpper(double upper) {
        this.upper = upper;
    }
    /**
    * Get the major limit of the range
    *@return the major limit of the range or the DEFAULT 
    */
    public double getUpper() {
        return upper;
    }

    /**
    * Set color to apply to the value
    *@param color the color
    */
    public void setColor(Color color) {
        this.color = color;
    }
    /**
    * Get color to apply to the value
    *@return the color
    */
    public Color getColor() {
        return color;
    }

}
