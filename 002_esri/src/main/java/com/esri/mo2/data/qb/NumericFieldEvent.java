package com.esri.mo2.data.qb;

public class NumericFieldEvent extends java.util.EventObject {
}
