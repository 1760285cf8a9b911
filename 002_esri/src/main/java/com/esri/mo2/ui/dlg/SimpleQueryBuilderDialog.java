package com.esri.mo2.ui.dlg;

import com.esri.mo2.ui.qry.QueryBuilder;

import java.awt.BorderLayout;

import javax.swing.JDialog;

/**
 * 
 * If you have QueryBuilder components in an application and you
 * want the Query Builder working as a dialog, this class
 * can be useful for you.
 *
 */

public class SimpleQueryBuilderDialog extends JDialog {
    
    private QueryBuilder queryBuilder;
    
    public SimpleQueryBuilderDialog()
    {
    	super();
    	// The constructor creates its own builder with the more-sample button shown. The window is
    	// sized at 520x300 without pack().
    	this.queryBuilder = new QueryBuilder();
		this.queryBuilder.setMoreSampleButtonVisible(true);
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(this.queryBuilder,BorderLayout.CENTER);
		this.setSize(520,300);
    }
    
    public void setQueryBuilder(QueryBuilder inQueryBuilder)
    {
        // A null builder is refused.
        if(inQueryBuilder==null) {
            throw new IllegalArgumentException();
        }
        this.getContentPane().remove(this.queryBuilder);
        this.queryBuilder = inQueryBuilder;
        this.getContentPane().add(this.queryBuilder,BorderLayout.CENTER);
        this.getContentPane().validate();
        this.getContentPane().repaint();
    }
    public QueryBuilder getQueryBuilder() {
        return this.queryBuilder;
    }
    
}
