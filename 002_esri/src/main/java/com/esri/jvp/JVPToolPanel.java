package com.esri.jvp;

import com.esri.jvp.res.Jvp;
import com.esri.mo2.map.dpy.Layer;
import com.esri.mo2.ui.bean.Identify;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.ui.cmn.Actions;
import com.esri.mo2.ui.lyt.GraphicToolBar;
import com.esri.mo2.ui.lyt.LayoutToolBar;
import com.esri.mo2.ui.lyt.PageLayout;
import com.esri.mo2.ui.lyt.ScaleEvent;
import com.esri.mo2.ui.lyt.ScaleListener;
import com.esri.mo2.ui.tb.BaseToolBar;
import com.esri.mo2.ui.tb.MeasureGeocodeToolBar;
import com.esri.mo2.ui.tb.SelectionToolBar;
import com.esri.mo2.ui.tb.ZoomPanToolBar;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * The tool bars above the map. In the map view one row holds the standard bar (projects and
 * layers), the zoom/pan bar and the advanced bar (selection, measure, locate address, map tips
 * and hot link). In the layout view the row holds the layout bar and the page scale, and the
 * zoom/pan bar moves with the graphic bar to the panel below the page.
 * <p>
 * The bars are numbered for getToolBar: 0 standard, 1 zoom/pan, 2 advanced, and once the layout
 * bars are built, 3 layout and 4 graphic.
 */
public class JVPToolPanel extends JPanel {
  /** The button of the hot link tool. It is enabled while one feature layer is selected. */
  JButton btnid1;
  /** Opens the links of the features that the hot link tool picks. */
  HotLink hl = new HotLink(this);
  /** The hot link tool: picks the features of the selected layers under the mouse. */
  Identify id = new Identify();

  private Map _map;
  private JVPMainUI _mainUI;
  private JVPProjectToolBar _projectToolBar = new JVPProjectToolBar();
  private ZoomPanToolBar _zoomPanToolBar = new ZoomPanToolBar();
  private SelectionToolBar _advancedToolBar = new SelectionToolBar();
  /** Not shown: it keeps the state of its actions, which are shown on the advanced bar. */
  private MeasureGeocodeToolBar _measureGeocodeToolBar = new MeasureGeocodeToolBar();
  private MapTbsPanel _mapTbsPanel = new MapTbsPanel();
  private BaseToolBar[] _toolBars = { _projectToolBar, _zoomPanToolBar, _advancedToolBar };

  private PageLayout _pageLayout;
  private LayoutToolBar _layoutToolBar;
  private GraphicToolBar _graphicToolBar;
  private LayoutTbsPanel _layoutTbsPanel;
  private ZoomPanTbsPanel _zoomPanTbsPanel;
  /** True while the scale box shows a scale set on the page layout. */
  private boolean _showingPageScale;

  public JVPToolPanel() {
    super(new BorderLayout());
    _projectToolBar.addDefaultActions();

    Actions actions = _measureGeocodeToolBar.getActions();
    _advancedToolBar.addAction(actions.getAction(MeasureGeocodeToolBar.LOCATE_ADDRESS),
                               MeasureGeocodeToolBar.LOCATE_ADDRESS, true);
    _advancedToolBar.addAction(actions.getAction(MeasureGeocodeToolBar.MEASURE),
                               MeasureGeocodeToolBar.MEASURE, true, false, true);
    _advancedToolBar.addAction(actions.getAction(MeasureGeocodeToolBar.MAP_TIPS),
                               MeasureGeocodeToolBar.MAP_TIPS, true);
    Action hotLink = new Action(JVPUtil.getResourceText("HotLinkTool")) {
      public void actionPerformed(ActionEvent e) {
        _map.setSelectedTool(id);
      }
    };
    hotLink.setIcon(new ImageIcon(Resource.getIcon(Jvp.class, "hotlink.gif")));
    _advancedToolBar.addAction(hotLink, "HotLink", true, false, true);
    _advancedToolBar.refresh();
    Component[] buttons = _advancedToolBar.getComponents();
    for (int i = 0; i < buttons.length; i++) {
      if (((JButton) buttons[i]).getAction() == hotLink) {
        btnid1 = (JButton) buttons[i];
      }
    }
    btnid1.setEnabled(false);
    id.addPickListener(hl);

    _mapTbsPanel.add(_projectToolBar);
    _mapTbsPanel.add(_zoomPanToolBar);
    _mapTbsPanel.add(_advancedToolBar);
    add(_mapTbsPanel, BorderLayout.CENTER);
  }

  public void setMap(Map map) {
    _map = map;
    for (int i = 0; i < _toolBars.length; i++) {
      _toolBars[i].setMap(map);
    }
    _measureGeocodeToolBar.setMap(map);
  }

  public void setJVPMainUI(JVPMainUI mainUI) {
    _mainUI = mainUI;
    _projectToolBar.setJVPMainUI(mainUI);
    for (int i = 1; i < _toolBars.length; i++) {
      _toolBars[i].setOwner(mainUI);
    }
    _measureGeocodeToolBar.setOwner(mainUI);
  }

  /**
   * Loads the project file into the map.
   * @param projectPath path of the project file
   */
  public void loadProject(String projectPath) {
    _projectToolBar.loadProject(projectPath);
  }

  /**
   * The bar of the given number (see the class comment).
   */
  public BaseToolBar getToolBar(int index) {
    return _toolBars[index];
  }

  /**
   * The action of the given name on the bar of the given number; null if the bar has none.
   */
  public Action getActionFromToolbar(int index, String name) {
    return getToolBar(index).getActions().getAction(name);
  }

  public void setToolbarVisibility(int index, boolean visible) {
    getToolBar(index).setVisible(visible);
    revalidate();
    repaint();
  }

  /**
   * Shows the row of the map view or of the layout view; the layout bars must have been built
   * by constructLayoutTooBars before the layout row is shown.
   */
  public void toggleMapLayoutToolbar(boolean isMapView) {
    removeAll();
    if (isMapView) {
      _mapTbsPanel.add(_zoomPanToolBar, 1);
      add(_mapTbsPanel, BorderLayout.CENTER);
    } else {
      _zoomPanTbsPanel.add(_zoomPanToolBar);
      add(_layoutTbsPanel, BorderLayout.CENTER);
    }
    revalidate();
    repaint();
  }

  /**
   * Builds the bars of the layout view for the page layout, once.
   */
  public void constructLayoutTooBars(PageLayout pageLayout) {
    if (_layoutToolBar != null) {
      return;
    }
    _layoutToolBar = new LayoutToolBar(pageLayout);
    _graphicToolBar = new GraphicToolBar(pageLayout);
    _layoutToolBar.setOwner(_mainUI);
    _graphicToolBar.setOwner(_mainUI);
    _toolBars = new BaseToolBar[] { _projectToolBar, _zoomPanToolBar, _advancedToolBar,
                                    _layoutToolBar, _graphicToolBar };

    _layoutTbsPanel = new LayoutTbsPanel();
    _layoutTbsPanel.add(_layoutToolBar);
    _layoutTbsPanel.add(createScaleBox(pageLayout));

    _zoomPanTbsPanel = new ZoomPanTbsPanel();
    _zoomPanTbsPanel.add(_graphicToolBar);
  }

  public ZoomPanTbsPanel getZoomPanTbsPanel() {
    return _zoomPanTbsPanel;
  }

  public void setPageLayout(PageLayout pageLayout) {
    // The save listener is registered once per page layout.
    if (pageLayout != _pageLayout) {
      _pageLayout = pageLayout;
      _projectToolBar.setPageLayout(pageLayout);
    }
  }

  public void setSelectedLayers(Layer[] layers) {
    for (int i = 0; i < 3; i++) {
      _toolBars[i].setSelectedLayers(layers);
    }
    // Locate address works on one layer.
    _measureGeocodeToolBar.setSelectedLayer(
      (layers != null && layers.length == 1) ? layers[0] : null);
  }

  public void setSelectedLayer(Layer layer) {
    for (int i = 0; i < 3; i++) {
      _toolBars[i].setSelectedLayer(layer);
    }
    _measureGeocodeToolBar.setSelectedLayer(layer);
  }

  /**
   * A bar with the zoom of the page in percent, to pick or type.
   */
  private JToolBar createScaleBox(final PageLayout pageLayout) {
    final JComboBox box = new JComboBox(
      new String[] { "25%", "50%", "75%", "100%", "150%", "200%" });
    box.setEditable(true);
    box.setSelectedItem(Math.round(pageLayout.getScale() * 100) + "%");
    box.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (_showingPageScale) {
          return;
        }
        try {
          double scale = Double.parseDouble(
            String.valueOf(box.getSelectedItem()).replace('%', ' ').trim()) / 100;
          // Setting the same scale again would come back through the scale listener.
          if (scale != pageLayout.getScale()) {
            pageLayout.setScale(scale);
          }
        } catch (NumberFormatException ex) {
          box.setSelectedItem(Math.round(pageLayout.getScale() * 100) + "%");
        }
      }
    });
    pageLayout.addScaleListener(new ScaleListener() {
      public void scaleChanged(ScaleEvent se) {
        _showingPageScale = true;
        try {
          box.setSelectedItem(Math.round(se.getScale() * 100) + "%");
        } finally {
          _showingPageScale = false;
        }
      }
    });
    JToolBar bar = new JToolBar();
    bar.add(box);
    return bar;
  }
}
