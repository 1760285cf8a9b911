package com.esri.mo2.data.qb;

public class GreaterEqualPredicate extends ComparisonPredicate {
}
