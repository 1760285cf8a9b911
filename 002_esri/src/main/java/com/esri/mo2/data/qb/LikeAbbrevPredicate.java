package com.esri.mo2.data.qb;

public class LikeAbbrevPredicate extends LikePredicate {
}
