/*
 * Builds a Swing panel for choosing where a label sits around a point and how far it is rotated.
 * The position is one of eight compass spots, stored as an integer code that runs clockwise from 1
 * for north west to 8 for west. The grid buttons, the arrow keys and setPlacement all map onto
 * that code, and getPlacement reads it back from whichever button is selected. The rotation angle
 * follows a 0 to 360 slider through a change listener, which also refreshes the number shown above
 * the slider. setPlacement selects buttons, so the constructor calls it only after initComponents
 * has built them.
 */
package com.esri.mo2.ui.ren;

import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LabelPointPlacement extends JPanel {
  JPanel westPanel = new JPanel();
  JPanel eastPanel = new JPanel(new GridBagLayout());

  /**
   * Every constructor overwrites these defaults, and getPlacement recomputes placement from the
   * buttons each time it is read.
   */
  private int placement = 3;
  private int angle = 0;

  Border etchedBorder;
  Border rotationBorder;
  Border emptyBorder;
  TitledBorder placementBorder;
  TitledBorder positionBorder;
  FlowLayout flowLayout = new FlowLayout();
  JRadioButton radioButton1 = new JRadioButton();
  JRadioButton radioButton2 = new JRadioButton();
  JRadioButton radioButton3 = new JRadioButton();
  JLabel angleValueLabel = new JLabel();
  JLabel directionLabel = new JLabel();
  JSlider angleSlider = new JSlider();

  /**
   * Every PlacementButton built in createDirectionPanel gets this group, and its button count sets
   * the wrap bound for the arrow-key stepping.
   */
  ButtonGroup buttonGroup = new ButtonGroup();
  PlacementButton northButton;
  PlacementButton northEastButton;
  PlacementButton northWestButton;
  PlacementButton westButton;
  PlacementButton eastButton;
  PlacementButton southButton;
  PlacementButton southEastButton;
  PlacementButton southWestButton;

  //constructors
  public LabelPointPlacement(int placement, int angle) {
    this.placement = placement;
    this.angle = angle;
    try {
        initComponents();
    } catch (Exception exception) {
        MessageCentre.get().log(this, exception);
    }
    // An out-of-range code such as 0 or 9 ends up as north east (3) here.
    setPlacement(this.placement);
    // If angle is 0 the slider is already at 0 and no change event fires, so the label keeps the
    // "0" set in initComponents.
    updateAngleSlider();
  }

  public LabelPointPlacement() {
    // Starts at north (2) with no rotation.
    this(2,0);
  }

  void initComponents() throws Exception {
    etchedBorder = BorderFactory.createEtchedBorder(Color.white, new Color(148,
      145, 140));
    placementBorder = new TitledBorder(etchedBorder,Resource.getBundleText("Placement"));
    rotationBorder = new TitledBorder(BorderFactory.createEmptyBorder(2, 0,0,0),Resource.getBundleText("RotationAngle"));
    emptyBorder = BorderFactory.createEmptyBorder();
    positionBorder = new TitledBorder(emptyBorder,Resource.getBundleText("PointPosition"));
    this.setLayout(new BorderLayout());
    this.setBorder(placementBorder);
    westPanel.setBorder(positionBorder);
    westPanel.setLayout(new BorderLayout());
    eastPanel.setBorder(rotationBorder);

    angleValueLabel.setHorizontalAlignment(SwingConstants.CENTER);
    angleValueLabel.setText("0");
    directionLabel.setText(Resource.getBundleText("CounterClockwise"));

    // The value is set before the change listener is attached, so it fires nothing. The default
    // range is then widened to 360, with ticks every 45 degrees and labels every 90.
    angleSlider.setValue(0);
    angleSlider.setMaximum(360);
    angleSlider.setMajorTickSpacing(90);
    angleSlider.setPaintTicks(true);
    angleSlider.setMinorTickSpacing(45);
    angleSlider.setPaintLabels(true);
    angleSlider.addChangeListener(new AngleSliderListener());

    this.add(westPanel,BorderLayout.WEST);

    //create the 9 placement buttons
    flowLayout.setAlignment(FlowLayout.LEFT);
    flowLayout.setVgap(1);
    // placementListener is a field initializer, so it is already set when the constructor body
    // calls initComponents.
    JPanel directionPane = createDirectionPanel(true,placement,placementListener);

    //fill in east panel with the angle label and slider
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new Insets(1, 3, 1, 3);
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    eastPanel.add(angleValueLabel,gridBagConstraints);
    gridBagConstraints.gridx = 1;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    eastPanel.add(directionLabel,gridBagConstraints);
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    eastPanel.add(angleSlider,gridBagConstraints);

    // With no constraint, BorderLayout puts the grid in the center, between the west and east
    // panels.
    this.add(directionPane);
    this.add(eastPanel,BorderLayout.EAST);
  }

  /**
   * Maps a newly selected button to its code by comparing its action command with the same bundle
   * texts used to label the buttons. The comparison works in any locale as long as those texts
   * differ from one another. Focus moves to the outer panel.
   */
  ActionListener placementListener = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      JRadioButton radio = (JRadioButton)e.getSource();
      if( radio.isSelected() ){
        LabelPointPlacement.this.requestFocus();
        if ( radio.getActionCommand().equals(Resource.getBundleText("NW"))) {
          placement = 1;
        }
        if ( radio.getActionCommand().equals(Resource.getBundleText("N"))) {
          placement = 2;
        }
        if ( radio.getActionCommand().equals(Resource.getBundleText("NE"))) {
          placement = 3;
        }
        if ( radio.getActionCommand().equals(Resource.getBundleText("W"))) {
          placement = 8;
        }
        // The center choice leaves placement at its previous code.
        if ( radio.getActionCommand().equals(Resource.getBundleText("C"))) {
          //not available
        }
        if ( radio.getActionCommand().equals(Resource.getBundleText("E"))) {
          placement = 4;
        }
        if ( radio.getActionCommand().equals(Resource.getBundleText("SW"))) {
          placement = 7;
        }
        if ( radio.getActionCommand().equals(Resource.getBundleText("S"))) {
          placement = 6;
        }
        if ( radio.getActionCommand().equals(Resource.getBundleText("SE"))) {
          placement = 5;
        }
      }
    }
  };

  /**
   * Builds a three-by-three grid of buttons, each with a normal and a selected icon. The button
   * whose code equals orient starts selected. When enabled is false, orient becomes 0, so no
   * button is preselected and all nine are disabled. Calling it stores the new buttons in the
   * panel's direction fields and adds them to the shared buttonGroup.
   */
  public JPanel createDirectionPanel(boolean enabled, int orient, ActionListener listener) {
    ImageIcon tl,tm,tr,mr,ml,bl,bm,br,c,tlDn,tmDn,trDn,mrDn,mlDn,blDn,brDn,bmDn,cDn;
    new Util();
    bl=Util.sharedInstance().loadImageIcon("ren/bl.gif","BottomLeftLayoutButton");
    blDn=Util.sharedInstance().loadImageIcon("ren/bldn.gif","SelectedBottomLeftLayoutButton");
    bm=Util.sharedInstance().loadImageIcon("ren/bm.gif","BottomMiddleLayoutButton");
    bmDn=Util.sharedInstance().loadImageIcon("ren/bmdn.gif","SelectedBottomMiddleLayoutButton");
    br=Util.sharedInstance().loadImageIcon("ren/br.gif","BottomRightLayoutButton");
    brDn=Util.sharedInstance().loadImageIcon("ren/brdn.gif","SelectedBottomRightLayoutButton");
    c=Util.sharedInstance().loadImageIcon("ren/c.gif","CenterLayoutButton");
    cDn=Util.sharedInstance().loadImageIcon("ren/cdn.gif","SelectedCenterLayoutButton");
    ml=Util.sharedInstance().loadImageIcon("ren/ml.gif","MiddleLeftLayoutButton");
    mlDn=Util.sharedInstance().loadImageIcon("ren/mldn.gif","SelectedMiddleLeftLayoutButton");
    mr=Util.sharedInstance().loadImageIcon("ren/mr.gif","MiddleRightLayoutButton");
    mrDn=Util.sharedInstance().loadImageIcon("ren/mrdn.gif","SelectedMiddleRightLayoutButton");
    tl=Util.sharedInstance().loadImageIcon("ren/tl.gif","TopLeftLayoutButton");
    tlDn=Util.sharedInstance().loadImageIcon("ren/tldn.gif","SelectedTopLeftLayoutButton");
    tm=Util.sharedInstance().loadImageIcon("ren/tm.gif","TopMiddleLayoutButton");
    tmDn=Util.sharedInstance().loadImageIcon("ren/tmdn.gif","SelectedTopMiddleLayoutButton");
    tr=Util.sharedInstance().loadImageIcon("ren/tr.gif","TopRightLayoutButton");
    trDn=Util.sharedInstance().loadImageIcon("ren/trdn.gif","SelectedTopRightLayoutButton");
    // Reporting itself as focus traversable lets the grid take keyboard focus, so the arrow-key
    // listener below can receive events.
    JPanel pPanel=new JPanel() {
        public boolean isFocusTraversable(){return true;}
    };
    pPanel.setLayout(new BoxLayout(pPanel,BoxLayout.Y_AXIS));
    pPanel.setAlignmentY(TOP_ALIGNMENT);
    pPanel.setAlignmentX(LEFT_ALIGNMENT);
    Box AC,BC,CC;
    AC=Box.createHorizontalBox();
    BC=Box.createHorizontalBox();
    CC=Box.createHorizontalBox();
    //no preselected placement when disabled
    if(!enabled){
      orient=0;
    }
    // The top row is NW, N, NE (codes 1, 2, 3). The middle row is W, C, E (8, none, 4). The bottom
    // row is SW, S, SE (7, 6, 5). Stepping the code therefore walks clockwise around the ring.
    northWestButton=new PlacementButton(tl,tlDn,Resource.getBundleText("NW"),Resource.getBundleText("SetToNorthWest"),listener,buttonGroup,(orient==1));
    ((PlacementButton)AC.add(northWestButton)).setEnabled(enabled);
    northButton=new PlacementButton(tm,tmDn,Resource.getBundleText("N"),Resource.getBundleText("SetToNorth"),listener,buttonGroup,(orient==2));
    ((PlacementButton)AC.add(northButton)).setEnabled(enabled);
    northEastButton=new PlacementButton(tr,trDn,Resource.getBundleText("NE"),Resource.getBundleText("SetToNorthEast"),listener,buttonGroup,(orient==3));
    ((PlacementButton)AC.add(northEastButton)).setEnabled(enabled);
    westButton=new PlacementButton(ml,mlDn,Resource.getBundleText("W"),Resource.getBundleText("SetToWest"),listener,buttonGroup,(orient==8));
    ((PlacementButton)BC.add(westButton)).setEnabled(enabled);
    ((PlacementButton)BC.add(new PlacementButton(c,cDn,Resource.getBundleText("C"),Resource.getBundleText("SetToCenter"),listener,buttonGroup,false))).setEnabled(false);
    eastButton=new PlacementButton(mr,mrDn,Resource.getBundleText("E"),Resource.getBundleText("SetToEast"),listener,buttonGroup,(orient==4));
    ((PlacementButton)BC.add(eastButton)).setEnabled(enabled);
    southWestButton=new PlacementButton(bl,blDn,Resource.getBundleText("SW"),Resource.getBundleText("SetToSouthWest"),listener,buttonGroup,(orient==7));
    ((PlacementButton)CC.add(southWestButton)).setEnabled(enabled);
    southButton=new PlacementButton(bm,bmDn,Resource.getBundleText("S"),Resource.getBundleText("SetToSouth"),listener,buttonGroup,(orient==6));
    ((PlacementButton)CC.add(southButton)).setEnabled(enabled);
    southEastButton=new PlacementButton(br,brDn,Resource.getBundleText("SE"),Resource.getBundleText("SetToSouthEast"),listener,buttonGroup,(orient==5));
    ((PlacementButton)CC.add(southEastButton)).setEnabled(enabled);
    pPanel.add(AC);
    pPanel.add(BC);
    pPanel.add(CC);

    // Right arrow steps clockwise and left arrow steps counter-clockwise, wrapping around the
    // ring.
    pPanel.addKeyListener(new KeyAdapter(){
        public void keyPressed(KeyEvent ke){
            if(ke.getKeyCode()==KeyEvent.VK_RIGHT){
                nextPlacement();
            }
            if(ke.getKeyCode()==KeyEvent.VK_LEFT){
                previousPlacement();
            }
        }
    });

    return pPanel;
  }

  // wraps around past the last placement; the center button is never a placement
  final void nextPlacement(){
    // The bound is one less than the group's button count. With nine buttons that is 8, so west
    // (8) steps to north west (1), and north east (3) steps to east (4).
    int y=getPlacement()+1;
    if(y>buttonGroup.getButtonCount()-1){
      y=1;
    }
    setPlacement(y);
  }

  final void previousPlacement(){
    // Below 1 it wraps to the top code. With nine buttons in the group, north west (1) steps back
    // to west (8).
    int x=getPlacement()-1;
    if(x<1){
      x=buttonGroup.getButtonCount()-1;
    }
    setPlacement(x);
  }

/**
 * @return rotation angle, in degrees.
 */
public int getAngle() {
  return angle;
}

/**
 * @param pangle rotation angle, in degrees.
 */
public void setAngle(int pangle) {
  angle = pangle;
  updateAngleSlider();
}

  /**
   * Rebuilds the code from whichever direction button is selected and stores it. If none of the
   * eight is selected, as happens when the panel is built disabled, it falls back to north east
   * (3).
   */
  public int getPlacement(){
      if(northEastButton.isSelected()){
          placement=3;
      }else if(northButton.isSelected()){
          placement=2;
      }else if(northWestButton.isSelected()){
          placement=1;
      }else if(westButton.isSelected()){
          placement=8;
      }else if(eastButton.isSelected()){
          placement=4;
      }else if(southWestButton.isSelected()){
          placement=7;
      }else if(southButton.isSelected()){
          placement=6;
      }else if(southEastButton.isSelected()){
          placement=5;
      }else{
          placement=3;//nothing selected, fall back to north east
      }
      return placement;
  }

  /**
   * Selecting a button in the shared group clears the others, so the grid shows the new code.
   */
  public void setPlacement(int t){
      placement=t;
      switch(placement){
        case 1:
          northWestButton.setSelected(true);
        break;
        case 2:
          northButton.setSelected(true);
        break;
        case 3:
          northEastButton.setSelected(true);
        break;
        case 4:
          eastButton.setSelected(true);
        break;
        case 5:
          southEastButton.setSelected(true);
        break;
        case 6:
          southButton.setSelected(true);
        break;
        case 7:
          southWestButton.setSelected(true);
        break;
        case 8:
          westButton.setSelected(true);
        break;
        // Any code outside 1 to 8 is treated as north east.
        default:
          northEastButton.setSelected(true);
          placement=3;
      }
  }

  private void updateAngleSlider() {
    // The slider model holds its value between 0 and 360. If the value changes, the listener
    // replaces angle with the held value, so setAngle(400) ends up reading back 360. If the slider
    // already shows that value, no event fires.
    angleSlider.setValue(angle);
  }

  class AngleSliderListener implements ChangeListener {
    public void stateChanged(ChangeEvent e) {
      JSlider source = (JSlider)e.getSource();
      // This keeps getAngle in step with the slider, whether the user drags it or setAngle moves
      // it.
      angle = source.getValue();
      angleValueLabel.setText((new Integer(angle)).toString());
    }
  }
}
