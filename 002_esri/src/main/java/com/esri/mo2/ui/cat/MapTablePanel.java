/*
 * Stacks a MapPanel and a panel for an attribute table in a CardLayout and shows one at a time.
 * The choice comes from a combo box at the bottom of the panel. setLayer passes the layer on to
 * the map card, and setTable puts a new AttributeTable for the given table in the table card.
 * Neither setter changes the visible card; only the combo does. The map card is added first, so it
 * is the one shown at start.
 */
package com.esri.mo2.ui.cat;

import com.esri.mo2.data.feat.Table;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.ui.tbl.AttributeTable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

//*****************************************************************************
//*****************************************************************************
/**
 *  Displays one region containing an {@link AttributeTable} of a 
 *  {@link com.esri.mo2.data.feat.Table} object, or a {@link MapPanel} of 
 *  a {@link com.esri.mo2.map.dpy.Layer} object, depending on what a user has selected in the
 *  combo box.
 */
//*****************************************************************************
//*****************************************************************************

public class MapTablePanel extends JComponent 
{
  //*************************************************************************
  // Private members.
  //*************************************************************************

  private JPanel     cardPanel;

  private JPanel     tablePanel;

  private MapPanel   mapPanel;
  
  /**
   * Each string serves both as a CardLayout key and as a combo entry, and the listener matches the
   * selected entry against it.
   */
  private static String geographyCardName = "Geography";
  private static String tableCardName = "Table";
  
  
  //*************************************************************************
  // Public constructors.
  //*************************************************************************

  /**
   *  Default constructor
   */
  public MapTablePanel ()
  {
    try {
      init ();
    } catch (Exception ex) {
      ex.printStackTrace ();
    }
  }


  //*************************************************************************
  // Public methods.
  //*************************************************************************

  /**
   *  Return the {@link MapPanel MapPanel} object.
   *  
   */
  public MapPanel getMapPanel ()
  {
    return mapPanel;
  }


  //*************************************************************************
  /**
   *  Return the panel holding the {@link AttributeTable}.
   *  
   */
  public JPanel getTablePanel ()
  {
    return tablePanel;
  }


  //*************************************************************************
  /**
   *  Display a <code>Layer</code> in the <code>MapPanel</code>.
   *  
   *  @see com.esri.mo2.map.dpy.Layer 
   */
  public void setLayer (Layer layer)
  {
    mapPanel.setLayer (layer);
  }


  //*************************************************************************
  /**
   *  Display a <code>Table</code> in the <code>AttributeTable</code>.
   *  
   *  @see com.esri.mo2.data.feat.Table
   */
  public void setTable (Table table)
  {
    // A new AttributeTable is created for each table.
    tablePanel.removeAll();
    // removeAll runs first so the card holds a single table. revalidate lays out the new child in
    // a panel that may already be showing, and repaint clears what the old table left on screen.
    tablePanel.add(new AttributeTable (table), BorderLayout.CENTER);
    tablePanel.revalidate();
    tablePanel.repaint();
  }


  //*************************************************************************
  // Private methods.
  //*************************************************************************

  //*************************************************************************
  private void init () throws Exception
  {
    mapPanel = new MapPanel ();
    cardPanel = new JPanel ();
    tablePanel = new JPanel (new BorderLayout ());

    // CardLayout shows the first component added, here the map card, until show is called.
    cardPanel.setLayout (new CardLayout ());           

    cardPanel.add (mapPanel, geographyCardName);                

    cardPanel.add (tablePanel, tableCardName);    

    this.setLayout (new BorderLayout ());
    this.add (cardPanel, BorderLayout.CENTER);

    String[] tabPanelNames = {geographyCardName, tableCardName};

    // The combo starts on its first entry, Geography, which matches the card shown at start.
    JComboBox cardsCombo = new JComboBox (tabPanelNames);

    JPanel    comboPanel = new JPanel ();    

    comboPanel.add(cardsCombo);

    this.add(comboPanel, BorderLayout.SOUTH);    

    cardsCombo.addActionListener (new ActionListener (){
      public void actionPerformed (ActionEvent anActionEvent)
      {

        // Choosing Geography shows the map card, and while stopLoops is false the method returns
        // there. Any other entry shows the table card.
        String selectedComponent = (String) ((JComboBox) anActionEvent.getSource ()).getSelectedItem ();
        CardLayout  layout  = (CardLayout) cardPanel.getLayout();

        if( selectedComponent.equals (geographyCardName) )
        {
          layout.show (cardPanel, geographyCardName);
          if(!CatalogNode.stopLoops)
        	  return;
        }

        layout.show (cardPanel, tableCardName);
      }
    });
    
  }
}
