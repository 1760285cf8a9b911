/*
 * Builds a panel of four combo boxes (category, zone, datum transformation and unit) that together
 * pick a ReferencedCoordinateSystem from the geodetic database and report each change to a
 * MessageListener. Choosing a category finds its table, refills the zone list and, when needed,
 * the datum list, then selects the first zone. Choosing a zone builds a new system from the
 * matching row and refreshes the unit and datum boxes, while choosing a datum or unit changes the
 * current system in place. The shared updating flag stops listeners reacting to selections the
 * code makes itself.
 */
package com.esri.mo2.ui.geod;

import com.esri.mo2.cs.gdb.CoordinateSystemSetTable;
import com.esri.mo2.cs.gdb.GeodeticDatabase;
import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.GeodeticTable;
import com.esri.mo2.cs.geod.AngularUnit;
import com.esri.mo2.cs.geod.LinearUnit;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystemImpl;
import com.esri.mo2.cs.geod.ReferencedDatum;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.util.Resource;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
* Coordinate system selection panel for use in tree view.
*/
public class CoordinateSystemSelection extends JPanel {
  // User interface
  private JComboBox coordSetCombo, zoneCombo, unitCombo, datumCombo;

  // Coordinate system data.
  private ReferencedCoordinateSystem system;
  /**
   * Category table set by the category listener; the zone listener searches its rows, so a
   * category must have been handled before any zone event.
   */
  private GeodeticTable table;
  /**
   * Unit of the last system built from a zone, kept to tell whether the unit list must switch
   * between linear and angular units.
   */
  private Unit unit;
  /**
   * Last selected descriptions; defaultDatum is the reference datum the datum list was last
   * filtered by, or null when the list holds every datum.
   */
  private String selectedDatum, selectedUnit, selectedZone, defaultDatum;
  /**
   * anyDatumMode records that the datum list holds every datum; updating is true while the code
   * itself changes combo models or selections.
   */
  private boolean anyDatumMode, updating;
  private MessageListener messageListener;

  /**
  * Cleans up panel.
  */
  public void dispose() {
    // Empties all four combo boxes; the selected system is kept and getSystem still returns it.
    coordSetCombo.removeAllItems();
    zoneCombo.removeAllItems();
    unitCombo.removeAllItems();
    datumCombo.removeAllItems();
  }

  /**
  * Returns selected coordinate system.
  *
  * @return selected coordinate system
  */
  public ReferencedCoordinateSystem getSystem() {
    return system;
  }

  /**
  * Creates new panel.
  *
  * @param messageListener Listener to be notified when system is changed.
  */
  public CoordinateSystemSelection(MessageListener messageListener) {
    // Member variables.
    this.messageListener = messageListener;
    updating = false;

    // Create panel.
    Container c = this;
    c.setLayout(new FlowLayout());
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

    // Create categories combo box.
    Enumeration enumeration;
    Vector vector = new Vector();

    // Category entries are the descriptions of every coordinate system set in the database, sorted
    // in natural string order.
    for (enumeration = GeodeticDatabase.getDatabase().coordSetEnumeration(); enumeration.hasMoreElements(); ) {
      vector.addElement(((CoordinateSystemSetTable)enumeration.nextElement()).getDescription());
    }
    Object[] zones = vector.toArray();
    Arrays.sort(zones);

    JPanel categoryPanel = new JPanel();
    categoryPanel.add(new JLabel("<html><i>" + Resource.getBundleText("CSSCategory") + " </i>", SwingConstants.LEFT));
    categoryPanel.setLayout(new BoxLayout(categoryPanel, BoxLayout.X_AXIS));
    panel.add(categoryPanel);
    coordSetCombo = new JComboBox(zones);
    coordSetCombo.setMaximumRowCount(10);
    // A heavyweight popup lets the list draw over heavyweight components around the panel.
    coordSetCombo.setLightWeightPopupEnabled(false);
    panel.add(coordSetCombo);
    // Blank labels capped at 4 by 4 pixels act as spacers between the groups in the vertical box.
    Dimension dimension = new Dimension(4,4);
    JLabel label = new JLabel("  ");
    label.setMaximumSize(dimension);
    panel.add(label);

    // Create zone combo box.
    JPanel zonePanel = new JPanel();
    zonePanel.add(new JLabel("<html><i>" + Resource.getBundleText("CSSZone") + " </i>", SwingConstants.LEFT));
    zonePanel.setLayout(new BoxLayout(zonePanel, BoxLayout.X_AXIS));
    panel.add(zonePanel);
    zoneCombo = new JComboBox();
    zoneCombo.setMaximumRowCount(10);
    zoneCombo.setLightWeightPopupEnabled(false);
    panel.add(zoneCombo);
    label = new JLabel("  ");
    label.setMaximumSize(dimension);
    panel.add(label);

    // Create datum transformation combo box.
    JPanel datumPanel = new JPanel();
    datumPanel.add(new JLabel("<html><i>" + Resource.getBundleText("CSSDatumTransformation") + " </i>", SwingConstants.LEFT));
    datumPanel.setLayout(new BoxLayout(datumPanel, BoxLayout.X_AXIS));
    panel.add(datumPanel);
    datumCombo = new JComboBox();
    datumCombo.setMaximumRowCount(10);
    datumCombo.setLightWeightPopupEnabled(false);
    panel.add(datumCombo);
    label = new JLabel("  ");
    label.setMaximumSize(dimension);
    panel.add(label);

    // Create unit combo box.
    JPanel unitPanel = new JPanel();
    unitPanel.add(new JLabel("<html><i>" + Resource.getBundleText("CSSUnit") + " </i>", SwingConstants.LEFT));
    unitPanel.setLayout(new BoxLayout(unitPanel, BoxLayout.X_AXIS));
    panel.add(unitPanel);
    unitCombo = new JComboBox();
    unitCombo.setMaximumRowCount(10);
    unitCombo.setLightWeightPopupEnabled(false);
    panel.add(unitCombo);

  // Create panel.
    c.add(panel);

  // Display panel.
    coordSetCombo.setSelectedIndex(0);
    // The first category was selected before any listener was attached, so no event has fired and
    // the other boxes are still empty here.
    setVisible(true);

  // Listener for categories combo box.
    coordSetCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Raised so the setModel calls below do not make the zone, datum and unit listeners act on
        // half-built models.
        updating = true;
        GeodeticDatabase database = GeodeticDatabase.getDatabase();

        try {
          String category = (String) ((JComboBox)e.getSource()).getSelectedItem();
          for (Enumeration enumeration = database.coordSetEnumeration(); enumeration.hasMoreElements(); ) {
            CoordinateSystemSetTable table = (CoordinateSystemSetTable) enumeration.nextElement();

            // Categories are matched by description, so the first set whose description equals the
            // chosen text is used.
            if ( table.getDescription().equals(category) ) {
              CoordinateSystemSelection.this.table = table;

              // Rebuild zone model.
              DefaultComboBoxModel model = new DefaultComboBoxModel();
              for (Iterator itr = table.rowIterator(); itr.hasNext(); model.addElement(((GeodeticRow)itr.next()).getDescription()));

              // Rebuild datum transformation model.
              if ( table.useAnyReferenceDatum() ) {
                // Any datum transformation is available.
                if (!anyDatumMode) {
                  // The full datum list is built only on entering any-datum mode, so consecutive
                  // any-datum categories reuse it.
                  DefaultComboBoxModel datumModel = new DefaultComboBoxModel();
                  for (Iterator itr = database.rowIterator(database.getReferencedDatumTable()); itr.hasNext(); datumModel.addElement(((GeodeticRow)itr.next()).getDescription()));
                  datumCombo.setModel(datumModel);
                  defaultDatum = null;
                  anyDatumMode = true;
                }
              }
              else if ( (defaultDatum == null) || !defaultDatum.equals(table.defaultReferenceDatum()) ) {
                // Only transformations with default reference datum are available.
                DefaultComboBoxModel datumModel = new DefaultComboBoxModel();
                // Only datum rows whose names begin with the table's default reference datum are
                // listed. The list is rebuilt only when that default differs from the one shown,
                // so two categories sharing a default keep the same model.
                for (Iterator itr = database.rowIterator(database.getReferencedDatumTable()); itr.hasNext(); ) {
                  GeodeticRow row = (GeodeticRow)itr.next();
                  if ( row.getName().startsWith(table.defaultReferenceDatum()) ) {
                    datumModel.addElement(row.getDescription());
                  }
                }
                datumCombo.setModel(datumModel);
                defaultDatum = table.defaultReferenceDatum();
                anyDatumMode = false;
              }

              // Update zone combo box.
              zoneCombo.setModel(model);
              // Cleared before selecting the first zone so the zone listener runs. selectedZone is
              // reset so that zone counts as new even when its description equals the previous
              // one.
              updating = false;
              selectedZone = null;
              zoneCombo.setSelectedIndex(0);
              break;
            }
          }
        }
        catch (Exception ex) {
        }
      }
    });

  // Listener for zone combo box.
    zoneCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        GeodeticDatabase database = GeodeticDatabase.getDatabase();

        if (!updating) {
          updating = true;
          String zone = (String) ((JComboBox)e.getSource()).getSelectedItem();
          // A null item or the zone already selected is ignored; zones are matched to table rows
          // by description.
          if ( zone != null && ((selectedZone == null) || !zone.equals(selectedZone)) ) {
            selectedZone = zone;

            for ( Iterator itr = table.rowIterator(); itr.hasNext(); ) {
              GeodeticRow row = (GeodeticRow)itr.next();
              if ( row.getDescription().equals(zone) ) {
                // Keep the previous system if the new one cannot be created.
                ReferencedCoordinateSystem curSys      = system;
                try{
                       // On failure the flag is cleared here, because the return skips the reset
                       // at the end, and no change is reported.
                       system = new ReferencedCoordinateSystemImpl(row);
                }catch( Exception ex){
                       ex.printStackTrace();
                       system = curSys;
                       updating = false;
                       return;
                }

                // Update unit combo model if necessary.
                if ( (unit == null) ||
                     ((unit instanceof LinearUnit) && (system.getUnit() instanceof AngularUnit)) ||
                     ((unit instanceof AngularUnit) && (system.getUnit() instanceof LinearUnit)) ) {
                  // Rebuilt only for the first system or when the unit kind flips. For example,
                  // moving from a zone with a linear unit to one with an angular unit refills the
                  // list with angular units and enables it.
                  DefaultComboBoxModel model = new DefaultComboBoxModel();
                  if ( system.getUnit() instanceof LinearUnit ) {
                    for ( Iterator unitItr = database.iterator(database.getLinearUnitTable()); unitItr.hasNext(); ) {
                      model.addElement(((Unit)unitItr.next()).getDescription());
                    }
                    unitCombo.setModel(model);
                    // With a linear unit the list is shown but disabled, so only angular units can
                    // be changed through this box.
                    unitCombo.setEnabled(false);
                  }
                  else {
                    for (Iterator unitItr = database.iterator(database.getAngularUnitTable()); unitItr.hasNext(); ) {
                      model.addElement(((Unit)unitItr.next()).getDescription());
                    }
                    unitCombo.setModel(model);
                    unitCombo.setEnabled(true);
                  }
                }

                // Update unit and datum selection.
                unit = system.getUnit();
                selectedUnit = unit.getDescription();
                unitCombo.setSelectedItem(system.getUnit().getDescription());
                datumCombo.setSelectedItem(system.getReferencedDatum().getDescription());
                selectedDatum = system.getReferencedDatum().getDescription();
                // The listener is notified once per new zone, after the unit and datum boxes match
                // the new system.
                notifySystemChange();
                break;
              }
            }
          }
          updating = false;
        }
      }
    });

  // Listener for datum combo box.
    datumCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        GeodeticDatabase database = GeodeticDatabase.getDatabase();

        try {
          if (!updating) {
            String datum = (String) ((JComboBox)e.getSource()).getSelectedItem();
            if ( datum != null || ((selectedDatum != null) && !datum.equals(selectedDatum)) ) {
              selectedDatum = datum;
              // The chosen description is looked up among all datum rows, and the first match
              // replaces the datum on the current system in place instead of building a new
              // system.
              for ( Iterator itr = database.rowIterator(database.getReferencedDatumTable()); itr.hasNext(); ) {
                GeodeticRow row = (GeodeticRow)itr.next();
                if ( datum.equals(row.getDescription()) ) {
                  system.setReferencedDatum(new ReferencedDatum(row));
                  notifySystemChange();
                  break;
                }
              }
            }
          }
        }
        catch (Exception ex) {
        }
      }
    });

  // Listener for unit combo box.
    unitCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        GeodeticDatabase database = GeodeticDatabase.getDatabase();

        try {
          if (!updating) {
            String unit = (String) ((JComboBox)e.getSource()).getSelectedItem();
            if ( unit != null || ((selectedUnit != null) && !unit.equals(selectedUnit)) ) {
              selectedUnit = unit;
              Iterator itrUnit;
              // The table searched follows the current system's unit kind, matching the list the
              // zone listener put in the box.
              if ( system.getUnit() instanceof LinearUnit ) {
                for ( itrUnit = database.iterator(database.getLinearUnitTable()); itrUnit.hasNext(); ) {
                  Unit u = (Unit) itrUnit.next();
                  if ( unit.equals(u.getDescription()) ) {
                    // Only the first unit with the chosen description is applied.
                    system.setUnit(u);
                    notifySystemChange();
                    break;
                  }
                }
              }
              else {
                for ( itrUnit = database.iterator(database.getAngularUnitTable()); itrUnit.hasNext(); ) {
                  Unit u = (Unit) itrUnit.next();
                  if ( unit.equals(u.getDescription()) ) {
                    system.setUnit(u);
                    notifySystemChange();
                    break;
                  }
                }
              }
            }
          }
        }
        catch (Exception ex) {
        }
      }
    });

    // Reselecting the current category fires an action event even though the selection does not
    // change. This runs the category listener once and, through it, the zone listener, which fills
    // the boxes and builds the first system.
    String selection = (String) coordSetCombo.getSelectedItem();
  coordSetCombo.setSelectedItem(selection);
  }

  //
  // Broadcasts system change to listener.
  //
  private void notifySystemChange() {
    // Sends the live system object, not a copy, with a localized change message and this panel as
    // source.
    messageListener.receiveMessage(this, Resource.getBundleText("CSSCoordSysChange"), system);
  }
}
