/*
 * Hosts a set of renderer editors for one feature layer: each IRenderer is both a card in
 * cardPanel, keyed by its title, and an item in a combo box, and choosing an item flips to its
 * card. A button next to the combo passes a doScaleRenderer call on to the current editor.
 * applyChanges and run take the chosen editor's renderer, validate its input and install it on the
 * layer, either replacing the entry at _index inside the layer's GroupRenderer or setting it as
 * the layer's renderer. A wait cursor covers both the parent component's container and the map's
 * container while this runs.
 */
package com.esri.mo2.ui.ren;

import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.draw.GroupRenderer;
import com.esri.mo2.map.draw.Renderer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.bean.Toc;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class RendererUIContainer extends JPanel implements Runnable {

  private JComboBox rendererCombo;
  
  // controlPanel for rendererCombo & scaleButton
  JPanel controlPanel = new JPanel(new GridBagLayout());
  // cardPanel contains renderer panels
  private JPanel cardPanel = new JPanel(new CardLayout(), false); 
  /**
   * Its parent, not itself, gets the wait cursor during applyChanges and run.
   */
  private Component parentComponent;
  
  protected Map _cmap;
  protected FeatureLayer curlayer;
  /**
   * Position of this editor's renderer inside the layer's GroupRenderer, or a negative value when
   * it has none yet; applyRenderer sets it after adding a new entry, so later applies replace that
   * entry instead of adding another.
   */
  protected int _index;
  
  Toc toc;
  JButton scaleButton = new JButton();
  JLabel titleLabel = new JLabel();
    
  Thread thread; // runs run(), which applies the selected renderer

  
  
  public RendererUIContainer(Component parentComponent, Map currentMap, Toc toc, FeatureLayer curlayer, 
                             int rendererIndex) {
    super();
    this.parentComponent = parentComponent;
    this.curlayer = curlayer;
        
    _cmap = currentMap;
    this.toc = toc;
    _index = rendererIndex;
        
    thread = new Thread(this);
        
    setLayout(new BorderLayout());
    final JLabel drawLabel = new JLabel();
    drawLabel.setText(Resource.getBundleText("RendererUIContainer_Draw_Features_using__"));
    
    rendererCombo = new JComboBox();
    
    // One label is reused for every row, and each value is cast to IRenderer, so the combo must
    // hold only IRenderer items, as addRendererUI ensures.
    rendererCombo.setRenderer(
        new ListCellRenderer() {
          JLabel label = new JLabel();
  
          public Component getListCellRendererComponent(final JList list, final Object value,
                                                        final int index, final boolean isSelected,
                                                        final boolean cellHasFocus) {
            label.setText(((IRenderer) value).getTitle());
            label.setOpaque(true);
            label.setBackground(isSelected ? Color.blue.darker().darker() : Color.white);
            label.setForeground(isSelected ? Color.white : Color.black);
            return label;
          }
        }
    );
    
    rendererCombo.addItemListener(new ItemListener() {
          public void itemStateChanged(ItemEvent itemEvent) {
            // A selection change fires a DESELECTED event for the old item and a SELECTED one for
            // the new; only the latter should pick the card.
            if (itemEvent.getStateChange() == ItemEvent.DESELECTED)
              return;
            // The card is found by title, the same name addRendererUI used when adding it, so two
            // editors sharing a title would share one card name.
            Object anItem = itemEvent.getItem();
            ((CardLayout) (cardPanel.getLayout())).show(cardPanel, ((IRenderer) anItem).getTitle());
          }
        }
    );
    // If the icon cannot be loaded, the error is logged and the button falls back to a short text
    // label.
    try {
      scaleButton.setIcon(new ImageIcon(Resource.getIcon("ren/scalerenderer.gif")));	//$NON-NLS-1$
    } catch (Exception ee) {
      MessageCentre.get().log(this, ee);
      scaleButton.setText(Resource.getBundleText("RendererUIContainer____"));	//$NON-NLS-1$
    }
    
    // With an icon, the button is sized to a square of the icon width plus 8 pixels, e.g. 24 by 24
    // for a 16-pixel icon; under the CDE/Motif look and feel only the minimum size is set.
    if (scaleButton.getIcon() == null) {
      // text fallback keeps the button's natural size
    } else if (UIManager.getLookAndFeel().getName().equals("CDE/Motif")) {
      scaleButton.setMinimumSize(new Dimension(scaleButton.getIcon().getIconWidth() + 8, scaleButton.getIcon().getIconWidth() + 8));
      if (Util.disabledFlag) {
        scaleButton.setPreferredSize(new Dimension(scaleButton.getIcon().getIconWidth() + 8, scaleButton.getIcon().getIconWidth() + 8));
      }
    } else {
      scaleButton.setPreferredSize(new Dimension(scaleButton.getIcon().getIconWidth() + 8, scaleButton.getIcon().getIconWidth() + 8));
    }

    scaleButton.setToolTipText(Resource.getBundleText("RendererUIContainer_Set_scale_dependent_renderer"));
    scaleButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionEvent) { onScaleButtonClicked(actionEvent);
          }
    });

    controlPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(134, 134, 134)),
        Resource.getBundleText("RendererUIContainer_Draw_features_using_")));

    // The combo fills column 0 and takes all extra width (weightx 1), while the button sits
    // unstretched in column 1; the 20-pixel outer insets pad both ends of the row.
    GridBagConstraints gridbagCons = new GridBagConstraints();
    gridbagCons.insets = new Insets(1,20,1,2);
    gridbagCons.fill = GridBagConstraints.HORIZONTAL;
    gridbagCons.weightx=1.0;
    controlPanel.add(rendererCombo,gridbagCons);
    
    gridbagCons.insets = new Insets(1,1,1,20);
    gridbagCons.gridx = 1;
    gridbagCons.weightx = 0.0;
    gridbagCons.fill=GridBagConstraints.NONE;
    gridbagCons.anchor = GridBagConstraints.CENTER;
    controlPanel.add(scaleButton,gridbagCons);

    add(controlPanel, BorderLayout.NORTH);
    add(cardPanel, BorderLayout.CENTER);
  }

  /**
   * The editor must also be a Component, since it becomes the card. The card is added first
   * because adding the first item to an empty combo selects it and fires the item listener, which
   * looks the card up by title.
   */
  public void addRendererUI(final IRenderer renderUI) {
    cardPanel.add(renderUI.getTitle(), (Component) renderUI);
    rendererCombo.addItem(renderUI);
  }
  
  /**
   * A visible panel does not re-lay itself out after a removal, so validate and repaint are called
   * to close the gap left by the button.
   */
  public void removeScaleRenderer() {
	  controlPanel.remove(scaleButton);
	  controlPanel.validate();
	  controlPanel.repaint();
  }
  
  public void setActiveRendererUI(IRenderer selected) {
    rendererCombo.setSelectedItem(selected);
  }
 
  /**
   * Gets the currently selected renderer
   */
  public com.esri.mo2.map.draw.Renderer getRenderer() {
    // Stays null when nothing is selected or the editor throws; the exception is printed, not
    // rethrown, so callers must check for null.
    com.esri.mo2.map.draw.Renderer theRen = null;

    try {
     theRen = ((IRenderer) rendererCombo.getSelectedItem()).getRenderer();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    
    return theRen;
  }
  
  /**
   * If the selected renderer in the combo box is an instance of IRenderer,
   * then delegate to the IRenderer.doScaleRenderer method.
   */
  void onScaleButtonClicked(ActionEvent actionEvent) {
    Object curItem = rendererCombo.getSelectedItem();
    try {
      // instanceof also rejects a null selection, and errors from the editor are logged rather
      // than propagated.
      if (curItem instanceof IRenderer) {
        ((IRenderer) curItem).doScaleRenderer();
      }
    } catch (Exception ex) {
      MessageCentre.get().log(this, ex);
    }    
  }

  /**
   * Returns false only when the editor rejects its input; other failures are logged inside
   * applyRenderer and still yield true, so control returns here and the cursors are reset.
   */
  public boolean applyChanges() {
    // show the wait cursor while the renderer is applied
	this.parentComponent.getParent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
    this._cmap.getParent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
    boolean b = applyRenderer();
    this.parentComponent.getParent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    this._cmap.getParent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    return b;
  }

  private boolean applyRenderer() {
    try {
      IRenderer irenderer = (IRenderer) rendererCombo.getSelectedItem();
      // ensure that user input is correct
      if (!irenderer.validateInput()) {
        JOptionPane.showMessageDialog(this,
            irenderer.errorMessage(),
            Resource.getBundleText("RendererUIContainer_Renderer_Validation"),
            JOptionPane.OK_OPTION);
        return false;
      }
      
      GroupRenderer groupRenderer;
      Renderer renderer;
      Object val = null; 
      // Layers with a GroupRenderer keep this editor's renderer as one member of the group; other
      // layers have their renderer replaced by the chosen one.
      if (Util.hasGroupRenderer(this.curlayer)) {
        renderer = irenderer.getRenderer();
        groupRenderer = (GroupRenderer) this.curlayer.getRenderer();
        if (this._index > -1) { // there is an existing renderer
          try {
            // Removing the old entry, adding the new one and moving it from the index addRenderer
            // returns back to _index keeps the member's place in the group's order; failures are
            // logged.
            groupRenderer.removeRendererAt(this._index);
            groupRenderer.moveRenderer(groupRenderer.addRenderer(renderer), this._index);
          } catch (Exception exx) {
            MessageCentre.get().log(this, exx);
            if (Util.disabledFlag) {
              this._index = ((GroupRenderer) this.curlayer.getRenderer()).addRenderer(renderer);
            }
          }
        } else { // there is not an existing renderer, we need to add new
          // Remembering the new index makes the next apply take the replace branch above.
          this._index = ((GroupRenderer) this.curlayer.getRenderer()).addRenderer(renderer);
        }
      } else {
        // Uses getRenderer, which yields null on failure, so in that case the layer keeps its
        // current renderer.
        renderer = this.getRenderer();
        if (renderer != null) {
          this.curlayer.setRenderer(renderer);
        }
      }
    } catch (Exception exc) {
      MessageCentre.get().log(this, exc);
    }
    return true;
  }

  /**
   * Runs the same steps as applyChanges without a result, for use on the thread built in the
   * constructor.
   */
  public void run() {
    this.parentComponent.getParent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
    this._cmap.getParent().setCursor(new Cursor(Cursor.WAIT_CURSOR));
    this.applyRenderer();
    this.parentComponent.getParent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

    this._cmap.getParent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }
}
