package com.esri.mo2.xml.aims.conf;

public class SdeHelper
{
}
