package com.esri.mo2.ui.src;

import com.esri.mo2.src.sys.Content;

/**
 * Filters out unwanted content objects from
 * Content that are returned by a <code>ContentChooser</code>.
 * 
 * @see ContentChooser
 */
public interface ContentFilter { 
    /** 
     * Determines if the specified content should be accepted by the filter.
     *
     * @param c the content that is to be tested for acceptance.
     * @return <code>true</code> if content is accepted by filter, <code>false</code> otherwise.
     */
    boolean accept(Content c);

    /**
     * Returns a description of the Content Filter.
     * This description is likely to appear in the 
     * Choosable Filter list of the Content Chooser.
     * 
     * @return a <code>String</code> describing the Content Filter. 
     * @see ContentChooser#addChoosableContentFilter
     * 
     */
    public String toString();
}
