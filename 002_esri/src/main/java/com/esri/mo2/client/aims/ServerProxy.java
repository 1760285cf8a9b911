/*
 * Layer source backed by a server that also supplies locale, display font and service
 * capabilities.
 */
package com.esri.mo2.client.aims;

import com.esri.mo2.map.dpy.LayerSource;

import java.awt.Font;
import java.util.Locale;

public interface ServerProxy extends ServiceUser, LayerSource
{
    public Locale getLocale();
    public Font getDisplayFont();
    public ServiceCapabilities getCapabilities();
}
