package com.esri.mo2.map.draw;

import com.esri.mo2.util.Resource;

/**
 * This Exception is thrown when a transformation between multiPass mode is attempted.
 */
public class GroupModeException extends java.lang.Exception{

    public GroupModeException() {
        // The message text comes from the resource key "GroupModeException".
        super(Resource.formatMessage0("GroupModeException"));
    }
}
