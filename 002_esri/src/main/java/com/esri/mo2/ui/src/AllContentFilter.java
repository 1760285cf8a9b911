package com.esri.mo2.ui.src;

import com.esri.mo2.src.sys.Content;

/**
 * Filter that accepts all contents; the default choice of ContentChooser.
 */
class AllContentFilter implements ContentFilter{
    /**
     * Accepts every content, null included; the chooser lists it first.
     */
    public boolean accept(Content c){
        return true;
    }   
    public String toString() {
        return new String("All Contents");
    }
}
