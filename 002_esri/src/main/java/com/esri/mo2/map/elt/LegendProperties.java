package com.esri.mo2.map.elt;

import java.awt.Color;
import java.awt.Font;
import java.util.Properties;

/**
 This is a collection of properties used to manage the appearance
 of a legend.<br><br>
 <table BORDER>
 <tr>
 <th align=left colspan>Legend General Properties</th>
 </tr>
 <tr>
 <td>"BKCOLOR"</td>
 <td>Color</td>
 <td>The color of legend background</td>
 </tr>
 <tr>
 <td>"NUMCOLUMNS"</td>
 <td>Integer</td>
 <td>The number of columns that the items of the legend will be arranged
 into</td>
 </tr>
 <tr>
 <td>"LEGENDHEIGHT"</td>
 <td>Double</td>
 <td>The total height of the legend</td>
 </tr>
 <tr>
 <td>"LEGENDWIDTH"</td>
 <td>Double</td>
 <td>The total width of the legend</td>
 </tr>
 <tr>
 <td>"SPTITLEANDITEMS"</td>
 <td>Double</td>
 <td>Spacing between the title and the items</td>
 </tr>
 <tr>
 <td></td>
 <td></td>
 <td></td>
 </tr>
 <tr>
 <th align=left colspan>Legend Title</th>
 </tr>
 <tr>
 <td>KEY_TITLE_ISVISIBLE_B</td>
 <td>Boolean</td>
 <td>Controls visibility of the title</td>
 </tr>
 <tr>
 <td>KEY_TITLE_COLOR_O</td>
 <td>Color</td>
 <td>The color of the title label</td>
 </tr>
 <tr>
 <td>KEY_TITLE_FONT_O</td>
 <td>Font</td>
 <td>The font of the title label</td>
 </tr>
 <tr>
 <td>KEY_TITLE_NAME_S</td>
 <td>String</td>
 <td>The name of the title item</td>
 </tr>
 <tr>
 <td>KEY_TITLE_POSITION_I</td>
 <td>Integer</td>
 <td>The horizontal position of the title, can be any of the following values -
 LEGENDTITLE_LEFT, LEGENDTITLE_CENTER, LEGENDTITLE_RIGHT</td>
 </tr>
 <tr>
 <td></td>
 <td></td>
 <td></td>
 </tr>
 <tr>
 <th align=left colspan>Legend Items</th>
 </tr>
 <tr>
 <td>KEY_ITEM_PATCHHEIGHT_D</td>
 <td>Double </td>
 <td>The height of the patch, unique symbols or line symbols </td>
 </tr>
 <tr>
 <td>KEY_ITEM_PATCHWIDTH_D</td>
 <td>Double</td>
 <td>The width of the patch, unique symbols or line symbols</td>
 </tr>
 <tr>
 <td>KEY_ITEM_LABELFONT_O</td>
 <td>Font</td>
 <td>The font of the item label</td>
 </tr>
 <tr>
 <td>KEY_ITEM_LABELCOLOR_O</td>
 <td>Color</td>
 <td>The color of the item label</td>
 </tr>
 <tr>
 <td>KEY_ITEM_PATCHSTYLE_I</td>
 <td>Integer</td>
 <td>The style of the item patches</td>
 </tr>
 <tr>
 <td>KEY_ITEM_SPPATCHANDLABEL_D</td>
 <td>Double</td>
 <td>The spacing between the patch and the item's label</td>
 </tr>
 <tr>
 <td>KEY_ITEM_HASPATCH_B</td>
 <td>Boolean</td>
 <td>Controls the display and hide the patch</td>
 </tr>
 </table>
 */
public class LegendProperties extends Properties {

    // Legend
    public static final String KEY_LEGEND_NUMCOLUMNS_I = "NUMCOLUMNS";
    /**
     * Each key name's suffix gives the type of the value stored under it: _I Integer, _D Double,
     * _B Boolean, _S String, _O another object such as a Color or Font.
     */
    public static final String KEY_LEGEND_BKCOLOR_O = "BKCOLOR";
    public static final String KEY_LEGEND_HEIGHT_D = "LEGENDHEIGHT";
    public static final String KEY_LEGEND_WIDTH_D = "LEGENDWIDTH";
    public static final String KEY_TITLE_SPTITLEANDITEMS_D = "SPTITLEANDITEMS";

    //Title
    public static final String KEY_TITLE_NAME_S = "TITLE";
    public static final String KEY_TITLE_ISVISIBLE_B = "ISTITLEVISIBLE";
    public static final String KEY_TITLE_COLOR_O = "TITLECOLOR";
    public static final String KEY_TITLE_FONT_O = "TITLEFONT";

    public static final String KEY_TITLE_POSITION_I = "TITLEPOSITION";
    //keys for title position
    public static final int LEGENDTITLE_LEFT = 0;
    /**
     * These constants are the values for KEY_TITLE_POSITION_I; left, 0, is the default.
     */
    public static final int LEGENDTITLE_CENTER = 1;
    public static final int LEGENDTITLE_RIGHT = 2;
    //Items
    public static final String KEY_ITEM_PATCHHEIGHT_D = "ITEMPATCHHEIGHT";
    public static final String KEY_ITEM_PATCHWIDTH_D = "PATCHWIDTH";

    public static final String KEY_ITEM_LABELFONT_O = "LABELFONT";
    public static final String KEY_ITEM_LABELCOLOR_O = "LABELCOLOR";

    public static final String KEY_ITEM_PATCHSTYLE_I = "PATCHSTYLE";
    public static final String KEY_ITEM_SPPATCHANDLABEL_D = "SPPATCHANDLABEL";
    public static final String KEY_ITEM_HASPATCH_B = "ITEMHASPATCH";

    /**
     Creates new LegendProperties and initializes its content with defaults.
     */
    public LegendProperties() {
        super();
        // Defaults are filled in as soon as the empty table exists, so every key below is present
        // in a new instance.
        initDefaults();
    }

    /**
     Sets default values.
     */
    private void initDefaults() {
        // Defaults of the elements in the legend
        this.put(KEY_LEGEND_NUMCOLUMNS_I, new Integer(2));
        // Most values here are not Strings, so Properties.getProperty returns null for them; read
        // them with get and cast to the type the key suffix names.
        this.put(KEY_LEGEND_BKCOLOR_O,Color.white);
        this.put(KEY_LEGEND_HEIGHT_D, new Double(100.00));
        this.put(KEY_LEGEND_WIDTH_D, new Double(100.00));
        this.put(KEY_TITLE_SPTITLEANDITEMS_D, new Double(5.00));
        //Legend Title
        this.put(KEY_TITLE_NAME_S,"Legend");
        this.put(KEY_TITLE_ISVISIBLE_B,new Boolean(true));
        this.put(KEY_TITLE_COLOR_O,Color.black);
        this.put(KEY_TITLE_FONT_O, new Font("Arial", Font.PLAIN, 26));
        this.put(KEY_TITLE_POSITION_I,new Integer(LEGENDTITLE_LEFT));
        //Legend Items
        this.put(KEY_ITEM_PATCHHEIGHT_D,new Double(14.0));
        // The 28 by 14 patch default matches LegendItem's own field defaults.
        this.put(KEY_ITEM_PATCHWIDTH_D,new Double(28.0));
        this.put(KEY_ITEM_LABELCOLOR_O,Color.black);
        this.put(KEY_ITEM_LABELFONT_O, new Font("Arial", Font.PLAIN, 14));
        this.put(KEY_ITEM_PATCHSTYLE_I,new Integer(0));
        this.put(KEY_ITEM_SPPATCHANDLABEL_D, new Double(5.0));
        // This default is no patch, although LegendItem's own hasPatch starts true.
        this.put(KEY_ITEM_HASPATCH_B, new Boolean(false));
    }

    /**
     Returns the object's string description.
     @return String
     */
    public String toString() {
        return new String( "[" + this.getClass().getName() +
                                " ]");
    }
}
