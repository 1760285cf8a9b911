package com.esri.mo2.data.sql;

/**
 * SQL statement parser.
 */
public class SQLParser implements ParserConstants {
    /**
     * All parser state is held in static fields, so one parse must finish before another starts in
     * the same class loader.
     */
    private static boolean initialized = false;
    /**
     * A value of -1 means the kind of the next token is not known yet; every rule then asks
     * peekNextKind for it instead of reading this field directly.
     */
    private static int currentKind;
    private static int lookaheadDepth;
    static boolean inLookahead = false;
    private static boolean errorFlag;
    /**
     * The rules below stamp choiceHistory slots 128 through 184 with this value. The array length
     * of 185 has to stay above the highest slot used.
     */
    private static int generation;
    // generation stamp recorded at each choice point
    private static final int[] choiceHistory = new int[185];
    private static final LookaheadState[] lookaheadStates = new LookaheadState[21];
    private static boolean lookaheadActive = false;
    /**
     * Each rule that copies this flag into a local at entry keeps that mode even if a nested rule
     * changes the field. When the flag was set, a matched alternative does not return; it falls
     * through to the following steps.
     */
    public static boolean lookingAhead;

    /**
     * Accepts either a lone 138 token or one or more statements separated by 126. Any other first
     * kind stamps slot 129 and throws.
     */
    final static void parseStatementList() throws ParseException {
        boolean lookahead = lookingAhead;
        choice: {
            switch ((currentKind==-1)?peekNextKind():currentKind) {
            case 64:
            case 111:
            case 117:
            case 120:
            case 121:
            case 122:
            case 124:
            case 135:
            case 136:
                break;
            // A leading 138 is the whole list, and nothing after it is read here.
            case 138: {
                consumeToken(138);
                if (lookahead) {
                    break;
                }
                return;
            }
            default:
                break choice;
            }
            // After each 126 separator another statement is required, so a trailing separator does
            // not end the list cleanly.
            parseStatement3();
            while (true) {
                separator: {
                    switch ((currentKind==-1)?peekNextKind():currentKind) {
                    case 126:
                        if (lookahead) {
                            break;
                        }
                        break separator;
                    default:
                        break;
                    }
                    choiceHistory[128] = generation;
                    if (!lookahead) {
                        break;
                    }
                }
                consumeToken(126);
                parseStatement3();
                if (lookahead) {
                    break choice;
                }
            }
            return;
        }
        // Failure always follows the same order: stamp the slot for this choice, call consumeToken
        // with -1, then throw. A rule with no matching start never returns normally.
        choiceHistory[129] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * There are three forms, tried in this order: an identifier followed by 152; identifier, 132,
     * identifier, 152; or an additive expression with an optional trailing 117. The order sets the
     * precedence. The first tryRule that succeeds decides, and the expression form is used only
     * when neither does.
     */
    final static void parseStatement3() throws ParseException {
        boolean lookahead = lookingAhead;
        if (tryRule10(2)) {
            parseIdentifier();
            consumeToken(152);
            if (!lookahead) {
                return;
            }
        }
        if (tryRule11(4)) {
            parseIdentifier();
            consumeToken(132);
            parseIdentifier();
            consumeToken(152);
            if (!lookahead) {
                return;
            }
        }
        switch ((currentKind==-1)?peekNextKind():currentKind) {
        case 64:
        case 111:
        case 117:
        case 120:
        case 121:
        case 122:
        case 124:
        case 135:
        case 136:
            // The trailing 117 is taken only if it is the very next kind after the expression.
            parseAdditive();
            switch ((currentKind==-1)?peekNextKind():currentKind) {
            case 117: {
                consumeToken(117);
                if (lookahead) {
                    break;
                }
                return;
            }
            default:
                break;
            }
            choiceHistory[130] = generation;
            if (lookahead) {
                break;
            }
            return;
        default:
            break;
        }
        choiceHistory[131] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * Reads 53, then one or more table references separated by 126. With lookahead set, the loop
     * condition stops after one pass.
     */
    final static void parseTableList() throws ParseException {
        boolean lookahead = lookingAhead;
        consumeToken(53);
        parseTableRef();
        do {
            separator: {
                switch ((currentKind==-1)?peekNextKind():currentKind) {
                case 126:
                    if (lookahead) {
                        break;
                    }
                    break separator;
                default:
                    break;
                }
                choiceHistory[132] = generation;
                if (!lookahead) {
                    return;
                }
            }
            consumeToken(126);
            parseTableRef();
        } while (!lookahead);
    }

    /**
     * A table reference is either 117, optionally followed by 132 and a second 117, or a single
     * 120.
     */
    final static void parseTableRef() throws ParseException {
        boolean lookahead = lookingAhead;
        choice: {
            switch ((currentKind==-1)?peekNextKind():currentKind) {
            case 117: {
                consumeToken(117);
                switch ((currentKind==-1)?peekNextKind():currentKind) {
                case 132: {
                    // Once 132 has been seen, the second 117 is mandatory.
                    consumeToken(132);
                    consumeToken(117);
                    if (lookahead) {
                        break;
                    }
                    return;
                }
                default:
                    break;
                }
                choiceHistory[133] = generation;
                if (lookahead) {
                    break;
                }
                return;
            }
            case 120:
                break;
            default:
                break choice;
            }
            consumeToken(120);
            if (!lookahead) {
                return;
            }
        }
        choiceHistory[134] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * Reads 42, then order items separated by 126. At least one item is required.
     */
    final static void parseOrderByList() throws ParseException {
        boolean lookahead = lookingAhead;
        consumeToken(42);
        parseOrderItem();
        do {
            separator: {
                switch ((currentKind==-1)?peekNextKind():currentKind) {
                case 126:
                    if (lookahead) {
                        break;
                    }
                    break separator;
                default:
                    break;
                }
                choiceHistory[135] = generation;
                if (!lookahead) {
                    return;
                }
            }
            consumeToken(126);
            parseOrderItem();
        } while (!lookahead);
    }

    /**
     * An alias, with 117 as an optional trailing token. This rule reads the field lookingAhead
     * after parseAlias rather than a copy taken at entry.
     */
    final static void parseOrderItem() throws ParseException {
        parseAlias();
        switch ((currentKind==-1)?peekNextKind():currentKind) {
        case 117: {
            consumeToken(117);
            if (lookingAhead) {
                break;
            }
            return;
        }
        default:
            break;
        }
        choiceHistory[136] = generation;
    }

    /**
     * 106 is followed by the full or-expression chain, so every operator level below is allowed in
     * the condition.
     */
    final static void parseWhereClause() throws ParseException {
        consumeToken(106);
        parseOrExpression();
    }

    /**
     * The 94 108 condition may appear before the 19 14 expression, after it, or both. Each
     * occurrence is optional on its own.
     */
    final static void parseJoinClause3() throws ParseException {
        boolean lookahead = lookingAhead;
        switch ((currentKind==-1)?peekNextKind():currentKind) {
        case 94: {
            consumeToken(94);
            consumeToken(108);
            parseOrExpression();
            if (lookahead) {
                choiceHistory[137] = generation;
            }
            break;
        }
        default:
            choiceHistory[137] = generation;
            break;
        }
        consumeToken(19);
        consumeToken(14);
        parseOrExpression();
        switch ((currentKind==-1)?peekNextKind():currentKind) {
        case 94: {
            consumeToken(94);
            consumeToken(108);
            parseOrExpression();
            if (lookahead) {
                break;
            }
            return;
        }
        default:
            break;
        }
        choiceHistory[138] = generation;
    }

    /**
     * Reads 45 and 14, then a value list of one or more expressions, then an optional 46
     * condition.
     */
    final static void parseGroupByClause() throws ParseException {
        consumeToken(45);
        consumeToken(14);
        parseValueList2();
        switch ((currentKind==-1)?peekNextKind():currentKind) {
        case 46: {
            consumeToken(46);
            parseOrExpression();
            if (lookingAhead) {
                break;
            }
            return;
        }
        default:
            break;
        }
        choiceHistory[139] = generation;
    }

    /**
     * First consumes one prefix: 52, 59, or 99 optionally followed by 5. The body is then either a
     * query between 124 and 125, chosen when tryRule12 succeeds, or a bare query starting with 89.
     */
    final static void parseCreateClause() throws ParseException {
        boolean lookahead = lookingAhead;
        prefix: {
            noMatch: {
                secondKeyword: {
                    switch ((currentKind==-1)?peekNextKind():currentKind) {
                    case 52:
                        break;
                    case 59:
                        break secondKeyword;
                    case 99: {
                        consumeToken(99);
                        switch ((currentKind==-1)?peekNextKind():currentKind) {
                        case 5: {
                            consumeToken(5);
                            if (lookahead) {
                                break;
                            }
                            break prefix;
                        }
                        default:
                            break;
                        }
                        choiceHistory[140] = generation;
                        if (lookahead) {
                            break;
                        }
                        break prefix;
                    }
                    default:
                        break noMatch;
                    }
                    consumeToken(52);
                    if (!lookahead) {
                        break prefix;
                    }
                }
                consumeToken(59);
                if (!lookahead) {
                    break prefix;
                }
            }
            choiceHistory[141] = generation;
            consumeToken(-1);
            throw new ParseException();
        }
        // A body starting with 124 can only be parsed by this bracketed form, because the switch
        // below accepts only 89.
        if (tryRule12(Integer.MAX_VALUE)) {
            consumeToken(124);
            parseQuery();
            consumeToken(125);
            if (!lookahead) {
                return;
            }
        }
        switch ((currentKind==-1)?peekNextKind():currentKind) {
        case 89:
            parseQuery();
            if (lookahead) {
                break;
            }
            return;
        default:
            break;
        }
        choiceHistory[142] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * After 70 and 14, reads one or more items separated by 126. Each item is an additive
     * expression with an optional 9 or 28 after it.
     */
    final static void parseUpdateClause() throws ParseException {
        boolean lookahead = lookingAhead;
        consumeToken(70);
        consumeToken(14);
        parseAdditive();
        // Slot 144 is stamped when the first item has neither 9 nor 28 after it.
        firstItem: switch ((currentKind==-1)?peekNextKind():currentKind) {
        case 9:
        case 28: {
            noMatch: {
                switch ((currentKind==-1)?peekNextKind():currentKind) {
                case 9: {
                    consumeToken(9);
                    if (lookahead) {
                        break;
                    }
                    break firstItem;
                }
                case 28:
                    break;
                default:
                    break noMatch;
                }
                consumeToken(28);
                if (!lookahead) {
                    break;
                }
            }
            choiceHistory[143] = generation;
            consumeToken(-1);
            throw new ParseException();
        }
        default:
            choiceHistory[144] = generation;
            break;
        }
        while (true) {
            separator: {
                switch ((currentKind==-1)?peekNextKind():currentKind) {
                case 126:
                    if (lookahead) {
                        break;
                    }
                    break separator;
                default:
                    break;
                }
                choiceHistory[145] = generation;
                if (!lookahead) {
                    return;
                }
            }
            consumeToken(126);
            parseAdditive();
            switch ((currentKind==-1)?peekNextKind():currentKind) {
            case 9:
            case 28: {
                noMatch: {
                    switch ((currentKind==-1)?peekNextKind():currentKind) {
                    case 9: {
                        consumeToken(9);
                        if (lookahead) {
                            break;
                        }
                        // continue goes straight back to the separator check for the next item.
                        continue;
                    }
                    case 28:
                        break;
                    default:
                        break noMatch;
                    }
                    consumeToken(28);
                    if (!lookahead) {
                        continue;
                    }
                }
                choiceHistory[146] = generation;
                consumeToken(-1);
                throw new ParseException();
            }
            default:
                choiceHistory[147] = generation;
                if (lookahead) {
                    break;
                }
                continue;
            }
            return;
        }
    }

    /**
     * Reads the fixed prefix 41, 100, 66, then one or more alias lists separated by 126.
     */
    final static void parseCreateIndex() throws ParseException {
        boolean lookahead = lookingAhead;
        consumeToken(41);
        consumeToken(100);
        consumeToken(66);
        parseAliasList();
        do {
            separator: {
                switch ((currentKind==-1)?peekNextKind():currentKind) {
                case 126:
                    if (lookahead) {
                        break;
                    }
                    break separator;
                default:
                    break;
                }
                choiceHistory[148] = generation;
                if (!lookahead) {
                    return;
                }
            }
            consumeToken(126);
            parseAliasList();
        } while (!lookahead);
    }

    /**
     * This is the lowest-precedence level: and-expressions joined by 69. Precedence rises down the
     * chain: 69, 6, the 62 prefix, comparison, 135/136/137, 138/139, 140, a unary prefix, then
     * primary. Each level parses the next-tighter level first, so "a 69 b 6 c" groups as a 69 (b 6
     * c).
     */
    final static void parseOrExpression() throws ParseException {
        boolean lookahead = lookingAhead;
        parseAndExpression();
        do {
            operator: {
                switch ((currentKind==-1)?peekNextKind():currentKind) {
                case 69:
                    if (lookahead) {
                        break;
                    }
                    break operator;
                default:
                    break;
                }
                choiceHistory[149] = generation;
                if (!lookahead) {
                    return;
                }
            }
            consumeToken(69);
            parseAndExpression();
        } while (!lookahead);
    }

    /**
     * Not-expressions joined by 6, binding tighter than 69.
     */
    final static void parseAndExpression() throws ParseException {
        boolean lookahead = lookingAhead;
        parseNotExpression();
        do {
            operator: {
                switch ((currentKind==-1)?peekNextKind():currentKind) {
                case 6:
                    if (lookahead) {
                        break;
                    }
                    break operator;
                default:
                    break;
                }
                choiceHistory[150] = generation;
                if (!lookahead) {
                    return;
                }
            }
            consumeToken(6);
            parseNotExpression();
        } while (!lookahead);
    }

    /**
     * The exists form (tryRule13) is tried before the plain comparison because both may begin with
     * 62. Otherwise one optional 62 is consumed and a comparison follows. parseComparison's start
     * switch has no case for 62, so a second 62 in a row is not taken as a start there.
     */
    final static void parseNotExpression() throws ParseException {
        boolean lookahead = lookingAhead;
        if (tryRule13(2)) {
            parseExistsPrefix();
            if (!lookahead) {
                return;
            }
        }
        switch ((currentKind==-1)?peekNextKind():currentKind) {
        case 62:
        case 64:
        case 76:
        case 111:
        case 117:
        case 120:
        case 121:
        case 122:
        case 124:
        case 135:
        case 136:
            switch ((currentKind==-1)?peekNextKind():currentKind) {
            case 62: {
                consumeToken(62);
                if (lookahead) {
                    choiceHistory[151] = generation;
                }
                break;
            }
            default:
                choiceHistory[151] = generation;
                break;
            }
            parseComparison();
            if (lookahead) {
                break;
            }
            return;
        default:
            break;
        }
        choiceHistory[152] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * Reads an optional 62, then 37 and a statement between 124 and 125.
     */
    final static void parseExistsPrefix() throws ParseException {
        switch ((currentKind==-1)?peekNextKind():currentKind) {
        case 62: {
            consumeToken(62);
            if (lookingAhead) {
                choiceHistory[153] = generation;
            }
            break;
        }
        default:
            choiceHistory[153] = generation;
            break;
        }
        consumeToken(37);
        consumeToken(124);
        parseStatement4();
        consumeToken(125);
    }

    /**
     * The left side is a bracketed value list when tryRule14 succeeds; otherwise it is an optional
     * 76 and an additive expression. The tail is optional. When the next kind is none of the
     * listed tail starts, the comparison is just its left side and slot 158 is stamped.
     */
    final static void parseComparison() throws ParseException {
        boolean lookahead = lookingAhead;
        leftSide: {
            if (tryRule14(Integer.MAX_VALUE)) {
                consumeToken(124);
                parseValueList2();
                consumeToken(125);
                if (!lookahead) {
                    break leftSide;
                }
            }
            switch ((currentKind==-1)?peekNextKind():currentKind) {
            case 64:
            case 76:
            case 111:
            case 117:
            case 120:
            case 121:
            case 122:
            case 124:
            case 135:
            case 136:
                switch ((currentKind==-1)?peekNextKind():currentKind) {
                case 76: {
                    consumeToken(76);
                    if (lookahead) {
                        choiceHistory[154] = generation;
                    }
                    break;
                }
                default:
                    choiceHistory[154] = generation;
                    break;
                }
                parseAdditive();
                if (lookahead) {
                    break;
                }
                break leftSide;
            default:
                break;
            }
            choiceHistory[155] = generation;
            consumeToken(-1);
            throw new ParseException();
        }
        switch ((currentKind==-1)?peekNextKind():currentKind) {
        case 11:
        case 48:
        case 54:
        case 56:
        case 62:
        case 134:
        case 145:
        case 146:
        case 147:
        case 148:
        case 149:
        case 150:
        case 151: {
            // Kinds 134 and 145 to 151 go to parseLikeOrIn directly. The remaining starts (11, 48,
            // 54, 56, 62) go through the tryRule checks, because 62 can begin parseInSubquery,
            // parseBetweenClause and parseIsNullClause alike.
            switch ((currentKind==-1)?peekNextKind():currentKind) {
            case 134:
            case 145:
            case 146:
            case 147:
            case 148:
            case 149:
            case 150:
            case 151:
                parseLikeOrIn();
                if (lookahead) {
                    break;
                }
                return;
            default:
                break;
            }
            choiceHistory[156] = generation;
            if (tryRule15(2)) {
                parseInSubquery();
                if (!lookahead) {
                    break;
                }
            }
            if (tryRule16(2)) {
                parseBetweenClause();
                if (!lookahead) {
                    break;
                }
            }
            if (tryRule17(2)) {
                parseIsNullClause();
                if (!lookahead) {
                    break;
                }
            }
            // 54 has no 62 form here, so it is matched on the next kind alone.
            switch ((currentKind==-1)?peekNextKind():currentKind) {
            case 54:
                parseIsNullClause2();
                if (lookahead) {
                    break;
                }
                return;
            default:
                break;
            }
            choiceHistory[157] = generation;
            consumeToken(-1);
            throw new ParseException();
        }
        default:
            choiceHistory[158] = generation;
            break;
        }
    }

    /**
     * One or more additive expressions separated by 126. The item after each 126 is required.
     */
    final static void parseValueList2() throws ParseException {
        boolean lookahead = lookingAhead;
        parseAdditive();
        do {
            separator: {
                switch ((currentKind==-1)?peekNextKind():currentKind) {
                case 126:
                    if (lookahead) {
                        break;
                    }
                    break separator;
                default:
                    break;
                }
                choiceHistory[159] = generation;
                if (!lookahead) {
                    return;
                }
            }
            consumeToken(126);
            parseAdditive();
        } while (!lookahead);
    }

    /**
     * After the operator comes one of two forms. If tryRule18 succeeds, it is a bracketed
     * statement with an optional 5 or 7 before it. Otherwise it is an optional 76 and an additive
     * expression.
     */
    final static void parseLikeOrIn() throws ParseException {
        boolean lookahead = lookingAhead;
        parseComparisonOperator();
        if (tryRule18(Integer.MAX_VALUE)) {
            quantifier: switch ((currentKind==-1)?peekNextKind():currentKind) {
            case 5:
            case 7: {
                noMatch: {
                    switch ((currentKind==-1)?peekNextKind():currentKind) {
                    case 5: {
                        consumeToken(5);
                        if (lookahead) {
                            break;
                        }
                        break quantifier;
                    }
                    case 7:
                        break;
                    default:
                        break noMatch;
                    }
                    consumeToken(7);
                    if (!lookahead) {
                        break;
                    }
                }
                choiceHistory[160] = generation;
                consumeToken(-1);
                throw new ParseException();
            }
            default:
                choiceHistory[161] = generation;
                break;
            }
            consumeToken(124);
            parseStatement4();
            consumeToken(125);
            if (!lookahead) {
                return;
            }
        }
        switch ((currentKind==-1)?peekNextKind():currentKind) {
        case 64:
        case 76:
        case 111:
        case 117:
        case 120:
        case 121:
        case 122:
        case 124:
        case 135:
        case 136:
            switch ((currentKind==-1)?peekNextKind():currentKind) {
            case 76: {
                consumeToken(76);
                if (lookahead) {
                    choiceHistory[162] = generation;
                }
                break;
            }
            default:
                choiceHistory[162] = generation;
                break;
            }
            parseAdditive();
            if (lookahead) {
                break;
            }
            return;
        default:
            break;
        }
        choiceHistory[163] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * Reads an optional 62, then 48. Between 124 and 125 comes either a value list or a statement
     * starting with 89. The closing 125 is consumed inside each branch rather than once after the
     * block.
     */
    final static void parseInSubquery() throws ParseException {
        boolean lookahead = lookingAhead;
        switch ((currentKind==-1)?peekNextKind():currentKind) {
        case 62: {
            consumeToken(62);
            if (lookahead) {
                choiceHistory[164] = generation;
            }
            break;
        }
        default:
            choiceHistory[164] = generation;
            break;
        }
        consumeToken(48);
        consumeToken(124);
        noMatch: {
            switch ((currentKind==-1)?peekNextKind():currentKind) {
            case 64:
            case 111:
            case 117:
            case 120:
            case 121:
            case 122:
            case 124:
            case 135:
            case 136: {
                parseValueList2();
                if (lookahead) {
                    break;
                }
                consumeToken(125);
                return;
            }
            case 89:
                break;
            default:
                break noMatch;
            }
            parseStatement4();
            if (!lookahead) {
                consumeToken(125);
                return;
            }
        }
        choiceHistory[165] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * Both bounds are parsed with parseAdditive, which never consumes 6, so the 6 between them
     * belongs to this clause. For "x 11 a 6 b 6 c", the bounds are a and b, and the second 6 joins
     * c in parseAndExpression.
     */
    final static void parseBetweenClause() throws ParseException {
        switch ((currentKind==-1)?peekNextKind():currentKind) {
        case 62: {
            consumeToken(62);
            if (lookingAhead) {
                choiceHistory[166] = generation;
            }
            break;
        }
        default:
            choiceHistory[166] = generation;
            break;
        }
        consumeToken(11);
        parseAdditive();
        consumeToken(6);
        parseAdditive();
    }

    /**
     * Reads an optional 62, then 56 and one additive expression.
     */
    final static void parseIsNullClause() throws ParseException {
        switch ((currentKind==-1)?peekNextKind():currentKind) {
        case 62: {
            consumeToken(62);
            if (lookingAhead) {
                choiceHistory[167] = generation;
            }
            break;
        }
        default:
            choiceHistory[167] = generation;
            break;
        }
        consumeToken(56);
        parseAdditive();
    }

    /**
     * Multiplicative terms joined by 135, 136 or 137, left to right. 135 and 136 are also unary
     * prefixes, but here they are taken only after a complete term. So in "a 136 136 b", the
     * second 136 is read as the sign of b.
     */
    final static void parseAdditive() throws ParseException {
        boolean lookahead = lookingAhead;
        parseMultiplicative();
        do {
            operator: {
                switch ((currentKind==-1)?peekNextKind():currentKind) {
                case 135:
                case 136:
                case 137:
                    if (lookahead) {
                        break;
                    }
                    break operator;
                default:
                    break;
                }
                choiceHistory[168] = generation;
                if (!lookahead) {
                    return;
                }
            }
            consumed: {
                noMatch: {
                    thirdOperator: {
                        switch ((currentKind==-1)?peekNextKind():currentKind) {
                        case 135: {
                            consumeToken(135);
                            if (lookahead) {
                                break;
                            }
                            break consumed;
                        }
                        case 136:
                            break;
                        case 137:
                            break thirdOperator;
                        default:
                            break noMatch;
                        }
                        consumeToken(136);
                        if (!lookahead) {
                            break consumed;
                        }
                    }
                    consumeToken(137);
                    if (!lookahead) {
                        break consumed;
                    }
                }
                choiceHistory[169] = generation;
                consumeToken(-1);
                throw new ParseException();
            }
            parseMultiplicative();
        } while (!lookahead);
    }

    /**
     * Concatenations joined by 138 or 139, binding tighter than the additive operators. "a 135 b
     * 138 c" groups as a 135 (b 138 c).
     */
    final static void parseMultiplicative() throws ParseException {
        boolean lookahead = lookingAhead;
        parseConcatenation();
        do {
            operator: {
                switch ((currentKind==-1)?peekNextKind():currentKind) {
                case 138:
                case 139:
                    if (lookahead) {
                        break;
                    }
                    break operator;
                default:
                    break;
                }
                choiceHistory[170] = generation;
                if (!lookahead) {
                    return;
                }
            }
            consumed: {
                noMatch: {
                    switch ((currentKind==-1)?peekNextKind():currentKind) {
                    case 138: {
                        consumeToken(138);
                        if (lookahead) {
                            break;
                        }
                        break consumed;
                    }
                    case 139:
                        break;
                    default:
                        break noMatch;
                    }
                    consumeToken(139);
                    if (!lookahead) {
                        break consumed;
                    }
                }
                choiceHistory[171] = generation;
                consumeToken(-1);
                throw new ParseException();
            }
            parseConcatenation();
        } while (!lookahead);
    }

    /**
     * Unary operands joined by 140, the tightest binary operator.
     */
    final static void parseConcatenation() throws ParseException {
        boolean lookahead = lookingAhead;
        parseUnary();
        do {
            operator: {
                switch ((currentKind==-1)?peekNextKind():currentKind) {
                case 140:
                    if (lookahead) {
                        break;
                    }
                    break operator;
                default:
                    break;
                }
                choiceHistory[172] = generation;
                if (!lookahead) {
                    return;
                }
            }
            consumeToken(140);
            parseUnary();
        } while (!lookahead);
    }

    /**
     * At most one 135 or 136 prefix is taken, because the operand is read with parsePrimary, not
     * parseUnary. parsePrimary's switch has no case for 135 or 136, so a second prefix fits only
     * inside a group between 124 and 125.
     */
    final static void parseUnary() throws ParseException {
        boolean lookahead = lookingAhead;
        switch ((currentKind==-1)?peekNextKind():currentKind) {
        case 135:
        case 136: {
            noMatch: {
                switch ((currentKind==-1)?peekNextKind():currentKind) {
                case 135: {
                    consumeToken(135);
                    if (lookahead) {
                        break;
                    }
                    parsePrimary();
                    return;
                }
                case 136:
                    break;
                default:
                    break noMatch;
                }
                consumeToken(136);
                if (!lookahead) {
                    break;
                }
            }
            choiceHistory[173] = generation;
            consumeToken(-1);
            throw new ParseException();
        }
        default:
            choiceHistory[174] = generation;
            break;
        }
        parsePrimary();
    }

    /**
     * Alternatives are tried in this order: 64; a function call; an aggregate call; a single 111,
     * 121 or 120; an alias list for 117 or 122; an or-expression between 124 and 125. The two
     * tryRule checks come before the switch, so input they accept never reaches parseAliasList,
     * even though both calls begin with parseIdentifier.
     */
    final static void parsePrimary() throws ParseException {
        boolean lookahead = lookingAhead;
        switch ((currentKind==-1)?peekNextKind():currentKind) {
        case 64: {
            consumeToken(64);
            if (lookahead) {
                break;
            }
            return;
        }
        default:
            break;
        }
        choiceHistory[175] = generation;
        if (tryRule19(Integer.MAX_VALUE)) {
            parseFunctionCall();
            if (!lookahead) {
                return;
            }
        }
        if (tryRule20(Integer.MAX_VALUE)) {
            parseAggregateCall();
            if (!lookahead) {
                return;
            }
        }
        noMatch: {
            grouped: {
                thirdToken: {
                    secondToken: {
                        switch ((currentKind==-1)?peekNextKind():currentKind) {
                        case 111:
                            break;
                        case 117:
                        case 122:
                            parseAliasList();
                            if (lookahead) {
                                break;
                            }
                            return;
                        case 120:
                            break thirdToken;
                        case 121:
                            break secondToken;
                        case 124:
                            break grouped;
                        default:
                            break noMatch;
                        }
                        consumeToken(111);
                        if (!lookahead) {
                            return;
                        }
                    }
                    consumeToken(121);
                    if (!lookahead) {
                        return;
                    }
                }
                consumeToken(120);
                if (!lookahead) {
                    return;
                }
            }
            // A group restarts at the lowest level, so a full condition may be nested here.
            consumeToken(124);
            parseOrExpression();
            consumeToken(125);
            if (!lookahead) {
                return;
            }
        }
        choiceHistory[176] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * The name is one to three identifiers joined by 132, followed by 124, the arguments and 125.
     * The arguments are empty, a single 138, or an optional 5 or 29 followed by a value list or
     * 138. A 5 or 29 with nothing valid after it stamps slot 181 and throws.
     */
    final static void parseFunctionCall() throws ParseException {
        boolean lookahead = lookingAhead;
        parseIdentifier();
        qualified: switch ((currentKind==-1)?peekNextKind():currentKind) {
        case 132: {
            consumeToken(132);
            parseIdentifier();
            switch ((currentKind==-1)?peekNextKind():currentKind) {
            case 132: {
                consumeToken(132);
                parseIdentifier();
                if (lookahead) {
                    break;
                }
                break qualified;
            }
            default:
                break;
            }
            choiceHistory[177] = generation;
            if (lookahead) {
                choiceHistory[178] = generation;
            }
            break;
        }
        default:
            choiceHistory[178] = generation;
            break;
        }
        consumeToken(124);
        switch ((currentKind==-1)?peekNextKind():currentKind) {
        case 5:
        case 29:
        case 64:
        case 111:
        case 117:
        case 120:
        case 121:
        case 122:
        case 124:
        case 135:
        case 136:
        case 138: {
            quantifier: switch ((currentKind==-1)?peekNextKind():currentKind) {
            case 5:
            case 29: {
                noMatch: {
                    switch ((currentKind==-1)?peekNextKind():currentKind) {
                    case 5:
                        break;
                    case 29: {
                        consumeToken(29);
                        if (lookahead) {
                            break;
                        }
                        break quantifier;
                    }
                    default:
                        break noMatch;
                    }
                    consumeToken(5);
                    if (!lookahead) {
                        break;
                    }
                }
                choiceHistory[179] = generation;
                consumeToken(-1);
                throw new ParseException();
            }
            default:
                choiceHistory[180] = generation;
                break;
            }
            noArguments: {
                switch ((currentKind==-1)?peekNextKind():currentKind) {
                case 64:
                case 111:
                case 117:
                case 120:
                case 121:
                case 122:
                case 124:
                case 135:
                case 136: {
                    parseArgumentList();
                    if (lookahead) {
                        break;
                    }
                    consumeToken(125);
                    return;
                }
                case 138:
                    break;
                default:
                    break noArguments;
                }
                consumeToken(138);
                if (!lookahead) {
                    break;
                }
            }
            choiceHistory[181] = generation;
            consumeToken(-1);
            throw new ParseException();
        }
        default:
            choiceHistory[182] = generation;
            break;
        }
        consumeToken(125);
    }

    final static void parseArgumentList() throws ParseException {
        parseValueList2();
    }

    /**
     * The name has the same one-to-three-part form as in parseFunctionCall, but the body is fixed:
     * 124, 135, 125, with no other argument form.
     */
    final static void parseAggregateCall() throws ParseException {
        boolean lookahead = lookingAhead;
        parseIdentifier();
        switch ((currentKind==-1)?peekNextKind():currentKind) {
        case 132: {
            consumeToken(132);
            parseIdentifier();
            switch ((currentKind==-1)?peekNextKind():currentKind) {
            case 132: {
                consumeToken(132);
                parseIdentifier();
                if (lookahead) {
                    break;
                }
                consumeToken(124);
                consumeToken(135);
                consumeToken(125);
                return;
            }
            default:
                break;
            }
            choiceHistory[183] = generation;
            if (lookahead) {
                choiceHistory[184] = generation;
            }
            break;
        }
        default:
            choiceHistory[184] = generation;
            break;
        }
        consumeToken(124);
        consumeToken(135);
        consumeToken(125);
    }
}
