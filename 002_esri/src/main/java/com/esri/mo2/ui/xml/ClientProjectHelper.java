package com.esri.mo2.ui.xml;

public class ClientProjectHelper
{
}
