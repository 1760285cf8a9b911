package com.esri.mo2.ui.bean;

import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.GroupLayer;

/*************************************************************************************
 *
 * The MapObjects Java Edition Table Of Contents Component.
 */

public class Toc extends javax.swing.JScrollPane
{
   /**
    * Every TocEvent is delivered through this multicaster.
    */
   private transient TocEventMulticaster tocListeners = new TocEventMulticaster();

   private Map map;
   private LayerChangeHandler layerChangeHandler;
   private DisplayChangeHandler displayChangeHandler;
   private java.awt.Color checkBoxBackground;
   private String legendValueSeparator = "|";
   private LegendContainer legendContainer;
   /**
    * Maps each layer to its legend; findLegend, refresh and the layer handlers look legends up
    * here.
    */
   private java.util.Hashtable legendsByLayer;

   private java.awt.Font legendFont;

   /**
    * Maps a group layer, or the layerset, to the container that receives its child legends.
    */
   private java.util.Hashtable layerContainers;
   private boolean autoSelecting = true;
   private boolean checkBoxVisible = true;
   private int outOfScaleBehaviour = OUT_OF_SCALE_LEGEND_HIDE;
   private static final java.awt.Font DEFAULT_FONT = new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12);
   static final java.awt.Dimension DEFAULT_SIZE = new java.awt.Dimension(137, 400);

    /**
     * Legend visibility when scale is out of allowed range:
     * hide the legend (default behaviour)
     */
    public static final int OUT_OF_SCALE_LEGEND_HIDE = 0;
    
    /**
     * Legend visibility when scale is out of allowed range:
     * disable the legend (make it greyed out and non-selectable)
     */
    public static final int OUT_OF_SCALE_LEGEND_DISABLE = 1;
    
    /**
     * Legend visibility when scale is out of allowed range:
     * do nothing (visibility is unaffected by scale)
     */
    public static final int OUT_OF_SCALE_LEGEND_DO_NOTHING = 2;
    
    // toc icon painted at design time
   private static java.awt.Image designTimeIcon = com.esri.mo2.util.Resource.getIcon("/com/esri/mo2/res/ico/bean/32/treetoc32.gif");

   /**
    * Cached anchor class for icon resources; it is loaded on the first loadIcon call.
    */
   static Class layerClass;

   /**
    * Constructor: creates a new table of contents control.
    */
   public Toc()
   {

      // setBackground and setForeground can run earlier, while JScrollPane installs look-and-feel
      // defaults, so they must tolerate a null legend container.
      this.legendContainer = new LegendContainer(this);

      this.setViewportView(this.legendContainer);  
      this.getViewport().addChangeListener(new ViewportChangeHandler());


	   // Legends are never scrolled sideways; the viewport width bounds them.
	   this.setHorizontalScrollBarPolicy( javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
       this.setDoubleBuffered(false);
	   
	   this.setSize(DEFAULT_SIZE);
	   
	   this.setFont(DEFAULT_FONT);
	   this.setPreferredSize(DEFAULT_SIZE);

	   // These maps must exist before setMap replays layers into them.
	   this.legendsByLayer = new java.util.Hashtable();
	   this.layerContainers = new java.util.Hashtable();
	   this.layerChangeHandler = new LayerChangeHandler();
	   this.displayChangeHandler = new DisplayChangeHandler ();
   }//ends constructor
	  
   /**
    * Paints the component.  At design time this method also paints the
    * toc icon so the developer can readily identify the TOC on the form.
    *
    * @param graphics The java.awt.Graphics object that this component is to be
    * painted onto.
    */
   public void paintComponent(java.awt.Graphics graphics)
   {
      super.paintComponent(graphics);

      // The icon appears only inside a bean builder, never at run time.
      if (java.beans.Beans.isDesignTime() && designTimeIcon != null)
      {

         graphics.drawImage(designTimeIcon,10,10, this);
      }//ends if
   }//ends paintComponent




   final static String getIconPath()
   {
      return "/com/esri/mo2/res/ico/bean/32/Toc32c.gif";
   }//ends getIconPath
   

   final static java.awt.Image loadIcon()
   {
      // The class is used only to resolve the absolute resource path. If it cannot be loaded,
      // loadClass throws NoClassDefFoundError.
      Class loaderClass = layerClass == null ?
                      ( layerClass = loadClass("com.esri.mo2.ui.bean.Layer")) : layerClass;
                      
      java.net.URL iconURL = loaderClass.getResource( getIconPath() );
      java.awt.Toolkit toolKit = java.awt.Toolkit.getDefaultToolkit();

      // Toolkit.getImage may return before the image data is fully loaded.
      return toolKit.getImage( iconURL );
   }//ends loadIcon
                                                   
   
   final static java.awt.Dimension getIconSize()
   {
      return new java.awt.Dimension(32, 32);
   }
   
   
   /**
    * Specifies the string to use to separate the legend values displayed in an item's label if
    * the legend label is the default one.
    *
    * @param separator
    *  Default is |
    */
   public void setLegendValueSeparator(String separator)
   {
      this.legendValueSeparator = separator;
   }//ends setLegendValueSeparator

   
   /**
    * Returns the legend label separator string.
    *
    * @return The current legend label separator string as a java.lang.String.
    */
   public String getLegendValueSeparator()
   {
      return this.legendValueSeparator;
   }//ends getLegendValueSeparator


    final LegendContainer getLegendContainer()
    {
        return legendContainer;
    }//ends getLegendContainer

    public void setFont(java.awt.Font font)
    {
        // Set the font of this component,
        super.setFont(font);

        // Apply the font to all our legends (assuming they have been created yet)
        ComponentVisitor.postOrderVisit(this, ComponentVisitor.getFontVisitor(font));
    }//ends setFont



      public void setBackground(java.awt.Color bckgrnd)
      {
         // Set the background of this component.
         super.setBackground(bckgrnd);

         // Null while the superclass constructor is still running.
         if (getLegendContainer() != null)
         {


            // Keeps an explicit checkbox colour; when none is set, the new background becomes the
            // checkbox colour.
            java.awt.Color bgColor = getCheckBoxBackground();
            if (bgColor == null)
            {
               bgColor = bckgrnd;

            }//ends if

            // Every component in the legend tree gets the new background before the checkbox
            // colour is applied.
            ComponentVisitor bgVisitor = ComponentVisitor.getBackgroundVisitor(bckgrnd);
            ComponentVisitor.postOrderVisit(getLegendContainer(), bgVisitor);
            
            getLegendContainer().setBackground(bckgrnd);

            
            setCheckBoxBackground(bgColor);

         }//ends if (getLegendContainer() != null)
     }//ends setBackground
     



    public void setCheckBoxVisibility(boolean visible)
    {

        // The legend tree is visited only when the setting actually changes.
        if (checkBoxVisible != visible)
        {
            checkBoxVisible = visible;

            ComponentVisitor.postOrderVisit(getLegendContainer(), new CheckBoxVisibilityVisitor());

        }//ends if (checkBoxVisible != visible)
    }//ends setCheckBoxVisibility


    public boolean getCheckBoxVisibility()
    {
        return checkBoxVisible;
    }//ends getCheckBoxVisibility


    public void setCheckBoxBackground(java.awt.Color bgColor)
    {
            // This is a reference comparison, so an equal but distinct Color object still triggers
            // a visit.
            if (checkBoxBackground != bgColor)
            {
                checkBoxBackground = bgColor;

                // Visit all of this toc's legends, and apply the checkboxes colour
                ComponentVisitor.postOrderVisit(getLegendContainer(),  new CheckBoxBackgroundVisitor());

            }//ends if (checkBoxBackground != bgColor)
    }//ends setCheckBoxBackground

    public java.awt.Color getCheckBoxBackground()
    {
        return checkBoxBackground;
    }


    
     public void setForeground(java.awt.Color  fgColor)
     {
         
         // Set the foreground of this component.
         super.setForeground(fgColor);
         
         ComponentVisitor.postOrderVisit(this, ComponentVisitor.getForegroundVisitor(fgColor));
         
         // Also pass the colour on to every legend
         if(legendContainer == null)
            return;
         
         // Titles are set on every legend, nested ones included, in addition to the component
         // foreground.
         java.util.LinkedList legends = new java.util.LinkedList();
         
         collectAllLegends(legendContainer,legends);
         for(int i = 0; i < legends.size(); i++)
            ((Legend)legends.get(i)).setTitleForeground(fgColor);
         
         
     }//ends setForeground
     

	private final void applyOutOfScaleBehaviour(Legend legend)
	{
		// OUT_OF_SCALE_LEGEND_DO_NOTHING has no case, so the legend's enabled and visible states
		// stay as they are.
		switch (getLegendOutOfScaleBehaviour())
		{
			case OUT_OF_SCALE_LEGEND_DISABLE :
				legend.setEnabled(isLegendInScale(legend));
                if (legend instanceof FeatureLegend)
                    ((FeatureLegend)legend).updateForScale();
				break;

			case OUT_OF_SCALE_LEGEND_HIDE :
				legend.setVisible(isLegendInScale(legend));
                // Under HIDE, feature legends of layers that are not shown skip the scale update.
                if (legend.getLayer().isShown() && legend instanceof FeatureLegend)
                    ((FeatureLegend)legend).updateForScale();
				break;
		}
	}//ends applyOutOfScaleBehaviour


	private final boolean isLegendInScale(Legend legend)
	{
		// With no map, every legend counts as in scale.
		boolean inScale = true;
		if (getMap() != null)
		{
			double scale = getMap().getScale();
			inScale = !legend.getLayer().isOutOfScaleRange( scale);
		}//ends if

		return inScale;
	}//ends isLegendInScale


    public void setLegendOutOfScaleBehaviour(int behaviour)
    {

        // Only 0..2 is accepted; anything else throws and keeps the old behaviour.
        if ((behaviour < OUT_OF_SCALE_LEGEND_HIDE) || (behaviour > OUT_OF_SCALE_LEGEND_DO_NOTHING))
        {
            throw  new IllegalArgumentException();
        }//ends if
        this.outOfScaleBehaviour = behaviour;
    }//ends setLegendOutOfScaleBehaviour


    public int getLegendOutOfScaleBehaviour()
    {
        return this.outOfScaleBehaviour;
    }//ends getLegendOutOfScaleBehaviour


    public Legend createLegend(com.esri.mo2.map.dpy.Layer layer)
     { 
         Legend legend = null;

         if( layer instanceof GroupLayer)
         { 
            GroupLegend groupLegend = new GroupLegend( layer, this);
            
            // The group's details container is registered so that child layers added later get
            // their legends inside it.
            layerContainers.put( layer, groupLegend.getDetails());
            
            legend = groupLegend;
            
         }
         else if( layer instanceof FeatureLayer)
         {
            legend = new FeatureLegend( layer, this);
         }
         else
         {
            legend = new Legend(layer, this);
         }
         
         return legend;
     }//ends createLegend
     

    
     /**
      * Adds the listeners, then replays every existing layer as an event so that legends exist for
      * layers already in the map.
      */
     public void setMap(Map map)
     {
         if (this.map != null)
         {
            this.map.removeLayerListener(this.layerChangeHandler);
            this.map.removeDisplayListener(this.displayChangeHandler);
            this.layerChangeHandler.removeAll(null);
            this.layerContainers.clear();
         }//ends if

         this.map =  map;

         if (this.map != null)
         {
            this.map.addLayerListener(this.layerChangeHandler);

            this.map.addDisplayListener(this.displayChangeHandler);

            com.esri.mo2.map.dpy.Layerset layerset = map.getLayerset(); 
            layerset.traverse( new LayersetTraversalVisitor(layerset), true);
        }//ends if
        
     }//ends setMap


    public Map getMap()
    {
        return this.map;
    }//ends getMap

     
     public void addTocListener( TocListener tocL)
     {
         tocListeners.add( tocL);
     }//ends addTocListener
     
     
     public void removeTocListener(TocListener tocL)
     {
         // listeners are kept; nothing is removed here
     }//ends removeTocListener
     
     /*
      * Notify all TocListeners that process the specified Toc event.
      */
     void fireTocEvent(com.esri.mo2.ui.bean.TocEvent tce)
     {
         tocListeners.fireEvent( tce);
     }//ends fireTocEvent


    public void setAutoSelecting(boolean autoSelect)
    {
        autoSelecting = autoSelect;
    }//ends setAutoSelecting


    public boolean isAutoSelecting()
    {
        return autoSelecting;
    }//ends isAutoSelecting
     
    public Legend findLegend( com.esri.mo2.map.dpy.Layer layer) throws LayerNotFoundException
    {
         return getLegendOrThrow( layer);
    }//ends findLegend
    
    private final Legend getLegendOrThrow( com.esri.mo2.map.dpy.Layer layer) throws LayerNotFoundException
    {

        // A null layer gives an exception without a layer name.
        if( layer == null)
        {
            throw (new LayerNotFoundException());
        }
        else
        {
            Legend legend = (Legend)legendsByLayer.get( layer);
            
            if( legend == null)
            {
                throw (new LayerNotFoundException( layer.getName()));
            }
            else
            {
                return legend;
            }//ends if
        }//ends if
        
    }//ends getLegendOrThrow


   public void setHidden( com.esri.mo2.map.dpy.Layer layer, boolean hidden) throws LayerNotFoundException
   {
      Legend legend = getLegendOrThrow( layer);
      
      // Hiding collapses the legend's details; the legend itself stays in the Toc.
      legend.setShowDetails(!hidden);
      
      legend.invalidate();

      revalidateAll();
   }//ends setHidden
   
   public boolean isHidden( com.esri.mo2.map.dpy.Layer layer) throws LayerNotFoundException
   {
       return !getLegendOrThrow( layer).getShowDetails();
   }//ends isHidden(..)
   
   /**
    * @param layer If the given layer is part of this TOC then schedules the layer legend for repainting
    * @throws LayerNotFoundException if the layer has no legend in this TOC
    */
   public void refresh( com.esri.mo2.map.dpy.Layer layer) throws LayerNotFoundException
   {
       // Order: scale behaviour first, then content, then style, so restyling covers any
       // components the refresh created. Layout comes last.
       Legend legend = getLegendOrThrow( layer);
       
       applyOutOfScaleBehaviour( legend);
       
       legend.refresh();
       
       applyStyle( legend);
       
       legend.invalidate();
       
       revalidateAll();
       
   }//ends refresh(..)


  public void refresh()
  {
    try
    {
    	// Enumerates only layers that have legends, so refresh(layer) does not throw here.
    	java.util.Enumeration e = legendsByLayer.keys();
        
        while( e.hasMoreElements())
        {
         refresh(( com.esri.mo2.map.dpy.Layer)e.nextElement());
        }//ends while

    }
    catch( LayerNotFoundException exception)
    {
     //Won't happen
     com.esri.mo2.util.MessageCentre.get().log(this, exception);
    }
  }//ends refresh()


 public synchronized java.util.List getSelectedLegends()
 {
   // A new list on each call, in depth-first order, with each group before its children.
   java.util.LinkedList selectedLegends = new java.util.LinkedList();
   collectSelectedLegends( legendContainer, selectedLegends);
   return (java.util.List)selectedLegends;
 }//ends getSelectedLegends



 private void collectSelectedLegends(LegendContainer legends, java.util.LinkedList selectedLegends)
 {
   int nLegends = legends.getComponentCount();

    for(int i=0 ; i<nLegends ; i++)
    {
      java.awt.Component component = legends.getComponent(i);

      if(component instanceof Legend)
      {
        Legend legend = (Legend)component;

        if(legend.isSelected())
        {
          selectedLegends.add(legend);
        }//ends if

        if(legend instanceof GroupLegend)
        {
          LegendContainer details = ((GroupLegend)legend).getDetails();

          collectSelectedLegends(details, selectedLegends);
        }//ends if
      }//ends if
    }//ends for
 }//ends collectSelectedLegends

 public synchronized java.util.List getAllLegends()
 {
   java.util.LinkedList legends = new java.util.LinkedList();
   collectAllLegends( legendContainer, legends);
   return (java.util.List)legends;
 }//ends getAllLegends


 private void collectAllLegends(LegendContainer legendContainer, java.util.LinkedList legends)
 {
   int nLegends = legendContainer.getComponentCount();

    for(int i=0 ; i<nLegends ; i++)
    {
      java.awt.Component component = legendContainer.getComponent(i);

      if(component instanceof Legend)
      {
        Legend legend = (Legend)component;
        // The parent is added before its children, so the list is pre-order.
        legends.add(legend);

        if(legend instanceof GroupLegend)
        {
          LegendContainer details = ((GroupLegend)legend).getDetails();
          collectAllLegends(details, legends);
        }//ends if
      }//ends if
    }//ends for
 }//ends collectAllLegends



  private void addLegend( Legend legend,                               
                          com.esri.mo2.map.dpy.Layer layer,
                          LegendContainer container )
  {
      legendsByLayer.put( layer, legend);
      // Each new legend goes to index 0, the top of its container.
      container.add( legend, 0);

    // The whole container is restyled so the new legend takes on the Toc's font, colours and
    // checkbox settings.
    applyStyle(container);

    applyOutOfScaleBehaviour( legend );

      legend.invalidate();

    revalidateAll();
  }//ends addLegend


  private final void applyStyle(java.awt.Container container)
  {
      ComponentVisitor.postOrderVisit(container, ComponentVisitor.getFontVisitor(getFont()));
      ComponentVisitor.postOrderVisit(container, ComponentVisitor.getForegroundVisitor(getForeground()));
       
      ComponentVisitor.postOrderVisit(container, new CheckBoxBackgroundVisitor());
      ComponentVisitor.postOrderVisit(container, new CheckBoxVisibilityVisitor());

  }//ends applyStyle


  private final void revalidateAll()
  {
      // Invalidating the Toc itself forces validate to lay out the whole scroll pane, not only the
      // changed legend.
      invalidate();
      validate();
      repaint();
  }//ends revalidateAll

 public java.awt.Dimension getAllLegendSize()
 {
    return legendContainer.getSize();
 }//ends getAllLegendSize
 

 public com.esri.mo2.map.prt.TocPrinter createTocPrinter(java.awt.Rectangle printableArea)
 {
   return new com.esri.mo2.map.prt.BaseTocPrinter(this, printableArea);
 }//ends createTocPrinter


  public void printLegend(java.awt.Graphics g)
  {
    legendContainer.printAll(g);

  }//ends printLegend


  static Class loadClass(String className)
  {
    try
    {
      return Class.forName( className);
    }
    catch( ClassNotFoundException classNotFoundException)
    {
      // The ClassNotFoundException stays attached as the cause.
      NoClassDefFoundError noClassDefFoundError_ = new NoClassDefFoundError();
      noClassDefFoundError_.initCause( classNotFoundException);
      throw noClassDefFoundError_;
    }
  }//ends loadClass(String)

  

    
 private final class LayersetTraversalVisitor implements com.esri.mo2.map.dpy.LayerVisitor
 {
   LayersetTraversalVisitor(com.esri.mo2.map.dpy.Layerset layerset)
   {
     this.layerset = layerset;
   }//ends constructor

   public boolean visiting(com.esri.mo2.map.dpy.Layer layer)
   {
     // The layerset itself has no legend. Every other layer is pushed back through the layerset's
     // event processing, which reaches the Toc's layer listener.
     if (layer != layerset)
     {
         com.esri.mo2.map.dpy.LayerEvent layerEvent = new com.esri.mo2.map.dpy.LayerEvent(layer, 0, layer.getParent(), layerset);
         layerset.processLayerEvent(layerEvent);
     }//ends if

     return true;
   }//ends visiting()


   private com.esri.mo2.map.dpy.Layerset layerset;
 }//ends class LayersetTraversalVisitor
     
     
  private class LayerChangeHandler extends com.esri.mo2.map.dpy.LayerAdapter
  {

    public synchronized void add(com.esri.mo2.map.dpy.LayerEvent event)
    {
      com.esri.mo2.map.dpy.Layer layer = event.getLayer();
      
      com.esri.mo2.map.dpy.GroupLayer parent = layer.getParent();
      
      // Layers whose parent group has no container are ignored. The layerset's container is the
      // root legend container, registered on first use.
      LegendContainer layerSink = (LegendContainer)layerContainers.get( parent);
      
      if (layerSink == null && parent instanceof com.esri.mo2.map.dpy.Layerset)
      { 
        layerSink = legendContainer;
        layerContainers.put( parent, layerSink);
      }//ends if
      
      if (layerSink != null)
      { 
         Legend legend = createLegend( layer);
         if (legend != null)
         {
            addLegend( legend, layer, layerSink);
         }//ends if
      }//ends if
    }//ends add

    
    public synchronized void move(com.esri.mo2.map.dpy.LayerEvent event)
    {
      com.esri.mo2.map.dpy.Layer layer = event.getLayer();
      com.esri.mo2.map.dpy.GroupLayer parent = layer.getParent();
      LegendContainer parentContainer = (LegendContainer)layerContainers.get(parent);
      Legend legend = (Legend)legendsByLayer.get(layer);
      
      if( parentContainer != null && legend != null)
      {
         parentContainer.remove( legend);

         // Containers list legends in reverse of group order. For example, with 4 layers, index 0
         // goes to position 3 at the bottom and index 3 goes to position 0 at the top.
         int moveIndex = parent.getSize() - parent.indexOf(layer) - 1;

         parentContainer.add( legend, moveIndex);
         parentContainer.invalidate();
         revalidateAll();
      }//ends if
    }//ends move


    public synchronized void remove(com.esri.mo2.map.dpy.LayerEvent event)
    {
        com.esri.mo2.map.dpy.Layer layer = event.getLayer();
        Legend legend = (Legend)legendsByLayer.get( layer);

        if( legend != null)
        {
          // The legend and its map entry are removed only while the legend still sits in a
          // container.
          LegendContainer legendsHolder = (LegendContainer)legend.getParent();

          if (legendsHolder != null)
          {
              legendsHolder.remove( legend);
              legendsByLayer.remove( layer);
              legendsHolder.invalidate();
              revalidateAll();
          }//ends if
      }//ends if
    }//ends remove

    
    public synchronized void removeAll(com.esri.mo2.map.dpy.LayerEvent event)
    {
      if( legendsByLayer.isEmpty())
        return;

      java.util.Collection  legendsCollection = legendsByLayer.values();

      Legend[] legends = new Legend[legendsCollection.size()];
      
      legendsCollection.toArray(legends);

      for( int i = 0; i < legends.length; i++)
      {
         // Every legend is expected to be inside a container here.
         LegendContainer legendsHolder = (LegendContainer)legends[i].getParent();

         legendsHolder.remove(legends[i]);
         legendsHolder.invalidate();
      }//ends for
      
      legendsByLayer.clear();  
      revalidateAll();

    }//ends removeAll
    
    public synchronized void changed(com.esri.mo2.map.dpy.LayerEvent event)
    {
      try
      {
    	  // Changes to layers without a legend are ignored.
    	  refresh( event.getLayer());
      }
      catch( LayerNotFoundException ignore)
      {
    	  
      }

    }//ends changed()

  }//ends inner class LayerChangeHandler



  private class DisplayChangeHandler extends com.esri.mo2.map.dpy.DisplayAdapter
  {
	  private OutOfScaleVisitor outOfScaleVisitor = new OutOfScaleVisitor();

      public void extent(com.esri.mo2.map.dpy.DisplayEvent event)
      {
          // After every extent change, each legend, nested ones included, is checked against the
          // new scale.
          if (getLegendOutOfScaleBehaviour() != OUT_OF_SCALE_LEGEND_DO_NOTHING)
          {
              ComponentVisitor.postOrderVisit(legendContainer, outOfScaleVisitor);
          }//ends if
      }//ends extent

   }//ends inner class (class DisplayChangeHandler extends DisplayAdapter)
  
    /**
    * Lays out the legends again whenever the viewport changes.
    */
   private final class ViewportChangeHandler implements javax.swing.event.ChangeListener
   {
   public void stateChanged(javax.swing.event.ChangeEvent e)
   { 
	   // Legends are laid out again after every scroll or resize of the viewport.
	   legendContainer.doLayout();
   }
}//ends private ViewportChangeHandler()






    private final class OutOfScaleVisitor extends ComponentVisitor
	{
		public void visiting(java.awt.Component component)
		{
			if (component instanceof Legend)
			{
				applyOutOfScaleBehaviour((Legend)component);
			}//ends if
	    }//ends visiting
    }//ends private OutOfScaleVisitor()




    private final class CheckBoxVisibilityVisitor extends ComponentVisitor
    {

        /**
         * The current checkBoxVisible value is read at visit time, so the field must be set before
         * visiting.
         */
        public void visiting(java.awt.Component component)
        {

            if (component instanceof Legend)
            {

                ((Legend)component).getCheckBox().setVisible(checkBoxVisible);

            }//ends if (component instanceof Legend)
        }//ends visiting

    }//ends private class CheckBoxVisibilityVisitor extends ComponentVisitor

    private final class CheckBoxBackgroundVisitor extends ComponentVisitor
    {
        public void visiting(java.awt.Component component)
        {
            if (component instanceof Legend)
            {
                ((Legend)component).getCheckBox().setBackground(checkBoxBackground);
            }//ends if
        }//ends visiting
    }//ends private class CheckBoxBackgroundVisitor extends ComponentVisitor

}//ends class Toc
