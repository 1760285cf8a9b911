package com.esri.mo2.data.qb;

public class LessEqualPredicate extends ComparisonPredicate {
}
