package com.esri.mo2.data.sql;

/**
 * Lookahead scanning routines that share one static scan position. Each method advances scanToken
 * through the token stream. A boolean result either passes up from the inner scan or stops the
 * scan early. Because every field is static, all methods in the class read and write the same
 * scanToken, lastScanToken and lookaheadDepth.
 */
public class SQLParser implements ParserConstants {
    private static boolean initialized = false;
    static JavaCharStream tokenManager2;
    private static Token scanToken;
    private static Token lastScanToken;
    /**
     * Remaining lookahead budget. When it is 0 and scanToken has reached lastScanToken, every
     * method below stops with false.
     */
    private static int lookaheadDepth;
    private static int counter = 0;
    /**
     * Read by the optional and repeated scans. When one of those elements returns true, this flag
     * decides whether the scan ends there with false or carries on.
     */
    public static boolean notOp;

    /**
     * Single-step wrapper: a true result from the inner scan is returned unchanged, and every
     * other path returns false. Most of the short methods below follow this same shape.
     */
    private static final boolean parseUnaryPrefix() {
        if(scanJoin())
            return true;
        // Stop test shared by every method: with no lookahead left and the scan at its last token,
        // the method returns false without trying anything further.
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseSimpleClause() {
        if(scanExpression())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseKeywordClause() {
        if(scanLookaheadToken(117))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseOperandList() {
        if(scanLookaheadToken(6))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        if(parseOptionalPrefix())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseIdentifierClause() {
        if(scanWhereClause())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Five alternatives tried in order, each from the same saved position. True is returned only
     * when every alternative, up to scanPredicate, has returned true.
     */
    private static final boolean parseCompoundTerm() {
        // Saved so that each later alternative restarts from this token, not from wherever the
        // previous alternative left scanToken.
        Token saveScanToken2 = SQLParser.scanToken;
        if(parseLeadingToken()) {
            SQLParser.scanToken = saveScanToken2;
            if(parseUnaryPrefix()) {
                SQLParser.scanToken = saveScanToken2;
                if(scanOperand()) {
                    SQLParser.scanToken = saveScanToken2;
                    if(scanSelect()) {
                        SQLParser.scanToken = saveScanToken2;
                        if(scanPredicate())
                            return true;
                        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                            return false;
                    } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                        return false;
                } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                    return false;
            } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                return false;
        } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseLeadingToken() {
        if(matchOperatorSuffix())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        if(scanList())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Seven alternatives tried in order from one saved position, ending at scanBracket. Adding one
     * means nesting another restore-and-try level in the same order.
     */
    private static final boolean parseExpressionChain() {
        Token saveScanToken2 = SQLParser.scanToken;
        if(parseParenOpen()) {
            SQLParser.scanToken = saveScanToken2;
            if(parseIdentifierClause()) {
                SQLParser.scanToken = saveScanToken2;
                if(parseSimpleClause()) {
                    SQLParser.scanToken = saveScanToken2;
                    if(scanJoinClause()) {
                        SQLParser.scanToken = saveScanToken2;
                        if(scanNot()) {
                            SQLParser.scanToken = saveScanToken2;
                            if(scanAnd()) {
                                SQLParser.scanToken = saveScanToken2;
                                if(scanString()) {
                                    SQLParser.scanToken = saveScanToken2;
                                    if(scanBracket())
                                        return true;
                                    if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                                        return false;
                                } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                                    return false;
                            } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                                return false;
                        } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                            return false;
                    } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                        return false;
                } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                    return false;
            } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                return false;
        } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseParenOpen() {
        if(scanLookaheadToken(64))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * A where segment, or if that returns false, the optional keyword clause. This method never
     * returns true through the optional part.
     */
    private static final boolean parseOptionalSuffix() {
        if(parseWhereSegment())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        // The optional keyword clause is undone on a true result. The method then returns false at
        // once unless notOp is set.
        Token saveScanToken3 = SQLParser.scanToken;
        if(parseKeywordClause()) {
            SQLParser.scanToken = saveScanToken3;
            if(!notOp)
                return false;
        }
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseTrailingItem() {
        if(scanLookaheadToken(126))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        if(parseJoinedClause())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseSemicolonTerm() {
        if(scanLookaheadToken(128))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * A list, or if scanList returns false, the optional compound term, which is handled like the
     * optional part of parseOptionalSuffix.
     */
    private static final boolean parseOptionalCompound() {
        if(scanList())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        Token saveScanToken3 = SQLParser.scanToken;
        if(parseCompoundTerm()) {
            SQLParser.scanToken = saveScanToken3;
            if(!notOp)
                return false;
        }
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * A fixed sequence: table name, kind 132, table name, kind 152. No position is restored
     * between steps, so each step starts where the previous one left scanToken.
     */
    private static final boolean parseSelectModifiers() {
        if(matchTableName())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        if(scanLookaheadToken(132))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        if(matchTableName())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        if(scanLookaheadToken(152))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseFieldListItem() {
        if(scanLookaheadToken(140))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        if(parseNamedTerm())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseCommaSeparator() {
        if(scanLookaheadToken(139))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Three alternatives: parseSelectHead, then parseSelectModifiers, then parseOptionalSuffix.
     * All three start from the saved position.
     */
    private static final boolean parseJoinedClause() {
        Token saveScanToken2 = SQLParser.scanToken;
        if(parseSelectHead()) {
            SQLParser.scanToken = saveScanToken2;
            if(parseSelectModifiers()) {
                SQLParser.scanToken = saveScanToken2;
                if(parseOptionalSuffix())
                    return true;
                if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                    return false;
            } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                return false;
        } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Same first and last steps as parseSelectModifiers, without the 132 and second table-name
     * steps.
     */
    private static final boolean parseSelectHead() {
        if(matchTableName())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        if(scanLookaheadToken(152))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseStarToken() {
        if(scanLookaheadToken(137))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Checks token kind 136, the same kind as parseDotAlt. The two methods differ only in name.
     */
    private static final boolean parseDotToken() {
        if(scanLookaheadToken(136))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Checks token kind 138, the same kind parseMinusToken checks.
     */
    private static final boolean parseSlashToken() {
        if(scanLookaheadToken(138))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Either kind 138 or kind 139 first, chosen as alternatives from one saved position, followed
     * in sequence by a name list.
     */
    private static final boolean parseOperatorTail() {
        Token saveScanToken2 = SQLParser.scanToken;
        if(parseSlashToken()) {
            SQLParser.scanToken = saveScanToken2;
            if(parseCommaSeparator())
                return true;
            if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                return false;
        } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        // Reached only when the kind-139 alternative returned false and the budget is not spent.
        // The name list continues from where that alternative stopped.
        if(parseNameList())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * A joined clause, then trailing items repeated until the lookahead budget runs out.
     */
    private static final boolean parseRepeatedItems() {
        if(parseJoinedClause())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        // This loop can only end by returning false: either through the notOp check or once the
        // budget and position stop test holds. No path out of the loop returns true.
        do {
            Token saveScanToken3 = SQLParser.scanToken;
            if(parseTrailingItem()) {
                SQLParser.scanToken = saveScanToken3;
                if(!notOp)
                    return false;
            }
        } while(lookaheadDepth != 0 || SQLParser.scanToken != SQLParser.lastScanToken);
        return false;
    }

    private static final boolean parseDotAlt() {
        if(scanLookaheadToken(136))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parsePlusOrMinus() {
        Token saveScanToken2 = SQLParser.scanToken;
        if(parsePlusToken()) {
            SQLParser.scanToken = saveScanToken2;
            if(parseDotToken())
                return true;
            if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                return false;
        } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Checks token kind 135, the same kind parseLessToken checks.
     */
    private static final boolean parsePlusToken() {
        if(scanLookaheadToken(135))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * An optional plus-or-minus part, then an expression chain.
     */
    private static final boolean parseNamedTerm() {
        Token saveScanToken2 = SQLParser.scanToken;
        if(parsePlusOrMinus()) {
            SQLParser.scanToken = saveScanToken2;
            // A true result from the optional part is undone by restoring the position. The scan
            // then goes on to the expression chain unless notOp is set and the budget is spent.
            if(notOp && lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                return false;
        } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        if(parseExpressionChain())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Kind 62 is also checked by parseOpenToken, parseLeftParen and parseRightParen. The names
     * differ but the check is identical.
     */
    private static final boolean parseEqualsToken() {
        if(scanLookaheadToken(62))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseFunctionCall2() {
        if(matchFromSource())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        if(scanLookaheadToken(128))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseAndChain() {
        if(scanLookaheadToken(69))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        if(parseOrChain())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Optional kind-62 token, then a compound item. The optional token is rolled back on a true
     * result, as in parseNamedTerm.
     */
    private static final boolean parseOptionalPrefix() {
        Token saveScanToken2 = SQLParser.scanToken;
        if(parseEqualsToken()) {
            SQLParser.scanToken = saveScanToken2;
            if(notOp && lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                return false;
        } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        if(parseOptionalCompound())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseMinusToken() {
        if(scanLookaheadToken(138))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Alternatives: kind 138, or a joined clause followed by repeated trailing items.
     */
    private static final boolean parseMinusTail() {
        Token saveScanToken2 = SQLParser.scanToken;
        if(parseMinusToken()) {
            SQLParser.scanToken = saveScanToken2;
            if(parseRepeatedItems())
                return true;
            if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                return false;
        } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseLessToken() {
        if(scanLookaheadToken(135))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * First the three alternatives kind 135, kind 136 and kind 137 from one saved position. Then,
     * in sequence, a table reference.
     */
    private static final boolean parseComparisonOp() {
        Token saveScanToken2 = SQLParser.scanToken;
        if(parseLessToken()) {
            SQLParser.scanToken = saveScanToken2;
            if(parseDotAlt()) {
                SQLParser.scanToken = saveScanToken2;
                if(parseStarToken())
                    return true;
                if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                    return false;
            } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                return false;
        } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        if(parseTableReference2())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * An optional-prefix item, then operand lists repeated until the budget runs out. Like every
     * loop here, it never returns true from inside the loop.
     */
    private static final boolean parseOrChain() {
        if(parseOptionalPrefix())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        do {
            Token saveScanToken3 = SQLParser.scanToken;
            if(parseOperandList()) {
                SQLParser.scanToken = saveScanToken3;
                if(!notOp)
                    return false;
            }
        } while(lookaheadDepth != 0 || SQLParser.scanToken != SQLParser.lastScanToken);
        return false;
    }

    private static final boolean parseNameList() {
        if(parseNamedTerm())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        do {
            Token saveScanToken3 = SQLParser.scanToken;
            if(parseFieldListItem()) {
                SQLParser.scanToken = saveScanToken3;
                if(!notOp)
                    return false;
            }
        } while(lookaheadDepth != 0 || SQLParser.scanToken != SQLParser.lastScanToken);
        return false;
    }

    private static final boolean parseAsToken() {
        if(scanLookaheadToken(29))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Kind 117, then either kind 128 or an OR scan as alternatives.
     */
    private static final boolean parseSemicolonOrAlias() {
        if(scanLookaheadToken(117))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        Token saveScanToken3 = SQLParser.scanToken;
        if(parseSemicolonTerm()) {
            SQLParser.scanToken = saveScanToken3;
            if(scanOr())
                return true;
            if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                return false;
        } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseNullLiteral() {
        if(parseClauseChoice())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseSelectToken() {
        if(scanLookaheadToken(5))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseQuotedName() {
        if(scanTerm())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Alternatives: kind 5 or kind 29.
     */
    private static final boolean parseAliasClause() {
        Token saveScanToken2 = SQLParser.scanToken;
        if(parseSelectToken()) {
            SQLParser.scanToken = saveScanToken2;
            if(parseAsToken())
                return true;
            if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                return false;
        } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseNumberLiteral() {
        if(scanCall())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * An OR chain, then AND chains repeated. The loop exit rules are the same as in
     * parseRepeatedItems.
     */
    private static final boolean parseSetItems() {
        if(parseOrChain())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        do {
            Token saveScanToken3 = SQLParser.scanToken;
            if(parseAndChain()) {
                SQLParser.scanToken = saveScanToken3;
                if(!notOp)
                    return false;
            }
        } while(lookaheadDepth != 0 || SQLParser.scanToken != SQLParser.lastScanToken);
        return false;
    }

    /**
     * A name list, then operator tails repeated until the budget runs out.
     */
    private static final boolean parseTableReference2() {
        if(parseNameList())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        do {
            Token saveScanToken3 = SQLParser.scanToken;
            if(parseOperatorTail()) {
                SQLParser.scanToken = saveScanToken3;
                if(!notOp)
                    return false;
            }
        } while(lookaheadDepth != 0 || SQLParser.scanToken != SQLParser.lastScanToken);
        return false;
    }

    private static final boolean parseStringLiteral() {
        if(scanName())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseBooleanLiteral() {
        if(scanCondition())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Longest sequence in the class. Each optional part is rolled back on a true result so the
     * next step starts from the same token.
     */
    private static final boolean parseSelectStatement() {
        // notOp is read once here. Every optional check in this method therefore sees the value it
        // had on entry, even if a nested scan changes the public field.
        boolean notOp2 = notOp;
        // Kind 89 comes first. parseLimitClause also accepts kind 89 as its second step.
        if(scanLookaheadToken(89))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        Token saveScanToken3 = SQLParser.scanToken;
        if(parseAliasClause()) {
            SQLParser.scanToken = saveScanToken3;
            if(notOp2 && lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                return false;
        } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        if(parseMinusTail())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        Token saveScanToken4 = SQLParser.scanToken;
        if(parseBooleanLiteral()) {
            SQLParser.scanToken = saveScanToken4;
            if(notOp2 && lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                return false;
        } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        if(scanOrder())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        Token saveScanToken5 = SQLParser.scanToken;
        if(parseStringLiteral()) {
            SQLParser.scanToken = saveScanToken5;
            if(notOp2 && lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                return false;
        } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        Token saveScanToken6 = SQLParser.scanToken;
        if(parseNumberLiteral()) {
            SQLParser.scanToken = saveScanToken6;
            if(notOp2 && lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                return false;
        } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        Token saveScanToken7 = SQLParser.scanToken;
        if(parseQuotedName()) {
            SQLParser.scanToken = saveScanToken7;
            if(notOp2 && lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                return false;
        } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        // The last optional part differs from the earlier ones. On a true result it returns false
        // unless notOp was set on entry, and the final stop test runs either way.
        Token saveScanToken8 = SQLParser.scanToken;
        if(parseNullLiteral()) {
            SQLParser.scanToken = saveScanToken8;
            if(!notOp2)
                return false;
        }
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseCloseToken() {
        if(scanSuffix())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * A table reference, then comparison operators repeated with the same loop exit rules as the
     * other repeated scans.
     */
    private static final boolean parseWhereSegment() {
        if(parseTableReference2())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        do {
            Token saveScanToken3 = SQLParser.scanToken;
            if(parseComparisonOp()) {
                SQLParser.scanToken = saveScanToken3;
                if(!notOp)
                    return false;
            }
        } while(lookaheadDepth != 0 || SQLParser.scanToken != SQLParser.lastScanToken);
        return false;
    }

    private static final boolean parseOpenToken() {
        if(scanLookaheadToken(62))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Optional kind-62 token, then kind 56 and a where segment in sequence.
     */
    private static final boolean parseGroupClause() {
        Token saveScanToken2 = SQLParser.scanToken;
        if(parseOpenToken()) {
            SQLParser.scanToken = saveScanToken2;
            if(notOp && lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                return false;
        } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        if(scanLookaheadToken(56))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        if(parseWhereSegment())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseCastOperand() {
        if(matchUnaryList())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseLeftParen() {
        if(scanLookaheadToken(62))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Optional kind-62 token, then kind 11, a where segment, kind 6 and a second where segment,
     * all in that order.
     */
    private static final boolean parseOrderClause() {
        Token saveScanToken2 = SQLParser.scanToken;
        if(parseLeftParen()) {
            SQLParser.scanToken = saveScanToken2;
            if(notOp && lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                return false;
        } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        if(scanLookaheadToken(11))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        if(parseWhereSegment())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        if(scanLookaheadToken(6))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        if(parseWhereSegment())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Kind 124 followed by kind 89, with no restore between them.
     */
    private static final boolean parseLimitClause() {
        if(scanLookaheadToken(124))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        if(scanLookaheadToken(89))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseCaseOperand() {
        if(scanStringList())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseSpaceToken() {
        if(scanLookaheadToken(5))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseRightParen() {
        if(scanLookaheadToken(62))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Optional kind-62 token, then kinds 48 and 124. Next come cast-operand or close-token
     * alternatives, and the sequence ends with kind 125.
     */
    private static final boolean parseHavingClause() {
        Token saveScanToken2 = SQLParser.scanToken;
        if(parseRightParen()) {
            SQLParser.scanToken = saveScanToken2;
            if(notOp && lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                return false;
        } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        if(scanLookaheadToken(48))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        if(scanLookaheadToken(124))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        Token saveScanToken6 = SQLParser.scanToken;
        if(parseCastOperand()) {
            SQLParser.scanToken = saveScanToken6;
            if(parseCloseToken())
                return true;
            if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                return false;
        } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        // Reached only after the cast-or-close alternatives returned false. Kind 125 is scanned
        // from where they stopped.
        if(scanLookaheadToken(125))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Checks kind 7, the same kind as parseFromKeyword.
     */
    private static final boolean parseFromToken() {
        if(scanLookaheadToken(7))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseFromKeyword() {
        if(scanLookaheadToken(7))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Three alternatives from one saved position: kind 7, kind 5, then the two-step limit clause.
     */
    private static final boolean parseTailClause() {
        Token saveScanToken2 = SQLParser.scanToken;
        if(parseFromKeyword()) {
            SQLParser.scanToken = saveScanToken2;
            if(parseSpaceToken()) {
                SQLParser.scanToken = saveScanToken2;
                if(parseLimitClause())
                    return true;
                if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                    return false;
            } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                return false;
        } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseUnionToken() {
        if(scanLookaheadToken(76))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Optional kind-76 token, then a where segment.
     */
    private static final boolean parseUnionClause() {
        Token saveScanToken2 = SQLParser.scanToken;
        if(parseUnionToken()) {
            SQLParser.scanToken = saveScanToken2;
            if(notOp && lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                return false;
        } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        if(parseWhereSegment())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Checks kind 5, the same kind as parseSelectToken and parseSpaceToken.
     */
    private static final boolean parseWhereToken() {
        if(scanLookaheadToken(5))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Alternatives: kind 5 or kind 7, both scanned from the saved position.
     */
    private static final boolean parseWhereStatement() {
        Token saveScanToken2 = SQLParser.scanToken;
        if(parseWhereToken()) {
            SQLParser.scanToken = saveScanToken2;
            if(parseFromToken())
                return true;
            if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                return false;
        } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }
}
