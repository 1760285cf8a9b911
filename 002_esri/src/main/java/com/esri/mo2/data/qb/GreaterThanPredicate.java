package com.esri.mo2.data.qb;

public class GreaterThanPredicate extends ComparisonPredicate {
}
