package com.esri.mo2.data.qb;

public interface PreParser {
}
