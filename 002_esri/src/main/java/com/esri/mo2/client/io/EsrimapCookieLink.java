package com.esri.mo2.client.io;

public class EsrimapCookieLink
{
}
