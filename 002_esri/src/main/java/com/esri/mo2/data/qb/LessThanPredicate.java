package com.esri.mo2.data.qb;

public class LessThanPredicate extends ComparisonPredicate {
}
