/*
 * Presents a fixed list of localized color names ending in a Custom entry and keeps the color they
 * stand for in selectedColor. Picking a named entry fires an action event, and onSelection maps it
 * through colorForName; picking Custom opens a modal ColorDialogAlpha seeded with the current
 * color and keeps its non-null result. setColor(Color) goes the other way: it selects the matching
 * name or, for any other color, stores the color and selects Custom while suppressEvents keeps the
 * chooser closed. Each handled selection ends in an item-state event, and the inner renderer
 * paints each row's swatch from the same name lookup.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * A class to represent multiple colors in a combo box.  You select the color, or
 * select the standard colors and use the drop-down color dialog box.
 */


public class ColorComboBox extends JComboBox
{
    /**
     * Display names come from the resource bundle, so every lookup below compares against these
     * localized strings rather than fixed English words.
     */
    private final static String blueName = Resource.getBundleText("Blue");
    private final static String cyanName = Resource.getBundleText("Cyan");
    private final static String magentaName = Resource.getBundleText("Magenta");
    private final  static String greenName = Resource.getBundleText("Green");
    private final static String brownName = Resource.getBundleText("Brown");
    private final static String redName = Resource.getBundleText("Red");
    private final static String yellowName = Resource.getBundleText("Yellow");
    private final static String orangeName = Resource.getBundleText("Orange");
    private final static String pinkName = Resource.getBundleText("Pink");
    private final static String whiteName = Resource.getBundleText("White");
    private final static String blackName = Resource.getBundleText("Black");
    private final static String grayName = Resource.getBundleText("Gray");
    private final static String lightGrayName = Resource.getBundleText("LightGray");
    private final static String darkGrayName = Resource.getBundleText("DarkGray");
    private final static String customName = Resource.getBundleText("Custom");

    /**
     * Model contents in display order, with Custom last; the one-string constructor may swap in a
     * copy that has the None entry in front.
     */
    String[] items = { blueName,
                       cyanName, magentaName, greenName, brownName,
                       redName, yellowName, orangeName, pinkName,
                       whiteName, blackName, grayName, lightGrayName, darkGrayName, customName

                     };

    /**
     * Reported by getColor; it starts as blue, the first entry, which the model selects initially.
     */
    Color selectedColor = Color.blue;
    /**
     * Leading blanks in each row's text leave room for the swatch the renderer paints from x 1 to
     * 16.
     */
    private final static String spacer = "       ";
    /**
     * These are darker than the AWT constants: Color.green is (0,255,0), which is not equal to
     * (51,102,51), so setColor(Color.green) lands on Custom.
     */
    private final static Color greenColor = new Color(51,102,51);
    private final static Color brownColor = new Color(102,51,0);
    /**
     * Label of the optional first entry; colorForName has no case for it, so choosing it yields a
     * null color.
     */
    private final static String noneName = Resource.getBundleText("None");

    /**
     * Set only around selectItem(customName) in setColor(Color), so that selecting Custom from
     * code skips the chooser.
     */
    private boolean suppressEvents = false;
    private boolean reserved = false;
    /**
     * customClicks and lastIndex drive the Sun SPARC branch in onSelection; every named selection
     * resets lastIndex to 0.
     */
    private int customClicks = 0;
    private int lastIndex;

    /**
     * Constructs a color combo box using default colors.
     */
    public ColorComboBox()
    {
     
        super();
        setSize( 40,20);

        initialize();
        // With the default model this records index 0, the initially selected Blue.
        lastIndex = this.getSelectedIndex();

    }

  /**
   * Only an exact, case-sensitive match of the localized None label adds that entry. Any non-null
   * string is then passed to setColor(String), which selects a matching entry if there is one and
   * sets selectedColor from colorForName, so None leaves it null. lastIndex is not assigned here
   * and keeps its default of 0.
   */
  public ColorComboBox(String none)
    {

        if (none != null && none.equals(noneName))
        {
            // The array is replaced before initialize runs because initialize builds the model
            // from items.
            String[] temp = new String[items.length+1];
            temp[0] = noneName;
            System.arraycopy(items,0,temp,1,items.length);
            items = temp;
        }
        setSize( 40,20);
        
        initialize();
        if (none != null)
        	setColor(none);
        
    }

    
    /**
     * Constructs a color combo box
     * @param color a Color chosen by the user.
     */
    public ColorComboBox(Color color)
    {
        this();  // Standard Colors
        setColor(color);
        // setColor may change the selection, so lastIndex is read after it.
        lastIndex = this.getSelectedIndex();
    }
    /**
     * True only when the JVM vendor, os.arch and os.name all equal these values, ignoring case.
     */
    private boolean isSunSparc()
    {
      if (!System.getProperty("java.vm.vendor").equalsIgnoreCase("Sun Microsystems Inc."))
        return false;
      if (!System.getProperty("os.arch").equalsIgnoreCase("Sparc"))
        return false;
      if (!System.getProperty("os.name").equalsIgnoreCase("SunOs"))
        return false;

      return true;
    }
    
    /**
     * Builds the model from items and installs the swatch renderer. It routes each action event,
     * whether from the user or from setSelectedIndex, to onSelection.
     */
    void initialize()
    {

        DefaultComboBoxModel baseColorModel = new DefaultComboBoxModel(items);
        setModel(baseColorModel);
        ColorComboBoxRenderer colorRenderer = new ColorComboBoxRenderer();
        setRenderer(colorRenderer);
        addActionListener(	new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
						onSelection(evt);
			}
        }
        );
    }

    /**
     * A named entry always sets selectedColor from colorForName. Custom opens the chooser only
     * when suppressEvents is clear; either way the item event at the end fires.
     */
    void onSelection(ActionEvent evt)
    {
        boolean neverSet = Map.neverSet;
        JComboBox combo = (JComboBox)evt.getSource();
        String colorName = combo.getSelectedItem().toString();
        if (colorName.equalsIgnoreCase(customName))
        {
            if (!suppressEvents)
            {
              // On that platform a move onto Custom from a different lastIndex is handled in
              // pairs. The first event sets customClicks to 1 and goes on to the chooser unless
              // Map.neverSet is set. The next such event stores the index in lastIndex, clears
              // customClicks and returns without firing. Once lastIndex equals the Custom index,
              // this check is skipped and each Custom event opens the chooser.
              if (isSunSparc() && lastIndex != this.getSelectedIndex())
              {
                if (customClicks !=0)
                {
                  lastIndex = this.getSelectedIndex();
                  customClicks = 0;
                  return;
                }
                customClicks = 1;
                if(neverSet)
                {
                  lastIndex = this.getSelectedIndex();
                  customClicks = 0;
                  return;
                }
              }
              // The chooser is modal, so setVisible blocks until it closes and getColor then reads
              // the final choice; a null result keeps the previous selectedColor.
              ColorDialogAlpha chooser = new ColorDialogAlpha(selectedColor);

              chooser.setTitle(Resource.getBundleText("ColorChooser"));
              chooser.setLocationRelativeTo(this);
              chooser.setModal(true);
              chooser.setVisible(true);

              Color myNewColor = chooser.getColor();
              if (myNewColor != null)
              {
                System.out.println(Resource.getBundleText("ColorReturnedValue") + myNewColor.getRGB());
                selectedColor = myNewColor;
               if(neverSet)
                System.out.println(Resource.getBundleText("ColorReturnedNull"));
              }
              else
              {
                System.out.println(Resource.getBundleText("ColorReturnedNull"));
              }
               if(neverSet)
              {
                  selectedColor = colorForName(colorName);
                  lastIndex = 0;
               }
            }
        }
        else
        {
            // lastIndex drops to 0, and Custom is never at index 0, so a later move onto Custom
            // counts as an index change in the SPARC branch.
            selectedColor = colorForName(colorName);
            lastIndex = 0;
        }

        // The event's item is the selected name, not the Color, so listeners read the color
        // through getColor; on the suppressed path setColor(Color) has already stored it.
        fireItemStateChanged(new ItemEvent(this,ItemEvent.ITEM_FIRST,colorName,ItemEvent.SELECTED));
    }


    /**
     * Case-insensitive lookup from localized name to Color; Custom, None and any unknown string
     * give null, which the renderer treats as no swatch.
     */
    private Color colorForName(String colorName)
    {
        Color returnColor = null;
        if (colorName.equalsIgnoreCase(blackName))
            returnColor = Color.black;
        else
            if (colorName.equalsIgnoreCase(blueName))
                returnColor = Color.blue;
            else
                if (colorName.equalsIgnoreCase(cyanName))
                    returnColor = Color.cyan;
                else
                    if (colorName.equalsIgnoreCase(darkGrayName))
                        returnColor = Color.darkGray;
                    else
                        if (colorName.equalsIgnoreCase(lightGrayName))
                            returnColor = Color.lightGray;
                        else
                            if (colorName.equalsIgnoreCase(grayName))
                                returnColor = Color.gray;
                            else
                                if (colorName.equalsIgnoreCase(magentaName))
                                    returnColor = Color.magenta;
                                else
                                    if (colorName.equalsIgnoreCase(orangeName))
                                        returnColor = Color.orange;
                                    else
                                        if (colorName.equalsIgnoreCase(pinkName))
                                            returnColor = Color.pink;
                                        else
                                            if (colorName.equalsIgnoreCase(redName))
                                                returnColor = Color.red;
                                            else
                                                if (colorName.equalsIgnoreCase(whiteName))
                                                    returnColor = Color.white;
                                                else
                                                    if (colorName.equalsIgnoreCase(yellowName))
                                                        returnColor = Color.yellow;
                                                    else 
                                                        if (colorName.equalsIgnoreCase(greenName))
                                                            returnColor = greenColor;
                                                        else 
                                                            if (colorName.equalsIgnoreCase(brownName))
                                                                returnColor = brownColor;

        return returnColor;

    }

    /**
     * Gets the chosen color from this color combo box.
     * @return a java.awt.Color object corresponding to the color selected in 
     * this ColorComboBox
     */
    public Color getColor()
    {
        return selectedColor;
    }

    /**
     * Sets the color in the combo box to this color, if it is a standard color.
     * @param color a java.awt.Color object.  If this color is not among the
     * standard colors, then the "custom" setting in the drop down will be 
     * selected.
     */
    public void setColor(Color color)
    {
        boolean neverSet = Map.neverSet;
        String colorName = "";
        // color must not be null, because this first equals call dereferences it. Color.equals
        // compares the full ARGB value, so Color(255,0,0) selects Red while Color(255,0,0,128)
        // matches no entry and is kept as a custom color.
        if (color.equals(Color.black))
        {
            colorName = blackName;
        }
        if (color.equals(Color.blue))
        {
            colorName = blueName;
        }
        if (color.equals(Color.cyan))
        {
            colorName = cyanName;
        }
        if (color.equals(Color.darkGray))
        {
            colorName = darkGrayName;
        }
        if (color.equals(Color.lightGray))
        {
            colorName = lightGrayName;
        }
        if (color.equals(Color.gray))
        {
            colorName = grayName;
        }
        if (color.equals(Color.magenta))
        {
            colorName = magentaName;
        }
        if (color.equals(Color.orange))
        {
            colorName = orangeName;
        }
        if (color.equals(Color.pink))
        {
            colorName = pinkName;
        }
        if (color.equals(Color.red))
        {
            colorName = redName;
        }
        if (color.equals(Color.white))
        {
            colorName = whiteName;
        }
        if (color.equals(Color.yellow))
        {
            colorName = yellowName;
        }

        if (color.equals(greenColor))
        {
            colorName = greenName;
        }
        if (color.equals(brownColor))
        {
            colorName = brownName;
        }

        // A named match is handed to setColor(String), which selects the entry and sets
        // selectedColor from the name.
        if (colorName.length()>0)
        {

            setColor(colorName);
            if(!neverSet)
            {
		        repaint();
        		invalidate();
	    	    validate();
    			return;
            }
        }

        // The color is stored before Custom is selected, so the onSelection call this triggers,
        // which sees suppressEvents set, skips the chooser and keeps this value.
        selectedColor = color;
        suppressEvents = true;
        selectItem(customName);
        suppressEvents = false;
        repaint();
        invalidate();
        validate();
    }

    /**
     * Scans the model in order and selects the first entry whose toString equals item ignoring
     * case when Map.neverSet is false; with no match the current selection stays.
     */
    private void selectItem(String item)
    {
          boolean neverSet = Map.neverSet;
          int i=0;
          while(i < getModel().getSize())
          {
              String candidate = getModel().getElementAt(i).toString();
              if (candidate.equalsIgnoreCase(item))
              {
                  setSelectedIndex(i);
                  invalidate();
                  validate();
                  if(!neverSet)
                  	return;
              }
              i++;
            if(neverSet)
                break;
          }
    }

    /**
     * Sets the color to match a String version of the name of the color.
     * The name is matched ignoring case. If there is no matching name,
     * the selection is left as it is and the color becomes null.
     * @param color the String representation of the color to be set for this
     * ColorComboBox
     */
    public void setColor(String color)
    {
        // Any action event from this selection runs onSelection, which sets the color and fires;
        // the lines below then set selectedColor from the name directly, so an unknown name gives
        // null while the old entry stays selected.
        selectItem(color);

        selectedColor = null;
        selectedColor = colorForName(color);

    }

   /**
    * The renderer is a non-static inner class, so it reads the enclosing box's selectedColor and
    * colorForName. One label instance serves every row: getListCellRendererComponent stores the
    * row's name and text, and the paintComponent call that follows draws that name's swatch.
    */
   class ColorComboBoxRenderer extends JLabel implements ListCellRenderer  {
        private String colorName = null;

        public ColorComboBoxRenderer() {
            super();
            setOpaque(true);
            setBorder(null);
        }

        public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
            boolean neverSet = Map.neverSet;
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
                if(neverSet)
                {
                	setBackground(list.getBackground());
	                setForeground(list.getForeground());
                }
            }
            else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            colorName = value.toString();

            setText(spacer + colorName);
            return this;
        }

        /**
         * Paints the label first, then a black 15 by 10 outline at (1,3) and a raised 3D fill of
         * the same size. The Custom row shows the current selectedColor, and rows whose name maps
         * to null get no swatch.
         */
        public void paintComponent(Graphics g)
        {
            super.paintComponent(g);
           
            String colorName = this.colorName;
            Color toDraw = null;
            if (this.colorName.equalsIgnoreCase(customName))
            {
                toDraw = selectedColor;
            }
            else
            {
                toDraw = colorForName(colorName);
            }
            if (toDraw != null)
            {
                g.setColor(Color.black);
                g.drawRect(1,3,15,10);
                g.setColor(toDraw);
                g.fill3DRect(1,3,15,10,true);
            }
        }

  }
  
}
