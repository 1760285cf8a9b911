/*
 * Shows a modal tabbed dialog for editing a scale bar element on a page layout. Two inner panels
 * build the scale/units tab and the number/marks tab, and their listeners store every combo and
 * spinner change in the outer pane's int fields; the frame and size-position tabs are added by
 * base-class calls. setElement or setScaleBar pushes the element's values into those fields and
 * widgets through updateUIPropeties. updateProperties later copies the fields back to the element,
 * repaints it and fires a property change event. unitNames and unitCodes are parallel arrays that
 * translate between a combo index and a unit code.
 */
package com.esri.mo2.ui.lyt;

import com.esri.mo2.map.elt.ScaleBarElement;
import com.esri.mo2.ui.bean.Spinner;
import com.esri.mo2.ui.bean.SpinnerEvent;
import com.esri.mo2.ui.bean.SpinnerListener;
import com.esri.mo2.ui.cmn.Action;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * A property pane for modifying a <code>ScaleBarElement</code>
 * properties. Goes with <code>ScaleBarElement</code> and <code>LayoutElement</code>
 * descendants.
 */

class ScaleBarPropertyPane extends ElementPropertyPane{
    
    /**
     * Localized unit names used as the unitsCombo items; the index of each name must line up with
     * its code in unitCodes, because both onUnitChanged and updateUIPropeties search them by
     * shared index.
     */
    String[] unitNames = {
						PageLayout.getResourceText("ScaleBarPropertyPane_Unit_Kilometers"),
						PageLayout.getResourceText("ScaleBarPropertyPane_Unit_Meters"),
						PageLayout.getResourceText("ScaleBarPropertyPane_Unit_Centimeters"),
						PageLayout.getResourceText("ScaleBarPropertyPane_Unit_Miles"),
						PageLayout.getResourceText("ScaleBarPropertyPane_Unit_Feet"),
						PageLayout.getResourceText("ScaleBarPropertyPane_Unit_Inches"),
						PageLayout.getResourceText("ScaleBarPropertyPane_Unit_NauticalMiles"),
						PageLayout.getResourceText("ScaleBarPropertyPane_Unit_DecimalDegrees")
						}; 
	
	// Scale unit codes, in the same order as unitNames
	int[] unitCodes = {	6, 5, 1, 4, 3, 2, 10, 0};
	
    /**
     * The selected index of this combo is stored unchanged as unitsLabelPosition, so item order
     * fixes the values 0, 1 and 2 sent to the element.
     */
    String[] unitsPositionItems = {
    								PageLayout.getResourceText("ScaleBarPropertyPane_Posi_After"),
    								PageLayout.getResourceText("ScaleBarPropertyPane_Posi_Above"),
    								PageLayout.getResourceText("ScaleBarPropertyPane_Posi_Below")
    								};
    
    /**
     * Index 0 keeps the division count editable and the value field disabled; index 1 does the
     * reverse. resizingIndexOf and resizingItemAt convert between these strings and their indexes.
     */
    String[] resizingItems = {
    							PageLayout.getResourceText("ScaleBarPropertyPane_Adjust_Value"),
    							PageLayout.getResourceText("ScaleBarPropertyPane_Adjust_Division")
    							};
    
    private ScaleUnitPane scaleUnitPane;
    private NumberMarkPane numberMarkPane;
    // The currently acted-on element
    private ScaleBarElement scaleBar = null;
    /**
     * Starts at 4 to match the initial divisionSpinner value, and is set to -1 while resizing
     * style 1 is selected.
     */
    private int selectedTotalUnits = 4;
    // Unit code of miles, matching the default selection of unitsCombo
    private int scaleUnit = 4;
    /**
     * These defaults match the initial combo selections made by the inner panes: index 0 for the
     * units position and resizing style, index 2 for number and mark frequency, and the first item
     * for both position combos.
     */
    private int unitsLabelPosition = 0;
    private int numFrequency = 2;
    private int numPosition = 0;
    private int marksFrequency = 2;
    private int marksPosition = 0;
    private int resizingStyle = 0;
    /**
     * Index decoded by onResizingChanged from the resizing combo before it is copied into
     * resizingStyle.
     */
    private int resizingIndex = 0;
    private Spinner divisionSpinner = new Spinner();
    private Spinner subDivisionSpinner = new Spinner(0,50,4);
    /**
     * Parsed by getScaleValue; enabled only while resizing style 1 is selected.
     */
    private JTextField scaleValueField = new JTextField();
    private JLabel divisionLabel = new JLabel();
    private JLabel scaleValueLabel = new JLabel();
    /**
     * Created inside the inner pane constructors, so these combos stay null until initUi has run.
     */
    private JComboBox unitsCombo;
    private JComboBox unitsPositionCombo;
    private JComboBox resizingCombo;
    
    /** Items of numFrequencyCombo */
    String[] numFrequencyItems = {
							    	PageLayout.getResourceText("ScaleBarPropertyPane_Label_Frequency_1"),
							    	PageLayout.getResourceText("ScaleBarPropertyPane_Label_Frequency_2"),
							    	PageLayout.getResourceText("ScaleBarPropertyPane_Label_Frequency_3")
							    	};

	/** Items of numPositionCombo */
    String[] numPositionItems = {
    								PageLayout.getResourceText("ScaleBarPropertyPane_Posi_Above"),
    								PageLayout.getResourceText("ScaleBarPropertyPane_Posi_Below")
    								};

	/** Items of marksFrequencyCombo */
    String[] marksFrequencyItems = {
    									PageLayout.getResourceText("ScaleBarPropertyPane_Number_Frequency_1"),
    									PageLayout.getResourceText("ScaleBarPropertyPane_Number_Frequency_2"),
    									PageLayout.getResourceText("ScaleBarPropertyPane_Number_Frequency_3")
    									};

	/** Items of marksPositionCombo */
    String[] marksPositionItems = {
    									PageLayout.getResourceText("ScaleBarPropertyPane_Posi_Above"),
    									PageLayout.getResourceText("ScaleBarPropertyPane_Posi_Center"),
    									PageLayout.getResourceText("ScaleBarPropertyPane_Posi_Below")
    								};
    private JComboBox numFrequencyCombo;
     private JComboBox numPositionCombo;
    private JComboBox marksFrequencyCombo;
    private JComboBox marksPositionCombo;
   
    /**
     * Constructs an instance with default values.
     */
    public ScaleBarPropertyPane() {
        // No element is attached yet; setElement or setScaleBar must be called before the widgets
        // show real values.
        this(null);
    }
    
    /**
     * Constructs an instance with default values and associates the pane
     * to a <code>ScaleBarElement</code>.
     */
    public ScaleBarPropertyPane(ScaleBarElement scaleBar) {
        this.scaleBar = scaleBar;
        // Must come before any updateUIPropeties call, since the combos it reads are created here.
        initUi();

		setPreferredSize(new Dimension(540, 500));
        setModal(true);
    }
    
  //=============== Element and Properties Mutators/Accessors ===============//

	/**
	 * Associates the pane to a <code>LayoutElement</code> descendant.
	 * Updates pane properties to reflect those of the element.
	 */
	public void setElement(LayoutElement element) {
	    super.setElement(element);
	    // The layout element must wrap a ScaleBarElement, otherwise the cast throws
	    // ClassCastException. The base call runs first so that getLayoutElement returns this
	    // element when updateProperties runs later.
	    this.setScaleBar((ScaleBarElement)element.getElement());
	}
	
	/**
	 * Updates the <code>ScaleBarElement</code> with the dialog's property values.
	 */
	public void updateProperties() {
	    LayoutElement layoutElem = getLayoutElement();
	    layoutElem.updateProperties();  // do generic part first
	    ScaleBarElement se = (ScaleBarElement)layoutElem.getElement();
	    
	    // May pass -1 when resizing style 1 disabled the division spinner.
	    se.setSelectedTotalUnits(this.getSelectedTotalUnits());
	    se.setResizingStyle(this.getResizingStyle());
		se.setScaleUnit(this.getScaleUnit());
		se.setUnitsLabelPosition(this.getUnitsLabelPosition());
		se.setNumFrequency(this.getNumFrequency());
		se.setNumPosition(this.getNumPosition());
		se.setMarksFrequency(this.getMarksFrequency());
		se.setMarksPosition(this.getMarksPosition());
		// A field text of "2500" sends 2500, while "", "abc" or "0" give 0 and leave the element's
		// current scale value unchanged.
		if(this.getScaleValue() > 0)
			se.setScaleValue(this.getScaleValue());
		layoutElem.repaint();
	    // Fired after the repaint, so listeners see the element with every new property already
	    // applied.
	    layoutElem.firePropertyChangeEvent(new PropertyChangeEvent(this));
	}
	
	/**
	 * Mutator method to set pane to work with a <code>ScaleBarElement</code>.
	 */
	public void setScaleBar(ScaleBarElement newScaleBar) {
	    scaleBar = newScaleBar;
	    // newScaleBar must not be null, because updateUIPropeties reads from it straight away.
	    updateUIPropeties(scaleBar);
	}
	
	/**
	 * Accessor method used to get the associated <code>ScaleBarElement</code>.
	 */
	public ScaleBarElement getScaleBar() { return scaleBar; }
	
	/**
	 * Used to get the code of the selected scale unit.
	 */
	 public int getScaleUnit(){
		return scaleUnit;
	 }

	/**
	 * Used to get the selected number of divisions.
	 */
	 public int getSelectedTotalUnits(){
		return selectedTotalUnits;
	 }

	/**
	 * Used to get the scale value typed in the text field, or 0 if it is not a number.
	 */
	public int getScaleValue() {
	  int ret = 0;
	  try { 
		// Any parse failure, such as an empty field, "12.5" or text, is swallowed and yields 0.
		ret = Integer.parseInt(this.scaleValueField.getText());
	    }catch (Exception e) {}
	  return ret;
	}

	/**
	 * Used to get the combo-box index of the selected resizing style.
	 */
	 public int getResizingStyle(){
		return resizingStyle;
	 }
	
	/**
	 * Used to get the combo-box index of the selected units position.
	 */
	 public int getUnitsLabelPosition(){
		return unitsLabelPosition;
	 }
	
	/**
	 * Used to get the combo-box index of the selected num frequency.
	 */
	 public int getNumFrequency(){
		return numFrequency;
	 }
	
	/**
	 * Used to get the combo-box index of the selected num position.
	 */
	 public int getNumPosition(){
		return numPosition;
	 }
	
	/**
	 * Used to get the combo-box index of the selected marks frequency.
	 */
	 public int getMarksFrequency(){
		return marksFrequency;
	 }
	
	/**
	 * Used to get the combo-box index of the selected marks position.
	 */
	 public int getMarksPosition(){
		return marksPosition;
	 }

//=============== UI Manipulation =======================================//

    /**
     * Updates the user interface from the <code>ScaleBarElement</code> values.
     */
     public void updateUIPropeties(ScaleBarElement element) {
        // The static flag is read once, so every branch of this call follows the same setting.
        boolean iterationGuard = PageLayout.iterationGuard;
        	
      this.scaleUnit = element.getScaleUnit();
	    // Looks up the element's unit code in unitCodes and selects the name at the same index.
	    // With either flag setting the loop stops at the first matching code, and an unknown code
	    // leaves the combo as it was.
	    for (int i=0; i<unitNames.length; i++){
	        if ( scaleUnit == unitCodes[i]){
	            unitsCombo.setSelectedIndex(i);
	            if( !iterationGuard )
	                break;
	        }
	        if( iterationGuard && scaleUnit == unitCodes[i] )
	            break;
	    }
	this.unitsLabelPosition = element.getUnitsLabelPosition();   
    // The three tests compare one value with different constants, so at most one branch selects an
    // index whether or not the labelled break is taken; values outside 0 to 2 leave the combo
    // unchanged.
    unitsPosition: {
    if (element.getUnitsLabelPosition() ==   0) {
      unitsPositionCombo.setSelectedIndex(0); 
      if( !iterationGuard )
          break unitsPosition;
    }
    if (element.getUnitsLabelPosition() ==   1) {
      unitsPositionCombo.setSelectedIndex(1); 
      if( !iterationGuard )
          break unitsPosition;
    }
    if (element.getUnitsLabelPosition() ==   2) {
      unitsPositionCombo.setSelectedIndex(2); 
    }
    }

      // set division value
      divisionSpinner.setValue(element.getSelectedTotalUnits());
      // set resizing style
      this.resizingStyle = element.getResizingStyle();
      // Selecting an item also runs onResizingChanged, which sets field enablement and reads
      // selectedTotalUnits back from the spinner. That is why the spinner is given the element's
      // division count just above, before this call.
      resizingCombo.setSelectedItem(resizingItemAt(resizingStyle));
      // set scale value
      scaleValueField.setText(String.valueOf(element.getScaleValue()));
      // set number frequency
      this.numFrequency = element.getNumFrequency();
    // Same exclusive-branch pattern as the units position block, for frequency indexes 0 to 2.
    numFrequencyBlock: {
    if (element.getNumFrequency() ==   0) {
      numFrequencyCombo.setSelectedIndex(0); 
      if( !iterationGuard )
          break numFrequencyBlock;
    }
    if (element.getNumFrequency() ==   1) {
      numFrequencyCombo.setSelectedIndex(1); 
      if( !iterationGuard )
          break numFrequencyBlock;
    }
    if (element.getNumFrequency() ==   2) {
      numFrequencyCombo.setSelectedIndex(2); 
    }
    }
      // set number position
      this.numPosition = element.getNumPosition();
    // Only indexes 0 and 1 exist in numPositionItems, so only those two are handled.
    numPositionBlock: {
    if (element.getNumPosition() ==   0) {
      numPositionCombo.setSelectedIndex(0); 
      if( !iterationGuard )
          break numPositionBlock;
    }
    if (element.getNumPosition() ==   1) {
      numPositionCombo.setSelectedIndex(1); 
    }
    }
      // set Mark frequency
      this.marksFrequency = element.getMarksFrequency();
    marksFrequencyBlock: {
    if (element.getMarksFrequency() ==   0) {
      marksFrequencyCombo.setSelectedIndex(0); 
      if( !iterationGuard )
          break marksFrequencyBlock;
    }
    if (element.getMarksFrequency() ==   1) {
      marksFrequencyCombo.setSelectedIndex(1); 
      if( !iterationGuard )
          break marksFrequencyBlock;
    }
    if (element.getMarksFrequency() ==   2) {
      marksFrequencyCombo.setSelectedIndex(2); 
    }
    }
      // set mark position
      this.marksPosition = element.getMarksPosition();
    // This is the last block in the method, so return plays the role of the labelled breaks above.
    if (element.getMarksPosition() ==   0) {
      marksPositionCombo.setSelectedIndex(0); 
      if( !iterationGuard )
          return;
    }
    if (element.getMarksPosition() ==   1) {
      marksPositionCombo.setSelectedIndex(1); 
      if( !iterationGuard )
          return;
    }
    if (element.getMarksPosition() ==   2) {
      marksPositionCombo.setSelectedIndex(2); 
    }

     }
	
	// =============== INTERNAL METHODS/CLASSES ==============//

    /**
     * Sets the title and adds the tabbed pane components.
     */
    private void initUi() {
        // Both panes are built before the tabs are added, because their constructors create the
        // combos that the rest of the class uses.
        scaleUnitPane = new ScaleUnitPane();
        numberMarkPane = new NumberMarkPane();
        addTab(PageLayout.getResourceText("ScaleBarPropertyPane_ScaleUnitPane_Title"), null, scaleUnitPane,
							                PageLayout.getResourceText("ScaleBarPropertyPane_ScaleUnitPane_Tip"));
        addTab(PageLayout.getResourceText("ScaleBarPropertyPane_NumberMarkPane_Title"), null, numberMarkPane,
							                PageLayout.getResourceText("ScaleBarPropertyPane_NumberMarkPane_Tip"));
        // The frame and size-position tabs come after the two scale bar tabs.
        addFramePane();
        addSizePositionPane();
        this.setTitle(PageLayout.getResourceText("ScaleBarPropertyPane_Title"));
       }

	/**
	 * Matches case-insensitively against the two resizing strings and returns -1 for any other
	 * text.
	 */
	int resizingIndexOf(String sStr) {
    	if (sStr.compareToIgnoreCase(resizingItems[0])==0) return 0;
    	else if (sStr.compareToIgnoreCase(resizingItems[1])==0) return 1;
    	else return -1;
    }
    
    /**
     * Inverse of resizingIndexOf; returns null for any index other than 0 or 1.
     */
    String resizingItemAt(int x) {
    	if (x==0) return resizingItems[0];
    	else if (x==1) return resizingItems[1];
    	else return null;
    }
    
	/**
	 * Builds the scale and units tab. Its constructor creates the unit, position and resizing
	 * combos and wires them to handlers that write the outer pane's fields.
	 */
	private class ScaleUnitPane extends JPanel {
		
		public ScaleUnitPane() {
	    	super();
	    	        
		      	unitsCombo = new JComboBox(unitNames);
		      	unitsPositionCombo = new JComboBox(unitsPositionItems);
		      	resizingCombo = new JComboBox(resizingItems);
		      	
		      	JPanel unit = new JPanel();
		      	JPanel scale = new JPanel();
		      	JLabel unitsLabel = new JLabel();
		      	JLabel unitsPositionLabel = new JLabel();
		      	JLabel resizingLabel = new JLabel();
		      	resizingLabel.setBounds(new Rectangle(10,120,150,18));
		      	resizingLabel.setText(PageLayout.getResourceText("ScaleBarPropertyPane_When_Resizing"));
				resizingCombo.setBounds(new Rectangle(10,140,200,20));
				 resizingCombo.setSelectedIndex(0);
		
		       
                // A null layout means every child is placed only by the absolute bounds set below.
                setLayout(null); 
                         
		      	TitledBorder border1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)), PageLayout.getResourceText("ScaleBarPropertyPane_Scale_Border_Label"));
		      	TitledBorder border2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)), PageLayout.getResourceText("ScaleBarPropertyPane_Units_Border_Label"));
                scale.setBorder(border1);
				scale.setBounds(new Rectangle(5,5,250,200));
				scale.setLayout(null);
                unit.setBorder(border2);
                unit.setBounds(new Rectangle(5,210, 250,200));
                unit.setLayout(null);
                add(scale);
                add(unit);

                scaleValueLabel.setBounds(new Rectangle(10,30,100,18));
                scaleValueLabel.setText(PageLayout.getResourceText("ScaleBarPropertyPane_DivisionValue"));
                scaleValueLabel.setEnabled(false);

                scaleValueField.setBounds(new Rectangle(120,30,90,18));
                // Starts disabled with "1000" because resizing index 0 keeps the division count
                // editable instead of the value.
                scaleValueField.setText("1000");
                scaleValueField.setEnabled(false);

				divisionSpinner.setBounds(new Rectangle(150,60,60,25));
				divisionSpinner.setMinimumValue(1);
				divisionSpinner.setMaximumValue(20);
				divisionSpinner.setValue(4);
				divisionSpinner.setEnabled(true);
				
				subDivisionSpinner.setBounds(new Rectangle(150,90,60,25));
				
				divisionLabel.setBounds(new Rectangle(10,60,150,18));
				divisionLabel.setText(PageLayout.getResourceText("ScaleBarPropertyPane_Number_Division"));
			
				JLabel subdivLabel = new JLabel();
				subdivLabel.setBounds(new Rectangle(10,90,150,18));
				subdivLabel.setText(PageLayout.getResourceText("ScaleBarPropertyPane_Number_SubDivision"));
		
				scale.add(scaleValueLabel, null);
				scale.add(scaleValueField, null);
				scale.add(divisionLabel, null);
	            scale.add(divisionSpinner, null);
				scale.add(resizingLabel, null);
	            scale.add(resizingCombo, null);
	            
	            // Registered after the initial setSelectedIndex(0), so that first selection does
	            // not call onResizingChanged.
	            resizingCombo.addActionListener(new ActionListener(){
	                public void actionPerformed(ActionEvent ae){onResizingChanged(ae);}
	            });

				// resize    
	            divisionSpinner.addSpinnerListener(new SpinnerListener() {
	            	// The SpinnerEvent method keeps selectedTotalUnits in step with the spinner;
	            	// dataChanged does nothing.
	            	public void SpinnerEvent(SpinnerEvent evt) {
	            		selectedTotalUnits = divisionSpinner.getIntValue();
	            	}
	            
	            	public void dataChanged(SpinnerEvent evt) {
	            	}
				});
				
				unitsLabel.setText(PageLayout.getResourceText("ScaleBarPropertyPane_Division_Units"));
				unitsLabel.setBounds(new Rectangle(10,30,130,18));
			
				unitsPositionLabel.setText(PageLayout.getResourceText("ScaleBarPropertyPane_Label_Position"));
				unitsPositionLabel.setBounds(new Rectangle(10,90,130,18));
			
				unitsCombo.setBounds(new Rectangle(8,50,180,20));
				// Index 3 is the Miles entry, whose code in unitCodes is 4, matching the scaleUnit
				// default; the listener is attached afterwards, so this selection fires no
				// handler.
				unitsCombo.setSelectedIndex(3);
			
				unitsPositionCombo.setBounds(new Rectangle(8,110,180,20));
				unitsPositionCombo.setSelectedIndex(0);

				unit.add(unitsLabel, null);
				unit.add(unitsCombo, null);
				unit.add(unitsPositionLabel, null);
				unit.add(unitsPositionCombo, null);
				
				unitsCombo.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae){onUnitChanged(ae);}
                });
				
                unitsPositionCombo.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae){onUnitPositionChanged(ae);}
                });

                // The popup counter is only incremented when the static iteration flag is set.
                if (PageLayout.iterationGuard) {
                    Action.popupCount++;
                }
				
      	}

        void onResizingChanged(ActionEvent ae) {
            boolean iterationGuard = PageLayout.iterationGuard;
  			JComboBox source = (JComboBox)ae.getSource();
  	        // Converts the selected index to its string and back again, so indexes 0 and 1 come
  	        // back unchanged.
  	        resizingIndex = resizingIndexOf(resizingItems[source.getSelectedIndex()]);
	
  	        // Style 0 disables the value field, enables the division spinner and takes the
  	        // division count from the spinner.
  	        if (resizingIndex == 0) {
    	  	  scaleValueField.setEnabled(false);
    	  	  scaleValueLabel.setEnabled(false);
    
             divisionSpinner.setEnabled(true);
  	          selectedTotalUnits = divisionSpinner.getIntValue();    
  	          divisionLabel.setEnabled(true);
            if( !iterationGuard ){
				resizingStyle = resizingIndex;
  	  	  return;
            }
  	        }
            // Style 1 disables the spinner and marks the division count as -1, so updateProperties
            // sends -1 while the typed scale value drives the bar.
            if (resizingIndex == 1) {
              divisionSpinner.setEnabled(false);
              divisionLabel.setEnabled(false);
              selectedTotalUnits = -1;
            
  	          scaleValueField.setEnabled(true);
  	          scaleValueLabel.setEnabled(true);
            if( !iterationGuard ){
				resizingStyle = resizingIndex;
  	          return;
            }
  	        }
            if (resizingIndex == 2) {
              scaleValueField.setEnabled(true);
              scaleValueLabel.setEnabled(true);
              divisionSpinner.setEnabled(true);
  	          selectedTotalUnits = divisionSpinner.getIntValue();
              divisionLabel.setEnabled(true);
  	        }
  	        // With the flag set, the branches fall through to here instead of returning; either
  	        // way resizingStyle ends up equal to resizingIndex.
  	        resizingStyle = resizingIndex;
        }
        void onUnitChanged (ActionEvent ae) {
    	    boolean iterationGuard = PageLayout.iterationGuard;
  			JComboBox source = (JComboBox) ae.getSource();
  			
  			String selection = (String)source.getSelectedItem();  
  			
			// Finds the selected name by case-insensitive comparison and stores the code at the
			// same index; with either flag setting only the first match is used.
			for (int i=0; i<unitNames.length; i++){
			    if( unitNames[i].equalsIgnoreCase(selection)){
			        scaleUnit=unitCodes[i];
			        if( !iterationGuard)
			            return;
			    }
			    if( iterationGuard && unitNames[i].equalsIgnoreCase(selection))
			        break;
			}
             
        }
        
        void onUnitPositionChanged(ActionEvent ae) {
  			JComboBox source = (JComboBox)ae.getSource();
  			// The combo index is stored unchanged, matching the element's label position values 0
  			// to 2.
  			unitsLabelPosition = source.getSelectedIndex();
        }        
    }
    
    
	/**
	 * Builds the number and marks tab, with two titled groups of frequency and position combos;
	 * each listener writes its combo's selected index into the matching outer field.
	 */
	private class NumberMarkPane extends JPanel {
		
		public NumberMarkPane() {
                        
			numFrequencyCombo = new JComboBox(numFrequencyItems);
		    numPositionCombo = new JComboBox(numPositionItems);
		    marksFrequencyCombo = new JComboBox(marksFrequencyItems);
		    marksPositionCombo = new JComboBox(marksPositionItems);
		    
		    JPanel numberMarks = new JPanel();
		    JPanel Marks = new JPanel();
		    JLabel numFrequencyLabel = new JLabel();
		    JLabel numPositionLabel = new JLabel();
		    JLabel marksFrequencyLabel = new JLabel();
		    JLabel marksPositionLabel = new JLabel();
		
               
                setLayout(null);
		
				TitledBorder border1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),
            									PageLayout.getResourceText("ScaleBarPropertyPane_NumberPaneBorder_Label"));
				TitledBorder border2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),
            									PageLayout.getResourceText("ScaleBarPropertyPane_NMarksPaneBorder_Label"));
		
				numberMarks.setBorder(border1);
				numberMarks.setBounds(new Rectangle(5, 5, 250,200));
				numberMarks.setLayout(null);
		
				Marks.setBorder(border2);
				Marks.setBounds(new Rectangle(5,210, 250,200));
				Marks.setLayout(null);
		
				add(numberMarks);
				add(Marks);
		
				numFrequencyLabel.setText(PageLayout.getResourceText("ScaleBarPropertyPane_Frequency_Label"));
				numFrequencyLabel.setBounds(new Rectangle(10, 30, 130, 18));
		
				numPositionLabel.setText(PageLayout.getResourceText("ScaleBarPropertyPane_Position_Label"));
				numPositionLabel.setBounds(new Rectangle(10, 90, 130, 18));
		
				numFrequencyCombo.setBounds(new Rectangle(8, 50,180,20));
				// Index 2 matches the numFrequency default of 2, and no listener is attached yet,
				// so no event fires.
				numFrequencyCombo.setSelectedIndex(2);
		
				numPositionCombo.setBounds(new Rectangle(8,110,180,20));
				
				// Update the data from the UI
		        numFrequencyCombo.addActionListener(new ActionListener() {
		        	// The frequency index is stored unchanged and copied to the element by
		        	// updateProperties.
		        	public void actionPerformed(ActionEvent evt) {
		  				JComboBox source = (JComboBox)evt.getSource();
		  				numFrequency = source.getSelectedIndex();
		        	}
		        });
		        numPositionCombo.addActionListener(new ActionListener() {
			        	public void actionPerformed(ActionEvent evt) {
			        		JComboBox source = (JComboBox)evt.getSource();
			                numPosition = source.getSelectedIndex();
      	}
        });
		
				numberMarks.add(numFrequencyLabel, null);
				numberMarks.add(numPositionLabel, null);
				numberMarks.add(numFrequencyCombo, null);
				numberMarks.add(numPositionCombo, null);
		
		
				marksFrequencyLabel.setText(PageLayout.getResourceText("ScaleBarPropertyPane_Frequency_Label"));
				marksFrequencyLabel.setBounds(new Rectangle(10,30,130,18));
		
				marksPositionLabel.setText(PageLayout.getResourceText("ScaleBarPropertyPane_Position_Label"));
				marksPositionLabel.setBounds(new Rectangle(10,90,130,18));
		
				marksFrequencyCombo.setBounds(new Rectangle(8,50,180,20));
				marksFrequencyCombo.setSelectedIndex(2);
		
				// The position combos keep their first item, matching the numPosition and
				// marksPosition defaults of 0.
				marksPositionCombo.setBounds(new Rectangle(8,110,180,20));
		
				Marks.add(marksFrequencyLabel, null);
				Marks.add(marksPositionLabel, null);
				Marks.add(marksFrequencyCombo, null);
				Marks.add(marksPositionCombo, null);

				// Mark listeners mirror the number listeners, storing selected indexes in
				// marksFrequency and marksPosition.
				marksFrequencyCombo.addActionListener(new ActionListener() {
			       	public void actionPerformed(ActionEvent evt) {
			  				JComboBox source = (JComboBox)evt.getSource();
			  				marksFrequency = source.getSelectedIndex();
		        	}
		        });
		        marksPositionCombo.addActionListener(new ActionListener() {
			        public void actionPerformed(ActionEvent evt) {
			        	JComboBox source = (JComboBox)evt.getSource();
                        marksPosition = source.getSelectedIndex();      	
			        }
		    });
		}
	}
}
