/*
 * Shows a read-only table of the JVM's threads that refreshes on a Swing Timer while the dialog is
 * visible. ThreadRefresher clears the shared rows list, walks up to the top thread group,
 * enumerates its threads into one String row each, and tells ThreadTableModel to redraw. show
 * starts the timer and hide stops it, so no refreshing happens while the dialog is hidden.
 */
package com.esri.mo2.ui.dlg;

import com.esri.mo2.util.MessageCentre;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;

public class ThreadDialog extends JDialog {
    
    /**
     * The column order must match the row indices filled in collectThreads.
     */
    private final static String[] COLUMN_NAMES = new String[] {
        "Name", "Group", "Priority", "Alive", "Daemon", "Interrupted"
    };

    private final static int REFRESH_DELAY_MS = 2000;

    private JTable table;
    /**
     * Each entry is a String[] with one cell per column; the refresher writes it and the table
     * model reads it.
     */
    private ArrayList rows = new ArrayList();
    private Timer refreshTimer;
    
    public ThreadDialog()
    {
	table = new JTable(new ThreadTableModel());
	JScrollPane tableScroller = new JScrollPane(table);
	getContentPane().setLayout(new BorderLayout());
	getContentPane().add(tableScroller, BorderLayout.CENTER);
	// The timer fires every two seconds, on the Swing event thread, only between show and hide.
	this.refreshTimer = new Timer(REFRESH_DELAY_MS, new ThreadRefresher());
    }
    
    public void setDelay(int d)
    {
	// Changes the refresh interval in milliseconds; it applies to the timer whether or not it is
	// running.
	this.refreshTimer.setDelay(d);
    }
    
    public void show()
    {
	super.show();
	this.refreshTimer.start();
    }

    public void hide()
    {
	super.hide();
	this.refreshTimer.stop();
    }
    
    private final class ThreadTableModel extends AbstractTableModel {
	public String getColumnName(int i) 
	{
	    return COLUMN_NAMES[i];
	}
	public int getRowCount() 
	{
	    return rows.size();
	}
	public int getColumnCount()
	{
	    return COLUMN_NAMES.length;
	}
	public Object getValueAt(int row, int col)
	{
	    // Rows are replaced wholesale on each refresh, so indexes are valid only until the next
	    // tick.
	    String[] rowData = (String[])rows.get(row);
	    return rowData[col];
	}
	public boolean isCellEditable(int row, int col)
	{
	    return false;
	}
    }
    
    private final class ThreadRefresher implements ActionListener
    {
	
	private final int batchSize = 100;
	
	public void actionPerformed(ActionEvent e) 
	{
	    // The list is rebuilt from scratch each tick, so threads that have ended drop out.
	    ThreadDialog.this.rows.clear();
	    ThreadGroup topize = Thread.currentThread().getThreadGroup();

	    // A null group means the current thread has terminated; the fallback enumerates only the
	    // current thread's group via Thread.enumerate.
	    if(topize == null){
		try
		    {
			// activeCount is an estimate, and enumerate fills at most the array's length and
			// returns how many it stored, so only that many entries are read.
			Thread[] threads = new Thread[Thread.activeCount()];
			int filled = Thread.enumerate(threads);
			this.collectThreads(threads, filled);
		    }
		catch(SecurityException exc)
		    {
			MessageCentre.get().log(this, exc);
		    }

	    }
	    else{	    	

		try
		    {
			// find the top-most thread group
			ThreadGroup candidate = topize.getParent();
			// Climbs parent links to the root group; if a SecurityException interrupts the climb,
			// enumeration starts from the highest group reached.
			while (candidate != null){
			    topize = candidate;
			    candidate = topize.getParent();
			} 
		    }
		catch(SecurityException exc)
		    {
			MessageCentre.get().log(this, exc);
		    }
		
		Thread[] threads = new Thread[topize.activeCount()];
		// ThreadGroup.enumerate also descends into subgroups, so starting from the root lists
		// threads of every group.
		int filled = topize.enumerate(threads);
		this.collectThreads(threads, filled);
	    }

	    ((AbstractTableModel)ThreadDialog.this.table.getModel()).fireTableDataChanged();
	    // Revalidates the dialog after the model reports its new rows.
	    ThreadDialog.this.validate();
	}
        // collects the thread referenced in "threads", up to "filled"
        private void collectThreads(Thread[] threads, int filled)
	    {
		for(int i = 0; i < filled; i++)
		{
		    Thread t = threads[i];
		    String[] row = new String[COLUMN_NAMES.length];
		    row[0] = t.getName();
		    ThreadGroup group = t.getThreadGroup();
		    // A thread that has terminated has no group, shown as an empty string.
		    row[1] = group == null ? "" : group.getName();
		    row[2] = String.valueOf(t.getPriority());
		    row[3] = t.isAlive() ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
		    row[4] = t.isDaemon() ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
		    row[5] = t.isInterrupted() ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
		    ThreadDialog.this.rows.add(row);
		}
	    }
    }

}
