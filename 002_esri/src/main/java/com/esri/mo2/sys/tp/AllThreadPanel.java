package com.esri.mo2.sys.tp;

import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.MessageCentre;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;

/**
 * Table of every thread reachable from the root thread group. It is rebuilt from scratch on each
 * timer tick.
 */
public class AllThreadPanel extends JPanel
{
	private static final String columnNames[] = {"Name", "Group", "Priority", "Alive", "Daemon", "Interrupted"};
	/**
	 * Refresh period in milliseconds; setDelay can change it after construction.
	 */
	private static final int refreshDelay = 2000;
	private JTable table;
	private ArrayList rows = new ArrayList();
	private Timer refreshTimer;

	public AllThreadPanel()
	{
		super();
		boolean tmpFlag = ThreadPool.debugFlag;
		table = new JTable(new ThreadTableModel());
		JScrollPane sp = new JScrollPane(table);
		setLayout(new BorderLayout());
		add(sp, BorderLayout.CENTER);
		// The timer is created stopped and is started by setVisible(true). Swing Timer callbacks
		// run on the event dispatch thread, so rows is only changed on the thread the table reads
		// it from.
		refreshTimer = new Timer(refreshDelay, new RefreshListener());
		if (tmpFlag)
		{				
			++Action.popupCount;
		}
	}
	
	/**
	 * Set the notification delay in milliseconds.
	 * @param delay
	 */
	public void setDelay(int delay)
	{
		refreshTimer.setDelay(delay);
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.awt.Component#setVisible(boolean)
	 */
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		if (visible)
		{
			refreshTimer.start();
			if (!ThreadPool.debugFlag)
			{
				return;
			}
		}
		//else
		refreshTimer.stop();
	}
	
	
	private final class ThreadTableModel extends AbstractTableModel
	{
		//The other methods are inherited from the superclass

		/**
		 * Get a column name for the given column.
		 * 
		 * @param col 0-based column number
		 * @return column name
		 */
		public String getColumnName(int col)
		{
			return AllThreadPanel.columnNames[col];
		}

		/**
		 * Get the number of rows in the table.
		 * @return the number of rows
		 */
		public int getRowCount()
		{
			return rows.size();
		}

		/**
		 * Get the number of columns in the table.
		 * @return the number of columns
		 */
		public int getColumnCount()
		{
			return AllThreadPanel.columnNames.length;
		}

		/**
		 * Get the value of the cell at position <code>row, col</code>
		 * @param row 0-based row number
		 * @param col 0-based column number
		 * @return the value of the cell at <code>row, col</code>.
		 */
		public Object getValueAt(int row, int col)
		{
			String[] rowValues = (String[])rows.get(row);
			return rowValues[col];
		}

		/**
		 * All the cells are read-only.
		 * @param row 0-based row number
		 * @param col 0-based column number
		 * @return false
		 */
		public boolean isCellEditable(int row, int col)
		{
			return false;
		}

	}
	
	private final class RefreshListener implements ActionListener
	{
		private final int maxRows = 100;
				
		/*
		 * (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent ev)
		{
			// Rows are discarded before enumeration, so a failed enumeration leaves the table
			// empty.
			rows.clear();
			ThreadGroup tg = Thread.currentThread().getThreadGroup();
			if (tg == null)
			{
				try
				{
					// activeCount is only an estimate. enumerate drops threads that do not fit the
					// array, and count says how many slots were filled.
					Thread[] threads = new Thread[Thread.activeCount()];
					int count = Thread.enumerate(threads);
					fillThreadRows(threads, count);
				}
				catch (SecurityException ex)
				{
					MessageCentre.get().log(this, ex);
				}
			}
			else
			{
				try
				{
					// walk up to the root thread group
					ThreadGroup walkGroup = tg.getParent();
					while ((walkGroup != null))
					{
						tg = walkGroup;
						walkGroup = tg.getParent();
						if (com.esri.mo2.sys.tp.ThreadPool.debugFlag)
						{
							break;
						}						
					}
				}
				catch (SecurityException ex)
				{
					MessageCentre.get().log(this, ex);				
				}
				// Enumerates tg and its subgroups. If climbing stopped on a SecurityException, tg
				// is the highest group reached.
				Thread[] threads = new Thread[tg.activeCount()];
				int count = tg.enumerate(threads);
				fillThreadRows(threads, count);
			}
			((AbstractTableModel)table.getModel()).fireTableDataChanged();
			// Invalidate and validate so the scroll pane lays out for the new row count.
			table.invalidate();
			validate();
		}
		
		
		/**
		 * Fill in the thread info table. 
		 * 
		 * @param threads array of threads to be interrogated
		 * @param count count of threads in array
		 */
		private void fillThreadRows(Thread[] threads, int count)
		{
			for (int i=0; i<count;i++)
			{
				Thread th = threads[i];
				ThreadGroup tgroup = th.getThreadGroup();
				// One String per column, in columnNames order; getValueAt indexes this array
				// directly.
				String[] rowData = new String[AllThreadPanel.columnNames.length];
				rowData[0] = th.getName();
				// A thread that has terminated reports no group.
				rowData[1] = (tgroup == null) ? "<null>" : tgroup.getName();
				rowData[2] = String.valueOf(th.getPriority());
				rowData[3] = th.isAlive() ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
				rowData[4] = th.isDaemon() ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
				rowData[5] = th.isInterrupted() ? Boolean.TRUE.toString() : Boolean.FALSE.toString();
				rows.add(rowData);
				if (com.esri.mo2.sys.tp.ThreadPool.debugFlag)
				{
					break;
				}
			}
		}
	}
}
