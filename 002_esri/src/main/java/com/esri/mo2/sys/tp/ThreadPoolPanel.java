package com.esri.mo2.sys.tp;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * One row per pool worker, held in three parallel lists indexed by row. Every add or remove must
 * touch all three.
 */
public class ThreadPoolPanel extends JPanel
{
	BorderLayout layout = new BorderLayout();
	PoolTableModel tableModel = new PoolTableModel();
	PoolListener poolListener = new PoolListener();
	ArrayList threadNames = new ArrayList();
	ArrayList taskNames = new ArrayList();
	ArrayList startTimes = new ArrayList();
	JScrollPane scrollPane = new JScrollPane();
	JTable table = new JTable();
	
		
	private final void initThreads()
	{
		// The pool never removes listeners, so it keeps this panel reachable for as long as the
		// pool lives.
		ThreadPool.get().addThreadPoolListener(poolListener);
		for(int i=0; i<ThreadPool.get().size(); i++)
		{
			addRow(ThreadPool.get().getThreadName(i),
				describeTask(ThreadPool.get().getThreadTask(i)));
		}
	}
	
	
	/**
	 * Add a row to the ThreadPool table.
	 * 
	 * @param threadName name of thread in row
	 * @param taskName name of task in row
	 */
	private final void addRow(String threadName, String taskName)
	{
		int rowNum=threadNames.size();
		synchronized (threadNames)
		{
			threadNames.add(threadName);
			taskNames.add(taskName);
			// Start time stays empty until the worker's next started event.
			startTimes.add("");
		}
		refreshTable();
	}
	
	
	private final void refreshTable()
	{
		table.revalidate();
		table.repaint();
	}
	
	/**
	 * Add row for current thread.
	 */
	private final void addCurrentThreadRow()
	{
		// Relies on the created event firing on the new worker's own thread, so the current thread
		// name is the worker's.
		addRow(Thread.currentThread().getName(), "");
	}
	
	
	/**
	 * Find index of row holding state for current thread.
	 * 
	 * @return row index
	 */
	private final int indexOfCurrentThread()
	{
		String name=Thread.currentThread().getName();
		// Rows are keyed by thread name. Pool names stay unique because the name counter is shared
		// across pools.
		return threadNames.indexOf(name);
	}
	
	
	/**
	 * Remove row for current thread.
	 */
	private final void removeCurrentThreadRow()
	{
		synchronized (threadNames)
		{
			int index=indexOfCurrentThread();
			threadNames.remove(index);
			taskNames.remove(index);
			startTimes.remove(index);
		}
		refreshTable();
	}
	
	
	/**
	 * Use some particulars of the task to describe it to users.
	 * 
	 * @param task the task
	 * @return the name of the task for display
	 */
	private final String describeTask(Task task)
	{
		String result;
		if(task==null)
		{
			result = "";
		}
		else
		{
			// Falls back to the reservee's class name when the task has no name, and to "<<null>>"
			// when it has neither.
			result = task.getName();
			if (result == null)
			{
				if(task.getReservee()==null)
				{
					result = "<<null>>";
				}
				else
				{
					result = task.getReservee().getClass().getName();
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Notification thread is starting to process a new task.
	 * 
	 * @param task the new task
	 */
	private final void onTaskStarted(Task task)
	{
		synchronized (threadNames)
		{
			int index=indexOfCurrentThread();
			taskNames.set(index, describeTask(task));
			// A Date here but an empty String otherwise, so the start-time column holds mixed types.
			startTimes.set(index, new Date());
		}
		refreshTable();
	}
	
	
	/**
	 * Notification thread has completed a task and will next either get
	 * a new task (that will cause an additional <code>onTaskStarted</code>
	 * notification) or sleep or die.
	 * 
	 * @param task the prior task
	 */
	private final void onTaskCompleted(Task task)
	{
		synchronized (threadNames)
		{
			int index=indexOfCurrentThread();
			taskNames.set(index, "");
			startTimes.set(index, "");
		}
		refreshTable();
	}
	
	
	/**
	 * Standard constructor. 
	 */
    public ThreadPoolPanel()
    {
        try
        {           
            // Setup the UI content
            buildUi();
			initThreads();
			// The model reads the panel's lists directly, so rows added later show up on the next
			// repaint.
			table.setModel(new PoolTableModel());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

	
	/**
     * Layout the content of the thread pool panel.
     *
     * @throws Exception
	 */
    void buildUi() throws Exception
    {
		
	    setEnabled(true);
	    setDoubleBuffered(false);
	    this.setLayout(layout);
		table.setFont(new java.awt.Font("SansSerif", 0, 11));
		table.setRowHeight(15);
		this.add(scrollPane, BorderLayout.CENTER);
		scrollPane.getViewport().add(table, null);
	
    }
    
	private final class PoolListener implements ThreadPoolListener
	{
		/**
		 * These run on pool worker threads, not the event dispatch thread. synchronized serializes
		 * them only against each other.
		 */
		public synchronized void created(ThreadPoolEvent ev)
		{
			addCurrentThreadRow();
		}
		
		public synchronized void destroyed(ThreadPoolEvent ev)
		{
			removeCurrentThreadRow();
		}
		
		public synchronized void started(ThreadPoolEvent ev)
		{
			onTaskStarted(ev.getTask());
		}
		
		public synchronized void completed(ThreadPoolEvent ev)
		{
			onTaskCompleted(ev.getTask());
		}
	}

	private final class PoolTableModel extends AbstractTableModel
	{
		//The other methods are inherited from the superclass				
		public int getRowCount()
		{
			synchronized (threadNames)
			{
				return threadNames.size();
			}
		}

		/**
		 * Get the number of columns in the table.
		 * @return the number of columns
		 */
		public int getColumnCount()
		{
			// Three columns (thread, task, start time), matching getValueAt and getColumnName.
			return 3;
		}

		/**
		 * Get the value of the cell at position <code>row, col</code>
		 * @param row 0-based row number
		 * @param col 0-based column number
		 * @return the value of the cell at <code>row, col</code>.
		 */
		public Object getValueAt(int row, int col)
		{
			Object retValue="";
			synchronized (threadNames)
			{
				if (row >= threadNames.size())
				{
					return retValue;
				}
				switch(col)
				{
					case 0:
						retValue=threadNames.get(row);
						break;
					case 1:
						retValue=taskNames.get(row);
						break;
					case 2:
						retValue=startTimes.get(row);
						break;
				}
			}
			
			return retValue;
		}

		/**
		 * Get a column name for the given column.
		 * @param col 0-based column number
		 * @return column name
		 */
		public String getColumnName(int col)
		{
			String retValue="";
			switch(col)
			{
				case 0:
					retValue="Thread";
					break;
				case 1:
					retValue="Task";
					break;
				case 2:
					retValue="Start time";
					break;
			}
			return retValue;
		}

	}
}
