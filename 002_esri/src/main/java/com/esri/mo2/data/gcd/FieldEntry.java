package com.esri.mo2.data.gcd;

public interface FieldEntry {
}
