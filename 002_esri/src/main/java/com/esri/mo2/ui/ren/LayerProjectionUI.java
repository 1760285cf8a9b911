/*
 * Shows a feature layer's coordinate system as a read-only two-column table and lets the user pick
 * another one in a chooser frame. The constructor takes the map's coordinate system, then buildUI
 * works out the layer's coordinate system and fills the parallel labels and values lists through
 * populateParameters. The table model reads those lists live. The change button opens the chooser,
 * refills the lists from the selection and repaints the table. The owning dialog later reads
 * hasChanged and getProjection to decide whether to write the selection back to the dataset.
 */
package com.esri.mo2.ui.ren;

import com.esri.mo2.cs.gdb.ProjectionSchema;
import com.esri.mo2.cs.geod.CoordinateSystem;
import com.esri.mo2.cs.geod.Ellipsoid;
import com.esri.mo2.cs.geod.GeographicCoordinateSystem;
import com.esri.mo2.cs.geod.Projection;
import com.esri.mo2.cs.geod.ReferencedCoordinateSystem;
import com.esri.mo2.cs.geod.ReferencedDatum;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.map.core.Map;
import com.esri.mo2.map.dpy.BaseDatasetLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.ui.geod.CoordSysTreeFrame2;
import com.esri.mo2.util.Resource;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.AbstractTableModel;

public class LayerProjectionUI extends JPanel
{
  Layer layer;
  /**
   * Parallel lists: table row i shows labels.get(i) next to values.get(i). populateParameters
   * clears and refills both together, and the row count follows values.
   */
  LinkedList labels = new LinkedList(); 
  LinkedList values = new LinkedList();
  ProjectionTableModel tableModel ;

  JTable table;

  CoordinateSystem mapCoordinateSystem = null;
  CoordinateSystem layerCoordinateSystem = null;
  /**
   * Status flag read from the layer. When it is true, updateButtonState disables the change button
   * unless Util.disabledFlag is set.
   */
  boolean coordinateSystemStatus = false;
  JDialog dialog = null;
  JButton changeButton;

  private CoordinateSystem selectedCoordinateSystem;
  /**
   * Set when the chooser returns a selection and never reset here, so hasChanged stays true for
   * the rest of the panel's life.
   */
  private boolean changed = false;

  public LayerProjectionUI(JDialog dialog, Layer layer, com.esri.mo2.map.core.Map map)
  {
    this.dialog=dialog;

    this.layer = layer;
    if (map != null) mapCoordinateSystem = map.getCoordinateSystem();
    // Errors from buildUI are only printed, so a failure leaves a partly built panel instead of
    // aborting construction.
    try
    {
	buildUI();
    }
    catch(Exception e)
    {
	e.printStackTrace();
    }
  }



  private void buildUI() throws Exception
  {
    ReferencedCoordinateSystem refCS = null;
    if (layer instanceof BaseDatasetLayer)
    {
	layerCoordinateSystem = ((BaseDatasetLayer)layer).getCoordinateSystem();
    	coordinateSystemStatus = ((BaseDatasetLayer)layer).getCoordinateSystemStatus();
    	// The cast assumes a dataset layer's coordinate system is a ReferencedCoordinateSystem.
    	// Any other type throws and ends in the constructor's catch.
    	refCS = (ReferencedCoordinateSystem)((BaseDatasetLayer)layer).getCoordinateSystem();
    	// If the layer has no coordinate system but its status flag is true, the table stays
    	// empty. Otherwise WGS84 geographic is shown as the default.
    	if (refCS == null) 
	{
		if (((BaseDatasetLayer)layer).getCoordinateSystemStatus()) 
			refCS = null;
		else refCS = (ReferencedCoordinateSystem)GeographicCoordinateSystem.WGS84;
	}

   }
   else
   {
    	layerCoordinateSystem = null;
    	coordinateSystemStatus = false;
   }
   selectedCoordinateSystem = refCS;
   // populateParameters dereferences its argument, so it is skipped for null and the table then
   // starts with zero rows.
   if (refCS != null) populateParameters( refCS );
   tableModel  = new ProjectionTableModel();
   table = new JTable( tableModel  );
   
   table.setShowGrid( true );
   table.setAutoResizeMode( table.AUTO_RESIZE_ALL_COLUMNS  );

   JScrollPane scrollPane = new JScrollPane( table );
   scrollPane.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
   setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
   add( scrollPane, null );
   JPanel buttonPanel = new JPanel();
   buttonPanel.setLayout( new FlowLayout() );
   changeButton = new JButton();
   changeButton.setText( Resource.getBundleText("CSTPChangeProjection"));
   // The order matters: the chooser must update selectedCoordinateSystem before the lists are
   // rebuilt from it. A cancelled chooser leaves the selection as it was, so the same rows are
   // rebuilt.
   changeButton.addActionListener( new java.awt.event.ActionListener()
   {
    public void actionPerformed( ActionEvent e)
    {
        chooseCoordinateSystem();
        populateParameters((ReferencedCoordinateSystem)selectedCoordinateSystem);
	updateButtonState();
        // The model fires no change event when the lists are refilled, so the table is revalidated
        // and repainted by hand.
        table.revalidate();
        table.repaint();
    }
  } );

  buttonPanel.add(Box.createRigidArea(new Dimension(5,0)));
  buttonPanel.add( changeButton, null );
  buttonPanel.add(Box.createRigidArea(new Dimension(5,0)));
  add( buttonPanel );
  updateButtonState();
}


private void updateButtonState()
{
	if (coordinateSystemStatus)
	{ 
		changeButton.setEnabled(false);
		if (!Util.disabledFlag) return;
	}
	changeButton.setEnabled(true);
}

/**
 * Reads the frame's option right after showing it. Options 1 and 3 store the frame's coordinate
 * system and set changed. Option 2 does so only when Util.disabledFlag is set. Any other value
 * keeps the old selection. Every path disposes the frame.
 */
private void chooseCoordinateSystem()
{
	boolean disabledFlag=Util.disabledFlag;

        CoordSysTreeFrame2 frame=
	      new CoordSysTreeFrame2(dialog);

	// The chooser is seeded with the current selection and the map's coordinate system.
	frame.setDefaultCoordinateSystem(selectedCoordinateSystem);

	frame.setMapCoordinateSystem(mapCoordinateSystem);

	frame.setVisible(true);

	switch (frame.getOption())
	{
   	   case 1:
 	        selectedCoordinateSystem = frame.getCoordinateSystem();
		changed = true;
		if (!disabledFlag) { frame.dispose() ; return; }

	   case 2:

		if (!disabledFlag) { frame.dispose() ; return; }
		 selectedCoordinateSystem = frame.getCoordinateSystem();
		 changed = true;
		 frame.dispose();
		 return;

	   case 3:
                 selectedCoordinateSystem = frame.getCoordinateSystem();
                 changed = true;
		 frame.dispose();
                 return;
	   default:
		 frame.dispose();
		 return;
	}

}

/**
 * Rebuilds both lists from scratch, in this order: remarks, coordinate system ID, datum
 * transformation ID, ellipsoid, projection, datum, transformation, angular unit, linear unit, then
 * one row per projection-schema parameter.
 */
private void populateParameters(ReferencedCoordinateSystem refCS)
{

    boolean disabledFlag=Util.disabledFlag;
	
   Projection proj =  refCS.getProjection();
   ReferencedDatum refDatum = refCS.getReferencedDatum();
   ProjectionSchema schema = proj.getFactory();

   labels.clear();
   values.clear();
   labels.add(Resource.getBundleText("CSTPRemarks")); 

   // The long description is used only if it has at least two characters. A one-character long
   // description falls back to the short one.
   if (refCS.getLongDescription().length() >=2)
   {
    values.add(refCS.getLongDescription());
    if (disabledFlag) values.add(refCS.getDescription());
   }
   else values.add(refCS.getDescription());

   labels.add(Resource.getBundleText("CSTPCoordinateSystemID"));

   int cs_id = refCS.getCoordSysID();
   // An ID of 0 is shown as the bundle's undefined text instead of the number.
   if (cs_id== 0)
   {
    	values.add(Resource.getBundleText("CSTPUndefined"));
        if (disabledFlag) values.add(Integer.toString(cs_id));
   }
   else values.add(Integer.toString(cs_id));

    labels.add(Resource.getBundleText("CSTPDatumTransformationID"));

    // A transformation ID of 0 shows the undefined text and -1 shows the none-needed text. Any
    // other ID is shown as its number, for example 1188 appears as "1188".
    int dt_id = refDatum.getDatumTransformationID();
    if (dt_id == 0) values.add(Resource.getBundleText("CSTPUndefined"));
    if (dt_id != 0 || disabledFlag)
    {
    if (dt_id == -1)
	{
   		 values.add(Resource.getBundleText("CSTPNoneNeeded")); 
		 if ( disabledFlag ) values.add(Integer.toString(dt_id));

	}
    else   values.add(Integer.toString(dt_id));
    }

    labels.add(Resource.getBundleText("CSTPEllipsoid"));
    Ellipsoid ell = refCS.getEllipsoid();
    values.add(ell.getDescription());
    labels.add(Resource.getBundleText("CSTPProjection"));
    values.add(proj.getDescription());
    labels.add(Resource.getBundleText("CSTPDatum"));
    values.add(refDatum.getName());
    labels.add(Resource.getBundleText("CSTPTransformation"));
    values.add(proj.getDatum().getDescription());

    Unit angUnit = proj.getAngularUnit();
    labels.add(Resource.getBundleText("CSTPAngularUnit"));
    values.add(angUnit.toString());
    Unit linUnit = proj.getUnit();
    labels.add(Resource.getBundleText("CSTPLinearUnit"));
    values.add(linUnit.toString());

    // A null schema adds no parameter rows. Otherwise each parameter name comes from the geod Util
    // helper, and each value is the toString of the projection's value at the same index.
    if (schema != null)
    {
      for(int i=0; i<schema.getNumberOfParameters(); i++)
      {
	  String name = com.esri.mo2.ui.geod.Util.parameterToString(schema.getParameterSchema(i));
          Object obj = proj.getParameterValue(i);
          labels.add(name);
    	  values.add(obj.toString());
  	  if (disabledFlag) return;
      }
    }
}

public boolean hasChanged()
{
	return changed;
}

public CoordinateSystem getProjection()
{
	return selectedCoordinateSystem;
}
/**
 * Read-only model backed directly by the outer labels and values lists, so it always shows their
 * current contents.
 */
private class ProjectionTableModel extends AbstractTableModel

{

    String[] columnNames = new String[]{Resource.getBundleText("CSTPParameter"), Resource.getBundleText("CSTPValue")};
 
    public int getColumnCount()
    {
	return columnNames.length;
    }

    public int getRowCount()
    {
	return values.size();
    }

    public Object getValueAt( int row, int col )
    {
        switch (col)
	{
		case 0:
			 return labels.get( row );
		case 1:
			 return values.get (row); 
        }
        // Any column index beyond 1 yields null.
        return null;
    }

    public boolean isCellEditable( int row, int col )
    {
	  return false;
    }
 
     public String getColumnName(int col) 
     {
        return columnNames[col];
     }
  
     public Class getColumnClass( int col)
     {
          return String.class;
     }
}

}
