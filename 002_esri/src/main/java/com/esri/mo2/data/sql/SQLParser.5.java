package com.esri.mo2.data.sql;

/**
 * Parser for SQL statements. The methods below are the syntactic lookahead
 * routines: each one tries to match a grammar fragment against the token
 * stream without consuming it.
 */
public class SQLParser implements ParserConstants
{
  /**
   * All parser and scanning state is static. Every caller shares one cursor and one set of saved
   * lookahead results, so two parses must not overlap.
   */
  static boolean debugTrace = false;
  private static SQLParser instance;
  private static boolean initialized = false;
  static JavaCharStream tokenManager2;
  static Token token;
  static Token nextToken;
  private static int currentKind;
  private static Token scanToken;
  private static Token lastScanToken;
  private static int lookaheadDepth;
  static boolean inLookahead = false;
  private static boolean errorFlag;
  private static int parseGeneration;
  private static final int[] choiceHistory = new int[185];
  /**
   * There is one entry per tryRule method, slots 0 to 20. A new rule slot needs this array to
   * grow.
   */
  private static final LookaheadCall[] lookaheadStates = new LookaheadCall[21];
  private static int generation = 0;
  /**
   * notOp is public and is read by every optional or repeated part below. When an optional part
   * fails and notOp is false, the scan skips it and moves on. When notOp is true, the scan falls
   * through to the budget check first. In a repetition, a failed item ends the repetition as a
   * match only while notOp is false.
   */
  public static boolean notOp;

  static final void parseStatement4() throws ParseException
  {
    parseQuery();
  }

  // Each tryRule method runs one lookahead scan from the current token and
  // records the result for the given rule slot.
  private static final boolean tryRule0(int prevChoice)
  {
    // Every scan method here returns true on a mismatch and false on a match, so the result is
    // negated: this method returns true when the fragment matches at the current token. For
    // example, tryRule3(1) sets a budget of 1 and runs scanLimit; if scanLimit finds a mismatch it
    // returns true, and tryRule3 returns false.
    lookaheadDepth = prevChoice;
    // The scans move only the scanToken cursor, which starts at the current token. The token field
    // itself is never advanced here, so a lookahead consumes nothing.
    lastScanToken = scanToken = token;
    boolean scanResult = !parseSemicolonOrAlias();
    // The state is saved in slot 0 whether the scan matched or not. Each tryRule method writes
    // only its own slot.
    saveLookaheadState(0, prevChoice);
    return scanResult;
  }

  private static final boolean tryRule1(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !parseFunctionCall2();
    saveLookaheadState(1, prevChoice);
    return scanResult;
  }

  private static final boolean tryRule2(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !parseSymbolSequence();
    saveLookaheadState(2, prevChoice);
    return scanResult;
  }

  private static final boolean tryRule3(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !scanLimit();
    saveLookaheadState(3, prevChoice);
    return scanResult;
  }

  private static final boolean tryRule4(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !matchOpenParenSequence();
    saveLookaheadState(4, prevChoice);
    return scanResult;
  }

  private static final boolean tryRule5(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !parseUnaryPrefix();
    saveLookaheadState(5, prevChoice);
    return scanResult;
  }

  private static final boolean tryRule6(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !scanProjection();
    saveLookaheadState(6, prevChoice);
    return scanResult;
  }

  private static final boolean tryRule7(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !scanSelect();
    saveLookaheadState(7, prevChoice);
    return scanResult;
  }

  private static final boolean tryRule8(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !matchGroupClause();
    saveLookaheadState(8, prevChoice);
    return scanResult;
  }

  private static final boolean tryRule9(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !matchFunctionCall();
    saveLookaheadState(9, prevChoice);
    return scanResult;
  }

  private static final boolean tryRule10(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !parseSelectHead();
    saveLookaheadState(10, prevChoice);
    return scanResult;
  }

  private static final boolean tryRule11(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !parseSelectModifiers();
    saveLookaheadState(11, prevChoice);
    return scanResult;
  }

  private static final boolean tryRule12(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !scanKeyword124();
    saveLookaheadState(12, prevChoice);
    return scanResult;
  }

  private static final boolean tryRule13(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !matchSearchOperand();
    saveLookaheadState(13, prevChoice);
    return scanResult;
  }

  private static final boolean tryRule14(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !matchCaseBranch();
    saveLookaheadState(14, prevChoice);
    return scanResult;
  }

  private static final boolean tryRule15(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !matchValueOperand();
    saveLookaheadState(15, prevChoice);
    return scanResult;
  }

  private static final boolean tryRule16(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !matchFunctionOperand();
    saveLookaheadState(16, prevChoice);
    return scanResult;
  }

  private static final boolean tryRule17(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !matchNameOperand();
    saveLookaheadState(17, prevChoice);
    return scanResult;
  }

  private static final boolean tryRule18(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !parseTailClause();
    saveLookaheadState(18, prevChoice);
    return scanResult;
  }

  private static final boolean tryRule19(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !scanWhere();
    saveLookaheadState(19, prevChoice);
    return scanResult;
  }

  private static final boolean tryRule20(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !scanQuery();
    saveLookaheadState(20, prevChoice);
    return scanResult;
  }

  /**
   * This matches parseOptionalSequence followed by any number of parseStatementPrefix items. True
   * is returned only when the leading part fails.
   */
  private static final boolean scanCompound()
  {
    if (parseOptionalSequence())
    {
      return true;
    }
    // This budget check follows every element of every scan method. Once lookaheadDepth is 0 and
    // the cursor sits on lastScanToken, the lookahead has looked as far as it was asked to. The
    // rest is taken as matched, and false is returned.
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    // This loop is a zero-or-more repetition of parseStatementPrefix. A failed item rewinds the
    // cursor, so what follows is checked from the position before that item.
    do
    {
      Token myt = scanToken;
      if (parseStatementPrefix())
      {
        scanToken = myt;
        if (!notOp)
        {
          return false;
        }
      }
    } while ((lookaheadDepth != 0) || (scanToken != lastScanToken));
    // This is reached only when the loop condition ends the repetition with the budget used up, so
    // it reports a match.
    return false;
  }

  /**
   * A scan method returns true only from an element that failed. Every path that gets past all its
   * elements reports a match.
   */
  private static final boolean scanOperand()
  {
    if (scanLookaheadToken(46))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (matchOrChain())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanTerm()
  {
    if (scanLookaheadToken(45))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (scanLookaheadToken(14))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (matchUnaryList())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    // This trailing operand is optional. On failure the cursor is rewound, so the budget check
    // sees the position before the operand.
    Token myt = scanToken;
    if (scanOperand())
    {
      scanToken = myt;
      if (!notOp)
      {
        return false;
      }
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  /**
   * This matches kind 132 and matchTableName, then an optional parseLiteralChoice.
   */
  private static final boolean scanFactor()
  {
    if (scanLookaheadToken(132))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (matchTableName())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    Token myt = scanToken;
    if (parseLiteralChoice())
    {
      scanToken = myt;
      if (!notOp)
      {
        return false;
      }
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  /**
   * This matches a scanCompound followed by any number of parseComparisonChoice items.
   */
  private static final boolean scanList()
  {
    if (scanCompound())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    do
    {
      Token myt = scanToken;
      if (parseComparisonChoice())
      {
        scanToken = myt;
        if (!notOp)
        {
          return false;
        }
      }
    } while ((lookaheadDepth != 0) || (scanToken != lastScanToken));
    return false;
  }

  private static final boolean scanUnary()
  {
    if (scanLookaheadToken(138))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanPrimary()
  {
    if (scanLookaheadToken(94))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (scanLookaheadToken(108))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (matchOrChain())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanValue()
  {
    if (scanLookaheadToken(132))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (matchTableName())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  /**
   * This is the same sequence as scanPrimary: kind 94, kind 108, then matchOrChain.
   */
  private static final boolean scanAtom()
  {
    if (scanLookaheadToken(94))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (scanLookaheadToken(108))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (matchOrChain())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanSuffix()
  {
    if (parseSelectStatement())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanCall()
  {
    // notOp is copied at entry. Both optional parts below then decide with the value seen on
    // entry, even if notOp changes during the nested scans.
    boolean flag = notOp;
    Token myt = scanToken;
    // The leading atom is optional. When it fails, the cursor goes back to the start, and kind 19
    // is tried at that same token.
    optionalAtom:
    {
      if (scanAtom())
      {
        scanToken = myt;
        if (!flag)
        {
          break optionalAtom;
        }
      }
      if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
      {
        return false;
      }
    }
    if (scanLookaheadToken(19))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (scanLookaheadToken(14))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (matchOrChain())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    myt = scanToken;
    if (scanPrimary())
    {
      scanToken = myt;
      if (!flag)
      {
        return false;
      }
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanSeparator()
  {
    if (scanLookaheadToken(62))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  /**
   * This matches kind 54, an optional kind 62, then kind 64.
   */
  private static final boolean scanCondition()
  {
    if (scanLookaheadToken(54))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    Token myt = scanToken;
    optionalSeparator:
    {
      if (scanSeparator())
      {
        scanToken = myt;
        if (!notOp)
        {
          break optionalSeparator;
        }
      }
      if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
      {
        return false;
      }
    }
    if (scanLookaheadToken(64))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  /**
   * This matches matchTableName, an optional scanFactor, then kinds 124, 135 and 125 in that
   * order.
   */
  private static final boolean scanExpression()
  {
    if (matchTableName())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    Token myt = scanToken;
    optionalFactor:
    {
      if (scanFactor())
      {
        scanToken = myt;
        if (!notOp)
        {
          break optionalFactor;
        }
      }
      if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
      {
        return false;
      }
    }
    if (scanLookaheadToken(124))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (scanLookaheadToken(135))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (scanLookaheadToken(125))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanKeyword()
  {
    if (scanOperator())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanName()
  {
    if (scanLookaheadToken(106))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (matchOrChain())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  /**
   * scanSeparator, scanOpenParen, scanDot and scanCloseParen all test the same token kind 62.
   * Changing one of them leaves the others as they are.
   */
  private static final boolean scanOpenParen()
  {
    if (scanLookaheadToken(62))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  /**
   * This matches an optional kind 62, then kind 56, then a scanList.
   */
  private static final boolean scanClause()
  {
    Token myt = scanToken;
    optionalOpenParen:
    {
      if (scanOpenParen())
      {
        scanToken = myt;
        if (!notOp)
        {
          break optionalOpenParen;
        }
      }
      if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
      {
        return false;
      }
    }
    if (scanLookaheadToken(56))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (scanList())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanStar()
  {
    if (scanLookaheadToken(5))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  /**
   * This matches kind 132 and matchTableName, then an optional scanValue. scanValue itself starts
   * with the same two elements.
   */
  private static final boolean scanPostfix()
  {
    if (scanLookaheadToken(132))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (matchTableName())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    Token myt = scanToken;
    if (scanValue())
    {
      scanToken = myt;
      if (!notOp)
      {
        return false;
      }
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanIdentifier()
  {
    if (scanLookaheadToken(126))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (scanLiteral())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanOperator()
  {
    if (matchUnaryList())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanComma()
  {
    if (scanLookaheadToken(117))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanDot()
  {
    if (scanLookaheadToken(62))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  /**
   * This matches an optional kind 62, then kind 11, a scanList, kind 6 and another scanList. If
   * kind 62 is absent, the cursor is rewound and kind 11 is tested at the first token.
   */
  private static final boolean scanSelectItem()
  {
    Token myt = scanToken;
    optionalDot:
    {
      if (scanDot())
      {
        scanToken = myt;
        if (!notOp)
        {
          break optionalDot;
        }
      }
      if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
      {
        return false;
      }
    }
    if (scanLookaheadToken(11))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (scanList())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (scanLookaheadToken(6))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (scanList())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  /**
   * This is a choice between token kind 29 and token kind 5. The second is tried from the same
   * start token only when the first fails, and true is returned only if both fail.
   */
  private static final boolean scanAlias()
  {
    Token myt = scanToken;
    if (scanSemicolon())
    {
      scanToken = myt;
      if (scanStar())
      {
        return true;
      }
      if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
      {
        return false;
      }
    }
    else if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanSemicolon()
  {
    if (scanLookaheadToken(29))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  /**
   * This matches an optional scanAlias, then a choice between scanKeyword and scanUnary. The
   * choice is tried from the cursor position left after the optional part.
   */
  private static final boolean scanTable()
  {
    Token myt = scanToken;
    optionalAlias:
    {
      if (scanAlias())
      {
        scanToken = myt;
        if (!notOp)
        {
          break optionalAlias;
        }
      }
      if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
      {
        return false;
      }
    }
    // The cursor is saved again, so a failed scanKeyword rewinds to the position after the
    // optional alias, not to the method's start.
    myt = scanToken;
    if (scanKeyword())
    {
      scanToken = myt;
      if (scanUnary())
      {
        return true;
      }
      if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
      {
        return false;
      }
    }
    else if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  /**
   * This matches matchTableReference, then an optional scanComma.
   */
  private static final boolean scanLiteral()
  {
    if (matchTableReference())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    Token myt = scanToken;
    if (scanComma())
    {
      scanToken = myt;
      if (!notOp)
      {
        return false;
      }
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanBinding()
  {
    if (scanLookaheadToken(126))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (parseSetItems())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  /**
   * This matches matchTableName, an optional scanPostfix, kind 124, an optional scanTable, then
   * kind 125. Both optional parts decide with the notOp value copied at entry.
   */
  private static final boolean scanWhereClause()
  {
    boolean flag = notOp;
    if (matchTableName())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    Token myt = scanToken;
    optionalPostfix:
    {
      if (scanPostfix())
      {
        scanToken = myt;
        if (!flag)
        {
          break optionalPostfix;
        }
      }
      if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
      {
        return false;
      }
    }
    if (scanLookaheadToken(124))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    // The cursor is saved afresh before the second optional part. A failed scanTable then rewinds
    // only to the position after kind 124.
    myt = scanToken;
    optionalTable:
    {
      if (scanTable())
      {
        scanToken = myt;
        if (!flag)
        {
          break optionalTable;
        }
      }
      if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
      {
        return false;
      }
    }
    if (scanLookaheadToken(125))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanCast()
  {
    if (scanLookaheadToken(132))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (scanLookaheadToken(117))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanCloseParen()
  {
    if (scanLookaheadToken(62))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanFrom()
  {
    if (scanLookaheadToken(84))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  /**
   * This matches an optional kind 62, then kinds 48 and 124, a scanStringList, then kind 125.
   */
  private static final boolean scanJoin()
  {
    Token myt = scanToken;
    optionalCloseParen:
    {
      if (scanCloseParen())
      {
        scanToken = myt;
        if (!notOp)
        {
          break optionalCloseParen;
        }
      }
      if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
      {
        return false;
      }
    }
    if (scanLookaheadToken(48))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (scanLookaheadToken(124))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (scanStringList())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (scanLookaheadToken(125))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  /**
   * This matches kind 42 and a scanLiteral, then any number of scanIdentifier items.
   */
  private static final boolean scanOrder()
  {
    if (scanLookaheadToken(42))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (scanLiteral())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    do
    {
      Token myt = scanToken;
      if (scanIdentifier())
      {
        scanToken = myt;
        if (!notOp)
        {
          return false;
        }
      }
    } while ((lookaheadDepth != 0) || (scanToken != lastScanToken));
    return false;
  }

  private static final boolean scanGroup()
  {
    if (scanLookaheadToken(126))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (scanSignedNumber())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  /**
   * This matches parseSetItems followed by any number of scanBinding items.
   */
  private static final boolean scanStringList()
  {
    if (parseSetItems())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    do
    {
      Token myt = scanToken;
      if (scanBinding())
      {
        scanToken = myt;
        if (!notOp)
        {
          return false;
        }
      }
    } while ((lookaheadDepth != 0) || (scanToken != lastScanToken));
    return false;
  }

  /**
   * This tests the same token kind 120 as scanString.
   */
  private static final boolean scanNumber()
  {
    if (scanLookaheadToken(120))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  /**
   * This matches kind 117, then an optional scanCast. scanCast tests kind 132 and then kind 117
   * again.
   */
  private static final boolean scanSign()
  {
    if (scanLookaheadToken(117))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    Token myt = scanToken;
    if (scanCast())
    {
      scanToken = myt;
      if (!notOp)
      {
        return false;
      }
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  /**
   * This is a choice between scanSign and scanNumber. scanNumber starts from the same token that
   * scanSign started from.
   */
  private static final boolean scanSignedNumber()
  {
    Token myt = scanToken;
    if (scanSign())
    {
      scanToken = myt;
      if (scanNumber())
      {
        return true;
      }
      if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
      {
        return false;
      }
    }
    else if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanPredicate()
  {
    if (scanCondition())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  /**
   * This matches kinds 41, 117 and 48, an optional scanFrom, a scanList, then kind 133.
   */
  private static final boolean scanSubquery()
  {
    if (scanLookaheadToken(41))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (scanLookaheadToken(117))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (scanLookaheadToken(48))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    Token myt = scanToken;
    optionalFrom:
    {
      if (scanFrom())
      {
        scanToken = myt;
        if (!notOp)
        {
          break optionalFrom;
        }
      }
      if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
      {
        return false;
      }
    }
    if (scanList())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (scanLookaheadToken(133))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanQuery()
  {
    if (scanExpression())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  /**
   * This matches kind 53 and a signed number, then any number of scanGroup items.
   */
  private static final boolean scanHaving()
  {
    if (scanLookaheadToken(53))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (scanSignedNumber())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    do
    {
      Token myt = scanToken;
      if (scanGroup())
      {
        scanToken = myt;
        if (!notOp)
        {
          return false;
        }
      }
    } while ((lookaheadDepth != 0) || (scanToken != lastScanToken));
    return false;
  }

  private static final boolean scanSelect()
  {
    if (scanClause())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanBracket()
  {
    if (scanLookaheadToken(124))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (matchOrChain())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    if (scanLookaheadToken(125))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanWhere()
  {
    if (scanWhereClause())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanString()
  {
    if (scanLookaheadToken(120))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanProjection()
  {
    if (scanSelectItem())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanAnd()
  {
    if (scanLookaheadToken(121))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanOr()
  {
    if (scanLookaheadToken(129))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanNot()
  {
    if (scanLookaheadToken(111))
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanLimit()
  {
    if (scanSubquery())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }

  private static final boolean scanJoinClause()
  {
    if (matchFromSource())
    {
      return true;
    }
    if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
    {
      return false;
    }
    return false;
  }
}
