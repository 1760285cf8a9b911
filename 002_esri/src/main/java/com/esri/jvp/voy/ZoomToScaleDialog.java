/*
 * Modal dialog in which the user types a map scale and zooms the given Map to it. On each key
 * release the text is parsed with the locale's NumberFormat, and the zoom button is enabled only
 * for a value that parses to zero or more. Pressing the button parses the text again, truncates it
 * to an int and passes it to zoomToCartScale. The close button disposes the dialog.
 */
package com.esri.jvp.voy;

import com.esri.jvp.JVPMainUI;
import com.esri.jvp.JVPUtil;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Dialog that lets the user enter a scale value that is then used to zoom
 * the Map to that scale.
 */
public class ZoomToScaleDialog extends JDialog
{
  JPanel        panel1 = new JPanel();
  JButton       btnClose = new JButton();
  JPanel        pnlScale = new JPanel();
  JTextField    txtScale = new JTextField();
  JLabel        lblTmp = new JLabel(JVPUtil.getResourceText("1__"));
  JButton       btnScale = new JButton();

  Map           _map;
  private JVPMainUI _jvpMainUI;
  /**
   * Width of the scale field in character columns, applied in jbInit.
   */
  private int _txt_columns = 14;
  private boolean _close = false;

  /**
   * Creates a new modal dialog.
   *
   * @param jvpUI the parent main window.
   * @param map the Map on which zooming to scale will occur.
   */
  public ZoomToScaleDialog(JVPMainUI jvpUI, Map map)
  {
    super(jvpUI, true);
    this._jvpMainUI = jvpUI;
    Point aPoint = _jvpMainUI.getLocation();
    Dimension aDim = _jvpMainUI.getSize();
    // Places the dialog a third of the way into the parent window; a parent at 100,50 sized 900 by
    // 600 puts it at 400,250.
    setLocation(new Point(aPoint.x + aDim.width/3, aPoint.y + aDim.height/3));
    _map = map;
    try {
      jbInit();
      pack();
      setResizable(false);
    }
    catch (Exception ex) {
      // A failure during layout is only logged, so the dialog may still be shown without all its
      // controls.
      MessageCentre.get().log(this, ex);
    }
  }

  void jbInit() throws Exception
  {
    setTitle(JVPUtil.getResourceText("ScaleTitle"));

    getContentPane().setLayout(new BorderLayout());

    pnlScale.setLayout(new GridBagLayout());
    pnlScale.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(
      Color.white, new Color(134, 134, 134)),
      JVPUtil.getResourceText("ChooseScale")));
    txtScale.setColumns(_txt_columns);
    txtScale.addKeyListener(new KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        txtScale_keyReleased(e);
      }
    });
    try {
      ImageIcon aIcon = new ImageIcon(Resource.getIcon("ren/scalerenderer_zoom.gif"));
      btnScale.setIcon(aIcon);
    } catch (Exception ex) {
      MessageCentre.get().log(this, ex);
      // Falls back to a text label when the zoom icon cannot be loaded.
      btnScale.setText(Resource.getBundleText("..."));
    }
    btnScale.setToolTipText(JVPUtil.getResourceText("ZoomTo"));
    btnScale.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnScale_actionPerformed(e);
      }
    });
    // Starts disabled until checkScaleValue accepts the typed text.
    btnScale.setEnabled(false);

    GridBagConstraints constr = new GridBagConstraints();
    constr.insets = new Insets(2, 3, 2, 3);
    constr.gridy = 0;
    constr.gridx = 0;
    constr.anchor = GridBagConstraints.WEST;
    // The label, field and button end up in grid columns 1, 2 and 3 of a single row, and only the
    // field stretches horizontally.
    constr.gridx++;
    constr.gridy = 0;
    pnlScale.add(lblTmp, constr);
    constr.gridx++;
    constr.gridy = 0;
    constr.fill = GridBagConstraints.HORIZONTAL;
    pnlScale.add(txtScale, constr);
    constr.gridx++;
    constr.gridy = 0;
    constr.fill = GridBagConstraints.NONE;
    pnlScale.add(btnScale, constr);

    btnClose.setActionCommand(JVPUtil.getResourceText("CloseButton"));
    btnClose.setText(JVPUtil.getResourceText("CloseButton"));
    btnClose.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnClose_actionPerformed(e);
      }
    });
    panel1.add(btnClose);

    getContentPane().add(pnlScale, BorderLayout.CENTER);
    getContentPane().add(panel1, BorderLayout.SOUTH);
  }

  void btnClose_actionPerformed(ActionEvent e)
  {
    _close = true;
    dispose();
  }

  void btnScale_actionPerformed(ActionEvent e)
  {
    int newScale = 0;

    try {
      String sVal = txtScale.getText();
      // An empty field does nothing, and any parse failure below is swallowed, leaving the map
      // unchanged.
      if (sVal.length() == 0) return;
      Number value = NumberFormat.getInstance().parse(sVal);
      // intValue drops any fraction, so 1500.7 zooms to 1500.
      newScale = value.intValue();
      zoomTo(newScale);

    } catch (Exception ex) {
    }
  }

  /** Checks the scale's value and if valid it enables the zooming button */
  void checkScaleValue()
  {
    String scaleVal = txtScale.getText();
    if (scaleVal != null) {
      try {
        NumberFormat format1 = NumberFormat.getInstance();
        // parse reads the longest numeric prefix, so text like 2500abc is accepted as 2500, while
        // text that starts with a non-digit throws and disables the button.
        long newScale = format1.parse(scaleVal).longValue();
        // Zero is accepted; only negative values disable the button.
        if (newScale >= 0) {
          btnScale.setEnabled(true);
        } else {
          btnScale.setEnabled(false);
        }
      } catch (Exception ex) {
        btnScale.setEnabled(false);
      }
    } else {
      btnScale.setEnabled(false);
    }
  }

  void txtScale_keyReleased(KeyEvent event)
  {
    checkScaleValue();
  }

  // zoom to the specified scale.
  private void zoomTo(int scale)
  {
    _map.zoomToCartScale(scale);
  }
}
