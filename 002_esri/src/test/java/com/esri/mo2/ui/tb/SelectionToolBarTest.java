package com.esri.mo2.ui.tb;

import static org.junit.Assert.assertTrue;

import com.esri.mo2.data.feat.BaseDataID;
import com.esri.mo2.data.feat.BaseSelectionSet;
import com.esri.mo2.map.dpy.BaseFeatureLayer;
import com.esri.mo2.map.dpy.FeatureSelectionEvent;
import com.esri.mo2.map.dpy.FeatureSelectionListener;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.MapZoomPanTest;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SelectionToolBarTest {

  /**
   * Clearing the selection of the selected layer keeps Clear Selection enabled while another
   * layer still has selected features.
   */
  @Test
  public void clearSelectionStaysWhileAnotherLayerHasOne() throws Exception {
    Map map = new Map();
    BaseFeatureLayer a = MapZoomPanTest.squareLayer("a"), b = MapZoomPanTest.squareLayer("b");
    map.addLayer(a);
    map.addLayer(b);
    SelectionToolBar toolBar = new SelectionToolBar();
    toolBar.setMap(map);
    toolBar.setSelectedLayer(a);
    select(a, "a");
    select(b, "b");
    assertTrue(toolBar.getActions().getAction(SelectionToolBarActions.CLEAR_SELECTION).isEnabled());

    select(a, null);
    assertTrue(toolBar.getActions().getAction(SelectionToolBarActions.CLEAR_SELECTION).isEnabled());
  }

  /**
   * Selects the feature of the named square (none for null) and waits until the layer's
   * listeners, which hear of it on the event thread of the library, have had the event.
   */
  private static void select(BaseFeatureLayer layer, String name) throws Exception {
    final CountDownLatch heard = new CountDownLatch(1);
    FeatureSelectionListener last = new FeatureSelectionListener() {
      public void selected(FeatureSelectionEvent e) {
        heard.countDown();
      }

      public void cleared(FeatureSelectionEvent e) {
        heard.countDown();
      }
    };
    layer.addFeatureSelectionListener(last);
    BaseSelectionSet set = null;
    if (name != null) {
      set = new BaseSelectionSet(layer.getFeatureClass());
      set.add(new BaseDataID(name, 1));
    }
    layer.setSelectionSet(set);
    assertTrue(heard.await(5, TimeUnit.SECONDS));
    layer.removeFeatureSelectionListener(last);
  }
}
