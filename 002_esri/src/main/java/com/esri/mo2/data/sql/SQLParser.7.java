package com.esri.mo2.data.sql;

/**
 * Lookahead scans for the SQL grammar. Each matchX method moves the shared scanToken cursor
 * forward and returns true as soon as a part fails to match. It returns false when the whole
 * construct matches, or when the scan reaches lastScanToken while lookaheadDepth is 0. All cursor
 * state is static, so only one scan can run at a time.
 */
public class SQLParser implements ParserConstants {

  private static boolean initialized = false;
  /**
   * Cursor for the scan in progress. Every alternative or optional part saves it in a local xsp
   * first, so a failed attempt can rewind to where it began.
   */
  private static Token scanToken;

  /**
   * Scan limit. Reaching this token while lookaheadDepth is 0 ends any method early with false, so
   * nothing past it is examined.
   */
  private static Token lastScanToken;
  /**
   * While this is nonzero, reaching lastScanToken does not end a scan early.
   */
  private static int lookaheadDepth;
  /**
   * An optional parseWhereStatement, then token 124, scanSuffix and token 125, in that order.
   */
  private static final boolean matchBracketedExpression() {
    Token xsp;
    xsp = scanToken;
    // Optional part. If it fails, scanToken is rewound to xsp, so the token 124 check starts from
    // the same token parseWhereStatement started from.
    if (parseWhereStatement()) {
      scanToken = xsp;
      if (lookingAhead) {
        // This early stop after a rewind applies only while lookingAhead is set.
        if (lookaheadDepth == 0 && scanToken == lastScanToken) {
          return false;
        }
      }
    }
    else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }

    // Required sequence: the first step that returns true makes the whole method fail. Reordering
    // these checks changes which token sequence is accepted.
    if (scanLookaheadToken(124)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (scanSuffix()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (scanLookaheadToken(125)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  /**
   * Single-token test. It fails when scanLookaheadToken rejects kind 151, and succeeds otherwise,
   * including when the limit is reached.
   */
  private static final boolean matchLiteralSuffix() {
    if (scanLookaheadToken(151)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchParenthesizedList() {
    if (scanLookaheadToken(124)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (parseCaseOperand()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (scanLookaheadToken(125)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchOpenParen() {
    if (scanLookaheadToken(124)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchSignedTerm() {
    if (scanLookaheadToken(126)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (parseWhereSegment()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  /**
   * One required matchOpenParen, then repeated matchOpenParen attempts until the scan limit.
   */
  private static final boolean matchOpenParenSequence() {
    Token xsp;
    if (matchOpenParen()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    // Each pass saves the cursor first, so a failed attempt leaves scanToken where that pass
    // began. Outside lookahead, the first failed attempt must be followed by token 89.
    do {
      xsp = scanToken;
      if (matchOpenParen()) {
        scanToken = xsp;
        if (!lookingAhead) {
          if (scanLookaheadToken(89)) {
            return true;
          }
          if (lookaheadDepth == 0 && scanToken == lastScanToken) {
            return false;
          }
          return false;
        }
      }
    } while (lookaheadDepth != 0 || scanToken != lastScanToken);
    return false;
  }

  private static final boolean matchCastOperand() {
    if (scanCondition()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchNumericSuffix() {
    if (scanLookaheadToken(150)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchNameOperand() {
    if (parseGroupClause()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchValueOperand() {
    if (parseHavingClause()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchFunctionOperand() {
    if (parseOrderClause()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchJoinClause() {
    if (scanLookaheadToken(132)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (matchTableName()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  /**
   * matchOperatorSuffix is required, then one of two alternatives: matchBracketedExpression, or
   * parseUnionClause if that fails.
   */
  private static final boolean matchPredicate() {
    Token xsp;
    if (matchOperatorSuffix()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    // The first alternative is tried first. The second is scanned from the rewound position, never
    // from where the first stopped.
    xsp = scanToken;
    if (matchBracketedExpression()) {
      scanToken = xsp;
      if (parseUnionClause()) {
        return true;
      }
      if (lookaheadDepth == 0 && scanToken == lastScanToken) {
        return false;
      }
    }
    else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchRelationalSuffix() {
    if (scanLookaheadToken(149)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchArithmeticSuffix() {
    if (scanLookaheadToken(148)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchAliasedColumn() {
    if (scanLookaheadToken(132)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (scanLookaheadToken(117)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchQualifiedJoin() {
    if (scanLookaheadToken(132)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (matchTableName()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchConcatSuffix() {
    if (scanLookaheadToken(147)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  /**
   * A required parseWhereSegment, then repeated matchSignedTerm until the scan limit.
   */
  private static final boolean matchUnaryList() {
    Token xsp;
    if (parseWhereSegment()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    // A failed matchSignedTerm rewinds the cursor. Outside lookahead that ends the list with
    // false; during lookahead the loop continues until the limit.
    do {
      xsp = scanToken;
      if (matchSignedTerm()) {
        scanToken = xsp;
        if (!lookingAhead) {
          return false;
        }
      }
    } while (lookaheadDepth != 0 || scanToken != lastScanToken);
    return false;
  }

  /**
   * A required matchTableName, then one matchJoinClause attempt. If that attempt fails, the cursor
   * goes back to just after the table name.
   */
  private static final boolean matchTableReference() {
    Token xsp;
    if (matchTableName()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    xsp = scanToken;
    if (matchJoinClause()) {
      scanToken = xsp;
      if (!lookingAhead) {
        return false;
      }
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchMultiplySuffix() {
    if (scanLookaheadToken(146)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  /**
   * Token 117 is required, then optional matchAliasedColumn and matchParenthesizedList, then token
   * 123.
   */
  private static final boolean matchSelectItem() {
    Token xsp;
    // The lookingAhead value at entry is kept, so any change to the field during the nested scans
    // does not affect the early-stop checks below.
    boolean lookingAheadBefore = lookingAhead;
    if (scanLookaheadToken(117)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    xsp = scanToken;
    // Optional part. If it fails, the cursor is rewound, so the next part is scanned from the same
    // token.
    if (matchAliasedColumn()) {
      scanToken = xsp;
      if (lookingAheadBefore) {
        if (lookaheadDepth == 0 && scanToken == lastScanToken) {
          return false;
        }
      }
    }
    else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    xsp = scanToken;
    // Also optional, with the same rewind. Token 123 therefore may follow directly after token
    // 117.
    if (matchParenthesizedList()) {
      scanToken = xsp;
      if (lookingAheadBefore) {
        if (lookaheadDepth == 0 && scanToken == lastScanToken) {
          return false;
        }
      }
    }
    else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }

    if (scanLookaheadToken(123)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchDotSuffix() {
    if (scanLookaheadToken(122)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchDivideSuffix() {
    if (scanLookaheadToken(145)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchComparison() {
    if (matchPredicate()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  /**
   * Five alternatives tried in this order, each from the same starting token. The first one that
   * does not fail wins, so moving an earlier one later changes which form is chosen. The method
   * fails only if all five fail.
   */
  private static final boolean matchBetweenOrLike() {
    Token xsp;
    xsp = scanToken;
    if (matchComparison()) {
      scanToken = xsp;
      if (matchValueOperand()) {
        scanToken = xsp;
        if (matchFunctionOperand()) {
          scanToken = xsp;
          if (matchNameOperand()) {
            scanToken = xsp;
            if (matchCastOperand()) {
              return true;
            }
            if (lookaheadDepth == 0 && scanToken == lastScanToken) {
              return false;
            }
          }
          else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
            return false;
          }
        }
        else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
          return false;
        }
      }
      else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
        return false;
      }
    }
    else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchModuloSuffix() {
    if (scanLookaheadToken(134)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  /**
   * Eight single-token alternatives, each scanned from the rewound position xsp. True only when
   * the next token is none of the eight kinds.
   */
  private static final boolean matchOperatorSuffix() {
    Token xsp;
    xsp = scanToken;
    if (matchModuloSuffix()) {
      scanToken = xsp;
      if (matchDivideSuffix()) {
        scanToken = xsp;
        if (matchMultiplySuffix()) {
          scanToken = xsp;
          if (matchConcatSuffix()) {
            scanToken = xsp;
            if (matchArithmeticSuffix()) {
              scanToken = xsp;
              if (matchRelationalSuffix()) {
                scanToken = xsp;
                if (matchNumericSuffix()) {
                  scanToken = xsp;
                  if (matchLiteralSuffix()) {
                    return true;
                  }
                  if (lookaheadDepth == 0 && scanToken == lastScanToken) {
                    return false;
                  }
                }
                else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
                  return false;
                }
              }
              else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
                return false;
              }
            }
            else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
              return false;
            }
          }
          else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
            return false;
          }
        }
        else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
          return false;
        }
      }
      else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
        return false;
      }
    }
    else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  /**
   * Token 132 and matchTableName are required, then one optional matchQualifiedJoin that rewinds
   * on failure.
   */
  private static final boolean matchInnerJoinClause() {
    Token xsp;
    if (scanLookaheadToken(132)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (matchTableName()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    xsp = scanToken;
    if (matchQualifiedJoin()) {
      scanToken = xsp;
      if (!lookingAhead) {
        return false;
      }
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchCaseBranch() {
    if (scanLookaheadToken(124)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (parseWhereSegment()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (scanLookaheadToken(126)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchDistinctKeyword() {
    if (scanLookaheadToken(76)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  /**
   * An optional matchDistinctKeyword, then a required parseWhereSegment that starts from the
   * rewound position if the keyword is absent.
   */
  private static final boolean matchNotPredicate() {
    Token xsp;
    xsp = scanToken;
    if (matchDistinctKeyword()) {
      scanToken = xsp;
      if (lookingAhead) {
        if (lookaheadDepth == 0 && scanToken == lastScanToken) {
          return false;
        }
      }
    }
    else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (parseWhereSegment()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchCommaSuffix() {
    if (scanLookaheadToken(117)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  /**
   * Either matchCommaSuffix or matchDotSuffix. Both start at the same token, and the first is
   * preferred.
   */
  private static final boolean matchTableName() {
    Token xsp;
    xsp = scanToken;
    if (matchCommaSuffix()) {
      scanToken = xsp;
      if (matchDotSuffix()) {
        return true;
      }
      if (lookaheadDepth == 0 && scanToken == lastScanToken) {
        return false;
      }
    }
    else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchCallArguments() {
    if (scanLookaheadToken(124)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (matchUnaryList()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (scanLookaheadToken(125)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  /**
   * Either matchCallArguments or matchNotPredicate first, then one optional matchBetweenOrLike.
   */
  private static final boolean matchConditionTerm() {
    Token xsp;
    xsp = scanToken;
    if (matchCallArguments()) {
      scanToken = xsp;
      if (matchNotPredicate()) {
        return true;
      }
      if (lookaheadDepth == 0 && scanToken == lastScanToken) {
        return false;
      }
    }
    else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    // The cursor is saved again here, because the choice above may have advanced it.
    xsp = scanToken;
    if (matchBetweenOrLike()) {
      scanToken = xsp;
      if (!lookingAhead) {
        return false;
      }
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  /**
   * Scans the same token kind, 144, as matchGroupSuffix.
   */
  private static final boolean matchOrderSuffix() {
    if (scanLookaheadToken(144)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchGroupSuffix() {
    if (scanLookaheadToken(144)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchFromSource() {
    Token xsp;
    if (matchTableName()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    xsp = scanToken;
    if (matchInnerJoinClause()) {
      scanToken = xsp;
      if (!lookingAhead) {
        return false;
      }
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  /**
   * Scans the same token kind, 143, as matchLimitSuffix.
   */
  private static final boolean matchHavingSuffix() {
    if (scanLookaheadToken(143)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchSetOperand() {
    if (scanLookaheadToken(6)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (matchBooleanFactor()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  /**
   * Scans the same token kind, 62, as matchExistsKeyword.
   */
  private static final boolean matchAllKeyword() {
    if (scanLookaheadToken(62)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchLimitSuffix() {
    if (scanLookaheadToken(143)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  /**
   * An optional matchAllKeyword, then tokens 37 and 124, scanSuffix and token 125 in sequence.
   */
  private static final boolean matchSearchCondition() {
    Token xsp;
    xsp = scanToken;
    if (matchAllKeyword()) {
      scanToken = xsp;
      if (lookingAhead) {
        if (lookaheadDepth == 0 && scanToken == lastScanToken) {
          return false;
        }
      }
    }
    else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (scanLookaheadToken(37)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (scanLookaheadToken(124)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (scanSuffix()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (scanLookaheadToken(125)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchExistsKeyword() {
    if (scanLookaheadToken(62)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchOffsetSuffix() {
    if (scanLookaheadToken(142)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  /**
   * An optional matchExistsKeyword, then a required matchConditionTerm.
   */
  private static final boolean matchBooleanTerm() {
    Token xsp;
    xsp = scanToken;
    if (matchExistsKeyword()) {
      scanToken = xsp;
      if (lookingAhead) {
        if (lookaheadDepth == 0 && scanToken == lastScanToken) {
          return false;
        }
      }
    }
    else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (matchConditionTerm()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchParenthesizedSubquery() {
    if (scanLookaheadToken(124)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (parseSetItems()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (scanLookaheadToken(125)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchUnionSuffix() {
    if (scanLookaheadToken(142)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchSearchOperand() {
    if (matchSearchCondition()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  /**
   * Either matchSearchOperand or matchBooleanTerm. The second is tried from the rewound cursor
   * only when the first fails.
   */
  private static final boolean matchBooleanFactor() {
    Token xsp;
    xsp = scanToken;
    if (matchSearchOperand()) {
      scanToken = xsp;
      if (matchBooleanTerm()) {
        return true;
      }
      if (lookaheadDepth == 0 && scanToken == lastScanToken) {
        return false;
      }
    }
    else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchAsSuffix() {
    if (scanLookaheadToken(132)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (scanLookaheadToken(117)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchStarSelect() {
    if (scanLookaheadToken(120)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchOrOperand() {
    if (scanLookaheadToken(69)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (matchOrList()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchSelectAll() {
    if (scanLookaheadToken(121)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  /**
   * Scans the same token kind, 141, as matchWhereSuffix.
   */
  private static final boolean matchIntoSuffix() {
    if (scanLookaheadToken(141)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchWhereSuffix() {
    if (scanLookaheadToken(141)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchSemicolon() {
    if (scanLookaheadToken(111)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  /**
   * A required matchBooleanFactor, then repeated matchSetOperand until the scan limit.
   */
  private static final boolean matchOrList() {
    Token xsp;
    if (matchBooleanFactor()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    do {
      // A failed repetition rewinds to this pass's start. Outside lookahead it ends the list with
      // false.
      xsp = scanToken;
      if (matchSetOperand()) {
        scanToken = xsp;
        if (!lookingAhead) {
          return false;
        }
      }
    } while (lookaheadDepth != 0 || scanToken != lastScanToken);
    return false;
  }

  /**
   * Token 93 is required, then one of four single-token alternatives tried in order from the same
   * position.
   */
  private static final boolean matchJoinSuffix() {
    Token xsp;
    if (scanLookaheadToken(93)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    xsp = scanToken;
    if (matchIntoSuffix()) {
      scanToken = xsp;
      if (matchOffsetSuffix()) {
        scanToken = xsp;
        if (matchHavingSuffix()) {
          scanToken = xsp;
          if (matchOrderSuffix()) {
            return true;
          }
          if (lookaheadDepth == 0 && scanToken == lastScanToken) {
            return false;
          }
        }
        else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
          return false;
        }
      }
      else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
        return false;
      }
    }
    else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  /**
   * Token 117 is required, then one optional matchAsSuffix that rewinds the cursor if it fails.
   */
  private static final boolean matchColumnList() {
    Token xsp;
    if (scanLookaheadToken(117)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    xsp = scanToken;
    if (matchAsSuffix()) {
      scanToken = xsp;
      if (!lookingAhead) {
        return false;
      }
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchFunctionCall() {
    if (scanLookaheadToken(117)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (scanLookaheadToken(124)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (parseCaseOperand()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (scanLookaheadToken(125)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  /**
   * A required matchOrList, then repeated matchOrOperand. This follows the same rewind and stop
   * rules as matchOrList's own loop.
   */
  private static final boolean matchOrChain() {
    Token xsp;
    if (matchOrList()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    do {
      xsp = scanToken;
      if (matchOrOperand()) {
        scanToken = xsp;
        if (!lookingAhead) {
          return false;
        }
      }
    } while (lookaheadDepth != 0 || scanToken != lastScanToken);
    return false;
  }

  /**
   * Token 117 is required, then one of four single-token alternatives tried in order.
   */
  private static final boolean matchGroupClause() {
    Token xsp;
    if (scanLookaheadToken(117)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    xsp = scanToken;
    if (matchWhereSuffix()) {
      scanToken = xsp;
      if (matchUnionSuffix()) {
        scanToken = xsp;
        if (matchLimitSuffix()) {
          scanToken = xsp;
          if (matchGroupSuffix()) {
            return true;
          }
          if (lookaheadDepth == 0 && scanToken == lastScanToken) {
            return false;
          }
        }
        else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
          return false;
        }
      }
      else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
        return false;
      }
    }
    else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  /**
   * Nine alternatives, each scanned from the same saved cursor. Earlier entries take precedence.
   * The method fails only if every one of them fails.
   */
  private static final boolean matchStatement() {
    Token xsp;
    xsp = scanToken;
    if (matchSelectKeyword()) {
      scanToken = xsp;
      if (matchGroupClause()) {
        scanToken = xsp;
        if (matchFunctionCall()) {
          scanToken = xsp;
          if (matchColumnList()) {
            scanToken = xsp;
            if (matchJoinSuffix()) {
              scanToken = xsp;
              if (matchSemicolon()) {
                scanToken = xsp;
                if (matchSelectAll()) {
                  scanToken = xsp;
                  if (matchStarSelect()) {
                    scanToken = xsp;
                    if (matchParenthesizedSubquery()) {
                      return true;
                    }
                    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
                      return false;
                    }
                  }
                  else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
                    return false;
                  }
                }
                else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
                  return false;
                }
              }
              else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
                return false;
              }
            }
            else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
              return false;
            }
          }
          else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
            return false;
          }
        }
        else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
          return false;
        }
      }
      else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
        return false;
      }
    }
    else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchSelectKeyword() {
    if (scanLookaheadToken(64)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  private static final boolean matchFromKeyword() {
    if (scanLookaheadToken(59)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  /**
   * Token 140 is required, then parseExpressionChoice in sequence.
   */
  private static final boolean matchQuery() {
    if (scanLookaheadToken(140)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    if (parseExpressionChoice()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    return false;
  }

  static JavaCharStream tokenManager2;
  private static int lookaheadDepth2 = 0;
  /**
   * Read by the optional and repeated parts above. When it is false, a failed repetition ends the
   * enclosing scan with false. When it is true, an optional part that rewinds onto lastScanToken
   * stops the scan there.
   */
  public static boolean lookingAhead;
}
