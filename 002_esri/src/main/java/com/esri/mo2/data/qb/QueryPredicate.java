package com.esri.mo2.data.qb;

public abstract class QueryPredicate {
}
