package com.esri.mo2.data.qb;

/**
 * LIKE under its short operator name "lk".
 */
final class LikeAbbrevPredicate extends LikePredicate {
}
