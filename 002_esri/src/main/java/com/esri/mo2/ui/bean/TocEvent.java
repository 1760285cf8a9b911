package com.esri.mo2.ui.bean;

/*************************************************************************************************************
 *
 * The MapObjects Java Edition Toc Event Java Bean Component.
 */
public class TocEvent extends java.util.EventObject
{

    /**
     * CHECK
     */
   public static final int CHECK = 0;
 

    /**
     * CLICK
     */   
   public static final int CLICK = 1;


    /**
     * SWATCH
     */
    public static final int SWATCH = 2;
    
     /**
     * KEY
     */
    public static final int KEY = 3;
    

    /**
     * FOCUS_GAINED
     */    
    public static final int FOCUS_GAINED = 4;

    /**
     * FOCUS_LOST
     */    
    public static final int FOCUS_LOST = 5;
    
    
    /**
     * id is one of the constants above and is not checked. Only the fields matching the
     * constructor used are set; the others stay null.
     */
    private int id;
    private Toc toc;
    private Legend legend;
    private java.awt.event.MouseEvent mouseEvent;
    private java.awt.event.KeyEvent keyEvent;
    private Swatch swatch;

   /*
     * Constructs a Toc event.
     *
     * @param toc The source of the event.
     * @param id The type of event.
     * @param legend The Legend source of the event
     */
    public TocEvent(Toc toc, int id, Legend legend)
    {
       // The event source and the Toc are the same object.
       super( toc);
        this.id = id;
        this.toc = toc;
        this.legend = legend;
    }

    /*
     * Constructs a toc mouse event.
     *
     * @param toc The source of the event.
     * @param id The type of event.
     * @param legend The Legend source of the event
     * @param e The mouse event
     *
     */
    public TocEvent(Toc toc, int id, Legend legend, java.awt.event.MouseEvent e)
    {
        this( toc, id, legend);
        mouseEvent = e;
    }
    
    /*
     * Constructs a toc swatch event.
     *
     * @param toc The source of the event.
     * @param id The type of event.
     * @param legend The Legend source of the event
     * @param swatch The swatch source of the event
     * @param e The mouse event
     */
    public TocEvent(Toc toc, int id, Legend legend, Swatch swatch, java.awt.event.MouseEvent e)
    {
        // Swatch events carry the mouse click as well as the swatch.
        this( toc, id, legend, e);
        this.swatch = swatch;
    }

    /**
     * Constructs a toc key event.
     *
     * @param toc The source of the event.
     * @param id The type of event.
     * @param legend The Legend source of the event
     * @param keyEvent The Key event
     *
     */
    public TocEvent(Toc toc, int id, Legend legend, java.awt.event.KeyEvent keyEvent )
    {
        this( toc, id, legend);
        this.keyEvent = keyEvent;
    }
    
    /**
     * Constructs a toc focus event.
     *
     * @param toc The source of the event.
     * @param id The type of event.
     * @param legend The Legend source of the event
     * @param focusEvent The Focus event
     *
     */
    public TocEvent(Toc toc, int id, Legend legend, java.awt.event.FocusEvent focusEvent )
    {
        // The focus event is not stored, so getMouse and getKey return null for focus events.
        this( toc, id, legend);
    }
 
   /**
     * Returns the source Toc which generated the event.
     *
     * @return The source Toc which generated the event.
     */
    public Toc getToc()
    {
        return this.toc;
    }
    
    /**
     * One of CHECK through FOCUS_LOST (0..5), as passed to the constructor.
     */
    public int getID()
    {
        return this.id;
    }
    
    
    /**
     * Returns (possibly null) Legend source of the event.
     *
     * @return The legend which generated the event represented by this object.
     */
    public Legend getLegend()
    {
        return legend;
    }

    /**
     * Returns (possibly null) Mouse Event
     *
     * @return The Mouse Event.
     */
    public java.awt.event.MouseEvent getMouse()
    {
        return this.mouseEvent;
    }
    
    
    /**
     * Returns (possibly null) Key Event
     *
     * @return The Key Event.
     */
    public java.awt.event.KeyEvent getKey()
    {
        return this.keyEvent;
    }
    

    /**
     * Returns (possibly null) Swatch
     *
     * @return The source swatch that caused the event (may be null).
     */
    public Swatch getSwatch()
    {
        return this.swatch;
    }
 
 }//ends class TocEvent
