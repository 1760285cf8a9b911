package com.esri.mo2.ui.ren;

import com.esri.mo2.map.draw.Renderer;

/**
 * A renderer editor of the legend editor: a panel with a title that builds the renderer it
 * shows, checks its input and edits its scale range.
 */
public interface IRenderer {
  /**
   * The title of the editor, unique in its RendererUIContainer.
   */
  String getTitle();

  /**
   * The renderer made of the editor's current settings.
   */
  Renderer getRenderer();

  /**
   * Lets the user set the scale range in which the renderer draws.
   */
  void doScaleRenderer();

  /**
   * False when the settings cannot make a renderer; errorMessage then tells why.
   */
  boolean validateInput();

  String errorMessage();
}
