package com.esri.mo2.data.qb;

public interface NumericFieldListener extends java.util.EventListener {
}
