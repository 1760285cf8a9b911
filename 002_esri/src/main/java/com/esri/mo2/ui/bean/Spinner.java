package com.esri.mo2.ui.bean;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

/*************************************************************************************************************
 *
 * The MapObjects Java Edition Spinner Java Bean Component
 */

public class Spinner extends javax.swing.JSpinner implements ChangeListener{
    /**
     * The int bounds mirror the SpinnerNumberModel's bounds. The range setters below update both,
     * so the getters report the model's range.
     */
    private int maximumValue;
    private int currentValue;
    private int minimumValue;
    private int defaultValue;
    private boolean modified = false;
    private transient java.util.Vector spinnerListeners;
    private transient java.util.Vector itemListeners;

    /**
    * Spinner Constructor
    *
    * @param minVal
    * @param maxVal
    * @param currVal
    */
    public Spinner( int minVal, int maxVal, int currVal ) {

        // SpinnerNumberModel takes the current value first, then min, max and a step of 1. It
        // throws IllegalArgumentException unless minVal <= currVal <= maxVal.
        super(new SpinnerNumberModel(
            currVal, minVal, maxVal, 1));
            
        // The spinner listens to its own model, so every value change is rebroadcast to
        // SpinnerListeners through stateChanged.
        super.addChangeListener(this);
        
        this.maximumValue = maxVal;
        this.minimumValue = minVal;
        // The default value is fixed here; later setValue calls leave it unchanged.
        this.currentValue = this.defaultValue = currVal;
        
    }
    
    /**
    * Spinner Constructor
    * constructs range of spinner as minVal to maxVal and set default value to minVal
    *
    * @param minVal
    * @param maxVal
    */
    public Spinner( int minVal, int maxVal ) {
        // The spinner starts at the minimum; for example, Spinner(5, 20) covers 5..20 and starts
        // at 5.
        this( minVal, maxVal, minVal );
    }
    
    /**
    * Spinner Constructor
    * spinner range set as 0 to maxVal
    *
    * @param maxVal
    */
    public Spinner( int maxVal ) {
        // For example, Spinner(7) covers 0..7 and starts at 0. A negative maxVal makes the model
        // reject the range.
        this( 0, maxVal );
    }
    
    /**
    * Spinner Constructor
    * spinner range set as 0 to 10
    */
    public Spinner() {
        // Range 0..10, starting at 0.
        this( 10 );
    }
    
    /**
    * Currently has no effect.
    *
    * @param textFieldWidth
    */
    public void setNumberFieldWidth( int textFieldWidth ) throws IllegalArgumentException {
    }

    /**
    * Sets Spinner Value
    *
    * @param value
    */
    public void setValue( int value ) {
       // The model notifies listeners only when the new value differs from the current one, so
       // setting the same value fires no SpinnerEvent.
       super.setValue( new Integer( value ) );
    }

    /**
    * Returns Spinner Value
    *
    * @return spinnerValue as int
    */
    public int getIntValue() {
        // Parses the text form of the model value, so this works whenever that text is an integer
        // literal such as "7".
        return new Integer(getValue().toString()).intValue();
    }

    /**
    * Returns Spinner Value
    *
    * @return spinnerValue as float
    */
    public float getFloatValue() {
        // An integer value parses too; for example, "7" gives 7.0f.
        return new Float(getValue().toString()).floatValue();
    }

    /**
    * Returns Spinner Value
    *
    * @return spinnerValue as double
    */
    public double getDoubleValue() {
        return new Double(getValue().toString()).doubleValue();
    }
 
    /**
    * Returns Spinner Value
    *
    * @return spinnerValue as string
    */
    public String getStringValue() {
        return getValue().toString();
    }

    /**
    * Sets Upper Limit for Spinner Range
    *
    * @param maxVal
    */
    public void setMaximumValue( int maxVal ) {
            // Only the bound changes; a current value already above the new maximum is left as it
            // is.
            this.maximumValue = maxVal;
            
            ((SpinnerNumberModel)super.getModel()).setMaximum( new Integer( this.maximumValue));

    }

    /**
    * Gets Upper Limit of Spinner Range
    *
    * @return maximumValue as int
    */
    public int getMaximumValue() {
        return this.maximumValue;
    }

    /**
    * Sets lower Limit for Spinner Range
    *
    * @param minVal
    */
    public void setMinimumValue( int minVal ) {
            // Only the bound changes; a current value already below the new minimum is left as it
            // is.
            this.minimumValue = minVal;
            
            ((SpinnerNumberModel)super.getModel()).setMinimum( new Integer( this.minimumValue));


    }

    /**
    * Gets Lower Limit of Spinner Range
    *
    * @return minimumValue as int
    */
    public int getMinimumValue() {
        return this.minimumValue;
    }
    
    /**
    * Gets default Spinner Value
    *
    * @return defaultValue as int
    */
    public int getDefaultValue() {
        return this.defaultValue;
    }

    /**
    * Adds SpinnerListener
    *
    * @param listener
    */
    public synchronized void addSpinnerListener( SpinnerListener listener ) {
        // The list is created on first registration; null means no listener was ever added.
        if( this.spinnerListeners == null ) {
            this.spinnerListeners = new java.util.Vector();
        }
        // Duplicate registrations are ignored, so each listener gets one call per event.
        if( !this.spinnerListeners.contains( listener)) {
            this.spinnerListeners.add( listener);
        }
    }
    
    /**
    * Removes SpinnerListener
    *
    * @param listener
    */
    public synchronized void removeSpinnerListener( SpinnerListener listener) {
        if( this.spinnerListeners != null && this.spinnerListeners.contains( listener)) {
            this.spinnerListeners.remove( listener);
        }
    }
    
    /**
    * called on value change
    *
    * @param event
    */
    protected void fireSpinnerEvent( SpinnerEvent event ) {
        if( this.spinnerListeners != null) {
            // Listeners are called in registration order.
            for( int i = 0; i < this.spinnerListeners.size(); i++ ) {
                SpinnerListener listener_ = ( SpinnerListener ) this.spinnerListeners.get( i );
                listener_.SpinnerEvent( event);
            }
        }
    }
    
    /**
    * called when data has changed
    *
    * @param event
    */
    protected void fireDataChanged( SpinnerEvent event ) {
        if( this.spinnerListeners != null) {
            for( int i = 0; i < this.spinnerListeners.size(); i++ ) {
                SpinnerListener listener_ = ( SpinnerListener ) this.spinnerListeners.get( i );
                listener_.dataChanged( event);
            }
        }
    }

    
    /**
    * Adds Item (Selection) Listener
    *
    * @param listener
    */
    public synchronized void addItemListener( java.awt.event.ItemListener listener ) {
        // Created on first registration; duplicates are ignored as for SpinnerListeners.
        if( this.itemListeners == null ) {
            this.itemListeners = new java.util.Vector();
        }
        if( !this.itemListeners.contains( listener)) {
            this.itemListeners.addElement( listener);
        }
    }

    /**
    * fired on number change
    *
    * @param changeEvent
    */
    public void stateChanged( javax.swing.event.ChangeEvent changeEvent ) {
        // The source is the spinner itself. Every listener gets dataChanged before any listener
        // gets SpinnerEvent, and both calls share one event object.
        SpinnerEvent spinnerEvent = new SpinnerEvent( changeEvent.getSource());
        this.fireDataChanged( spinnerEvent);
        this.fireSpinnerEvent( spinnerEvent);
    }
}
