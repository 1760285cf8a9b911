package com.esri.mo2.xml.aims.shr;

public class RegistryFactory
{
}
