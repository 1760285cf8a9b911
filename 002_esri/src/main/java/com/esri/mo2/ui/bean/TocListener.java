package com.esri.mo2.ui.bean;

/*************************************************************************************************************
 *
 * The MapObjects Java Edition Toc Listener Java Bean Component.
 */
public interface TocListener extends java.util.EventListener
{
    /**
     * Method that gets called when the checkbox is checked or unchecked.
     *
     * @param e
     *   An TocEvent object that represents the event that happened.
     */
    public void check(TocEvent e);

     /**
     * Method that gets called when the legend is clicked.
     *
     * @param e
     *   An TocEvent object that represents the event that happened.
     */
    public void click(TocEvent e);

    /**
     * Method that gets called when a swatch  legend is clicked.
     *
     * @param e
     *   An TocEvent object that represents the event that happened.
     */
    public void swatch(TocEvent e);
 

     /**
     * Method that gets called when a key event occurs
     *
     * @param e
     *   An TocEvent object that represents the event that happened.
     */
    public void key(TocEvent e);

     /**
     * Method that gets called when focus is gained or lost, as per the TocEvent ID.
     *
     * @param e
     *   An TocEvent object that represents the event that happened.
     */
    public void focus(TocEvent e);
}//ends interface TocListener
