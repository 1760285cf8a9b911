package com.esri.mo2.ui.bean;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

/* This class is a JComboBox overriding the createPopup method in
   BasicComboboxUI to put the JComboBox list in a scroll pane so it can be scrolled.
*/
public class ScrollComboBox extends JComboBox
{
   
   public ScrollComboBox()
   {
      super();
      this.updateUI();
      // This UI makes the popup list scrollable. It is set last, as updateUI puts back the
      // look and feel's own UI.
      this.setUI(new scrollComboUI());
   }

   public ScrollComboBox(String[] toInsert)
   {
      this();
      // A null array throws NullPointerException. Items are added in array order.
      for(int i = 0;i<toInsert.length;i++)
         this.addItem(toInsert[i]);
   }
   
   /**
    * Replaces only the popup. All other combo behaviour comes from BasicComboBoxUI.
    */
   public class scrollComboUI extends BasicComboBoxUI{
      protected ComboPopup createPopup() {

         BasicComboPopup result = new BasicComboPopup(comboBox) {
            protected JScrollPane createScroller() {
               // Scroll bars appear in either direction only when the list does not fit.
               return new JScrollPane(list,
                  ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                  ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            }
         };
         return result;
      }
   }
}
