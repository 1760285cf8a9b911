/*
 * Shows a map's status bar: the mouse position in world coordinates, the current cartographic
 * scale, and a globe icon that spins while the map is drawing. Nothing is wired up until setMap is
 * called, which builds the layout and attaches a mouse-motion listener, a scale-refresh display
 * listener and a BusyListener. References to all three are kept so dispose can detach them later.
 * Icon images are loaded through a resource class that is resolved once into the shared static
 * jvpResClass.
 */
package com.esri.jvp;

import com.esri.mo2.cs.geom.Point;
import com.esri.mo2.gc.Disposable;
import com.esri.mo2.gc.GCUtilities;
import com.esri.mo2.map.dpy.DisplayAdapter;
import com.esri.mo2.map.dpy.DisplayEvent;
import com.esri.mo2.map.dpy.DisplayListener;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.MouseMotionAdapter;
import java.text.DecimalFormat;
import java.text.FieldPosition;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JVPMsgPanel extends JPanel implements Disposable
{
   private Map _map ;
   private JLabel _mousePntLabel = new JLabel();
   private JLabel _mapScaleLabel = new JLabel();
   private DecimalFormat df = new DecimalFormat("0.#####");
   private DisplayListener _displayListener;
   private BusyListener _busyListener;
   private MouseMotionAdapter _mouseMotionListener;
   private JLabel _spinGlobe, _noSpinGlobe;
   /**
    * Shared by all instances. It is resolved by classForName on the first icon load, and updateUI
    * then reuses it.
    */
   static Class jvpResClass;
   
   /**
    * Flag indicating that the JVPMsgPanel has been disposed. Because this JVPMsgPanel's state 
    * includes listeners attached to the Map, subsequent use of the JVPMsgPanel after it has been 
    * disposed may cause errors.
    */
   private boolean _disposed = false;
   
   public boolean isDisposed()
   {
   	return _disposed;
   }
   /**
    * Disposes the JVPMsgPanel by setting the Map references to <code>null</code> and dereferencing
    * the JVPMsgPanel's children. The JVPMsgPanel's state includes listeners attached to the Map.
    */
   public void dispose( )     
   {
	   // Listeners are removed only while the map is still live; if it is already disposed,
	   // removal is skipped, but the references below are still dropped.
	   if (_map != null && !_map.isDisposed())
	   {
	      if (_displayListener != null) _map.removeDisplayListener(_displayListener);
	      if (_busyListener != null) _map.removeDisplayListener(_busyListener);
	      if (_mouseMotionListener != null) _map.removeMouseMotionListener(_mouseMotionListener);
	   }
	   _mouseMotionListener = null;
	   _map = null;       
	   _busyListener = null;
      _displayListener = null;
      GCUtilities.releaseComponents(this); 
      _disposed = true;
   }
	
   /**
    * Must run before the panel reports anything, since the labels only get their borders, sizes
    * and listeners here. The mouse listener is attached before the two display listeners.
    */
   public void setMap ( Map map )
   {
     _map = map;
     setLayout(new BorderLayout());
     _mousePntLabel.setBorder(BorderFactory.createLoweredBevelBorder());
     _mapScaleLabel.setBorder(BorderFactory.createLoweredBevelBorder());
	 // Gives the label text before the first mouse move, using the same format as real
	 // coordinates.
	 _mousePntLabel.setText(formatXY(0.0, 0.0));
     _mousePntLabel.setPreferredSize(new Dimension(200,18));
     _mapScaleLabel.setPreferredSize(new Dimension(200,18));
     this.add(_mousePntLabel, BorderLayout.WEST);     
     _mapScaleLabel.setHorizontalAlignment(SwingConstants.CENTER);
     this.add(_mapScaleLabel);
		
	 addMapMouseMotionListener();
     // After each display finish, the scale label is recomputed from the map's current
     // cartographic scale.
     _map.addDisplayListener(_displayListener = new DisplayAdapter() 
       {
         public void finish(DisplayEvent de)
         {
           refreshMapScale();
         }
 	  });
 	  
 	  JPanel gPanel = new JPanel();
 	  //spinning globe
 	  Image globeImg = Resource.getIcon(JVPMsgPanel.jvpResClass == null?(JVPMsgPanel.jvpResClass = JVPMsgPanel.classForName("com.esri.jvp.res.Jvp")):JVPMsgPanel.jvpResClass,"global.gif");
 	  ImageIcon icon = new ImageIcon(globeImg);
 	  _spinGlobe= new JLabel();
 	  _spinGlobe.setIcon(icon);
 	  // Starts hidden with the still globe showing; BusyListener swaps the two labels' visibility.
 	  _spinGlobe.setVisible(false);
 	  //still globe
 	  Image globeImg1 = Resource.getIcon(JVPMsgPanel.jvpResClass == null?(JVPMsgPanel.jvpResClass = JVPMsgPanel.classForName("com.esri.jvp.res.Jvp")):JVPMsgPanel.jvpResClass,"global1.gif");
 	  ImageIcon icon1 = new ImageIcon(globeImg1);
 	  _noSpinGlobe= new JLabel();
 	  _noSpinGlobe.setIcon(icon1);
 	  gPanel.add(_spinGlobe);
 	  gPanel.add(_noSpinGlobe);
 	  this.add(gPanel, BorderLayout.EAST);
 	  gPanel.setBorder(BorderFactory.createLoweredBevelBorder());	
 	  _busyListener = new BusyListener();
 	  _map.addDisplayListener(_busyListener);
 	}
   
   public void updateUI()
   {
   	// Swing's JPanel constructor calls updateUI before setMap has created the globe labels, so the
   	// icons are reloaded only once both labels exist.
   	if(_spinGlobe!=null && _noSpinGlobe!=null)
   	{
   		Image globeImg = Resource.getIcon(JVPMsgPanel.jvpResClass == null?(JVPMsgPanel.jvpResClass = JVPMsgPanel.classForName("com.esri.jvp.res.Jvp")):JVPMsgPanel.jvpResClass,"global.gif");
    	ImageIcon icon = new ImageIcon(globeImg);
    	_spinGlobe.setIcon(icon);
    	Image globeImg1 = Resource.getIcon(JVPMsgPanel.jvpResClass == null?(JVPMsgPanel.jvpResClass = JVPMsgPanel.classForName("com.esri.jvp.res.Jvp")):JVPMsgPanel.jvpResClass,"global1.gif");
    	ImageIcon icon1 = new ImageIcon(globeImg1);
    	_noSpinGlobe.setIcon(icon1);
   	}
   	super.updateUI();
   } 
   /**
    * Counts overlapping draws: each start adds one and each finish subtracts one. For example
    * start, start, finish leaves the counter at 1, so the globe keeps spinning until the second
    * finish brings it to 0.
    */
   class BusyListener extends DisplayAdapter
   {
   	private int counter = 0;
   	public BusyListener()
   	{
   		super();
   	}
   	public void finish(DisplayEvent de)
   	{
   		spin(-1);
   	}
   	
   	public void start(DisplayEvent de)
   	{
   		spin(1);
   		
   	}
   	/**
   	 * Synchronized so the counter change and the threshold check happen together for each call.
   	 * Only the 0 to 1 and 1 to 0 transitions touch visibility.
   	 */
   	private synchronized void spin(int delta)
   	{
   		counter = counter + delta;
   		if(delta > 0 && counter==1)
     	{
        	_spinGlobe.setVisible(true);
        	_noSpinGlobe.setVisible(false);
     	}
     	if(delta < 0 && counter==0)
     	{
      		_spinGlobe.setVisible(false);
      		_noSpinGlobe.setVisible(true);
   		}
   	}
   	
   }
   /**
    * Returns a fixed 100 by 24 size, whatever the children's preferred sizes are.
    */
   public Dimension getPreferredSize()
   {
   	return new Dimension(100,24);
   }
   private void addMapMouseMotionListener()
   {
   	_map.addMouseMotionListener( _mouseMotionListener = new MouseMotionAdapter()
   	{
		public void mouseMoved(java.awt.event.MouseEvent mEvent)
		{
			Point targetPnt = null;
			// With no layers the label resets to 0, 0. Any exception from the pixel-to-world
			// transform is swallowed and the previous text stays.
			if(_map.getLayerCount()>0)  // report location only when there are layers
			{
				try
				{
		 			targetPnt = _map.transformPixelToWorld(mEvent.getX(), mEvent.getY());				
		 			String xyStr = "   "+formatXY(targetPnt.getX(), targetPnt.getY()); 
		 			_mousePntLabel.setText(xyStr);
		 		}	
		 		catch(Exception e){}	 		 		
	 		}
	 		else
            {
               _mousePntLabel.setText(formatXY(0.0,0.0));
            }
		}
   	});  
   }
   
   private void refreshMapScale()
   {
      // Example: a cartographic scale of 24000.7 is floored to 24000, then formatted with the
      // locale's default grouping, giving "1 :24,000" in a US locale.
      String scaleStr = "1 :"+formatDouble(this.getCartScaleDenominator());
      _mapScaleLabel.setText(scaleStr);
   }
   /**************************************************************
    * This private method gets the cartographic scale of 
    * the current map, rounded down.
    * @return  the cartographic scale
    **************************************************************/  
    private double getCartScaleDenominator()
    {
     // Without a map the denominator is 0.0, which shows as "1 :0".
     if ( _map == null ) return 0.0 ;
     return Math.floor(_map.getCartScale()) ;
    }
    private String formatDouble(double value)
    {
   	
   double shownValue;
   // Only values above 10 are floored; smaller ones keep their fraction, which a default
   // DecimalFormat shows with up to three digits, e.g. 2.5 stays "2.5". The FieldPosition only
   // records a field's position and does not change the text.
   if(value>10)shownValue=Math.floor(value); 
   else shownValue=value;
   StringBuffer stringbuffer = new StringBuffer();
   return (new DecimalFormat()).format(shownValue,stringbuffer,new FieldPosition(1)).toString();
	}
    /**
     * Each coordinate gets up to five decimals from df, e.g. 12.3456789 becomes "12.34568" and 3.0
     * becomes "3". Each value follows its X or Y label taken from resource text.
     */
    private String formatXY(double x, double y)
    {
    	StringBuffer sb = new StringBuffer();
    	sb.append(JVPUtil.getResourceText("X_COORD"));
    	sb.append(df.format(x));
    	sb.append(" ");
    	sb.append(JVPUtil.getResourceText("Y_COORD"));
    	sb.append(df.format(y));
    	return sb.toString();
    }
    
    // Loads a class by name, reporting a missing class as NoClassDefFoundError
    static Class classForName(String cl)
    {
    // Wraps ClassNotFoundException as the cause of an unchecked NoClassDefFoundError, so the
    // inline lazy-load expressions need no try block.
    try
    {   
        return Class.forName(cl);
    }
    catch (ClassNotFoundException e)
    {  
        NoClassDefFoundError q = new NoClassDefFoundError(); 
        throw (NoClassDefFoundError)q.initCause(e);
    }
    }
}
