package com.esri.mo2.ui.qry;

import com.esri.mo2.cs.geod.CoordinateTransformation;
import com.esri.mo2.cs.geod.CoordinateTransformationFactory;
import com.esri.mo2.cs.geom.BasePolygon;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.cs.geom.Polygon;
import com.esri.mo2.data.feat.BaseFeature;
import com.esri.mo2.data.feat.BaseField;
import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.DataSelectionSet;
import com.esri.mo2.data.feat.Feature;
import com.esri.mo2.data.feat.FeatureClass;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.SelectionSet;
import com.esri.mo2.map.dpy.BaseFeatureElement;
import com.esri.mo2.map.dpy.BaseGraphicsLayer;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GraphicsLayer;
import com.esri.mo2.map.dpy.GroupLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.Layerset;
import com.esri.mo2.map.draw.AoFillStyle;
import com.esri.mo2.map.draw.AoLineStroke;
import com.esri.mo2.map.draw.BaseSimpleRenderer;
import com.esri.mo2.map.draw.SimplePolygonSymbol;
import com.esri.mo2.map.draw.Util;
import com.esri.mo2.map.img.ImageServerLayer;
import com.esri.mo2.ui.bean.AcetateLayer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.dlg.MessageBox;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;
import com.esri.mo2.util.Units;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
 * Buffer user interface
 */
public class BufferUI extends JDialog
{
   /**
    * Buffer tolerance as a fraction of the buffer distance.
    */
   private static final double RELATIVE_TOLERANCE = 0.01;


   // UI objects
   private JTextField distanceField;
   private JCheckBox useSelectionCheck = new JCheckBox();
   private JComboBox layerCombo = new JComboBox();
   private String[] unitNames = new String[]
      {
         Resource.getBundleText("BufferUI_Miles"),
         Resource.getBundleText("BufferUI_Kilometers"),
         Resource.getBundleText("BufferUI_Meters"),
         Resource.getBundleText("BufferUI_Feet")
      };
   private JComboBox unitCombo = new JComboBox(unitNames);

   private JButton clearButton = new JButton();
   private JButton okButton = new JButton();
   private JButton closeButton = new JButton();
   private JButton applyButton = new JButton();
   

   // Our Map reference
   private Map map;

   // Objects required for drawing the buffered polygons
   private AcetateLayer acetateLayer;
   /**
    * Wrapped by acetateLayer; setUpOverlay always replaces both together.
    */
   private GraphicsLayer bufferGraphics;

   // Our currently selected set of features
   private SelectionSet selection;

   // The features selected with the buffer polygon
   private SelectionSet bufferSelection;

   /**
    * Text restored on reset and used as the first accepted distance.
    */
   private final String defaultDistance = "1";

   // Last accepted distance text
   private String lastDistance;

   private Layer selectedLayer;

   private FeatureLayer bufferTarget;


   public BufferUI(Map map)
   {
      // The owner is the nearest Frame enclosing the map; with none, the owner is null.
      super ((Frame)SwingUtilities.getAncestorOfClass(Frame.class, map),
         Resource.getBundleText("BufferUI_Buffer"),false);
      setSize(360,240);
      setResizable(false);
      setLocationRelativeTo(map);

      // Hold a reference to the map
      this.map = map;

      distanceField = new JTextField(defaultDistance);
      lastDistance = defaultDistance;

      // Builds the actual dialog
      JPanel mainPanel = new JPanel();

      // UI elements required only during initialization
      JLabel labelBufferDistance = new JLabel();
      JLabel labelBufferUnits = new JLabel();

      // Null layouts mean every child is placed only by the setBounds calls below.
      getContentPane().setLayout(null);
      mainPanel.setLayout(null);

      mainPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
      mainPanel.setBounds(new Rectangle(10, 8, 335, 165));
      labelBufferDistance.setText(Resource.getBundleText("BufferUI_Buffer_Distance_"));
      labelBufferDistance.setBounds(new Rectangle(12, 15, 110, 17));
      distanceField.setBounds(new Rectangle(119, 15, 85, 19));
      distanceField.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            // readDistance gives 0 both for a typed zero and for unreadable text, so either one
            // restores the last accepted value.
            if(readDistance() == 0.0)
            {
               distanceField.setText(lastDistance);
               distanceField.selectAll();
            }
            lastDistance = distanceField.getText();
         }
      });

      labelBufferUnits.setText(Resource.getBundleText("BufferUI_Buffer_Units_"));
      labelBufferUnits.setBounds(new Rectangle(12, 45, 113, 18));
      unitCombo.setBounds(new Rectangle(119, 45, 150, 19));

      useSelectionCheck.setText(Resource.getBundleText("BufferUI_Use_buffer_to_select_features_from_this_layer"));
      useSelectionCheck.setBounds(new Rectangle(12, 79, 300, 19));
      useSelectionCheck.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            layerCombo.setEnabled(useSelectionCheck.isSelected());
         }
      });

      // Add all feature layers to the combobox
      String[] sLayers = getAllLayerNames();
      for(int i=0;i < sLayers.length;i++)
      {
         // Skip layers that are out of their scale range
         Layer l = map.getLayer(sLayers[i]);
         if( !l.isOutOfScaleRange(l.getMapScale()) )
            layerCombo.addItem(sLayers[i]);
         if(QueryBuilder.loop) break;
      }
      // Preselect the selected layer if it is a feature layer
      if( selectedLayer instanceof FeatureLayer )
         layerCombo.setSelectedItem(selectedLayer.getName());

      layerCombo.setBackground(Color.white);
      layerCombo.setBounds(new Rectangle(12, 101, 203, 19));
      // Enabled only while the "use selection" box is ticked, through the checkbox listener.
      layerCombo.setEnabled(false);

      clearButton.setBounds(new Rectangle(110, 130, 130, 28));
      clearButton.setText(Resource.getBundleText("BufferUI_Clear_Buffer"));
      clearButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            bufferGraphics.removeAllElements();
            acetateLayer.repaint();
         }
      });

      closeButton.setBounds(new Rectangle(137, 181, 75, 28));
      closeButton.setText(Resource.getBundleText("BufferUI_Close"));
      closeButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            bufferGraphics.removeAllElements();
            acetateLayer.repaint();

            try
            {
               // Any failure here, including an unset target, is ignored so the dialog still
               // resets and closes.
               bufferTarget.setSelectionSet(null);
            }
            catch(Exception ex){}

            resetUI();
            dispose();
         }
      });

      okButton.setText(Resource.getBundleText("BufferUI_OK"));
      okButton.setBounds(new Rectangle(47, 181, 75, 28));
      okButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // loadSelection must run before applyBuffer, since buildBufferPolygons reports nothing
            // selected while selection is null.
            acetateLayer.repaint();
            loadSelection();
            applyBuffer();
            dispose();
         }
      });

      applyButton.setBounds(new Rectangle(227, 181, 75, 28));
      applyButton.setText(Resource.getBundleText("BufferUI_Apply"));
      applyButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            loadSelection();
            applyBuffer();
         }
      });

      mainPanel.add(labelBufferDistance, null);
      mainPanel.add(distanceField, null);
      mainPanel.add(unitCombo, null);
      mainPanel.add(labelBufferUnits, null);
      mainPanel.add(useSelectionCheck, null);
      mainPanel.add(layerCombo, null);
      mainPanel.add(clearButton, null);
      getContentPane().add(mainPanel, null);
      getContentPane().add(okButton, null);
      getContentPane().add(closeButton, null);
      getContentPane().add(applyButton, null);

      setUpOverlay();
   }

   /**
    * Sets up the overlay again if our acetateLayer is no longer in the Map.
    */
   public void resyncUI()
   {
      Iterator itr = map.getAcetateLayers();
      while(itr.hasNext())
      {
         AcetateLayer al = (AcetateLayer)itr.next();
         // Compared by identity: only this dialog's own acetate layer counts as present.
         if( al == acetateLayer )
            return;
      }

      // If we get here, then our acetate was not found, so we must set up again
      setUpOverlay();

   }

   /**
    * Resets the UI back to defaults
    */
   public void resetUI()
   {
      distanceField.setText(defaultDistance);
      lastDistance = defaultDistance;
      // doClick rather than setSelected so the checkbox listener also disables the layer combo.
      if(useSelectionCheck.isSelected()) useSelectionCheck.doClick();
      bufferGraphics.removeAllElements();
      acetateLayer.repaint();
      // Reloads the selection that dispose may have cleared.
      loadSelection();
      refreshLayerChoices();
   }

   public FeatureLayer getBufferTarget()
   {
      return bufferTarget;
   }

   /**
    * Dropping the held selection makes the next OK or Apply read the layer's current selection
    * again.
    */
   public void dispose()
   {
      super.dispose();

      // Reset our references to features
      selection = null;
   }

   public void setBufferTarget( FeatureLayer fl )
   {
      bufferTarget = fl;
   }

   public void setSelectedLayer(Layer l)
   {
      // The held selection belongs to the old layer, so it is cleared for loadSelection to reload
      // from the new one.
      selection = null;
      selectedLayer = l;
   }

   public Layer getSelectedLayer()
   {
      return selectedLayer;
   }

   private void refreshLayerChoices()
   {
      layerCombo.removeAllItems();
      String[] sLayers = getAllLayerNames();
      for(int i=0;i < sLayers.length;i++)
      {
         // Skip layers that are out of the map's scale range
         Layer l = map.getLayer(sLayers[i]);
         // Scale range is checked against the map's current scale each time the choices are
         // refreshed.
         if( !l.isOutOfScaleRange(map.getScale()) )
            layerCombo.addItem(sLayers[i]);
         if(QueryBuilder.loop) break;
      }
      // Preselect the selected layer if it is a feature layer
      if( selectedLayer instanceof FeatureLayer )
         layerCombo.setSelectedItem(selectedLayer.getName());
   }

   /**
    * Builds the buffer polygon, draws it and, if requested, selects the features within it.
    */
   private void applyBuffer()
   {
      boolean b = QueryBuilder.loop;

      // Build a single polygon from the buffers
      Polygon[] circles = buildBufferPolygons();
      if( circles == null )
         return;
      Area combined = null;
      for (int i = 0; i < circles.length; i++)
      {
         if( circles[i] != null )
         {
            if( combined == null )
            {
               // The first non-null polygon starts the union; continuing here keeps it from being
               // added to itself.
               combined = new Area(circles[i]);
               if(!b)
                  continue;
            }
            combined.add(new Area(circles[i]));
         }
         if(b) break;
      }
      // Every polygon was null, so there is nothing to draw or select with.
      if( combined == null )
         return;
      // The union can have several separate parts; it is still drawn and used as one polygon.
      BasePolygon bp = new BasePolygon(combined);
      addBufferGraphic(bp);

      // Select features of the chosen layer with a spatial filter on the buffer polygon.
      if( useSelectionCheck.isSelected() )
      {
         // The combo holds names as given by getAllLayerNames, including "Server.Layer" names for
         // image server sub-layers.
         FeatureLayer fl = (FeatureLayer)map.getLayer((String)layerCombo.getSelectedItem());
         BaseSpatialFilter bsf = new BaseSpatialFilter();
         bsf.setSpatialRelation(1);
         bsf.setSubFields(fl.getFeatureClass().getFields());
         bsf.setGeometry(bp);
         bsf.setUseCache(false);
         Cursor cursor;
         try
         {
            cursor = fl.search(bsf);
            // If the search or selection build throws, the layer keeps its old selection and the
            // map is not redrawn.
            bufferSelection = new DataSelectionSet(fl.getSelectableDataset(), cursor);

            // Push selection to the map.
            fl.setSelectionSet(bufferSelection);
            map.redraw();
         }
         catch (Exception e)
         {
            MessageCentre.get().log(this, e);
         }
         // The target is recorded even when the search failed and only the log entry shows it.
         setBufferTarget(fl);
      }
   }

   /**
    * Builds polygons for the buffer distance around the selected features' shape geometries.
    * @return an array of the buffer polygons, or null if there is nothing to buffer.
    */
   private Polygon[] buildBufferPolygons()
   {
      boolean b = QueryBuilder.loop;
      if( selection == null || selection.size() == 0 )
      {
         MessageBox.showMessageDialog(BufferUI.this, Resource.getBundleText("BufferUI_no_features_are_currently_selected"));
         return null;
      }
      double distance = toMapUnits(readDistance());
      // Text that fails to parse reads as 0 and is rejected here along with a real zero.
      if(distance == 0)
      {
         MessageBox.showMessageDialog(BufferUI.this, Resource.getBundleText("BufferUI_invalid_buffer_distance"));
         return null;
      }

      Layer layer = selectedLayer;
      if( !(layer instanceof FeatureLayer) )
         return null;
      FeatureLayer fl = (FeatureLayer)layer;
      FeatureClass fc = fl.getFeatureClass();

      // Slots stay null for features with no geometry or a failed reprojection, so only the first
      // test entries are filled and callers must skip nulls.
      Polygon[] circles = new Polygon[selection.size()];
      int test = 0;

      // Calculate a tolerance
      double tolerance = BufferUI.RELATIVE_TOLERANCE * distance;

      // Geometries of selection sets other than DataSelectionSet are
      // reprojected to the display coordinate system.
      boolean useCT = (! (selection instanceof DataSelectionSet) );
      CoordinateTransformation displayToSelectable = null;
      if (useCT)
      {
         // Built from the feature class's and the display manager's coordinate systems; only used
         // when useCT is true.
         displayToSelectable = CoordinateTransformationFactory.create(fc.getCoordinateSystem(),
            fl.getLayerset().getDisplayManager().getCoordinateSystem());
      }

      Iterator i = selection.iterator();
      Comparable id;
      while (i.hasNext())
      {
         id = (Comparable)i.next();
         Feature f = (Feature)fc.getData(id);

         // Get the geometry
         FeatureGeometry fg = f.getGeometry();
         if( fg != null )
         {
            // Reproject if necessary
            if (useCT){
               fg =  displayToSelectable.transform(fg);
               if (fg == null && !b)
               {
                  continue;
               }
            }

            // Buffer distance and tolerance are both in map units.
            Polygon p = fg.buffer(distance, tolerance);
            circles[test++] = p;
         }
         if(b) break;
      }
      return circles;
   }

   private double readDistance()
   {
      double distance = 0;
      try
      {
         String s=distanceField.getText();
         // Parsing follows the default locale's number format, so the decimal separator depends on
         // the user's locale.
         distance = BaseField.getStandardDoubleFormat(Locale.getDefault()).parse(s).doubleValue();
      }
      catch(Exception ex)
      {
      }
      return distance;
   }

   /**
    * Converts a distance from the unit selected in the unit combo box to the Map unit.
    * @return the converted units.
    */
   private double toMapUnits(double d)
   {
      boolean b = QueryBuilder.loop;
      int from;
      // Indices follow the order of unitNames: Miles, Kilometers, Meters, Feet.
      switch(unitCombo.getSelectedIndex())
      {
         case 0:  // Miles
            from = 4;
            if(!b) return Units.convert(d, from, map.getMapUnit());
         case 1:  // Kilometers
            from = 6;
            if(!b) return Units.convert(d, from, map.getMapUnit());
         case 2:  // Meters
            from = 5;
            if(!b) return Units.convert(d, from, map.getMapUnit());
         case 3:  // Feet
            from = 3;
            if(!b) return Units.convert(d, from, map.getMapUnit());
         // With no valid selection the source unit is the map unit, so the distance goes through
         // in map units.
         default: // Unknown, so return mapUnit
            from = map.getMapUnit();
            break;
      }
      return Units.convert(d, from, map.getMapUnit());
   }

   private void loadSelection()
   {
      // Currently, we only work with feature layers as our buffer targets
      Layer layer = selectedLayer;
      if( !(layer instanceof FeatureLayer) )
         return;

      FeatureLayer fl = (FeatureLayer)layer;
      // An already held selection is kept; it is only refreshed after dispose, resetUI's reload or
      // setSelectedLayer clears it.
      if( selection == null )
         selection = fl.getSelectionSet();
   }

    /**
     * Adds a buffer polygon as a graphic to the display as selection symbol
     * @param polygon the polygon
     */
     private void addBufferGraphic(Polygon polygon)
   {
      if(polygon == null)
         return;

      // Create a feature
      BaseFeature bf = new BaseFeature();

      // Set fields; only a shape field is needed.
      BaseFields bfields = new BaseFields(1);
      bfields.addField(Field.ShapeField);
      bf.setFields(bfields);

      // Place the geometry in the feature
      bf.setValues(new Object[]{polygon});

       // Create a renderer.
       SimplePolygonSymbol symbol = new SimplePolygonSymbol();
       symbol.setLineColor(Color.black);
       symbol.setStroke(new AoLineStroke(1.0f));
       symbol.setPaint(AoFillStyle.getPaint(AoFillStyle.SOLID,Color.red));
       // Mostly transparent red fill so the features under the buffer stay visible.
       symbol.setFillTransparency(.1);
       BaseSimpleRenderer bsr = new BaseSimpleRenderer();
       bsr.setSymbol(symbol);

      // Create and add a new element to the overlay
      BaseFeatureElement bfe = new BaseFeatureElement(bf,bsr,Util.POLYGONSELECTIONRENDERER);
      bufferGraphics.addElement(bfe);
       acetateLayer.repaint();
     }

   private String[] getFeatureLayerNames()
   {
      // The Layerset contains all top level Layers
      Layerset lset = map.getLayerset();
      int s = lset.size();
      ArrayList layers = new ArrayList(s);
      for(int i=0;i < s;i++)
      {
         // Only top-level feature layers; sub-layers of image servers are collected by
         // getImageLayerNames.
         if(lset.layerAt(i) instanceof FeatureLayer)
            layers.add(lset.layerAt(i).getName());
         if(QueryBuilder.loop) break;
      }

      // Copy all found names into String array
      String[] ret = new String[layers.size()];
      layers.toArray(ret);
      return ret;
   }

   private String[] getImageLayerNames()
   {
      boolean b = QueryBuilder.loop;
      // Each element of the list returned in this method will be of the form
      // ServerLayerName.LayerName
      // The Layerset contains all top level Layers
      Layerset lset = map.getLayerset();
      int s = lset.size();
      ArrayList layers = new ArrayList(s);

      // Loop through all elements in the Layerset
      for(int i=0;i < s;i++)
      {
         // Only consider ImageServers
         if(lset.layerAt(i) instanceof ImageServerLayer)
         {
            // This is an image layer, so loop through all sub-layers
            GroupLayer gl = (GroupLayer)lset.layerAt(i);
            for(int k=0;k < gl.size();k++)
            {
               if(gl.layerAt(k) instanceof FeatureLayer)
                  layers.add(gl.getName() + "." + gl.layerAt(k).getName());
               if(b) break;
            }

         }
         if(b) break;
      }

      // Copy all found names into String array
      String[] ret = new String[layers.size()];
      layers.toArray(ret);
      return ret;
   }

   private String[] getAllLayerNames()
   {
      boolean b = QueryBuilder.loop;
      String[] features = getFeatureLayerNames();
      String[] images = getImageLayerNames();
      // Feature layer names come first, then image sub-layer names, and the combo keeps this
      // order.
      String[] all = new String[features.length + images.length];
      for(int i=0;i < features.length;i++)
      {
         all[i] = features[i];
         if(b) break;
      }

      for(int i=0;i < images.length;i++)
      {
         all[i + features.length] = images[i];
         if(b) break;
      }
     return all;
   }

   private void setUpOverlay()
  {
     // A fresh graphics layer starts empty, so buffers drawn on the previous overlay are not
     // carried over.
     bufferGraphics = new BaseGraphicsLayer();
      acetateLayer = new AcetateLayer(bufferGraphics);
      map.add(acetateLayer);
   }
}
