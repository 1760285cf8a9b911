package com.esri.mo2.xml.aims.conf;

import com.esri.mo2.map.draw.LegendClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/*
 * This class exposes the label renderer properties.
 * (Inherited from BaseValueMapLabelRenderer)
 */

public class ValueMapLabelRendererHelper extends com.esri.mo2.map.draw.BaseValueMapLabelRenderer {
	/**
	 * When null, getLookUpField falls back to the name of the superclass field.
	 */
	private String lookUpField=null;
	private String labelField=null;
	private int    featureWeight;
	private int    labelWeight;
	private double labelBufferRatio;
	/**
	 * Zero until set; it is copied into every TextSymbol by unMarshal.
	 */
	private int    howManyLabels = 0;
	private String labelPriorities = null; //comma-separated string
	private String rotationalAngles = null; //comma-separated string
	private int    lineLabelPosition;
	
	public ValueMapLabelRendererHelper(){
	}
	
	public void setLegendClasses(ArrayList c) {
		_classes = c;
	}

	public ArrayList getLegendClasses() {
		return _classes;
	}
	
	public void setLookUpField(String lookUpField){
		this.lookUpField=lookUpField;
	}
	
	public String getLookUpField(){
		if( lookUpField != null){
		  return lookUpField;
		}else{
		  //default to the field of the superclass
		  return super.getField().getName();
		}
	}
	
	public void setLabelField(String labelField){
		this.labelField=labelField;
	}
	
	public String getLabelField(){
		return labelField;
	}
	
	/**
	 * Requires the legend classes to be set. A non-string field lets one exact class carry several
	 * values, which become separate classes. Every class except OtherClass must hold a TextSymbol,
	 * and each TextSymbol receives this renderer's label settings.
	 */
	public void unMarshal() throws IOException{
		if(_classes == null) throw new IOException();
		// The count is re-read on each pass, so classes appended below are also visited and get
		// the TextSymbol settings.
		for(int i=0; i < getLegendClassCount(); i++){
			LegendClass lc = getLegendClass(i);
			if(lc instanceof ExactClass){
				ExactClass ec = (ExactClass)lc;
				if(RendererHelper.isStringWithoutSeparator(ec.getExactValue())){
					ec.setField(getField());
				}else if(getField().isString()){
					ec.setField(getField());
				}else{
					//Allow multiple values in value string
					String vals = ec.getExactValue();
					// For example, "1,2;3" leaves this class with "1" and appends classes for "2"
					// and "3" that share its method, label and symbol.
					StringTokenizer st = new StringTokenizer(vals, ",;:");  //comma, semicolon and colon as delimiters
					ec.setExactValue(st.nextToken());  //set the first value 
					ec.setField(getField());
					//Add remaining Exact Classes
					//We must mimic the above set methods for ExactClass
					while(st.hasMoreTokens()){
						ExactClass nextClass = new ExactClass();
						nextClass.setMethod(ec.getMethod());
						nextClass.setExactValue(st.nextToken());
						nextClass.setField(getField());
						nextClass.setLabel(ec.getLabel());
						nextClass.setSymbol(ec.getSymbol());
						addLegendClass(nextClass);
					}
				}
			}
			if(lc instanceof RangeClass){
				RangeClass rc = (RangeClass)lc;
				rc.setField(getField());
			}
			// The OtherClass symbol becomes the default symbol and is never checked for being a
			// TextSymbol.
			if(lc instanceof OtherClass){
				setDefaultSymbol(lc.getSymbol());
			}else{
				//apply the TextSymbol settings
				com.esri.mo2.map.draw.Symbol sym = lc.getSymbol();
				if(sym instanceof com.esri.mo2.map.draw.TextSymbol){
					com.esri.mo2.map.draw.TextSymbol tss = (com.esri.mo2.map.draw.TextSymbol)sym;
					tss.setFeatureWeight(getFeatureWeight());
					tss.setLabelWeight(getLabelWeight());
					tss.setLabelBufferRatio(getLabelBufferRatio());
					tss.setHowManyLabels(getHowManyLabels());
					tss.setLabelPriorities(getLabelPriorities());
					tss.setRotationalAngles(getRotationalAngles());
					tss.setLineLabelPosition(getLineLabelPosition());
					tss.setRenderer(this);   //set renderer
				}
				else{
				  // A null symbol or a symbol of any other kind aborts the whole unmarshal.
				  throw new IOException();
				}
			}
		}
	}
	//Methods for TextSymbols setting
	public void setFeatureWeight(int fw){
		featureWeight = fw;
	}	
	public int getFeatureWeight(){
		return featureWeight;
	}	
	public void setLabelWeight(int lw){
		labelWeight = lw;
	}
	public int getLabelWeight(){
		return labelWeight;
	}
	public double getLabelBufferRatio(){
		return labelBufferRatio;
	}
	public void setLabelBufferRatio(double labelBufferRatio){
		this.labelBufferRatio = labelBufferRatio;
	}
	public void setHowManyLabels(int value)	{
		this.howManyLabels = value;
	}
	public int getHowManyLabels()	{
		return this.howManyLabels;
	}
	
	/* sets the String representation of the array of int 
	 * as to how the labels will be prioritized
	 */
	public void setLabelPriorities(String priorities)	{
		this.labelPriorities = priorities;
	}
	public String getLabelPriorities()	{
		return this.labelPriorities;
	}
	
	/* 
	 * set the label priorities by passing int[]
	 */
	public void setLabelPriorities(int[] priorities)	{
		// Joins the values with commas, so {3,1,2} becomes "3,1,2" and an empty array becomes "".
		StringBuffer sb = new StringBuffer();
		for (int i=0; i < priorities.length; i++)	{
			Integer Inti = new Integer(priorities[i]);
			sb.append(Inti.toString());
			if (i < (priorities.length -1))
				sb.append(",");
		}
		this.labelPriorities = sb.toString();
	}
	
	/* sets the String representation of the array of int 
	 * as to at which degrees, the line label will be rotated
	 */
	public void setRotationalAngles(String degrees)	{
		this.rotationalAngles = degrees;
	}
	public String getRotationalAngles()	{
		return this.rotationalAngles;
	}
	
	/* 
	 * set the rotational angles by passing int[]
	 */
	public void setRotationalAngles(int[] degrees)	{
		// Same format as the label priorities, so {0,90} becomes "0,90".
		StringBuffer sb = new StringBuffer();
		for (int i=0; i < degrees.length; i++)	{
			Integer Inti = new Integer(degrees[i]);
			sb.append(Inti.toString());
			if (i < (degrees.length -1))
				sb.append(",");
		}
		this.rotationalAngles = sb.toString();
	}
	
	/* sets the position of the label relative to the line
	 */
	public void setLineLabelPosition(int lineLabelPosition)	{
		this.lineLabelPosition = lineLabelPosition;
	}
	public int getLineLabelPosition()	{
		return this.lineLabelPosition;
	}
}
