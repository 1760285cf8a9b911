package com.esri.mo2.sys.tp;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 * Class <code>com.esri.mo2.sys.tp.ThreadDialog</code> Simple UI to
 * display threads.
 */
public class ThreadDialog extends JFrame
{
	private BorderLayout layout = new BorderLayout();
	private JTabbedPane tabs = new JTabbedPane();
	
	private final void addTabs()
	{
		tabs.add(new AllThreadPanel(), "All");
		tabs.add(new ThreadPoolPanel(), "Pool");
	}
	
	/**
	 * Standard constructor. 
	 */
    public ThreadDialog()
    {
        try
        {           
            // Setup the UI content
            layoutContent();
            // Tabs are added after the tabbed pane is in the content pane and before pack, so pack
            // sizes the frame around the 350x250 preference. Failures are only printed, and the
            // frame is still created.
            addTabs();
            // Layout the UI
            pack();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Layout the content of the thread dialog.
     *
     * @throws Exception
     */
    private void layoutContent() throws Exception
    {
	    getContentPane().setLayout(layout);
	    tabs.setPreferredSize(new Dimension(350, 250));
	    getContentPane().add(tabs, BorderLayout.CENTER);
    }    
}
