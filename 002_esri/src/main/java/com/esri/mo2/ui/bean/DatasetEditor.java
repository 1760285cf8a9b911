package com.esri.mo2.ui.bean;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

/**
 * Edits a layer's dataset, given as the text that Layer.encodeDetails makes, through a
 * CustomDatasetEditor with one tab per layer handler.
 */
public class DatasetEditor extends PropertyEditorSupport {
  private CustomDatasetEditor panel;

  public boolean supportsCustomEditor() {
    return true;
  }

  public Component getCustomEditor() {
    if (panel == null)
      panel = new CustomDatasetEditor(this);
    return panel;
  }

  /**
   * A String value selects the tab of its layer handler; other values are ignored.
   */
  public void setValue(Object value) {
    if (value instanceof String) {
      super.setValue(value);
      ((CustomDatasetEditor) getCustomEditor()).selectDataset((String) value);
    }
  }

  /**
   * Called by the custom editor when a tab reports a new dataset; fires a change only when it
   * differs.
   */
  void setDataset(String dataset) {
    if (dataset != null && !dataset.equals(getValue()))
      super.setValue(dataset);
  }
}
