package com.esri.mo2.ui.bean;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/** Tabbed pane with one custom editor tab for each registered
  * <code>RendererHandler</code>. Edits made in a tab are encoded
  * and passed on to the <code><b>RendererEditor</b></code>.
 */
class RendererTabbedPane extends JTabbedPane
{
	private RendererEditor editor;

	/** Creates a tabbed pane that reports edits to the given
	 * <code><b>RendererEditor</b></code>.
	 * @param r The editor that receives the edited values.
	 */
	RendererTabbedPane(RendererEditor r)
	{
		this();
		editor = r;
	}

	/** Creates a new <code><b>RendererTabbedPane</b></code>.
	 */
	public RendererTabbedPane()
	{
		try
		{
			enableTabs();
			createTabs();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private final void createTabs() throws Exception
	{
		this.setPreferredSize(new Dimension(500, 350));
		Iterator it = Layer.getRendererHandlers();
		RendererPropertyListener rpcl = new RendererPropertyListener();
		while (it.hasNext())
		{
			RendererHandler rh = (RendererHandler)it.next();
			String rhname = rh.getClass().getName();
			// A fresh handler instance supplies the tab's editor.
			RendererHandler inst = (RendererHandler)Class.forName(rhname).newInstance();
			JComponent jc = inst.getCustomEditor();
			jc.addPropertyChangeListener("new",rpcl);
			this.add(jc,rh.getName());
			if (Map.neverSet) break;
		}
	}

	private void enableTabs() throws Exception
	{
		this.setEnabled(true);
	}

	void selectRenderer(String oldValue)
	{
		if (oldValue != null)
		{
			try
			{
				int indexInt = Layer.parseHandlerIndex(oldValue);
				if (indexInt >= 0)
				{
					this.setSelectedIndex(indexInt);
					String detailString = Layer.getDetailsPart(oldValue);
					((JComponent)this.getSelectedComponent()).putClientProperty("set", detailString);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private final class RendererPropertyListener implements PropertyChangeListener
	{
		public void propertyChange(PropertyChangeEvent e)
		{
			if (editor != null)
				if (e.getPropertyName().equals("new"))
				{
					String newDetailString = (String)e.getNewValue();
					int modeIndex = getSelectedIndex();
					String handledValue = Layer.encodeDetails(modeIndex,newDetailString);
					System.err.println("MyPropertyChangeListener: " + modeIndex + " " +
						newDetailString + " " + handledValue);
					editor.updateText(handledValue);
				}
		}
	}
}
