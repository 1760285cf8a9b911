package com.esri.mo2.ui.lyt;

/**
 * Constructs a default scale bar element handler to an scale bar <code>Element</code> on the <code>PageLayout</code>.
 */
public class ScaleBarElementHandler implements ElementHandler
{
    private ScaleBarPropertyPane propertyPane;
    private PicturePopupMenu      contextMenu;
    private PageLayout            pageLayout;

    /**
     * Constructs a scale bar element handler without a parent <code>PageLayout</code>.
     */
    public ScaleBarElementHandler()
    {
        // Only this constructor calls initialize(). Failures are printed rather than thrown, and
        // the handler keeps a null page layout.
        try
        {
            initialize();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Constructs an scale bar element handler and sets its parent <code>PageLayout</code>.
     * 
     * @param pageLayout The parent <code>PageLayout</code>
     */
    public ScaleBarElementHandler (PageLayout pageLayout)
    {
        // This constructor does not call initialize().
        this.pageLayout = pageLayout;
    }

    /**
     * Returns a <code>ScaleBarPropertyPane</code>.
     * 
     * @return a <code>ScaleBarPropertyPane</code>
     */
    public ElementPropertyPane constructPropertyPane()
    {
        // Created on first request. Every later call returns the same pane.
        if (propertyPane == null)
        {
            propertyPane = new ScaleBarPropertyPane();
        }
        return propertyPane;
    }

    /**
     * Returns the <code>PicturePopupMenu</code>.
     * 
     * @return the <code>PicturePopupMenu</code>
     */
    public BasePopupMenu constructContextMenu()
    {
        if (contextMenu == null)
        {
            // The menu is bound to whatever layout this handler holds at first call. That layout
            // is null for the no-argument constructor.
            contextMenu = new PicturePopupMenu (pageLayout);
        }
        return contextMenu;
    }

    private void initialize() throws Exception{
    }
}
