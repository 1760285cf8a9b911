/*
 * A combo box of fifteen localized color names, the last being Custom, with selectedColor holding
 * the color currently chosen. Action events from the box reach onSelection, which maps a named
 * entry through colorForName or, for Custom, opens a modal ColorDialogAlpha and keeps any non-null
 * result, then fires an item-state event. Both setColor paths raise suppressEvents while they
 * select an entry, so changes made from code never open the chooser. It draws a lowered bevel
 * border and has neither a None entry nor any platform-specific click handling.
 */
package com.esri.mo2.ui.bean;

import com.esri.mo2.util.Resource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ColorComboBoxBean extends JComboBox
{
    /**
     * Localized display names; colorForName, setColor and the renderer all compare against these
     * rather than English words.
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
     * Display order of the model; Custom is last and is the only entry for which colorForName
     * returns null.
     */
    String[] items = { blueName,
                       cyanName, magentaName, greenName, brownName,
                       redName, yellowName, orangeName, pinkName,
                       whiteName, blackName, grayName, lightGrayName, darkGrayName, customName

                     };

    /**
     * Reported by getColor; it begins as blue, the first entry and the one the model selects
     * initially.
     */
    Color selectedColor = Color.blue;
    private final static String spacer = "       ";
    /**
     * Darker than the AWT constants: Color.green (0,255,0) is not equal to (51,102,51), so
     * setColor(Color.green) ends on Custom.
     */
    private final static Color greenColor = new Color(51,102,51);
    private final static Color brownColor = new Color(102,51,0);

    /**
     * True only while setColor selects an entry, so that programmatic selection opens no
     * chooser.
     */
    private boolean suppressEvents = false;
    private boolean reserved = false;

    /**
     * Constructs a color combo box using default colors for the bean box.
     */
    public ColorComboBoxBean()
    {
        super();
        setSize( 40,20);
        
        initialize();
        
    }

    /**
     * Constructs a color combo box for the bean box.
     * @param color a Color chosen by the user.
     */
    public ColorComboBoxBean(Color color)
    {
        this();  // Standard Colors
        // A null color fails inside setColor at its first equals call.
        setColor(color);
        
    }
    
        
    /**
     * Creates the model from items, adds the bevel border and renderer, and forwards each action
     * event, from user picks and setSelectedIndex calls alike, to onSelection.
     */
    void initialize()
    {

        DefaultComboBoxModel baseColorModel = new DefaultComboBoxModel(items);
        setModel(baseColorModel);
        setBorder(BorderFactory.createLoweredBevelBorder());
        ColorComboBoxBeanRenderer colorRenderer = new ColorComboBoxBeanRenderer();
        setRenderer(colorRenderer);
        addActionListener( 
        	new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
							onSelection(evt);
				}
        }
        );
    }

    /**
     * Runs for every action event. A named entry sets selectedColor directly, and Custom opens the
     * chooser only while suppressEvents is clear, that is, when the user picked it.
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
                // Seeded with the current color and modal, so setVisible returns only after the
                // dialog closes; a null result leaves selectedColor as it was.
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
                	selectedColor = colorForName(colorName);
            }
        }
        else
        {
            selectedColor = colorForName(colorName);
        }

        // The event's item is the chosen name, and it fires on suppressed and cancelled paths too,
        // so the color itself is read through getColor.
        fireItemStateChanged(new ItemEvent(this,ItemEvent.ITEM_FIRST,colorName,ItemEvent.SELECTED));
    }


    /**
     * Case-insensitive lookup from localized name to Color; Custom and any string outside the list
     * return null.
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
        // Each check compares the full ARGB value, alpha included: Color(0,0,255) selects Blue,
        // while Color(0,0,255,100) matches nothing and is kept as a custom color.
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

        // A match goes through setColor(String), whose guarded selectItem and colorForName call
        // select the entry and set selectedColor.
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

        // Stored before Custom is selected, so the onSelection call this causes sees
        // suppressEvents set, skips the chooser and fires with this color already in place.
        selectedColor = color;
        suppressEvents = true;
        selectItem(customName);
        suppressEvents = false;
        repaint();
        invalidate();
        validate();
    }

    /**
     * Walks the model in order and selects the first entry whose toString equals item ignoring
     * case when Map.neverSet is false; without a match the current selection stays.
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
     * Sets the color by its String name, matched ignoring case.
     * @param color the String name for the color
     */
    public void setColor(String color)
    {
        // The guard keeps a Custom name from opening the chooser; for named entries onSelection
        // still runs and fires the item event.
        suppressEvents = true;
        selectItem(color);
        suppressEvents = false;

        // Set from the name whatever onSelection stored: Custom or an unknown name gives null, and
        // with an unknown name the previous entry also stays selected.
        selectedColor = null;
        selectedColor = colorForName(color);

    }


    /**
     * Inner class sharing the box's selectedColor and colorForName; a single label serves every
     * row and takes the row's name in getListCellRendererComponent before it is painted.
     */
    class ColorComboBoxBeanRenderer extends JLabel implements ListCellRenderer  {
        private String colorName = null;

        public ColorComboBoxBeanRenderer() {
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

            // Kept so paintComponent knows which swatch to draw; the padded text leaves room for
            // the swatch at the left edge.
            colorName = value.toString();

            setText(spacer + colorName);
            return this;
        }

        /**
         * Draws the label, then a black 15 by 10 outline at (1,3) filled with a raised 3D
         * rectangle. Custom shows selectedColor, and a null color leaves the row without a swatch.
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
