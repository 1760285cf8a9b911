package com.esri.mo2.ui.toc;

import java.util.EventListener;

/**
 * TreeToc events are handled by implementing TreeTocListener. All TreeTocListener
 * methods accept a {@link TreeTocEvent} as the method parameter.
 *
 * @see TreeToc
 *
 */
public interface TreeTocListener extends EventListener {

    /**
     * TreeToc "CLICK" action event (TreeTocEvent.CLICK).
     */
    public void click(TreeTocEvent event);

    /**
     * TreeToc "CHECK" action event (TreeTocEvent.CHECK).
     */
    public void check(TreeTocEvent event);

    /**
     * TreeTocListener method for handling swatch events. Swatch indicates
     * that user has clicked on a symbol swatch in the TOC.
     */
    public void swatch(TreeTocEvent event);


    /**
     * Indicates that a node was added.
     */
    public void add(TreeTocEvent event);

    /**
     * Indicates that a node was removed.
     */
    public void remove(TreeTocEvent event);

    /**
     * Indicates that a node was moved.
     */
    public void move(TreeTocEvent event);

    /**
     * Indicates that a node was renamed.
     */
    public void rename(TreeTocEvent event);

    /**
     * Indicates that a node in the TOC was selected; highlighted in the TOC.
     */
    public void selected(TreeTocEvent event);

    /**
     * Indicates that a node in the TOC was deselected.
     */
    public void deselected(TreeTocEvent event);

}
