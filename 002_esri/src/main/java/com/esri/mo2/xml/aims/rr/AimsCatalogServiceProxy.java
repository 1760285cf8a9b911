package com.esri.mo2.xml.aims.rr;

/**
 * The catalog service of a map server, which lists its services (AimsCatalogService).
 */
public interface AimsCatalogServiceProxy
{
}
