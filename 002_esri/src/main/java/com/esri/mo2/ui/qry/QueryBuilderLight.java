package com.esri.mo2.ui.qry;

import com.esri.mo2.data.feat.BaseFields;
import com.esri.mo2.data.feat.BaseQueryFilter;
import com.esri.mo2.data.feat.BaseSpatialFilter;
import com.esri.mo2.data.feat.Cursor;
import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.feat.QueryFilter;
import com.esri.mo2.data.feat.Row;
import com.esri.mo2.data.qb.NumericFieldEvent;
import com.esri.mo2.data.qb.NumericFieldListener;
import com.esri.mo2.data.qb.QCompileException;
import com.esri.mo2.data.qb.QSyntaxException;
import com.esri.mo2.data.qb.QTreeNode;
import com.esri.mo2.data.qb.QueryEnvironment;
import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.map.dpy.NotSelectableException;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.BadLocationException;

/**
    The QueryBuilderLightEnables you to build SQL WHERE clause strings.

    **/
		
public class QueryBuilderLight extends JPanel {

    private static final String propertiesPath = "/com/esri/mo2/res/props/QueryBuilder.properties";


    /**
     * Only equality between modes is used: a change of mode makes insertText start after the
     * current selection instead of replacing it. 0 (the initial lastInsertMode) and 99
     * (updateQueryString) are also in use, so any new mode must differ from all of them.
     */
    private static final int fieldInsertMode = 0x01;
    private static final int valueInsertMode = 0x03;
    private static final int operatorInsertMode = 0x05;
    private static int strutHeight = 10;
    private static final String fieldClientKey = "field";

    private JTextField whereClauseEditor;
    private JButton moreSampleButton;
    private JList fieldList;
    private JList sampleList;
    /**
     * Raw values behind the sample list, sorted as displayed; the list shows their formatted form.
     */
    private Object[] sampleValues;
    /**
     * selectedField is the last field picked and is read by loadMoreSamples. lastField stops
     * samples reloading when the same field is picked again. clear and resetQuery reset both.
     */
    private String selectedField;
    private String lastField;

    /**
     * Shared by executeQuery and sample loading. While the more button is enabled it holds the
     * partly read sample cursor.
     */
    private Cursor resultCursor;

    private FeatureLayer featureLayer;

    private JButton executeButton;
    private JButton clearButton;

    private int lastInsertMode = 0;
    private boolean hasNumericField = false;
    private Vector numericFieldListeners = new Vector();

    /**
     * Level the operator grid was last built for. refreshOperatorPanel rebuilds only when the
     * layer reports a different level.
     */
    private int whereClauseSupport;
    private JPanel operatorPanel;

    /**
     * Defaults: up to 100 distinct values on first load, 10 more per more-button press.
     */
    private int sampleLimit = 100;
    private int sampleIncrement = 10;

    private boolean moreSampleVisible = false;
    private boolean executeButtonVisible = true;
    private boolean clearButtonVisible = true;

    /**
     * Maps an operator string to its tip text key, built from the "Name." entries of the
     * properties file.
     */
    private static Properties operatorTipKeys = null;
	
	private static Properties queryBuilderProps;

    /**
     * Constant passed to setSampleLimit to denote no limit on the number
     * of values to display in the sampleValueList.
     */
    public static final int NO_LIMIT_VALUES = -1;

    private static final String queryTitleKey = "queryBuilderTitleText";
    private static final String fieldListTitleKey = "fieldListTitleText";
    private static final String sampleListTitleKey = "sampleListTitleText";
    private static final String moreSampleTipKey = "moreSampleButtonTipText";
    private static final String executeButtonKey = "executeButtonText";
    private static final String clearButtonKey = "clearButtonText";
    private static final String syntaxErrorKey = "syntaxErrorText";
    private static final String invalidValueKey = "invalidValueText";
    private static final String noResultsKey = "noResultsFoundText";
    private static final String loadValue1Key = "loadValueText1";
    private static final String loadValue2aKey = "loadValueText2a";
    private static final String loadValue2bKey = "loadValueText2b";
    private static final String loadValueTitleKey = "loadValueTitleText";

    private static final String containsOperator = "contains";
    private static final String likesOperator = "likes";
    private static final String notEqualsOperator = "notEquals";
    private static final String equalsOperator = "equals";
    private static final String greaterThanOperator = "greaterThan";
    private static final String lessThanOperator = "lessThan";
    private static final String greaterThanOrEqualsOperator = "greaterThanOrEquals";
    private static final String lessThanOrEqualsOperator = "lessThanOrEquals";
    private static final String logicalAndOperator = "logicalAnd";
    private static final String logicalOrOperator = "logicalOr";
    private static final String logicalNotOperator = "logicalNot";
    private static final String parenthesisOperator = "parenthesis";
    private static final String percentOperator = "percent";

    private static final String ltIconKey = "ltOperatorIconLocation";
    private static final String eqIconKey = "eqOperatorIconLocation";
    private static final String geIconKey = "geOperatorIconLocation";
    private static final String gtIconKey = "gtOperatorIconLocation";
    private static final String leIconKey = "leOperatorIconLocation";
    private static final String neIconKey = "neOperatorIconLocation";
    private static final String ptIconKey = "ptOperatorIconLocation";
    private static final String orIconKey = "orOperatorIconLocation";
    private static final String cnIconKey = "cnOperatorIconLocation";
    private static final String andIconKey = "andOperatorIconLocation";
    private static final String notIconKey = "notOperatorIconLocation";
    private static final String likeIconKey = "likeOperatorIconLocation";
    private static final String lkIconKey = "lkOperatorIconLocation";
    private static final String prcntIconKey = "prcntOperatorIconLocation";
    private static final String starIconKey = "starOperatorIconLocation";

    private static final String moreSampleIconKey = "moreSampleButtonIconLocation";

    private static Vector blankSampleRows;

    static {
	 try{
	queryBuilderProps = Resource.getProperties(QueryBuilderLight.class,propertiesPath); 
	}
	catch(Exception e) {
	   MessageCentre.get().log(QueryBuilderLight.class, e); 
	   }

        // Must run after the properties load, since it enumerates and edits queryBuilderProps.
        loadOperatorTipKeys();

        // build the set of blank values to display in the 'sampleList' after
        // the client has invoked the clear() method.
        blankSampleRows = new Vector(10);
        blankSampleRows.addElement("            ");
        blankSampleRows.addElement("            ");
        blankSampleRows.addElement("            ");
        blankSampleRows.addElement("            ");
        blankSampleRows.addElement("            ");
    }

    /**
     * <p>The <code>loadOperatorTipKeys</code> method collects the
     * operator tip text keys from the <code>QueryBuilder.properties</code> file.
     *
     * <p>Entries whose key starts with <code>Name.</code> map the rest of the
     * key (the tip text key) to an operator string:
     * <pre>
     * Name.key=operator
     * </pre> 
     * The operator is stored as the lookup key for the tip text key, and the
     * entry is removed from the properties.
     */
    private static final void loadOperatorTipKeys() {
        // Example: an entry Name.myTip=< stores "<" mapped to "myTip" and removes the entry, so
        // lookupProperty no longer sees it. getOperatorTipText trims its argument, so the button
        // text " < " finds the same key.
        operatorTipKeys = new Properties();
        Enumeration en = queryBuilderProps.propertyNames();
        while (en.hasMoreElements()){
            String key = (String) en.nextElement();
            if (key.startsWith("Name.")){ 
                // substring(5) drops the five characters of "Name.".
                operatorTipKeys.put(queryBuilderProps.get(key), key.substring(5));
				queryBuilderProps.remove(key);
				}
        }//end while
    }//end loadOperatorTipKeys

    /**
     * <p>Sets the maximum number of unique sample values that are collected when 
     * a field is selected from the fieldList.
     * @param limit the number of sample values to display in the sampleValueList.  
     * 
     * <p><code>Note:</code> default value limit is set to 100. 
     */
    public void setSampleLimit(int limit) {
        // Takes effect on the next sample load. Whether the more button exists is decided only
        // when the panel is rebuilt, and the increment is not re-capped here.
        sampleLimit = limit;
    }

    /**
     * <p>Retuens the maximum number of unique sample values that are collected when
     * a field is selected from the fieldList.
     * @return the number of sample values to display in the sampleValueList.
     */
    public int getSampleLimit() {
        return sampleLimit;
    }

    /**
     * <p>Sets the number of unique sample values that are loaded
     * when the moreSamplesButton is activated.  
     * increment The number of values to load.
     */
    public void setSampleIncrement(int increment) {
        // Non-positive values are ignored; the result is then capped at the current limit. Limit
        // 100 with increment 150 gives 100, and with NO_LIMIT_VALUES (-1) any increment becomes
        // -1.
        if (increment > 0) sampleIncrement = increment;
        if (sampleIncrement > sampleLimit) sampleIncrement = sampleLimit;
    }

    /**
     * <p>Returns the number of unique sample values that are loaded
     * when the moreSamplesButton is activated.  
     * @return The number of values to load.
     */
    public int getSampleIncrement() {
        return sampleIncrement;
    }

    /**
     * <p>Whether to display a button to retrieve more samples from the database.
     * The button is only displayed when the sample limit is not
     * <code>NO_LIMIT_VALUES</code>.</p> 
     * 
     * @param visible flag indicating whether the more sample button should be visible
     */
    public void setMoreSampleButtonVisible(boolean visible) {
        if (moreSampleVisible != visible) {
            moreSampleVisible = visible;
            rebuild();
        }
    }

    /**
     * <p>Set whether the Execute button should be displayed by the user interface.  
     * The Execute button executes a query against the currently selected layer 
     * when pressed.</p> 
     * 
     * 
     * @param visible Whether the execute button should be visible.
     */
    public void setExecuteButtonVisible(boolean visible) {
        if (executeButtonVisible != visible) {
            executeButtonVisible = visible;
            rebuild();
        }
    }

    /**
     * <p>Returns whether theExecute button should be displayed by the user interface.  
     * </p> 
     * 
     * @return Whether the execute button should be visible.
     */
    public boolean isExecuteButtonVisible() {
        return executeButtonVisible;
    }

    /**
     * <p>Sets whether the Clear button should be displayed by the user interface.  
     * The Clear button clears the input and output field of the Query Builder's 
     * GUI when pressed.</p> 
     * 
     * 
     * @param visible Whether the clear button should be visible.
     */
    public void setClearButtonVisible(boolean visible) {
        if (clearButtonVisible != visible) {
            clearButtonVisible = visible;
            rebuild();
        }
    }

    /**
     * <p>Returns whether the Clear button should be displayed by the user interface.  
     * The Clear button clears the input and output field of the Query Builder's 
     * GUI when pressed.</p> 
     * 
     * 
     * @return Whether the clear button is visible.
     */
    public boolean isClearButtonVisible() {
        return clearButtonVisible;
    }

    /**
     * <p>Returns the tooltip text associated with the operator string 
     * passed in.
     * 
     * @param operator the String representation of the operator.
     * @return the tooltip text. If the operator has no tip text key, then null will be returned.
     */
    public String getOperatorTipText(String operator) {
        // operator must not be null. It is trimmed, so " < " and "<" share a tip. Null is also
        // returned when no "Name." entry maps the operator.
        if (((String) operatorTipKeys.get(operator.trim())) != null)
          return  Resource.getBundleText((String)operatorTipKeys.get(operator.trim())); 
        else    
          return null; 
    }//end getOperatorTipText

    /**
     * <p>Returns the resource bundle text for the given key.
     *
     * @param key the resource bundle key.
     * @return the text associated with the key.
     */
    public String getText(String key) {
          return  Resource.getBundleText(key.trim());
    }//end getText

    /**
     * <p>Lookup the key in the <code>QueryBuilder.properties</code> file and
     * return the value. If the entry does not exist, null will be
     * returned.
     * 
     * @param key the key in the <code>QueryBuilder.properties</code> file.
     * @return the String object associated with the key String object.
     */
    private String lookupProperty(String key) {
        return (String) queryBuilderProps.get(key.trim());
    }//end lookupProperty

    /**
     *  <p>Constructs an empty QueryBuilderLight with no FeatureLayer.</p>
     */
    public QueryBuilderLight() {
        this((FeatureLayer) null);
    }

    /**
     *  <p>Constructs a QueryBuilderLightPanel associated with the given <code>FeatureLayer</code>.</p> 
     *
     *  @param featureLayer  the specified <code>FeatureLayer</code> to associate with this new QueryBuilderLight
     *   
     */
    public QueryBuilderLight(FeatureLayer featureLayer) {
        super();
        this.featureLayer = featureLayer;

        // fieldList does not exist yet, so this call only notifies numeric field listeners.
        // rebuild then fills the list through setFeatureLayer.
        if (this.featureLayer != null) {
            updateFieldList();
        }
        rebuild();
    }

    /**
     * Discards and recreates every child component: buttons, lists, editor and operator grid.
     * Listeners added earlier through the public add methods stay on the old components, and the
     * query text returns to "()". Reapplying the layer fills the new lists and grid.
     */
    private void rebuild() {
        removeAll();
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        layoutComponents();
        if (getFeatureLayer() != null) {
            setFeatureLayer(getFeatureLayer());
        }
    }

    /**
     *  <p>Sets the <code>FeatureLayer</code> associated with this QueryBuilderLightPanel.</p> 
     *
     *  @param featureLayer  the specified <code>FeatureLayer</code> to associate with this QueryBuilderLight
     *   
     */                                            
    public void setFeatureLayer(FeatureLayer featureLayer) {
        // A null layer is stored but leaves the lists and query as they were. Otherwise the
        // operator grid is refreshed first, then the query and samples are cleared, then the field
        // list is refilled.
        this.featureLayer = featureLayer;
        if (this.featureLayer != null) {
            refreshOperatorPanel();
            clear();
            updateFieldList();
        }
    }

    /**
     *  <p>Returns the SQL WHERE clause string representation of the query which has been constructed.</p>
     *  
     *  @return the SQL WHERE clause string representation of the query which has been constructed
     */
    public String getQueryWhereClause() {
        return whereClauseEditor.getText();
    }




    /**
     *  <p>Executes the WHERE clause against 
     *		the <code>FeatureClass</code> that belongs to 
     *		 the <code>FeatureLayer</code> 
     *		this <code>QueryBuilderLight</code> class is defined on.</p>
     *
     *  @param whereString the WHERE clause to use in the query
     */
    public void executeQuery(String whereString) throws NotSelectableException{
        fieldList.getSelectionModel().clearSelection();
        sampleList.getSelectionModel().clearSelection();


        // parseQuery has already shown the syntax error dialog, so null just ends the call.
        QTreeNode queryNode = parseQuery(whereString);
        if (queryNode == null)
            return;
        try {
            // Compiling against the layer's fields checks a well-formed clause against those
            // fields. The compiled tree is not kept; the search uses the clause string.
            QueryEnvironment.compile(queryNode, featureLayer.getFeatureClass().getFields());
        } catch (QCompileException qce) {
            MessageCentre.get().log(this, qce);
            JOptionPane.showMessageDialog(this, getText(invalidValueKey), getText(queryTitleKey), JOptionPane.ERROR_MESSAGE);
            return;
        }

        BaseQueryFilter queryFilter = new BaseQueryFilter();
        queryFilter.setWhereClause(whereString);
        // Every field of the feature class is requested in the result.
        queryFilter.setSubFields(featureLayer.getFeatureClass().getFields());
        executeQuery(queryFilter);
    }//end executeQuery
    
    /**
     *  <p>Executes the <code>QueryFilter</code> against 
     *		the <code>FeatureClass</code> that belongs to 
     *		the <code>FeatureLayer</code> 
     *		this <code>QueryBuilderLight</code> class is defined on.</p>
     *
     *  @param queryFilter the <code>QueryFilter</code> to use in the query
     */
    public void executeQuery(QueryFilter queryFilter) throws NotSelectableException{
        // NotSelectableException is unchecked: loadSampleValues calls this method without catching
        // or declaring it.
        fieldList.getSelectionModel().clearSelection();
        sampleList.getSelectionModel().clearSelection();

        queryFilter.setUseCache(false);
        // Caching is off for every search made here, sample loads included. The new cursor
        // replaces resultCursor, which loadMoreSamples also reads.
        if (resultCursor != null)
            resultCursor.dispose();
        resultCursor = featureLayer.search(queryFilter);
    }//end executeQuery


    /**
     *  <p>Returns the <code>FeatureLayer</code>.</p> 
     *  
     *  @return the <code>FeatureLayer</code>
     */
    public FeatureLayer getFeatureLayer() {
        return featureLayer;
    }




    //--------------------------ActionListeners--------------------------------//
    //This method adds the specified <code>ActionListener</code> 
    //to the query execute button. This is typically the minimum set of listeners 
    //from the client side. Without this, the query will never be performed.   

    /**
     *  <p>Adds the specified <code>ActionListener</code> to the query execute button. This is typically the minimum set of listeners from the client side. Without this, the query is never performed.</p>
     */                                   
    public void addExecuteActionListener(ActionListener e) {
        // When the execute button is hidden the listener is dropped, and it is not carried over if
        // rebuild creates the button later.
        if (executeButton != null)
            executeButton.addActionListener(e);
    }



    /**
     *  <p>Removes the specified <code>ActionListener</code>.</p>
     *
     *  @param e the <code>ActionListener</code> to remove
     */
    public void removeExecuteActionListener(ActionListener e) {
        if (executeButton != null)
            executeButton.removeActionListener(e);
    }



    /**
     *  <p>Adds the specified <code>ActionListener</code> to the query clear button.</p>
     *
     *  @param e the <code>ActionListener</code> to add
     */
    public void addClearActionListener(ActionListener e) {
        if (clearButton != null)
            clearButton.addActionListener(e);
    }


    /**
     *  <p>Removes the specified <code>ActionListener</code>.</p>
     *
     *  @param e the <code>ActionListener</code> to remove
     */
    public void removeClearActionListener(ActionListener e) {
        if (clearButton != null)
            clearButton.removeActionListener(e);
    }

    /**
     *  <p>Adds the specified <code>KeyListener</code> to the whereClause (query expression input) field. This is typically used to track a query or get the source document, etc.</p> 
     *
     *  @param kl the <code>KeyListener</code> to add
     */                                             
    public void addWhereClauseEditorListener(KeyListener kl) {

        // No null check is needed: the constructor's rebuild always creates the editor.
        whereClauseEditor.addKeyListener(kl);

    }

    /**
     *  <p>Removes the specified <code>ActionListener</code> from the whereClause (query expression input) field.</p>
     *
     *  @param al the <code>ActionListener</code> to remove
     */
    public void removeWhereClauseEditorListener(ActionListener al) {
        if (whereClauseEditor != null)
            whereClauseEditor.removeActionListener(al);
    }

    /**
     *  <p>Adds the specified <code>ListSelectionListener</code> to the list of fields from which the user may select to build a query. This is typically used to track a query or get the source document, etc.</p>
     *
     *  @param l the <code>ListSelectionListener</code> to add
     */                                             
    public void addFieldSelectionListener(ListSelectionListener l) {
        fieldList.addListSelectionListener(l);
    }


    public void addFieldMouseListener(MouseListener l) {
        fieldList.addMouseListener(l);
    }

    /**
     *  <p>Removes the specified <code>ListSelectionListener</code> from the list of fields from which the user may select to build a query.</p> 
     *
     *  @param l the <code>ListSelectionListener</code> to remove
     */
    public void removeFieldSelectionEditorListener(ListSelectionListener l) {
        fieldList.removeListSelectionListener(l);
    }



    /**
     *  <p>Adds the specified <code>NumericFieldListener</code>, which is notified whether the fields of the layer include a numeric field.</p> 
     *
     *  @param l the <code>NumericFieldListener</code> to add
     */                                
    public void addNumericFieldListener(NumericFieldListener l) {
        // Listeners are told on every updateFieldList call, that is, whenever a layer is set or
        // the panel is rebuilt with a layer.
        numericFieldListeners.addElement(l);
    }


    /**
    *  <p>Removes the specified <code>NumericFieldListener</code>.</p>
    * 	
    *  @param l the <code>NumericFieldListener</code> to remove
    */
    public void removeNumericFieldListener(NumericFieldListener l) {
        numericFieldListeners.removeElement(l);
    }




    /**
     * <p>Parses a query expression to determine if the syntax is correct.</p>
     * 
     * @param query the query expression String to parse.
     * @return the parsed query tree.  If a syntax error is found, null is returned.
     */
    private QTreeNode parseQuery(String query) {
        QTreeNode node = null;

        try {
            node = QueryEnvironment.parse(query);
        } catch (QSyntaxException qse) {
            MessageCentre.get().log(this, qse);
            JOptionPane.showMessageDialog(this, getText(syntaxErrorKey), getText(queryTitleKey), JOptionPane.ERROR_MESSAGE);
            return null;
        }

        return node;
    }//end parseQuery







    /**
     * <p>Lays out the complete GUI for the QueryBuilderLight panel.</p>
     */
    private void layoutComponents() {
        add(createOperatorPanelGroup());
        add(Box.createVerticalStrut(strutHeight));
        add(createWhereClauseEditor());
        add(Box.createVerticalStrut(strutHeight));
        add(createButtonPanel());        
    }//end layoutComponents



    /**
     * <p>Builds the query expression input field.</p>
     * 
     * @return the query expression input field built
     */
    private JTextField createWhereClauseEditor() {
        whereClauseEditor = new JTextField();
        // The clause starts as "()" with the caret between the parentheses, so the first insert
        // lands inside them.
        whereClauseEditor.setText("()");
        whereClauseEditor.setSelectionStart(1);
        whereClauseEditor.setSelectionEnd(1);

        // ENTER on an empty query disables the execute button; any other key enables it.
        whereClauseEditor.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent event) {
                // ENTER never enables the button. Any other released key enables it, even if the
                // text is then empty.
                if (event.getKeyCode() == KeyEvent.VK_ENTER) {

                    String query = whereClauseEditor.getText();
                    if ((null == query) || query.trim().equals("()") || query.trim().equals("")) {
                        if (executeButton != null) {
                            executeButton.setEnabled(false);
                        }
                    }//end if
                    return;
                }//end if

                if (executeButton != null)
                    executeButton.setEnabled(true);
            }//end keyReleased
        });

        return whereClauseEditor;
    }


    /**
     * <p>Lays out the update and clear button as well as the scale panel.</p>
     * 
     * @return the execution buttons panel built
     */
    private JPanel createButtonPanel() {
        JPanel thePanel = new JPanel();
        thePanel.setLayout(new BoxLayout(thePanel, BoxLayout.X_AXIS));
        JPanel buttonPanel = new JPanel();
        // Four equal columns, so each button takes a quarter of the row whatever else is added.
        buttonPanel.setLayout(new GridLayout(0, 4));

        // add the button to execute the query.
        if (executeButtonVisible) {
            executeButton = new JButton(getText(executeButtonKey));
            // Disabled until the user types in the editor or picks a field.
            executeButton.setEnabled(false);
            buttonPanel.add(executeButton);

            // equalize spacing.
            if (!clearButtonVisible)
                buttonPanel.add(new JPanel());
        }

        // add the button to clear the fields.
        if (clearButtonVisible) {
            clearButton = new JButton(getText(clearButtonKey));
            buttonPanel.add(clearButton);
            buttonPanel.add(new JPanel());

            clearButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    clear();
                }//end actionPerformed
            });
        }
        thePanel.add(buttonPanel);
        thePanel.add(Box.createGlue());
        return thePanel;
    }//end createButtonPanel



    /**
     * <p>Lays out the field selection, sample value selection and operator button panels.</p>
     * 
     * @return the operator panel group built
     */
    private JPanel createOperatorPanelGroup() {
        JPanel operatorPanelGroup = new JPanel();
        // Three equal columns for fields, operators and samples, with 10 pixel horizontal and 5
        // pixel vertical gaps.
        operatorPanelGroup.setLayout(new GridLayout(0, 3, 10, 5));
        operatorPanelGroup.add(createFieldListPanel());
        operatorPanelGroup.add(createOperatorPanel());
        operatorPanelGroup.add(createSampleListPanel());
        return operatorPanelGroup;
    }//end createOperatorPanelGroup




    /**
     * <p>Defines the field selection grid panel.</p>
     * 
     * @return the field list panel built
     */
    private JPanel createFieldListPanel() {
        JPanel widgetPanel = new JPanel();
        widgetPanel.setLayout(new BoxLayout(widgetPanel, BoxLayout.X_AXIS));
        widgetPanel.add(new JLabel(getText(fieldListTitleKey)));
        widgetPanel.add(Box.createGlue());

        // create the list.
        fieldList = new JList();
        fieldList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scrollPane = new JScrollPane(fieldList);

        // and add it to the main panel
        JPanel fieldListPanel = new JPanel();
        fieldListPanel.setLayout(new BoxLayout(fieldListPanel, BoxLayout.Y_AXIS));
        fieldListPanel.add(widgetPanel);
        fieldListPanel.add(scrollPane);

        // if we hit ENTER in the list of SelectionList fields, try to load some sample values.
        fieldList.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.VK_ENTER) {

                    String field = (String) ((JList) event.getSource()).getSelectedValue();

                    // The button is enabled on ENTER even when no field is selected.
                    if (executeButton != null) {
                        if (executeButton != null)
                            executeButton.setEnabled(true);
                    }

                    // if there is no selection, leave the query text as is.
                    if (field == null) {
                        return;
                    }

                    // otherwise, we have an actual selection.
                    selectedField = field;
                    // insert the field in the query string.
                    insertText(" " + field + " ", fieldInsertMode);

                    if (field != null) {
                        // Picking a field always inserts its name, but samples load only when it
                        // differs from the last loaded field. clear and resetQuery reset lastField
                        // so the same field loads again.
                        if (lastField != null && lastField.equals(field))
                            return;
                        lastField = field;
                        loadSampleValues(field);
                    }
                }
            }
        });


        // if we click on the list of SelectionList fields, try to load some sample values.
        fieldList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {

                String field = (String) ((JList) event.getSource()).getSelectedValue();

                if (executeButton != null) {
                    if (executeButton != null)
                        executeButton.setEnabled(true);
                }

                // if there is no selection, leave the query text as is.
                if (field == null) {
                    return;
                }

                // otherwise, we have an actual selection.
                selectedField = field;
                insertText(" " + field + " ", fieldInsertMode);

                if (field != null) {
                    // Same rule as the ENTER handler: insert always, reload samples only for a new
                    // field.
                    if (lastField != null && lastField.equals(field))
                        return;
                    lastField = field;
                    loadSampleValues(field);
                }
                return;
            }
        });

        return fieldListPanel;
    }




    /**
     * <p>Defines the sample value selection grid panel.</p>
     * 
     * @return the sample list panel built
     */
    private JPanel createSampleListPanel() {
        // put these components in the east/last section of this panel.
        JPanel widgetPanel = new JPanel();
        widgetPanel.setLayout(new BoxLayout(widgetPanel, BoxLayout.X_AXIS));
        widgetPanel.add(new JLabel(getText(sampleListTitleKey)));
        widgetPanel.add(Box.createHorizontalGlue());

        // create the list.
        sampleList = new JList();
        sampleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scrollPane = new JScrollPane(sampleList);

        // and add it to the main panel
        JPanel sampleListPanel = new JPanel();
        sampleListPanel.setLayout(new BoxLayout(sampleListPanel, BoxLayout.Y_AXIS));
        sampleListPanel.add(widgetPanel);
        sampleListPanel.add(scrollPane);

        // add the button to load more sample values.
        if (moreSampleVisible && getSampleLimit() != NO_LIMIT_VALUES)
            sampleListPanel.add(createMoreSamplePanel());

        // if we hit ENTER in the list of sample values, insert the selected value.
        sampleList.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {

                // get the value, and if it's a string to be quoted, do so.
                Object valueObj;
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    valueObj = ((JList) evt.getSource()).getSelectedValue();

                    Object clientProperty = sampleList.getClientProperty(fieldClientKey);

                    if (valueObj != null && clientProperty != null) {
                        Field field = (Field) clientProperty;
                        // The list holds strings from field.format, so the cast holds. String
                        // fields go through QueryEnvironment.encodeString, dates get single
                        // quotes, and other kinds are inserted as shown.
                        String value = (String) valueObj;
                        if (field.isString())
                            value = QueryEnvironment.encodeString(value); 
                        else if (field.isDate())
                            value = "\'" + value + "\'";
                        insertText(" " + value + " ", valueInsertMode);
                    }//end if
                }//end if
            }
        });




        // if we click on the list of sample values, insert the selected value.
        sampleList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent event) {

                // get the value, and if it's a string to be quoted, do so.
                Object valueObj = ((JList) event.getSource()).getSelectedValue();

                Object clientProperty = sampleList.getClientProperty(fieldClientKey);

                if (valueObj != null && clientProperty != null) {
                    Field field = (Field) clientProperty;
                    String value = (String) valueObj;
                    if (field.isString())
                        value = QueryEnvironment.encodeString(value); 
                    else if (field.isDate())
                        value = "\'" + value + "\'";
                    insertText(" " + value + " ", valueInsertMode);
                }

            }
        });

        return sampleListPanel;
    }




    /**
     * <p>Builds the operator buttons panel</p>
     * 
     * @return the operator apnel built
     */
    private JPanel createOperatorPanel() {
        operatorPanel = new JPanel();
        operatorPanel.setLayout(new BorderLayout(0, 0));

        // build the operator grid.
        whereClauseSupport = getWhereClauseSupportLevel();
        JPanel operatorsPanel = buildOperatorGrid();
        operatorPanel.add(operatorsPanel, BorderLayout.CENTER);
        return operatorPanel;
    }//end createOperatorPanel


    /**
     * <p>Refreshes the operator panel</p>
     */
    private final void refreshOperatorPanel() {
        // Switching between two layers with the same level keeps the existing buttons.
        int supportLevel = getWhereClauseSupportLevel();
        if (supportLevel != whereClauseSupport) {
            whereClauseSupport = supportLevel;
            JPanel newOperatorsPanel = buildOperatorGrid();
            // remove(0) relies on the grid being operatorPanel's only child.
            operatorPanel.remove(0);
            operatorPanel.add(newOperatorsPanel, BorderLayout.CENTER);
            newOperatorsPanel.invalidate();
            operatorPanel.validate();
        }
    }//end refreshOperatorPanel


    private final int getWhereClauseSupportLevel() {
        // Level 0 when there is no layer or feature class, so the level-0 operators show by
        // default.
        int supportLevel = 0;
        if (featureLayer != null)
            if (featureLayer.getFeatureClass() != null)
                supportLevel = featureLayer.getFeatureClass().getWhereClauseSupport();
        return supportLevel;
    }




    private final JPanel buildOperatorGrid() {
        JPanel theOperatorPanel = new JPanel();
        // Rows: a blank row, two rows of comparisons, one of logical operators, then the
        // level-specific buttons.
        theOperatorPanel.setLayout(new GridLayout(6, 3));
        JPanel fillerPanel = new JPanel();
        JPanel emptyPanel = new JPanel();
        JPanel emptyPanel1 = new JPanel();
        JPanel emptyPanel2 = new JPanel();

        theOperatorPanel.add(emptyPanel);
        theOperatorPanel.add(emptyPanel1);
        theOperatorPanel.add(emptyPanel2);

        theOperatorPanel.add(new OperatorButton(" < ", lookupProperty(ltIconKey)));
        theOperatorPanel.add(new OperatorButton(" = ", lookupProperty(eqIconKey)));
        theOperatorPanel.add(new OperatorButton(" > ", lookupProperty(gtIconKey)));
        theOperatorPanel.add(new OperatorButton(" <= ", lookupProperty(leIconKey)));
        theOperatorPanel.add(new OperatorButton(" <> ", lookupProperty(neIconKey)));
        theOperatorPanel.add(new OperatorButton(" >= ", lookupProperty(geIconKey)));

        theOperatorPanel.add(new OperatorButton(" and ", lookupProperty(andIconKey)));
        theOperatorPanel.add(new OperatorButton(" or ", lookupProperty(orIconKey)));
        theOperatorPanel.add(new OperatorButton(" not ", lookupProperty(notIconKey)));

        // Level 0 offers %, like and (); level 1 offers *, lk, cn and (). Each button inserts its
        // label text exactly, spaces included.
        switch (whereClauseSupport) {
            case 0 :
                theOperatorPanel.add(new OperatorButton("%", lookupProperty(prcntIconKey)));
                theOperatorPanel.add(new OperatorButton(" like ", lookupProperty(likeIconKey)));
                theOperatorPanel.add(new OperatorButton("()", lookupProperty(ptIconKey)));
                theOperatorPanel.add(fillerPanel);
                theOperatorPanel.add(fillerPanel);
                theOperatorPanel.add(fillerPanel);
                break;
            case 1 :
                theOperatorPanel.add(new OperatorButton("*", lookupProperty(starIconKey)));
                theOperatorPanel.add(new OperatorButton(" lk ", lookupProperty(lkIconKey)));
                theOperatorPanel.add(new OperatorButton(" cn ", lookupProperty(cnIconKey)));
                theOperatorPanel.add(fillerPanel);
                theOperatorPanel.add(new OperatorButton("()", lookupProperty(ptIconKey)));
                theOperatorPanel.add(fillerPanel);
                break;
            default : // If the client service does not agree with the where clause support level, we leave the operator panel blank.
                theOperatorPanel.add(fillerPanel);
        } //end switch
        return theOperatorPanel;

    }//end buildOperatorGrid




    /**
     * <p>Defines the more samples panel that contains the button to load more sample values.</p>
     * 
     * @return the more samples panel built
     */
    private JPanel createMoreSamplePanel() {
        moreSampleButton = new JButton(new ImageIcon(Resource.getIcon(lookupProperty(moreSampleIconKey))));
        // The increment is appended to the tip text, so increment 10 adds "10". The tip is not
        // updated if setSampleIncrement is called later.
        moreSampleButton.setToolTipText(getText(moreSampleTipKey) + getSampleIncrement());
        // Enabled only after a sample load leaves unread rows in the cursor.
        moreSampleButton.setEnabled(false);
        JPanel morePanel = new JPanel();
        morePanel.setLayout(new BoxLayout(morePanel, BoxLayout.X_AXIS));
        morePanel.add(new JPanel());
        // to center the more button
        morePanel.add(moreSampleButton);


        // install the listener for the MORE button.

        moreSampleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                loadMoreSamples();
            }
        });

        return morePanel;
    }


    /**
     * <p>Loads a field's sample values.</p>
     * 
     * @param fieldName the name of the field to load values from
     */
    private void loadSampleValues(String fieldName) {

        if (featureLayer == null)
            return;

        // get the field and check if it has any values at all.
        Fields fields = featureLayer.getFeatureClass().getFields();
        int index = fields.findField(fieldName);
        // An unknown field name returns without touching the sample list, so the previous samples
        // stay on screen.
        if (index < 0)
            return;
        Field field = fields.getField(index);

        // create a filter to fetch only the named field
        BaseSpatialFilter spatialQueryFilter = new BaseSpatialFilter();
        BaseFields subFields = new BaseFields();
        subFields.addField(featureLayer.getFeatureClass().getShapeField());
        subFields.addField(field);
        spatialQueryFilter.setSubFields(subFields);

        // query the area of interest.
        spatialQueryFilter.setGeometry(featureLayer.getExtent());
        ArrayList sampleValues = new ArrayList();

        // This goes through executeQuery(QueryFilter), so resultCursor now holds the sample
        // cursor, replacing any earlier result, and both list selections are cleared.
        executeQuery(spatialQueryFilter);

        if (resultCursor != null) { // fetch the values by iterating the cursor and load up the values array.



            Row row = null;
            int limit = getSampleLimit();
            // 0 (YES_OPTION) while the values are collected without limit,
            // either because no limit is set or because the user chose to load all values.
            int choice = -1;
            // With NO_LIMIT_VALUES the limit starts at 1 and rises by one for each non-null value
            // read, so it stays one above the number of distinct values and the size check below
            // never fires. After 3 non-null rows the limit is 4 and at most 3 distinct values
            // exist.
            if (limit == NO_LIMIT_VALUES) {
                choice = 0;
                limit = 1;
            }

            this_loop:
            while (resultCursor.hasMore()) {
                row = (Row) resultCursor.next();

                //obtain the field from the row object at the index...
                int ind1 = row.getFields().findField(field);
                // A row lacking the field ends the scan for all remaining rows, not just this one.
                if (ind1 < 0)
                    break;

                //get value at the fields index...
                Object o = row.getValue(ind1);

                if (o == null)
                    continue;
                // Only distinct non-null values count toward the limit. The duplicate test is a
                // linear scan with equals, so each row costs time in proportion to the values
                // already collected.
                if (sampleValues.indexOf(o) < 0)
                    sampleValues.add(o);
                // Once choice is YES_OPTION, from NO_LIMIT_VALUES or from the dialog, the limit
                // keeps pace with each value, so the dialog is shown at most once per load.
                if (choice == JOptionPane.YES_OPTION) {
                    limit++;
                }

                // With a finite limit and no more button, reaching the limit asks the user. No
                // stops reading and Yes switches to unlimited reading. Any other result, such as
                // closing the dialog (-1), only raises the limit by one, so the question returns
                // at the next new distinct value. With the more button present, reading just stops
                // and the remaining rows stay in the cursor.
                if (sampleValues.size() >= limit) {
                    // without the more button the user is asked whether to load further values
                    if (moreSampleButton != null) {
                        break this_loop;
                    } else {
                        // Display loadValueText1 + getSampleLimit +
                        //   loadValueText2a + NL + loadValueText2b
                        choice = JOptionPane.showConfirmDialog(
                                this,
                                getText(loadValue1Key) + " " + getSampleLimit() + " "
                                        + getText(loadValue2aKey) + "\n" + getText(loadValue2bKey),
                                getText(loadValueTitleKey),
                                JOptionPane.YES_NO_OPTION);
                        // If choice is "No" break out of this loop.
                        if (choice == JOptionPane.NO_OPTION) {
                            break this_loop;
                        } else {
                            limit++;
                        }
                    } //end if          

                }//end if
            }//end while
        }//end if

        if (resultCursor != null) {
            // display the values
            showSampleValues(sampleValues, field);

            // The cursor is left open only when rows remain and the more button exists, because
            // loadMoreSamples continues reading from it. Otherwise it is disposed here.
            if (resultCursor.hasMore() && moreSampleButton != null) {
                moreSampleButton.setEnabled(true);
            } else {
                resultCursor.dispose();
                resultCursor = null;
                if (moreSampleButton != null)
                    moreSampleButton.setEnabled(false);
            }


        } else {
            // no samples; report that no results were found.
            MessageCentre.get().log(this, noResultsKey, 1);
        }//end if


    }//end loadSampleValues



    private final void showSampleValues(ArrayList values, Field field) {
        sampleValues = values.toArray();
        // Only the first element is checked. Boolean values keep their read order; anything else
        // is sorted by natural order and must be mutually Comparable, or Arrays.sort throws
        // ClassCastException.
        if (values.size() > 0 && !(values.get(0) instanceof Boolean)) {
            Arrays.sort(sampleValues);
        } //end if
        // sampleValues keeps the raw sorted values, which loadMoreSamples merges into. The list
        // itself shows the strings from field.format.
        Object[] formattedValues = new Object[sampleValues.length];
        for (int i = 0; i < formattedValues.length; i++)
            formattedValues[i] = field.format(sampleValues[i]);
        sampleList.setListData(formattedValues);
        // The sample list listeners read this property to decide how to quote an inserted value.
        // Until the first load it is unset and picking a sample inserts nothing.
        sampleList.putClientProperty(fieldClientKey, field);
    }//end showSampleValues



    private void loadMoreSamples() {
        // display the "more samples" starting off of what we have already scrolled.
        if ((featureLayer != null) && (resultCursor != null)) {

            // get the field and check if it has any values at all.

            Fields fields = featureLayer.getFeatureClass().getFields();
            // The field is found by selectedField, the name last picked in the field list.
            int index = fields.findField(selectedField);
            if (index < 0)
                return;
            Field field = fields.getField(index);
            ArrayList sampleValues = new ArrayList();
            Row row = null;
            // Reads at most sampleIncrement non-null values per press, 10 by default. Nulls and
            // values already collected are skipped without using up the count.
            int limit = getSampleIncrement();
            this_loop:
            while (limit > 0 && resultCursor.hasMore()) {
                row = (Row) resultCursor.next();

                //obtain the field from the row object at the index...
                int ind1 = row.getFields().findField(field);
                if (ind1 < 0)
                    break;

                //get value at the fields index...
                Object o = row.getValue(ind1);

                if (o == null)
                    continue;
                if (sampleValues.indexOf(o) >= 0
                        || (this.sampleValues != null && Arrays.asList(this.sampleValues).contains(o)))
                    continue;
                sampleValues.add(o);
                limit--;
            }//end while

            // The values already shown are appended after the new ones. showSampleValues re-sorts
            // the combined array unless its first value is a Boolean.
            if (this.sampleValues != null) {
                sampleValues.addAll(Arrays.asList(this.sampleValues));
            }//end if

            showSampleValues(sampleValues, field);

            // If rows remain, the cursor stays open for the next press. Otherwise it is disposed
            // and cleared and the button is disabled, so the guard above stops any further read.
            if (resultCursor.hasMore()) {
                moreSampleButton.setEnabled(true);
                return;
            }//end if

            resultCursor.dispose();
            resultCursor = null;
            moreSampleButton.setEnabled(false);

            return;
        }//end if

        return;
    }//end loadMoreSamples

    private final String formatValue(Object value, Field field) {
        // String values are encoded for the clause rather than formatted; every other kind goes
        // through field.format.
        String formattedValue = null;
        if (field.isString()) 
            formattedValue = QueryEnvironment.encodeString((String)value);
        else 
            formattedValue = field.format(value);
        return formattedValue;       
    }//end formatValue

    /**
     * <p>Inserts a text string into the query expression.</p>
     * 
     * @param text the text to be added to the query expression.
     */
    public void updateQueryString(String text) {
        if (text == null)
            return;
        // 99 matches none of the list or operator modes, so text from here goes after the current
        // selection unless the previous insert also came from here.
        insertText(text, 99);
    }

    /**
     * <p>Inserts into the query expression a String value indicating the current insertion mode.</p>
     * 
     * @param text the text to be added to the query expression.
     * @param insertMode the int value that determines the insertion mode.
     */
    private void insertText(String text, int insertMode) {

        // if text is null then simply set it.
        if (whereClauseEditor.getText() == null) {
            whereClauseEditor.setText(text);
            whereClauseEditor.setSelectionStart(0);
            whereClauseEditor.setSelectionEnd(text.length());
        } else {

            // if the insertion modes are different, start at the end of the current selection--good user feedback.
            if (lastInsertMode != insertMode)
                whereClauseEditor.setSelectionStart(whereClauseEditor.getSelectionEnd());

            // now we can insert the text.
            int whereStart = whereClauseEditor.getSelectionStart();
            int whereEnd = whereClauseEditor.getSelectionEnd();

            String sBeforeSelectedText = null;
            String sAfterSelectedText = null;

            // A BadLocationException leaves that part null. The branches below rebuild the text
            // from whichever parts were read.
            try { // get the section before the selected text (if any).
                sBeforeSelectedText = whereClauseEditor.getText(0, whereStart);
            } catch (BadLocationException ble) {
            } // ignore

            try {// get the section after the selected text (if any).
                sAfterSelectedText = whereClauseEditor.getText(whereEnd, (whereClauseEditor.getText().length() - whereEnd));
            } catch (BadLocationException ble) {
            } // ignore


            if ((sBeforeSelectedText != null) && (sAfterSelectedText != null)) {
                // select and replace the selected text.

                whereClauseEditor.setText(sBeforeSelectedText + text + sAfterSelectedText);
                // The inserted text is left selected so that a following insert in the same mode
                // replaces it.
                whereClauseEditor.setSelectionStart(sBeforeSelectedText.length());
                whereClauseEditor.setSelectionEnd(sBeforeSelectedText.length() + text.length());
            } else if (sBeforeSelectedText != null) {
                whereClauseEditor.setText(sBeforeSelectedText + text);
                whereClauseEditor.setSelectionStart(sBeforeSelectedText.length());
                whereClauseEditor.setSelectionEnd(sBeforeSelectedText.length() + text.length());
            } else if (sAfterSelectedText != null) {
                whereClauseEditor.setText(text + sAfterSelectedText);
                whereClauseEditor.setSelectionStart(0);
                whereClauseEditor.setSelectionEnd(text.length());
            } else {
                whereClauseEditor.setText(text);
                whereClauseEditor.setSelectionStart(whereClauseEditor.getText().length() - text.length());
                whereClauseEditor.setSelectionEnd(whereClauseEditor.getText().length());
            }//end if

            // For "()" the caret goes between the new parentheses.
            if (text.equals("()")) {
                int caret = whereClauseEditor.getSelectionStart() + 1;
                whereClauseEditor.setSelectionStart(caret);
                whereClauseEditor.setSelectionEnd(caret);
            }
        }//end if


        if (System.getProperty("os.name").toLowerCase().indexOf("aix") >= 0) {
            whereClauseEditor.requestFocus();
        }


        // Recorded after every insert; only equality with the next mode matters.
        lastInsertMode = insertMode;
    }//end insertText




    /**
     * <p> update the data in the fieldList values.</p>
     */
    private void updateFieldList() {
        Fields fields = featureLayer.getFeatureClass().getFields();

        Vector fieldData = new Vector();
        String fieldName = null;
        Field field = null;
        Field shapeField = featureLayer.getFeatureClass().getShapeField();
        this.hasNumericField = false;
        for (int i = 0; i < fields.getNumFields(); i++) {
            field = fields.getField(i);
            //We should never expose shape field as searchable/sortable in a where clause; 
            if (shapeField == null || !field.equals(shapeField))
                fieldData.addElement(fields.getField(i).getName());
            // The numeric check covers every field, including the shape field left out of the
            // list.
            this.hasNumericField |= field.isNumeric();
        } 
        // Null while the constructor runs, before the lists exist.
        if (this.fieldList != null)
            fieldList.setListData(fieldData);

        // notify the numeric field listeners.
        NumericFieldEvent fieldEvent = new NumericFieldEvent(this, hasNumericField);

        for (int i = 0; i < numericFieldListeners.size(); i++)
            ((NumericFieldListener) numericFieldListeners.elementAt(i)).numericFieldChanged(fieldEvent);
    }//end updateFieldList




    //-------------------editor item mutation methods -------------------------//

    /**
     * <p>Resets the query builder to the initial query.</p>
     */
    public void resetQuery() {
        // Unlike clear, this leaves the sample list and more button as they are.
        whereClauseEditor.setText("()");
        whereClauseEditor.setSelectionStart(1);
        whereClauseEditor.setSelectionEnd(1);
        lastField = null;
        selectedField = null;

        if (executeButton != null) {
            executeButton.setEnabled(false);
        }
    }


    /**
     * <p>Returns the whereClauseEditor used to edit queries.</p>
     * @return whereClauseEditor the editor used to edit queries
     */
    public JTextField getQueryEditor() {
        return whereClauseEditor;
    }

    //--------------------------------------------------------------------------//

    // helper class for the operator list.  encapsulate these things so
    // we never need to deal with the components again. (well.. sort of...)
    private class OperatorButton extends JButton implements ActionListener {
        private String operatorText;

        /**
         * The icon location and the tip are both looked up from the strings passed in; the
         * operator is kept verbatim for insertion.
         */
        protected OperatorButton(String operator, String imageLoc) {
            super(new ImageIcon(Resource.getIcon(imageLoc)));

            operatorText = operator;
            addActionListener(this);

            setMargin(new Insets(0, 0, 0, 0));

            // add ToolTip text to the button objects.
            String theString = getOperatorTipText(operator);
            if (theString != null) {
                if (theString != "")
                    setToolTipText(getOperatorTipText(operator));
            }

        }//end OperatorButton



        public void actionPerformed(ActionEvent event) {
            insertText(operatorText, operatorInsertMode);
        }
    }//end OperatorButton

    /**
     * <p>Clears the sample values and resets the query to the initial query.</p>
     */
    public void clear() {
        sampleList.setListData(blankSampleRows);
        whereClauseEditor.setText("()");
        whereClauseEditor.setSelectionStart(1);
        whereClauseEditor.setSelectionEnd(1);
        lastField = null;
        selectedField = null;

        if (executeButton != null) {
            executeButton.setEnabled(false);
        }
        if (moreSampleButton != null) {
            moreSampleButton.setEnabled(false);
        }
    }//end clear

}//end QueryBuilderLight
