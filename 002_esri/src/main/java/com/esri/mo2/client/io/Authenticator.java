package com.esri.mo2.client.io;

public class Authenticator extends java.net.Authenticator
{
}
