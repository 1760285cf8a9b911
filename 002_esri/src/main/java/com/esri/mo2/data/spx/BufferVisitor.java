package com.esri.mo2.data.spx;

public class BufferVisitor implements NodeVisitor {
}
