package com.esri.mo2.client.aims;

public class FolderNotFoundException extends Exception
{
}
