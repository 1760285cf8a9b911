package com.esri.mo2.xml.prj;

public class UnMarshallingException extends java.io.IOException
{
}
