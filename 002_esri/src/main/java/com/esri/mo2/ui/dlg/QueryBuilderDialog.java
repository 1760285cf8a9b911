/*
 * Wraps one QueryBuilder component in a Swing dialog. Every constructor ends in the five-argument
 * one, which calls configure to put the builder in the content pane, fill in a default title, pass
 * on any map and feature layer and switch on the optional controls. The static showQueryBuilder
 * helpers open a modal dialog, block until it closes, read the where clause and dispose the
 * dialog. The remaining methods delegate to the builder.
 */
package com.esri.mo2.ui.dlg;

import com.esri.mo2.map.dpy.FeatureLayer;
import com.esri.mo2.ui.bean.Map;
import com.esri.mo2.ui.qry.QueryBuilder;
import com.esri.mo2.ui.qry.QueryBuilderLight;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class QueryBuilderDialog extends JDialog {

    /*** Constants ***/

    private static final String TITLE_KEY = "queryBuilderTitleText";

    /*** Fields ***/

    private QueryBuilder queryBuilder;

    /*** Constructors ***/

    public QueryBuilderDialog()
    {
	// With a null component, getFrameForComponent returns JOptionPane's shared root frame, so the
	// dialog still has an owner.
	this(JOptionPane.getFrameForComponent(null));
    }

    public QueryBuilderDialog(Component ownerComponent)
    {
	this(JOptionPane.getFrameForComponent(ownerComponent));
    }

    public QueryBuilderDialog(Frame ownerFrame)
    {
	// The empty title is replaced in configure by the localized default title.
	this(ownerFrame, "");
    }

    public QueryBuilderDialog(Frame ownerFrame, String title)
    {
	this(ownerFrame, title, true);
    }

    public QueryBuilderDialog(Frame ownerFrame, String title, boolean modal)
    {
	this(ownerFrame, title, modal, null, null);
    }

    public QueryBuilderDialog(Map map)
    {
	this(map, null);
    }

    public QueryBuilderDialog(FeatureLayer fLayer)
    {
	this(null, fLayer);
    }

    public QueryBuilderDialog(Map map, FeatureLayer fLayer)
    {
	this(map, fLayer, false);
    }

    public QueryBuilderDialog(Map map, FeatureLayer fLayer, boolean modal)
    {
	// Owner and title are null here, so configure falls back to the text stored under TITLE_KEY.
	this(null, null, modal, map, fLayer);
    }

    public QueryBuilderDialog(Frame ownerFrame, Map map, FeatureLayer fLayer)
    {
	// This path is non-modal, which is why the showQueryBuilder helpers call setModal(true)
	// themselves.
	this(ownerFrame, null, false, map, fLayer);
    }

    public QueryBuilderDialog(Frame ownerFrame, String title, boolean modal, Map map, FeatureLayer fLayer)
    {
	super(ownerFrame, title, modal);
	// Runs after super so the content pane exists; queryBuilder is still null here, so configure
	// always creates a fresh builder.
	configure(title, map, fLayer);
    }

    /*** Methods ***/

    private void configure(String title, Map map, FeatureLayer fLayer)
    {
	// Empties the content pane so the builder ends up as its only child.
	if (getContentPane().getComponentCount() > 0) {
	    getContentPane().removeAll();
	}
	if (queryBuilder == null) {
	    queryBuilder = new QueryBuilder();
	}
	getContentPane().add(queryBuilder, BorderLayout.CENTER);
	getContentPane().validate();
	getContentPane().repaint();
	// A null or empty title is replaced by the builder's text for TITLE_KEY; any other title set
	// by super is left as given.
	if (title == null || title.length() == 0) {
	    setTitle(queryBuilder.getText(TITLE_KEY));
	}
	// A null map or layer leaves the builder's own setting unchanged.
	if (map != null) {
	    queryBuilder.setMap(map);
	}
	if (fLayer != null) {
	    queryBuilder.setFeatureLayer(fLayer);
	}

	// make all the controls visible by default
	queryBuilder.setSaveButtonVisible (true);
	// Every optional button, list, checkbox and panel is switched on, overriding whatever the
	// builder showed by default.
	queryBuilder.setPanButtonVisible (true);
	queryBuilder.setZoomButtonVisible (true);
	queryBuilder.setHighlightButtonVisible (true);
	queryBuilder.setStatisticsButtonVisible (true);
	queryBuilder.setDisplayFieldListVisible (true);
	queryBuilder.setAllAttributesCheckboxVisible (true);
	queryBuilder.setAttributePanelVisible (true);
    }

    public static String showQueryBuilder()
    {
	String whereClause = null;
	// The no-argument constructor chain passes modal true, so show() blocks until the user closes
	// the dialog before the clause is read.
	QueryBuilderDialog qDiag = new QueryBuilderDialog();
	qDiag.pack();
	qDiag.show();
	whereClause = qDiag.getQueryWhereClause();
	// The where clause is read before dispose, and the string outlives the dialog.
	qDiag.dispose();
	return whereClause;
    }

    public static String showQueryBuilder(FeatureLayer fLayer)
    {
	String whereClause = null;
	QueryBuilderDialog qDiag = new QueryBuilderDialog(fLayer);
	// The layer-only constructor is non-modal; without setModal(true), show() would return at once
	// and the clause would be read before the user entered anything.
	qDiag.setModal(true);
	qDiag.pack();
	qDiag.show();
	whereClause = qDiag.getQueryWhereClause();
	qDiag.dispose();
	return whereClause;
    }

    public static String showQueryBuilder(Map map, FeatureLayer fLayer)
    {
	String whereClause = null;
	QueryBuilderDialog qDiag = new QueryBuilderDialog(map, fLayer);
	qDiag.setModal(true);
	qDiag.pack();
	qDiag.show();
	whereClause = qDiag.getQueryWhereClause();
	qDiag.dispose();
	return whereClause;
    }

    public static String showQueryBuilder(Frame ownerFrame, Map map, FeatureLayer fLayer)
    {
	String whereClause = null;
	QueryBuilderDialog qDiag = new QueryBuilderDialog(ownerFrame, map, fLayer);
	qDiag.setModal(true);
	qDiag.pack();
	qDiag.show();
	whereClause = qDiag.getQueryWhereClause();
	qDiag.dispose();
	return whereClause;
    }

    public void setFeatureLayer(FeatureLayer fLayer)
    {
	// The null check matters only if configure has not run; after construction the builder is
	// always set.
	if (queryBuilder != null) {
	    queryBuilder.setFeatureLayer(fLayer);
	}
    }
    
    public FeatureLayer getFeatureLayer()
    {
	if (queryBuilder != null) {
	    return queryBuilder.getFeatureLayer();
	}

	return null;
    }

    public String getQueryWhereClause()
    {
	
	// When a QueryBuilderLight is attached, its clause takes precedence over the full builder's.
	if (queryBuilder.getQueryBuilderLight() != null) {
		return queryBuilder.getQueryBuilderLight().getQueryWhereClause();
	}
	
	return queryBuilder.getQueryWhereClause();
    }
    
    public void setQueryWhereClause(String whereClause)
    {
	// Unlike the map and layer accessors, these delegates have no null guard and depend on the
	// builder created in configure.
	queryBuilder.setQueryWhereClause(whereClause);
    }
    
    public void setQueryBuilderLight(QueryBuilderLight queryBuilderLight)
    {
        queryBuilder.setQueryBuilderLight(queryBuilderLight);
    }
    
    public QueryBuilderLight getQueryBuilderLight()
    {
        return queryBuilder.getQueryBuilderLight();
    }
    
    public void setQueryBuilderLightVisible(boolean visible)
    {
    	queryBuilder.setQueryBuilderLightVisible(visible);
    }
    
    public void execute()
    {
        queryBuilder.execute();   
    }
    
    public QueryBuilder getQueryBuilder()
    {
    	return this.queryBuilder;
    }

    public Map getMap()
    {
	if (queryBuilder != null) {
	    return queryBuilder.getMap();
	}

	return null;
    }

    public void setMap(Map map)
    {
	if (queryBuilder != null) {
	    queryBuilder.setMap(map);
	}
    }

}
