/*
 * Carries a data frame change raised by a TreeToc. The id is one of the four constants, and the
 * second constructor also records the frame's tree node.
 */
package com.esri.mo2.ui.toc;

import java.util.EventObject;

import javax.swing.tree.TreeNode;

public class DataFrameEvent extends EventObject {

	public static final int REMOVE = 0;
	public static final int INSERT = 1;
	public static final int ACTIVATE = 2;
	public static final int DEACTIVATE = 3;
	
	private int eventType;
	private TreeNode dataFrameNode;

	
	public DataFrameEvent( TreeToc source, int id){
		super(source);
		this.eventType = id;
	}
	
	public DataFrameEvent( TreeToc source, int id, TreeNode dfNode){
		super(source);
		this.eventType = id;
		this.dataFrameNode = dfNode;
	}
	
	/**
	 * Returns null when no node was given or when the node is not itself a DataFrame.
	 */
	public DataFrame getDataFrame(){
		if (dataFrameNode instanceof DataFrame){
			return (DataFrame)dataFrameNode;
		}
		return null;
	}
	
	public int getId(){ return this.eventType; }
	
}
