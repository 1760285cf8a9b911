package com.esri.jvp;

import com.esri.mo2.gc.Disposable;
import com.esri.mo2.gc.GCUtilities;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.util.Resource;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;

/**
 * JoViewPlus main window
 */
public class JVPMainUI extends JFrame {
  private Map _map;
  private JSplitPane _jspTocMap;
  private JVPToolPanel _jvpToolPanel;
  private JVPTocPanel _jvpTocPanel;
  private JVPMapPanel _jvpMapPanel;
  private JVPMsgPanel _jvpMsgPanel;
  private JVPMenuBar _jvpMenuBar;

  /**
   * Creates the main window and its panels
   */
  public JVPMainUI() {
    // setup the map
    _map = new Map(true);

    // Panels are created here; jbInit wires them to the map and this frame.
    _jvpToolPanel = new JVPToolPanel();
    _jvpTocPanel = new JVPTocPanel();
    _jvpMapPanel = new JVPMapPanel();
    _jvpMsgPanel = new JVPMsgPanel();

    // Enable Window Events
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);

    // Set up the GUI
    try {
      // Exceptions from jbInit are only printed, so construction still completes.
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** Get the current map */
  public Map getMap() {
    return _map;
  }
	/** Get the current map's MapPanel */
	public JVPMapPanel getJVPMapPanel(){
		return _jvpMapPanel;
	}
  /** Get the jvp TOC panel */
  public JVPTocPanel getJVPTocPanel(){
    return _jvpTocPanel;
  }
  /** Get the jvp message panel */
  public JVPMsgPanel getJVPMsgPanel() {
    return _jvpMsgPanel;
  }
  /** Get the jvp tool panel */
  public JVPToolPanel getJVPToolPanel() {
    return _jvpToolPanel;
  }
  /** Get the jvp menu bar */
  public JVPMenuBar getJVPMenuBar() {
    return _jvpMenuBar;
  }
  /**
   * Load an MO project file
   * NOTE: This method will load the project on top of the
   * any existing map, so if you want to open a clean map,
   * then you'll need to call map.clear() here.
   * @param projectPath URL to project file
   * @exception Exception problem loading project
   */
  public void loadProject(String projectPath) throws Exception {
    // Sanity Check
    if ((_map == null) || (projectPath == null))
      return;

    // tell toolpanel, it will do all the work
    _jvpToolPanel.loadProject(projectPath);

     // make sure we move the map panel to the data's extent
     _jvpTocPanel.getToc().getActiveDataFrame().setMapExtent(_map.getExtent());
  }
  /*
   * Set the frame icon and layout
   */
  private void jbInit() throws Exception {
    // Set the main frame elements
    setIconImage(Resource.getIcon("com.esri.jvp.res.Jvp",
        "bean/16/mojava16.gif"));
    getContentPane().setLayout(new BorderLayout(0, 0));

    // Set up the layout
    setUpComponents();
  }

  /*
   * Set up the layout
   */
  private void setUpComponents() {
    // Set up the map
    _map.disposeLayers(true);

    // Add the tool panel
    getContentPane().add(_jvpToolPanel, BorderLayout.NORTH);
    _jvpToolPanel.setMap(_map);
    _jvpToolPanel.setJVPMainUI(this);

    // Set up the toc
    _jvpTocPanel.setMap(_map);
    _jvpTocPanel.setJVPMainUI(this);

    // Set up the map panel
    _jvpMapPanel.setMap(_map);
    // The TOC panel is given the map first; its toc is then handed to the map panel.
    _jvpMapPanel.setToc(_jvpTocPanel.getToc()); 
    _jvpMapPanel.setJVPainUI(this);
    _jspTocMap = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                _jvpTocPanel,
                                _jvpMapPanel);
    _jspTocMap.setDividerLocation(_jvpTocPanel.getPreferredSize().width);
    _jspTocMap.setDividerSize(3);
    getContentPane().add(_jspTocMap, BorderLayout.CENTER);

    // Add the message panel
    _jvpMsgPanel.setMap(_map);
    getContentPane().add(_jvpMsgPanel, BorderLayout.SOUTH);

    // Add the menu bar
    _jvpMenuBar = new JVPMenuBar(this);
    setJMenuBar(_jvpMenuBar);
    // The menu bar is installed on the frame before its menus are plugged in.
    _jvpMenuBar.plugInMenus(true);

    // Look for system property settings for map customization
    loadCustomization();

    // Redraw comes last so the map paints with any background color set by loadCustomization.
    _map.redraw();
  }

  /*
   * Clean up the layout
   */
  private void shutdownComponents() {
    // Disposable children release their own resources; other containers are released recursively;
    // each is then removed.
    Component[] c = this.getContentPane().getComponents();

    for (int i = 0; i < c.length; i++) {
      Component o = c[i];

      if (c[i] instanceof Disposable) {
        ((Disposable) c[i]).dispose();
      } else if (c[i] instanceof Container) {
        GCUtilities.recursivelyReleaseComponents((Container) c[i]);
      }

      remove(c[i]); // Not hurtful
    }

    // release references to plug leaks
    _jvpToolPanel = null;
    // After these are nulled no other method of this frame may be called; getters return null and
    // ToggleTocVisibility cannot work.
    _jspTocMap = null;
    _jvpMsgPanel = null;
    setJMenuBar(null);
    _jvpMenuBar = null;
    _jvpTocPanel = null;
    _jvpMapPanel = null;
    _map = null;
  }

  /*
   * check for any map customization settings
   * for example : Color of the map panel
   */
  private void loadCustomization() {
    try {
      // check for the background color
      String bgcolor = System.getProperty("com.esri.jvp.MapBackgroundColor");

      // Only applied when the system property is present; if parsing throws, an error dialog is
      // shown instead.
      if (bgcolor != null) {
        Color c = JVPUtil.getColor(bgcolor);
        _map.setBackground(c);
      }
    }
    catch (Exception ex) {
      JOptionPane.showMessageDialog(this, ex, "Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Hide/UnHide the TOC
   * @param visible
   */
  public void ToggleTocVisibility(boolean visible){

    // Hiding removes the TOC panel from the split pane; showing puts it back with the divider at
    // its preferred width.
    if( visible ){
      _jspTocMap.setLeftComponent( _jvpTocPanel );
      _jspTocMap.setDividerLocation( _jvpTocPanel.getPreferredSize().width );
    } else
      _jspTocMap.setLeftComponent( null );
  }
	
	/**
	 * Closes this JoViewPlus instance
	 */		
	public void closeJVP() {
		// Components are shut down before JoViewPlus is told this instance closed.
		shutdownComponents();
		JoViewPlus.closeJVP(this);		
	}

  /**
   * take care of events for the JoViewPlus main frame
   * @param e window event
   */
  protected void processWindowEvent(WindowEvent e) {
    // Listeners run first; a closing event then shuts this instance down.
    super.processWindowEvent(e); // process listeners

    // close window
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			closeJVP();
    }
  }
}
