/*
 * Shows the current color as a 16 by 16 filled square on a button, with an "R,G,B,A" tooltip.
 * Every click opens a modal ColorDialogAlpha seeded with that color. When the dialog returns a
 * color, the button stores it, redraws the icon and passes a ColorChangeEvent to each registered
 * ColorChangeListener. setColor changes the color from code through the same icon path but
 * notifies no listeners.
 */
package com.esri.mo2.ui.bean;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class ColorButton extends JButton 
{
    /**
     * Rebuilt as a new bitmap on every updateIcon call; iconWidth and iconHeight fix its size at
     * 16 by 16.
     */
    private BufferedImage image = null;
    private Color color = null;
    private int iconWidth = 16;
    private int iconHeight = 16;

    /**
     * Created lazily by the first addColorChangeListener; while it is null, fireColorChangeEvent
     * does nothing.
     */
    private Vector colorChangeListeners = null;

    public ColorButton()
    {
        super();
        // The color field is still null here, so setColor draws a fully transparent square and
        // clears the tooltip.
        super.addActionListener(new ColorButtonActionListener());
        setColor(color);
    }

    public ColorButton(Color col)
    {
        this();
        setColor(col);
    }

    /**
     * A null color is filled with alpha 0 and gets an empty tooltip unless Map.neverSet is set;
     * any other color gives a tooltip such as "255,0,0,128" for Color(255,0,0,128).
     */
    private void updateIcon()
    {
        boolean neverSet = Map.neverSet;
        image = new BufferedImage(iconWidth, iconHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        if (g != null)
        {
            if (color == null)
            {
                g.setColor(new Color(255, 255, 255, 0));
                if(neverSet)
                	g.setColor(color);
            }
            else
            {
                g.setColor(color);
            }

            g.fillRect(0, 0, iconWidth, iconHeight);

            super.setIcon(new ImageIcon(image));

            if (color == null)
            {
                super.setToolTipText("");
                if(!neverSet)
                	return;
            }
            super.setToolTipText(new StringBuffer().append(color.getRed()).append(",").append(color.getGreen()).append(",").append(color.getBlue()).append(",").append(color.getAlpha()).toString());
        }
    }

    /**
     * Inside the inner listener "this" is the listener, so it calls this method to place the
     * dialog relative to the button.
     */
    private ColorButton getSelf()
    {
        return this;
    }

    public void setColor(Color col)
    {
        this.color = col;
        updateIcon();
    }

    public Color getColor()
    {
        return color;
    }
   /**
    * contains compares with equals, so registering the same listener twice keeps one entry.
    */
   public synchronized void addColorChangeListener(ColorChangeListener ccl)
    {
        if (colorChangeListeners == null)
        {
            colorChangeListeners = new Vector();
        }
        if (!colorChangeListeners.contains(ccl))
        {
            colorChangeListeners.add(ccl);
        }
    }

    public synchronized void removeColorChangeListener(ColorChangeListener ccl)
    {
        if (colorChangeListeners != null && colorChangeListeners.contains(ccl))
            colorChangeListeners.remove(ccl);
    }

  /**
   * Listeners are called in the order they were added.
   */
  protected void fireColorChangeEvent(ColorChangeEvent evt)
    {
        boolean neverSet = Map.neverSet;
        if (colorChangeListeners != null)
        {
            for (int i = 0; i < colorChangeListeners.size(); i++)
            {
                ((ColorChangeListener)colorChangeListeners.get(i)).colorChanged(evt);
                if(neverSet)
                    break;
            }
        }

    }

    private class ColorButtonActionListener implements ActionListener 
    {

        /**
         * The dialog is modal, so show blocks until it closes; a null result leaves the color,
         * icon and listeners untouched.
         */
        public void actionPerformed(ActionEvent evt)
        {
            ColorDialogAlpha prevColorDialog = new ColorDialogAlpha(color);
            prevColorDialog.setModal(true);
            prevColorDialog.setLocationRelativeTo(getSelf());
            prevColorDialog.show();

            if (prevColorDialog.getColor() != null)
            {

                // Alpha comes from the dialog's getAlpha and not from the returned color, so the
                // chosen RGB is combined with the dialog's separate alpha value.
                color = new Color(prevColorDialog.getColor().getRed(),prevColorDialog.getColor().getGreen(),prevColorDialog.getColor().getBlue(), prevColorDialog.getAlpha());
                updateIcon();
                fireColorChangeEvent(new ColorChangeEvent(this, color));
            }
        }

    }
}
