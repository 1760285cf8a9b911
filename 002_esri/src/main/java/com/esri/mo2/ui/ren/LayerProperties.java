/*
 * Dialog for editing a dataset layer's properties. Feature layers get Symbols, Labels and
 * Projection tabs; every layer gets a General tab. Before setVisible the caller must supply the
 * layer and map, through setLayer and setMap or through setLegend. The first setVisible then
 * builds the tabs once, and does nothing while either is missing. OK applies everything and closes
 * only if the scale range was accepted and the renderer applied. Apply writes the part for the
 * current tab, and Cancel just disposes. After applying, the layer is redrawn, the table of
 * contents refreshed and a layer event sent to the map's layerset.
 */
package com.esri.mo2.ui.ren;

import com.esri.mo2.data.feat.MapDataset;
import com.esri.mo2.map.dpy.DatasetLayer;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.map.dpy.LayerEvent;
import com.esri.mo2.map.draw.BaseClassBreaksRenderer;
import com.esri.mo2.map.draw.BaseUniqueValueRenderer;
import com.esri.mo2.map.draw.GroupRenderer;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.map.img.ImageLayer;
import com.esri.mo2.ui.bean.Legend;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.Toc;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LayerProperties extends JDialog
{
    public static final int type_RENDERER = 0;
    public static final int type_LABEL = 1;

    private FeatureLayer featureLayer=null;
    private ImageLayer imageLayer=null;
	/**
	 * Set by applyScaleRange when the entered scales are rejected; onOk reads it to keep the
	 * dialog open.
	 */
	private boolean invalidScale = false;
	/**
	 * Set by applyAll when the renderer container refuses its changes, which stops onOk from
	 * closing. It is cleared on the next successful applyAll.
	 */
	private boolean applying = false;
    /**
     * Index of the member renderer when the layer uses a GroupRenderer; -1 selects the group as a
     * whole in createSymbolsTab.
     */
    private int rendererIndex;
    private RendererUIContainer rendererContainer;
    private LabelRendererUI labelRendererUI;
    private boolean initialized = false;
    Map map;
    Toc toc;

    JTabbedPane tabbedPane=new JTabbedPane();
    LayerGeneral generalPanel;
    JPanel buttonPanel=new JPanel(new FlowLayout(FlowLayout.RIGHT, 3, 5),false);
    JButton okButton=new JButton(Resource.getBundleText("LayerProperties___OK__"));
    JButton cancelButton=
	new JButton(Resource.getBundleText("LayerProperties_Cancel"));
    JButton applyButton=
	new JButton(Resource.getBundleText("LayerProperties_Apply_"));
    JButton scaleRangeButton=
	new JButton(Resource.getBundleText("LayerProperties_Scale_Range"));

    /**
     * Read by the caller once the dialog closes: true after Cancel, false after OK.
     */
    public boolean isCancelled=false;
    boolean pendingChanges=false;
    int selectedTab=0;
    int featureType=0;

    SimpleRenderer simpleRendererUI;
    ClassBreaksRendererUI classBreaksRendererUI;
    UniqueValuesRendererUI uniqueValuesRendererUI;

    /**
     * 1 or 0. createLabelsTab turns it into the boolean that LabelRendererUI takes.
     */
    int showScaleButton;

    /**
     * Stored in featureType for image layers in place of a Util.getFeatureType result.
     */
    static final int TYPE_IMAGE = 99;
    DatasetLayer layer;

	private LayerProjectionUI projectionPanel;

    public LayerProperties()
    {
	this(null, false);
    }

    public LayerProperties(Frame owner)
    {
	this(owner, false);
    }

    public LayerProperties(Frame owner, boolean modal) {
	super(owner, modal);

		// Size comes from the resource bundle. If a value is missing or not a number, the size
		// falls back to 360x425, or to 360x440 on Unix when Util.disabledFlag is clear.
		try
		{
		  setSize(Integer.parseInt(Resource.getBundleText("LayerProperties_InitWidth")),
			Integer.parseInt(Resource.getBundleText("LayerProperties_InitHeight")));
		}
		catch(Exception e)
		{
			if (Util.isUnix())
			{
				setSize(360, 440);
				if (Util.disabledFlag)
					setSize(360, 425);
			}
			else
					setSize(360, 425);
		}
		
		// With a null owner, Swing centres the dialog on the screen.
		setLocationRelativeTo( owner );

    }

	public void setMap( Map bMap ) {
		map = bMap;
	}

	public Map getMap() {
		return map;
	}

	public void setToc( Toc bToc ) {
		toc = bToc;
	}

	public Toc getToc() {
		return toc;
	}

	/**
	 * A feature layer records its feature type and an image layer records TYPE_IMAGE. In every
	 * case the title is formatted from the layer's name. Other DatasetLayer kinds only get the
	 * title.
	 */
	public void setLayer( DatasetLayer aLayer ) {
		layer = aLayer;
		if ( layer instanceof FeatureLayer ) {
			featureLayer = (FeatureLayer)aLayer;
			featureType = Util.getFeatureType( featureLayer );
			if ( !Util.disabledFlag  ) {
				super.setTitle(Resource.formatMessage1("LayerProperties__Properties", aLayer.getName()));
				return;
			}
		}
		if ( layer instanceof ImageLayer ) {
			imageLayer = (ImageLayer)aLayer;
			featureType = TYPE_IMAGE;
		}
			super.setTitle(Resource.formatMessage1("LayerProperties__Properties", aLayer.getName()));
	}

	/**
	 * Derives the table of contents, the map and the layer from the legend, so it replaces
	 * separate setToc, setMap and setLayer calls.
	 */
	public void setLegend( Legend aLegend ) {
		toc = aLegend.getToc();
		map = toc.getMap();
		setLayer( (DatasetLayer)aLegend.getLayer() );
	}

	public void setIndex( int index ) {
		rendererIndex = index;
	}

	public void setShowScaleButton( boolean show ) {
		if ( show ) {
			showScaleButton = 1;
			if ( !Util.disabledFlag  )
				return;
		}
		showScaleButton = 0;
	}

	/**
	 * Builds the tabs on the first call that finds both layer and map set. Until then the call
	 * returns early, so even setVisible(false) has no effect.
	 */
	public void setVisible( boolean b ) {
		if ( !initialized ) {
			if ( layer == null || map == null )
				return;
			createTabs();
			initialized = true;
		}
		super.setVisible( b );
	}

	/**
	 * Runs only once, guarded by initialized. A second run would register duplicate button
	 * listeners and tabs.
	 */
	void createTabs() {
		if (imageLayer!=null)
			generalPanel=new LayerGeneral(this, imageLayer);
		if (imageLayer==null || Util.disabledFlag)
			generalPanel=new LayerGeneral(this, featureLayer );
		
		okButton.addActionListener(new ActionListener()
				{
				    public void actionPerformed(ActionEvent ev){onOk(ev);}
				});
		cancelButton.addActionListener(new ActionListener()
				{
				    public void actionPerformed(ActionEvent ev){onCancel(ev);}
				});
		applyButton.addActionListener(new ActionListener()
				{
				    public void actionPerformed(ActionEvent ev){onApply(ev);}
				});
		scaleRangeButton.setVisible(false);
		scaleRangeButton.addActionListener(new ActionListener()
				{
				    public void actionPerformed(ActionEvent ev){onScaleRange(ev);}
				});
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(applyButton);

		tabbedPane.setBorder(new EmptyBorder(5, 5, 5, 5));

		// Tab positions matter because onTabChanged and onApply test indices. For a feature layer
		// they are 0 Symbols, 1 Labels, 2 Projection and 3 General. An image layer has only
		// General, at 0.
		if (featureLayer!=null)
		{
		tabbedPane.addTab(Resource.getBundleText("LayerProperties_Symbols"), createSymbolsTab());
		tabbedPane.addTab(Resource.getBundleText("LayerProperties_Labels"), createLabelsTab());
		tabbedPane.addTab(Resource.getBundleText("LayerProperties_Projection"),createProjectionTab(this));
		}

		tabbedPane.addTab(Resource.getBundleText("LayerProperties_General"), generalPanel);
		tabbedPane.addChangeListener(new ChangeListener()
				{
				    public void stateChanged(ChangeEvent e){onTabChanged(e);}
				});

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(tabbedPane, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

	/**
	 * Caches the selected index for onApply and shows the scale-range button only while tab 1 is
	 * selected.
	 */
	void onTabChanged( javax.swing.event.ChangeEvent ev ) {

		selectedTab=tabbedPane.getSelectedIndex();
		if (selectedTab==1)
		{
		    scaleRangeButton.setVisible(true);
		if ( !Util.disabledFlag )
		  return;
		}
		scaleRangeButton.setVisible(false);
	}

    /**
     * JTabbedPane throws for an index outside the tab range. The error is logged rather than
     * passed to the caller.
     */
    public void setSelectedTabIndex(int selectedTab)
    {
       try
       {
   		 tabbedPane.setSelectedIndex(selectedTab);
       }
       catch(Exception e)
       {
   		 MessageCentre.get().log(this,e);
       }
    }

	/**
	 * Creates the simple, class-breaks and unique-values editors, all seeded with the same
	 * renderer, and registers them with the container. It then activates the editor that matches
	 * the layer's renderer. For a GroupRenderer with index -1, the simple editor is active and the
	 * group is not unwrapped.
	 */
	private JPanel createSymbolsTab() {
		rendererContainer = new RendererUIContainer( this, map, toc, featureLayer, rendererIndex );
		Renderer renderer = featureLayer.getRenderer();

		if((renderer instanceof GroupRenderer) && (rendererIndex > -1) ) {
			renderer = ((GroupRenderer)renderer).rendererAt(rendererIndex);
		}
		simpleRendererUI = new SimpleRenderer( featureLayer.getFeatureClass().getFeatureType(), renderer, map );
		classBreaksRendererUI = new ClassBreaksRendererUI( map, featureLayer.getFeatureClass().getFeatureType(), featureLayer, renderer );
		uniqueValuesRendererUI = new UniqueValuesRendererUI( map, featureLayer.getFeatureClass().getFeatureType(), featureLayer, renderer );

		rendererContainer.addRendererUI( simpleRendererUI );
		rendererContainer.addRendererUI( classBreaksRendererUI );
		rendererContainer.addRendererUI( uniqueValuesRendererUI );

		if((renderer instanceof GroupRenderer) )
			if(rendererIndex == -1) {
				rendererContainer.setActiveRendererUI(simpleRendererUI);
			  return rendererContainer;
		} else {
			renderer = ((GroupRenderer)renderer).rendererAt(rendererIndex);
		}

		// A scale-dependent renderer is unwrapped, so the editor chosen matches the renderer it
		// wraps.
		if ( renderer instanceof com.esri.mo2.map.draw.ScaleDependentRenderer ) {
			selectRendererUI( ((com.esri.mo2.map.draw.ScaleDependentRenderer)renderer).getRenderer() );
		if ( Util.disabledFlag  )
			selectRendererUI( renderer );
		}
		else {
			selectRendererUI( renderer );
		}

		return rendererContainer;
	}

	/**
	 * Picks an editor by the first type that matches: simple, then class breaks, then unique
	 * values. A renderer of any other type leaves the container's current active editor unchanged.
	 */
	private void selectRendererUI( Renderer renderer ) {
		if ( Util.disabledFlag == false ) {

    		if ( renderer instanceof com.esri.mo2.map.draw.SimpleRenderer ) {
	    		rendererContainer.setActiveRendererUI( simpleRendererUI );
				return;
			}

			if ( renderer instanceof ClassBreaksRendererUI ) {
		    	rendererContainer.setActiveRendererUI( classBreaksRendererUI );
				return;
			}

			if ( renderer instanceof BaseClassBreaksRenderer ) {
		    	rendererContainer.setActiveRendererUI( classBreaksRendererUI );
				return;
			}

			if ( renderer instanceof BaseUniqueValueRenderer )
		    	rendererContainer.setActiveRendererUI( uniqueValuesRendererUI );
			return;
		}

	if ( renderer instanceof com.esri.mo2.map.draw.SimpleRenderer ) {
		rendererContainer.setActiveRendererUI( simpleRendererUI );
		if (!Util.disabledFlag)
			return;
	}

	if ( renderer instanceof ClassBreaksRendererUI ) {
		rendererContainer.setActiveRendererUI( classBreaksRendererUI );
		if (!Util.disabledFlag)
			return;
	}

	if ( renderer instanceof BaseClassBreaksRenderer ) {
		rendererContainer.setActiveRendererUI( classBreaksRendererUI );
		if (!Util.disabledFlag)
			return;
	}

	if ( renderer instanceof BaseUniqueValueRenderer )
		rendererContainer.setActiveRendererUI( uniqueValuesRendererUI );
    }

	/**
	 * Reads the feature type afresh instead of using the featureType field.
	 */
	private JPanel createLabelsTab() {
		int featureType = Util.getFeatureType( featureLayer );
		boolean showScaleButtonFlag = false;
		if ( showScaleButton == 1 )
			showScaleButtonFlag = true;
		labelRendererUI = new LabelRendererUI( featureType, featureLayer, featureLayer.getLabelRenderer(), map, showScaleButtonFlag );
		return labelRendererUI;
	}

    protected Renderer getRenderer() {
		return rendererContainer.getRenderer();
    }

	int getSelectedTab() {
		return selectedTab;
	}

	/**
	 * Steps run in a fixed order. General settings (name, transparency, scale range) go first,
	 * then the renderer. If the renderer is refused, the method stops there and marks applying.
	 * Otherwise it applies labels, redraws, refreshes the table of contents, fires the event and
	 * applies the projection. A layer without features skips to a full refresh of the table of
	 * contents and the event.
	 */
	void applyAll() {
		applyScaleRange();
		if ( featureLayer != null ) { 
			if ( !applyRenderer() ) {
				applying = true;
				return;
			}

			applyLabels();
			featureLayer.setNeedsRedraw( 2 );
			map.redraw();
			// A failure in the refresh or the event is logged, and the rest of the apply still
			// runs.
			try {
				if ( toc != null )
					toc.refresh( featureLayer );
				fireLayerChanged();
			}
			catch ( Exception e ) {
			   MessageCentre.get().log( this, e );
 			}

			applyProjection();
	    if(!Util.disabledFlag)
		{
			applying = false;
			return;
	}
}
try {
	if ( toc != null )
		toc.refresh();
	fireLayerChanged();
}
catch ( Exception e ) {
	MessageCentre.get().log( this, e );
}

	applying = false;
}

	/**
	 * Applies the General tab. For an image layer the transparency percentage becomes an
	 * opacity-style value, so 25 gives 1 - 0.25 = 0.75. The name is copied to whichever layer
	 * exists. If the layer is scale dependent, both scales must be at least 1 and the minimum
	 * below the maximum: 1000 and 500 are rejected and set invalidScale. A layer that is not scale
	 * dependent has its scales cleared.
	 */
	void applyScaleRange() {
		boolean disabledFlag = Util.disabledFlag;


		if ( imageLayer != null && imageLayer instanceof ImageLayer ) {
			int transparency = generalPanel.getTransparency();

			imageLayer.setTransparency( 1 - (double)transparency/100.0D );
			map.redraw();
		}

		String newName = generalPanel.getLayerName();
		if ( featureLayer != null )
		{
			featureLayer.setName(newName);
			if(disabledFlag)
				imageLayer.setName(newName);
		}
		else
			imageLayer.setName(newName);



		if ( generalPanel.isLayerScaleDependent() ) {
			long minScale = generalPanel.getMinimumScale();
			long maxScale = generalPanel.getMaximumScale();
			// Error dialogs have no parent component, so Swing places them on its default frame.
			if ( minScale < 1 || maxScale < 1 ) {
				JOptionPane.showMessageDialog(null, Resource.getBundleText("Scale_range_must_be"), Resource.getBundleText("LayerGeneral_Properties"), JOptionPane.ERROR_MESSAGE);
				invalidScale = true;
				return;
			}
			if (minScale>=maxScale)
			{
				JOptionPane.showMessageDialog(null, Resource.getBundleText("LayerProperties_WrongScaleMessage"), Resource.getBundleText("LayerGeneral_Properties"), JOptionPane.ERROR_MESSAGE);
				invalidScale = true;
				return;
			}
			if ( minScale >=1 )
			{
				if ( featureLayer != null )
				{
					featureLayer.setMinimumCartScale( minScale );
					if(disabledFlag)
						imageLayer.setMinimumCartScale( minScale );
				}
				else
					imageLayer.setMinimumCartScale( minScale );
			}
			// Once validation has passed, maxScale is at least 2 here, so this branch always runs.
			if ( maxScale >1 )
			{
				if ( featureLayer != null )
				{
					featureLayer.setMaximumCartScale( maxScale );
					if(!disabledFlag)
					{
						invalidScale = false;
						return;
					}
				}
				imageLayer.setMaximumCartScale( maxScale );
			}
			if ( maxScale <= 1 || !disabledFlag )
			{
				invalidScale = false;
				return;
			}
	}

		if ( featureLayer != null )
		{
			featureLayer.clearScales();
			if(disabledFlag)
				imageLayer.clearScales();
		}
		else
			imageLayer.clearScales();

	invalidScale = false;
}

public String getNewLayerName() {
	return generalPanel.getLayerName();
}

public void removeScaleRenderer() {
	rendererContainer.removeScaleRenderer();
}

boolean applyRenderer() {
	return rendererContainer.applyChanges();
}

	void applyLabels() {
		labelRendererUI.applyChanges();
	}

	/**
	 * Closes only when applyAll left both invalidScale and applying clear; otherwise the dialog
	 * stays open so the user can correct the input.
	 */
	void onOk( ActionEvent ev ) {
		isCancelled = false;
		applyAll();
		if ( !invalidScale && !applying  ) {
			pendingChanges = false;
			dispose();
		}
	}

	void onCancel( ActionEvent ev ) {
		isCancelled = true;
		dispose();
	}
	
	/**
	 * Shows a wait cursor on the dialog, the map and the map's parent while applying, and restores
	 * the default cursors at the end. When Util.disabledFlag is clear, each tab index applies only
	 * its own part: 3 scale range, 0 renderer, 1 labels, 2 projection; any other index applies
	 * everything. Unlike onOk, this path ignores the renderer result and invalidScale, and the
	 * dialog stays open.
	 */
	void onApply( ActionEvent ev ) {
	boolean disabledFlag = Util.disabledFlag;


	setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
	map.setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
	map.getParent().setCursor( new Cursor( Cursor.WAIT_CURSOR ) );
	validate();
	
	if( featureLayer != null ) {
		switch (selectedTab) {
			case 3:
				applyScaleRange();
				if (!disabledFlag)
					break;
	    	case 0:
				applyRenderer();
				if(!disabledFlag)
					break;
	    	case 1:
				applyLabels();
				if(!disabledFlag)
					break;
			case 2:
				applyProjection();
				if (!disabledFlag)
					break;			

	    	default:
				applyAll();
		}
		featureLayer.setNeedsRedraw( 2 );
		map.redraw();
		try {
				if ( toc != null )
				toc.refresh( featureLayer );
				fireLayerChanged();
		}
		catch ( Exception e ) {
			MessageCentre.get().log( this, e );
		}
		map.repaint();
	}
		// A layer without features applies only the General tab here, then refreshes the whole
		// table of contents and fires the event.
		if ( featureLayer == null || disabledFlag ) {
			applyScaleRange();
			if ( toc != null )
					toc.refresh();
				fireLayerChanged();
	    	}
		pendingChanges = false;
		setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
		map.setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
		map.getParent().setCursor( new Cursor( Cursor.DEFAULT_CURSOR ) );
    }
    

    /**
     * Sends a layer event with code 3 for each layer reference that is set, through the map's
     * layerset, so its listeners see the change.
     */
    void fireLayerChanged()
    {
		if(featureLayer!=null)
		{
			LayerEvent ev = new LayerEvent(featureLayer, 3, featureLayer.getParent(), featureLayer.getLayerset());
			getMap().getLayerset().processLayerEvent(ev);
		}
		if(imageLayer!=null)
		{
			LayerEvent ev = new LayerEvent(imageLayer, 3, imageLayer.getParent(), imageLayer.getLayerset());
			getMap().getLayerset().processLayerEvent(ev);
		}
    }


    void onScaleRange(ActionEvent e) {
		if ( pendingChanges ) {
			
		}

		pendingChanges = false;
    }

	/**
	 * The dialog is passed in so that the projection panel's chooser frame is owned by it.
	 */
	private JPanel createProjectionTab(JDialog aDialog) 
	{
		projectionPanel = new LayerProjectionUI(aDialog, featureLayer, map);
		return  projectionPanel;
	}
	
	/**
	 * Only acts when the panel reports a new selection. The instanceof test also fails for a null
	 * featureLayer. The chosen coordinate system is written to the layer's dataset, and the
	 * dataset's coordinate system status is set to true.
	 */
	private void applyProjection()
	{
		if( projectionPanel!=null && projectionPanel.hasChanged() && featureLayer instanceof DatasetLayer)
		{
			MapDataset dataset = featureLayer.getDataset();
			dataset.setCoordinateSystem(projectionPanel.getProjection());
			dataset.setCoordinateSystemStatus(true);
		}
	}

}
