package com.esri.mo2.data.sql;

import com.esri.mo2.ui.cmn.Action;
import java.util.Vector;

/**
 * Recursive-descent parser held entirely in static state, so one parse runs at a time. Each rule
 * reads the next token kind and records in choiceHistory which optional or alternative branches it
 * passed.
 */
public class SQLParser implements ParserConstants {
  private static SQLParser instance;
  private static boolean initialized = false;
  private static int currentKind;
  private static int generation;
  /**
   * One slot per choice point; a slot is set to the current generation when the parser passes over
   * that point.
   */
  private static final int[] choiceHistory = new int[185];
  /**
   * The size is the char '\25', which is 21.
   */
  private static final LookaheadState[] lookaheadStates = new LookaheadState['\25'];
  private static boolean lookaheadActive = false;
  private static int lookaheadDepth2 = 0;
  private static Vector expectedEntries = new Vector();
  private static int[] currentExpansion;
  private static int expectedKind = -1;
  private static int[] lastTokens = new int[100];
  private static int lastTokensEnd;
  public static boolean lookingAhead;
  
  static final void parseHeader()
    throws ParseException
  {
    // lookingAhead is read once on entry, so a change to it made by a nested rule does not alter
    // which branches this call takes.
    boolean found = lookingAhead;
    consumeToken(10);
    parseStatements();
    // currentKind of -1 means no kind is held yet, so peekNextKind supplies it. Every switch in
    // this class uses this same test.
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    case 34: 
      parseSelectList();
      if (found) {
        choiceHistory[25] = generation;
      }
      break;
    default: 
      choiceHistory[25] = generation;
      break;
    }
    consumeToken(33);
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    case 117: 
      consumeToken(117);
      if (found) {
        choiceHistory[26] = generation;
      }
      break;
    default: 
      choiceHistory[26] = generation;
      break;
    }
    consumeToken(123);
  }
  
  static final void parseStatements()
    throws ParseException
  {
    // Always parses at least one statement, so an empty sequence is rejected inside
    // parseStatement5. It keeps looping while the next kind is one that can begin a statement.
    for (;;)
    {
      parseStatement5();
      switch (currentKind == -1 ? peekNextKind() : currentKind) {
      // This set must stay in step with the kinds dispatched in parseStatement5, plus 117 and 120
      // for the call and create forms. A kind missing here ends the sequence early.
      case 10: case 16: case 18: case 25: case 27: case 38: case 39: 
      case 41: case 44: case 47: case 50: case 57: case 58: case 64: 
      case 68: case 78: case 83: case 85: case 87: case 89: case 90: 
      case 100: case 107: case 117: case 120: case 130: 
        // While looking ahead, the sequence stops after one statement instead of looping.
        if (lookingAhead) {
          break;
        }
        continue;
      default: 
        break;
      }
      choiceHistory[27] = generation;
      return;
    }
  }
  
  static final void parseSelectList()
    throws ParseException
  {
    consumeToken(34);
    for (;;)
    {
      // Each item begins with 105, so the list repeats for as long as the next kind is 105.
      parseSelectItem2();
      switch (currentKind == -1 ? peekNextKind() : currentKind) {
      case 105: 
        if (lookingAhead) {
          break;
        }
        continue;
      default: 
        break;
      }
      choiceHistory[28] = generation;
      return;
    }
  }
  
  static final void parseSelectItem2()
    throws ParseException
  {
    boolean found = lookingAhead;
    consumeToken(105);
    // Accepted forms are 105 117 (69 117)* 96 statements, or 105 71 96 statements. Any other kind
    // after 105 is an error.
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    case 117: 
      consumeToken(117);
      do
      {
        separator: {
          switch (currentKind == -1 ? peekNextKind() : currentKind) {
          case 69: 
            if (found) {
              break;
            }
            break separator;
          default: 
            break;
          }
          choiceHistory[29] = generation;
          // Without lookahead, any kind other than 69 ends the repetition and the item's body
          // follows.
          if (!found) {
            consumeToken(96);
            parseStatements();
            return;
          }
        }
        consumeToken(69);
        consumeToken(117);
      } while (!found);
    case 71: 
      consumeToken(71);
      if (!found) {
        break;
      }
    default: 
      choiceHistory[30] = generation;
      consumeToken(-1);
      throw new ParseException();
    }
    consumeToken(96);
    parseStatements();
  }
  
  static final void parseStatement5()
    throws ParseException
  {
    boolean found = lookingAhead;
    // Both the call statement and the create clause start with 117, so one next kind cannot tell
    // them apart. tryRule2 with no depth limit decides before parseCallStatement commits.
    if (tryRule2(Integer.MAX_VALUE))
    {
      parseCallStatement();
      // Outside lookahead, each matched rule returns at once. While looking ahead, control instead
      // falls through into the following labelled blocks.
      if (!found) {
        return;
      }
    }
    // Each label closes just before the rule it selects: breaking out of a label runs the call
    // that follows that label's block. For example, kind 44 breaks useClause and runs
    // parseUseClause, and kind 38 leaves the switch and runs parseAlterClause. Changing the
    // nesting order changes which rule a kind reaches.
    invalid: {
      header: {
        bracketed: {
          definition: {
            typedClause: {
              checkClause: {
                blockMarker: {
                  deleteOrUpdate: {
                    insert: {
                      useClause: {
                        switch (currentKind == -1 ? peekNextKind() : currentKind) {
                        case 10: case 25: 
                          break header;
                        case 16: case 18: case 27: case 39: case 50: case 57: 
                        case 68: case 85: case 87: case 89: case 90: case 100: 
                          break definition;
                        case 38: 
                          break;
                        case 41: case 58: case 107: 
                          break deleteOrUpdate;
                        case 44: 
                          break useClause;
                        case 47: 
                          break insert;
                        case 64: 
                          break blockMarker;
                        case 78: 
                          break checkClause;
                        case 83: 
                          break typedClause;
                        case 117: case 120: 
                          parseCreateClause2();
                          if (found) {
                            break;
                          }
                          return;
                        case 130: 
                          break bracketed;
                        default: 
                          break invalid;
                        }
                        parseAlterClause();
                        if (!found) {
                          return;
                        }
                      }
                      parseUseClause();
                      if (!found) {
                        return;
                      }
                    }
                    parseInsertStatement();
                    if (!found) {
                      return;
                    }
                  }
                  parseDeleteOrUpdate();
                  if (!found) {
                    return;
                  }
                }
                parseBlockMarker();
                if (!found) {
                  return;
                }
              }
              parseCheckClause();
              if (!found) {
                return;
              }
            }
            parseTypedClause();
            if (!found) {
              return;
            }
          }
          parseDefinition();
          if (!found) {
            return;
          }
        }
        parseBracketedIdentifier();
        if (!found) {
          return;
        }
      }
      // Kinds 10 and 25 both reach the header. 25 first takes an optional from-clause, and then
      // parseHeader requires 10.
      switch (currentKind == -1 ? peekNextKind() : currentKind) {
      case 25: 
        parseFromClause2();
        if (found) {
          choiceHistory[31] = generation;
        }
        break;
      default: 
        choiceHistory[31] = generation;
        break;
      }
      parseHeader();
      if (!found) {
        return;
      }
    }
    // No alternative matched. consumeToken(-1) is called and a ParseException is thrown whatever
    // it does.
    choiceHistory[32] = generation;
    consumeToken(-1);
    throw new ParseException();
  }
  
  static final void parseBracketedIdentifier()
    throws ParseException
  {
    consumeToken(130);
    consumeToken(117);
    consumeToken(131);
  }
  
  static final void parseDefinition()
    throws ParseException
  {
    boolean found = lookingAhead;
    invalid: {
      selectBody: {
        tailClause: {
          tableOptions: {
            commitClause: {
              procedureClause: {
                triggerClause: {
                  viewClause: {
                    tableOptionsIndex: {
                      indexClause: {
                        endClause: {
                          // Same labelled-block dispatch as parseStatement5: each kind breaks to
                          // the label just above its rule. Kind 18 leaves the switch and runs
                          // parseRoleClause.
                          switch (currentKind == -1 ? peekNextKind() : currentKind) {
                          case 16: 
                            parseGrantClause();
                            if (found) {
                              break;
                            }
                            return;
                          case 18: 
                            break;
                          case 27: 
                            break endClause;
                          case 39: 
                            break indexClause;
                          case 50: 
                            break tableOptionsIndex;
                          case 57: 
                            break viewClause;
                          case 68: 
                            break triggerClause;
                          case 85: 
                            break procedureClause;
                          case 87: 
                            break commitClause;
                          case 89: 
                            break tableOptions;
                          case 90: 
                            break tailClause;
                          case 100: 
                            break selectBody;
                          default: 
                            break invalid;
                          }
                          parseRoleClause();
                          if (!found) {
                            return;
                          }
                        }
                        parseEndClause();
                        if (!found) {
                          return;
                        }
                      }
                      parseIndexClause();
                      if (!found) {
                        return;
                      }
                    }
                    parseTableOptionsIndex();
                    if (!found) {
                      return;
                    }
                  }
                  parseViewClause();
                  if (!found) {
                    return;
                  }
                }
                parseTriggerClause();
                if (!found) {
                  return;
                }
              }
              parseProcedureClause();
              if (!found) {
                return;
              }
            }
            parseCommitClause();
            if (!found) {
              return;
            }
          }
          parseTableOptions();
          if (!found) {
            return;
          }
        }
        parseTailClause();
        if (!found) {
          return;
        }
      }
      parseSelectBody();
      if (!found) {
        return;
      }
    }
    choiceHistory[33] = generation;
    consumeToken(-1);
    throw new ParseException();
  }
  
  static final void parseCallStatement()
    throws ParseException
  {
    boolean found = lookingAhead;
    // Form: 117 [132 117] [124 arguments 125] 123.
    consumeToken(117);
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    case 132: 
      consumeToken(132);
      consumeToken(117);
      if (found) {
        choiceHistory[34] = generation;
      }
      break;
    default: 
      choiceHistory[34] = generation;
      break;
    }
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    case 124: 
      consumeToken(124);
      parseArguments();
      consumeToken(125);
      if (found) {
        choiceHistory[35] = generation;
      }
      break;
    default: 
      choiceHistory[35] = generation;
      break;
    }
    consumeToken(123);
  }
  
  static final void parseCreateClause2()
    throws ParseException
  {
    boolean found = lookingAhead;
    invalid: {
      // Two forms: 117 [132 117] 127 expressions 123, or 120 127 expressions 123.
      switch (currentKind == -1 ? peekNextKind() : currentKind) {
      case 117: 
        consumeToken(117);
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
        case 132: 
          consumeToken(132);
          consumeToken(117);
          if (found) {
            choiceHistory[36] = generation;
          }
          break;
        default: 
          choiceHistory[36] = generation;
          break;
        }
        consumeToken(127);
        parseExpressionList();
        if (found) {
          break;
        }
        consumeToken(123);
        return;
      case 120: 
        break;
      default: 
        break invalid;
      }
      consumeToken(120);
      consumeToken(127);
      parseExpressionList();
      if (!found) {
        consumeToken(123);
        return;
      }
    }
    choiceHistory[37] = generation;
    consumeToken(-1);
    throw new ParseException();
  }
  
  static final void parseAlterClause()
    throws ParseException
  {
    boolean found = lookingAhead;
    // Form: 38 [117] [105 expressions] 123.
    consumeToken(38);
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    case 117: 
      consumeToken(117);
      if (found) {
        choiceHistory[38] = generation;
      }
      break;
    default: 
      choiceHistory[38] = generation;
      break;
    }
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    case 105: 
      consumeToken(105);
      parseExpressionList();
      if (found) {
        choiceHistory[39] = generation;
      }
      break;
    default: 
      choiceHistory[39] = generation;
      break;
    }
    consumeToken(123);
  }
  
  static final void parseUseClause()
    throws ParseException
  {
    consumeToken(44);
    consumeToken(117);
    consumeToken(123);
  }
  
  static final void parseInsertStatement()
    throws ParseException
  {
    boolean found = lookingAhead;
    // Form: 47 expressions 96 statements, then (32 expressions 96 statements)*, then [31
    // statements], closed by 33 47 [117] 123.
    consumeToken(47);
    parseExpressionList();
    consumeToken(96);
    parseStatements();
    do
    {
      nextBranch: {
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
        case 32: 
          if (found) {
            break;
          }
          break nextBranch;
        default: 
          break;
        }
        choiceHistory[40] = generation;
        if (!found) {
          break;
        }
      }
      consumeToken(32);
      parseExpressionList();
      consumeToken(96);
      parseStatements();
    } while (!found);
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    case 31: 
      consumeToken(31);
      parseStatements();
      if (found) {
        choiceHistory[41] = generation;
      }
      break;
    default: 
      choiceHistory[41] = generation;
      break;
    }
    consumeToken(33);
    consumeToken(47);
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    case 117: 
      consumeToken(117);
      if (found) {
        choiceHistory[42] = generation;
      }
      break;
    default: 
      choiceHistory[42] = generation;
      break;
    }
    consumeToken(123);
    // The global lookingAhead flag depends on UI state here. When Action.popupCount is nonzero,
    // the flag is left as the opposite of its value on entry, and every later rule reads the
    // changed flag.
    if (Action.popupCount != 0) {
      lookingAhead = (!found);
    }
  }
  
  static final void parseDeleteOrUpdate()
    throws ParseException
  {
    boolean found = lookingAhead;
    invalid: {
      conditionalTail: {
        // 41 goes to parseConditionalTail, 58 to parseSetClause, and 107 to parseAssignment (107
        // expressions, then a set clause).
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
        case 41: 
          break conditionalTail;
        case 58: 
          parseSetClause();
          if (found) {
            break;
          }
          return;
        case 107: 
          break;
        default: 
          break invalid;
        }
        parseAssignment();
        if (!found) {
          return;
        }
      }
      parseConditionalTail();
      if (!found) {
        return;
      }
    }
    choiceHistory[43] = generation;
    consumeToken(-1);
    throw new ParseException();
  }
  
  static final void parseSetClause()
    throws ParseException
  {
    // Block form 58 statements 33 58 [117] 123. The closing keyword repeats the opening one.
    consumeToken(58);
    parseStatements();
    consumeToken(33);
    consumeToken(58);
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    case 117: 
      consumeToken(117);
      if (lookingAhead) {
        choiceHistory[44] = generation;
      }
      break;
    default: 
      choiceHistory[44] = generation;
      break;
    }
    consumeToken(123);
  }
  
  static final void parseAssignment()
    throws ParseException
  {
    consumeToken(107);
    parseExpressionList();
    parseSetClause();
  }
  
  static final void parseConditionalTail()
    throws ParseException
  {
    boolean found = lookingAhead;
    // parseJoinWithOn and parseKeyClause both begin 41 117 48. tryRule3 with no depth limit is
    // needed to choose between them, and the next kind alone only selects parseKeyClause.
    if (tryRule3(Integer.MAX_VALUE))
    {
      parseJoinWithOn();
      if (!found) {
        return;
      }
    }
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    case 41: 
      parseKeyClause();
      if (found) {
        break;
      }
      return;
    default: 
      break;
    }
    choiceHistory[45] = generation;
    consumeToken(-1);
    throw new ParseException();
  }
  
  static final void parseJoinClause()
    throws ParseException
  {
    // Same prefix as parseJoinWithOn: 41 117 48 [84], one additive term, and 133, with nothing
    // after 133.
    consumeToken(41);
    consumeToken(117);
    consumeToken(48);
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    case 84: 
      consumeToken(84);
      if (lookingAhead) {
        choiceHistory[46] = generation;
      }
      break;
    default: 
      choiceHistory[46] = generation;
      break;
    }
    parseAdditive2();
    consumeToken(133);
  }
  
  static final void parseJoinWithOn()
    throws ParseException
  {
    consumeToken(41);
    consumeToken(117);
    consumeToken(48);
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    case 84: 
      consumeToken(84);
      if (lookingAhead) {
        choiceHistory[47] = generation;
      }
      break;
    default: 
      choiceHistory[47] = generation;
      break;
    }
    parseAdditive2();
    consumeToken(133);
    // A second additive term and a set clause follow 133, which sets this form apart from
    // parseJoinClause.
    parseAdditive2();
    parseSetClause();
  }
  
  static final void parseKeyClause()
    throws ParseException
  {
    boolean found = lookingAhead;
    consumeToken(41);
    consumeToken(117);
    consumeToken(48);
    // After 41 117 48: either 117 [124 arguments 125], or 124 select body 125. Both forms end in a
    // set clause.
    invalid: {
      switch (currentKind == -1 ? peekNextKind() : currentKind) {
      case 117: 
        consumeToken(117);
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
        case 124: 
          consumeToken(124);
          parseArguments();
          consumeToken(125);
          if (found) {
            break;
          }
          parseSetClause();
          return;
        default: 
          break;
        }
        choiceHistory[48] = generation;
        if (found) {
          break;
        }
        parseSetClause();
        return;
      case 124: 
        break;
      default: 
        break invalid;
      }
      consumeToken(124);
      parseSelectBody2();
      consumeToken(125);
      if (!found) {
        parseSetClause();
        return;
      }
    }
    choiceHistory[49] = generation;
    consumeToken(-1);
    throw new ParseException();
  }
  
  static final void parseBlockMarker()
    throws ParseException
  {
    consumeToken(64);
    consumeToken(123);
  }
  
  static final void parseCheckClause()
    throws ParseException
  {
    consumeToken(78);
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    case 117: 
      consumeToken(117);
      if (lookingAhead) {
        choiceHistory[50] = generation;
      }
      break;
    default: 
      choiceHistory[50] = generation;
      break;
    }
    consumeToken(123);
  }
  
  static final void parseTypedClause()
    throws ParseException
  {
    consumeToken(83);
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    // The optional expression list is entered only when the next kind can start an expression. Any
    // other kind is taken to mean the list is empty, and 123 must follow.
    case 62: case 64: case 93: case 111: case 117: 
    case 120: case 121: case 124: case 135: case 136: 
      parseExpressionList();
      if (lookingAhead) {
        choiceHistory[51] = generation;
      }
      break;
    default: 
      choiceHistory[51] = generation;
      break;
    }
    consumeToken(123);
  }
  
  static final void parseGrantClause()
    throws ParseException
  {
    consumeToken(16);
    consumeToken(117);
    consumeToken(123);
  }
  
  static final void parseRoleClause()
    throws ParseException
  {
    boolean found = lookingAhead;
    // Form: 18 [109] [17 121] 123.
    consumeToken(18);
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    case 109: 
      consumeToken(109);
      if (found) {
        choiceHistory[52] = generation;
      }
      break;
    default: 
      choiceHistory[52] = generation;
      break;
    }
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    case 17: 
      consumeToken(17);
      consumeToken(121);
      if (found) {
        choiceHistory[53] = generation;
      }
      break;
    default: 
      choiceHistory[53] = generation;
      break;
    }
    consumeToken(123);
  }
  
  static final void parseIndexClause()
    throws ParseException
  {
    boolean found = lookingAhead;
    consumeToken(39);
    consumeToken(117);
    consumeToken(53);
    // The first column is required and may be 117 or 120. Any other kind throws.
    firstColumn: {
      invalid: {
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
        case 117: 
          consumeToken(117);
          if (found) {
            break;
          }
          break firstColumn;
        case 120: 
          break;
        default: 
          break invalid;
        }
        consumeToken(120);
        if (!found) {
          break firstColumn;
        }
      }
      choiceHistory[54] = generation;
      consumeToken(-1);
      throw new ParseException();
    }
    // Further columns are (126 (117|120))*. Outside lookahead, a kind other than 126 ends the list
    // and 123 is required.
    columns: for (;;)
    {
      separator: {
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
        case 126: 
          if (found) {
            break;
          }
          break separator;
        default: 
          break;
        }
        choiceHistory[55] = generation;
        if (!found) {
          consumeToken(123);
          return;
        }
      }
      consumeToken(126);
      switch (currentKind == -1 ? peekNextKind() : currentKind) {
      case 117: 
        consumeToken(117);
        if (found) {
          break;
        }
        continue;
      case 120: 
        break;
      default: 
        break columns;
      }
      consumeToken(120);
      if (found) {
        break;
      }
    }
    choiceHistory[56] = generation;
    consumeToken(-1);
    throw new ParseException();
  }
  
  static final void parseViewClause()
    throws ParseException
  {
    boolean found = lookingAhead;
    // Form: 57 95 alias (126 alias)* 48 order list 60 [63] 123.
    consumeToken(57);
    consumeToken(95);
    parseAlias();
    do
    {
      separator: {
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
        case 126: 
          if (found) {
            break;
          }
          break separator;
        default: 
          break;
        }
        choiceHistory[57] = generation;
        if (!found) {
          break;
        }
      }
      consumeToken(126);
      parseAlias();
    } while (!found);
    consumeToken(48);
    parseOrderList();
    consumeToken(60);
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    case 63: 
      consumeToken(63);
      if (found) {
        choiceHistory[58] = generation;
      }
      break;
    default: 
      choiceHistory[58] = generation;
      break;
    }
    consumeToken(123);
  }
  
  static final void parseTriggerClause()
    throws ParseException
  {
    consumeToken(68);
    consumeToken(117);
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    case 124: 
      consumeToken(124);
      parseArguments();
      consumeToken(125);
      if (lookingAhead) {
        choiceHistory[59] = generation;
      }
      break;
    default: 
      choiceHistory[59] = generation;
      break;
    }
    consumeToken(123);
  }
  
  static final void parseProcedureClause()
    throws ParseException
  {
    boolean found = lookingAhead;
    // Form: 85 [109] [97 [87] 117] [17 121] 123.
    consumeToken(85);
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    case 109: 
      consumeToken(109);
      if (found) {
        choiceHistory[60] = generation;
      }
      break;
    default: 
      choiceHistory[60] = generation;
      break;
    }
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    case 97: 
      consumeToken(97);
      switch (currentKind == -1 ? peekNextKind() : currentKind) {
      case 87: 
        consumeToken(87);
        if (found) {
          choiceHistory[61] = generation;
        }
        break;
      default: 
        choiceHistory[61] = generation;
        break;
      }
      consumeToken(117);
      if (found) {
        choiceHistory[62] = generation;
      }
      break;
    default: 
      choiceHistory[62] = generation;
      break;
    }
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    case 17: 
      consumeToken(17);
      consumeToken(121);
      if (found) {
        choiceHistory[63] = generation;
      }
      break;
    default: 
      choiceHistory[63] = generation;
      break;
    }
    consumeToken(123);
  }
  
  static final void parseTailClause()
    throws ParseException
  {
    boolean found = lookingAhead;
    consumeToken(90);
    consumeToken(98);
    // After 90 98: either 79 followed by 67 or 110, or 101 85 88 117. Either is then closed by
    // 123.
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    case 79: 
      consumeToken(79);
      invalid: {
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
        case 67: 
          consumeToken(67);
          if (found) {
            break;
          }
          consumeToken(123);
          return;
        case 110: 
          break;
        default: 
          break invalid;
        }
        consumeToken(110);
        if (!found) {
          consumeToken(123);
          return;
        }
      }
      choiceHistory[64] = generation;
      consumeToken(-1);
      throw new ParseException();
    case 101: 
      consumeToken(101);
      consumeToken(85);
      consumeToken(88);
      consumeToken(117);
      if (found) {
        break;
      }
      consumeToken(123);
      return;
    default: 
      break;
    }
    choiceHistory[65] = generation;
    consumeToken(-1);
    throw new ParseException();
  }
  
  static final void parseOrderList()
    throws ParseException
  {
    boolean found = lookingAhead;
    invalid: {
      // Accepted forms: 36; 86 36; 86 91; 91; 91 100; 91 86 36.
      switch (currentKind == -1 ? peekNextKind() : currentKind) {
      case 36: 
        break;
      case 86: 
        consumeToken(86);
        invalidAfterPrefix: {
          switch (currentKind == -1 ? peekNextKind() : currentKind) {
          case 36: 
            break;
          case 91: 
            consumeToken(91);
            if (found) {
              break;
            }
            return;
          default: 
            break invalidAfterPrefix;
          }
          consumeToken(36);
          if (!found) {
            return;
          }
        }
        choiceHistory[66] = generation;
        consumeToken(-1);
        throw new ParseException();
      case 91: 
        consumeToken(91);
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
        case 86: case 100: 
          invalidAfterKeyword: {
            switch (currentKind == -1 ? peekNextKind() : currentKind) {
            case 86: 
              break;
            case 100: 
              consumeToken(100);
              if (found) {
                break;
              }
              return;
            default: 
              break invalidAfterKeyword;
            }
            consumeToken(86);
            consumeToken(36);
            if (!found) {
              return;
            }
          }
          choiceHistory[67] = generation;
          consumeToken(-1);
          throw new ParseException();
        // Outside lookahead, 91 alone is complete, so an order list can be just 91.
        default: 
          choiceHistory[68] = generation;
          if (found) {
            break;
          }
          return;
        }
        break;
      default: 
        break invalid;
      }
      consumeToken(36);
      if (!found) {
        return;
      }
    }
    choiceHistory[69] = generation;
    consumeToken(-1);
    throw new ParseException();
  }
  
  static final void parseCommitClause()
    throws ParseException
  {
    consumeToken(87);
    consumeToken(117);
    consumeToken(123);
  }
  
  static final void parseSelectBody()
    throws ParseException
  {
    boolean found = lookingAhead;
    // Form: 100 alias [117] 90 value list [106 (21 66 117 | condition)] 123.
    consumeToken(100);
    parseAlias();
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    case 117: 
      consumeToken(117);
      if (found) {
        choiceHistory[70] = generation;
      }
      break;
    default: 
      choiceHistory[70] = generation;
      break;
    }
    consumeToken(90);
    parseValueList();
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    case 106: 
      consumeToken(106);
      invalid: {
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
        case 21: 
          break;
        // These are the kinds that can start parseOrExpression. A kind added there must be added
        // here too, or it falls to the error path.
        case 37: case 62: case 64: case 76: case 111: case 117: 
        case 120: case 121: case 122: case 124: case 135: case 136: 
          parseOrExpression();
          if (found) {
            break;
          }
          consumeToken(123);
          return;
        default: 
          break invalid;
        }
        consumeToken(21);
        consumeToken(66);
        consumeToken(117);
        if (!found) {
          // This break leaves the switch that follows the value list, not the labelled block, so
          // 123 is consumed next.
          break;
        }
      }
      choiceHistory[71] = generation;
      consumeToken(-1);
      throw new ParseException();
    default: 
      choiceHistory[72] = generation;
      break;
    }
    consumeToken(123);
  }
  
  static final void parseValueList()
    throws ParseException
  {
    boolean found = lookingAhead;
    // Form: alias list 134 statement, then (126 alias list 134 statement)*. Outside lookahead, the
    // first kind other than 126 ends the list.
    parseAliasList();
    consumeToken(134);
    parseStatement();
    do
    {
      separator: {
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
        case 126: 
          if (found) {
            break;
          }
          break separator;
        default: 
          break;
        }
        choiceHistory[73] = generation;
        if (!found) {
          return;
        }
      }
      consumeToken(126);
      parseAliasList();
      consumeToken(134);
      parseStatement();
    } while (!found);
  }
}
