package com.esri.mo2.data.qb;

public class EmptyExaminer implements WhereClauseExaminer {
}
