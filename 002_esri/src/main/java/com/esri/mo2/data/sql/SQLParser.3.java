package com.esri.mo2.data.sql;

import com.esri.mo2.ui.cmn.Action;

/**
 * Recursive-descent parser that keeps all of its state in static fields, so only one parse can run
 * at a time in a class loader. Every rule reads the next kind as currentKind, falling back to
 * peekNextKind only when currentKind is -1. Each rule copies lookingAhead into before on entry.
 * With it clear, the returns gated on !before end the rule once a branch is complete. With it set,
 * those returns are skipped and control runs on to the following consumes or to the throw.
 */
public class SQLParser implements ParserConstants {

    private static boolean initialized = false;

    static TokenManager tokenManager;
    static Token token;
    static Token nextToken;
    private static int currentKind;
    private static Token scanToken;
    private static Token lastScanToken;
    private static boolean errorFlag;
    /**
     * Stamped into choiceHistory at each choice point. This class uses slots 74 to 127, one fixed
     * slot per choice point, and every slot must stay below the array length of 185.
     */
    private static int generation;
    // token generation recorded where a choice point falls through to its default
    private static final int[] choiceHistory = new int[185];

    private static boolean lookaheadActive = false;

    public static boolean lookingAhead;

    /**
     * A statement is either 124 select body 125 or an expression list.
     */
    static final void parseStatement() throws ParseException {
        boolean before = lookingAhead;
        // Kind 124 also opens a parenthesised primary, which the switch below would hand to
        // parseExpressionList, so this try has to run first. It is the only try in this class
        // given Integer.MAX_VALUE as its depth rather than 2.
        if (tryRule4(Integer.MAX_VALUE)) {
            consumeToken(124);
            parseSelectBody2();
            consumeToken(125);
            if (!before) {
                return;
            }
        }
        // These are the kinds that can begin parseExpressionList: 62 from parseNotExpression2,
        // plus 64, 93, 111, 117, 120, 121, 124 and the signs 135 and 136 from parseUnary2. This
        // list must change whenever either of those rules changes.
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
            case 62:
            case 64:
            case 93:
            case 111:
            case 117:
            case 120:
            case 121:
            case 124:
            case 135:
            case 136:
                parseExpressionList();
                if (before) {
                    break;
                }
                return;
            default:
                break;
        }
        choiceHistory[74] = generation;
        // No alternative matched. -1 is the value currentKind holds when no kind is cached, and no
        // switch in this class matches it.
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * The shape is 50 53 alias, then an optional 124 aliasList {126 aliasList} 125. After that
     * comes either 102 124 value lists 125 or a select body starting at 89, closed by 123.
     */
    static final void parseFromClause() throws ParseException {
        boolean before = lookingAhead;
        consumeToken(50);
        consumeToken(53);
        parseAlias();
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
            case 124:
                {
                    consumeToken(124);
                    parseAliasList();
                    // The parenthesised list needs at least one parseAliasList, and each further
                    // one must be preceded by 126.
                    do {
                        l3: {
                            switch (currentKind == -1 ? peekNextKind() : currentKind) {
                                case 126:
                                    if (before) {
                                        break;
                                    }
                                    break l3;
                                default:
                                    break;
                            }
                            choiceHistory[75] = generation;
                            if (!before) {
                                break;
                            }
                        }
                        consumeToken(126);
                        parseAliasList();
                    } while (!before);
                    consumeToken(125);
                    if (before) {
                        choiceHistory[76] = generation;
                    }
                    break;
                }
            default:
                choiceHistory[76] = generation;
                break;
        }
        l5: {
            switch (currentKind == -1 ? peekNextKind() : currentKind) {
                // Kind 89 is left unconsumed here, because parseSelectBody2 goes through
                // parseQuery, which consumes 89 itself.
                case 89:
                    break;
                case 102:
                    {
                        consumeToken(102);
                        consumeToken(124);
                        parseValueList3();
                        consumeToken(125);
                        if (before) {
                            break;
                        }
                        consumeToken(123);
                        return;
                    }
                default:
                    break l5;
            }
            parseSelectBody2();
            if (!before) {
                consumeToken(123);
                return;
            }
        }
        choiceHistory[77] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * The shape is 27, optional 42, alias, optional 117, optional 106 condition, then 123.
     */
    static final void parseJoinClause2() throws ParseException {
        boolean before = lookingAhead;
        consumeToken(27);
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
            case 42:
                {
                    consumeToken(42);
                    if (before) {
                        choiceHistory[78] = generation;
                    }
                    break;
                }
            default:
                choiceHistory[78] = generation;
                break;
        }
        parseAlias();
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
            case 117:
                {
                    consumeToken(117);
                    if (before) {
                        choiceHistory[79] = generation;
                    }
                    break;
                }
            default:
                choiceHistory[79] = generation;
                break;
        }
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
            case 106:
                {
                    consumeToken(106);
                    l4: {
                        switch (currentKind == -1 ? peekNextKind() : currentKind) {
                            // After 106, the condition is either the fixed run 21 66 117 or a
                            // parseOrExpression; any other kind throws.
                            case 21:
                                break;
                            case 37:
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
                                {
                                    parseOrExpression();
                                    if (before) {
                                        break;
                                    }
                                    consumeToken(123);
                                    return;
                                }
                            default:
                                break l4;
                        }
                        consumeToken(21);
                        consumeToken(66);
                        consumeToken(117);
                        if (!before) {
                            break;
                        }
                    }
                    choiceHistory[80] = generation;
                    consumeToken(-1);
                    throw new ParseException();
                }
            default:
                choiceHistory[81] = generation;
                break;
        }
        consumeToken(123);
    }

    /**
     * A select body must be followed by 123.
     */
    static final void parseEndClause() throws ParseException {
        parseSelectBody2();
        consumeToken(123);
    }

    /**
     * This rule takes one or more parseAndExpression2 operands separated by 69.
     */
    static final void parseExpressionList() throws ParseException {
        boolean before = lookingAhead;
        parseAndExpression2();
        // With lookingAhead clear, this loop repeats while the next kind is 69 and returns as soon
        // as it is not. With it set, the body runs exactly once and consumes a 69 whatever comes
        // next. The other list loops in this class have the same shape.
        do {
            l1: {
                switch (currentKind == -1 ? peekNextKind() : currentKind) {
                    case 69:
                        if (before) {
                            break;
                        }
                        break l1;
                    default:
                        break;
                }
                choiceHistory[82] = generation;
                if (!before) {
                    return;
                }
            }
            consumeToken(69);
            parseAndExpression2();
        } while (!before);
    }

    /**
     * This rule takes one or more parseNotExpression2 operands separated by 6.
     */
    static final void parseAndExpression2() throws ParseException {
        boolean before = lookingAhead;
        parseNotExpression2();
        do {
            l1: {
                switch (currentKind == -1 ? peekNextKind() : currentKind) {
                    case 6:
                        if (before) {
                            break;
                        }
                        break l1;
                    default:
                        break;
                }
                choiceHistory[83] = generation;
                if (!before) {
                    return;
                }
            }
            consumeToken(6);
            parseNotExpression2();
        } while (!before);
    }

    /**
     * At most one leading 62 is taken. In 62 62 x, the second 62 reaches parseUnary2, which has no
     * case for 62 and throws.
     */
    static final void parseNotExpression2() throws ParseException {
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
            case 62:
                {
                    consumeToken(62);
                    // With lookingAhead clear, slot 84 is stamped only when the 62 is absent. With
                    // it set, the slot is stamped either way. The other optional single kinds in
                    // this class follow the same rule.
                    if (lookingAhead) {
                        choiceHistory[84] = generation;
                    }
                    break;
                }
            default:
                choiceHistory[84] = generation;
                break;
        }
        parseComparison2();
    }

    /*
     * Additive followed by an optional comparison, IN, BETWEEN, LIKE or IS [NOT] NULL part.
     */
    static final void parseComparison2() throws ParseException {
        boolean before = lookingAhead;
        parseAdditive2();
        // The labels are every kind that can open the optional tail: the operators 134 and 145 to
        // 151, and 11, 48, 54, 56 and 62, which begin the BETWEEN, IN, IS and LIKE forms. Any
        // other kind leaves the additive expression standing alone.
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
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
            case 151:
                {
                    switch (currentKind == -1 ? peekNextKind() : currentKind) {
                        case 134:
                        case 145:
                        case 146:
                        case 147:
                        case 148:
                        case 149:
                        case 150:
                        case 151:
                            parseComparisonOperator();
                            parseAdditive2();
                            if (before) {
                                break;
                            }
                            return;
                        default:
                            break;
                    }
                    choiceHistory[85] = generation;
                    // parseInClause, parseBetweenClause2 and parseLikeClause each accept an
                    // optional kind 62 before their own kind (48, 11 or 56), so the next kind
                    // alone cannot separate them. Each is handed to its tryRule call with 2, in
                    // this order, and the first that succeeds is parsed.
                    if (tryRule5(2)) {
                        parseInClause();
                        if (!before) {
                            break;
                        }
                    }
                    if (tryRule6(2)) {
                        parseBetweenClause2();
                        if (!before) {
                            break;
                        }
                    }
                    if (tryRule7(2)) {
                        parseLikeClause();
                        if (!before) {
                            break;
                        }
                    }
                    // parseIsNullClause2 always starts with 54 and never with 62, so a single-kind
                    // switch is enough here. The throw below is reached when a tail kind was seen
                    // but none of the four forms matched it.
                    switch (currentKind == -1 ? peekNextKind() : currentKind) {
                        case 54:
                            parseIsNullClause2();
                            if (before) {
                                break;
                            }
                            return;
                        default:
                            break;
                    }
                    choiceHistory[86] = generation;
                    consumeToken(-1);
                    throw new ParseException();
                }
            default:
                choiceHistory[87] = generation;
                break;
        }
    }

    /**
     * This rule takes one or more expression lists separated by 126.
     */
    static final void parseValueList3() throws ParseException {
        boolean before = lookingAhead;
        parseExpressionList();
        do {
            l1: {
                switch (currentKind == -1 ? peekNextKind() : currentKind) {
                    case 126:
                        if (before) {
                            break;
                        }
                        break l1;
                    default:
                        break;
                }
                choiceHistory[88] = generation;
                if (!before) {
                    return;
                }
            }
            consumeToken(126);
            parseExpressionList();
        } while (!before);
    }

    /**
     * The shape is optional 62, then 48 124 values 125. The value list cannot be empty.
     */
    static final void parseInClause() throws ParseException {
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
            case 62:
                {
                    consumeToken(62);
                    if (lookingAhead) {
                        choiceHistory[89] = generation;
                    }
                    break;
                }
            default:
                choiceHistory[89] = generation;
                break;
        }
        consumeToken(48);
        consumeToken(124);
        parseValueList3();
        consumeToken(125);
    }

    static final void parseBetweenClause2() throws ParseException {
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
            case 62:
                {
                    consumeToken(62);
                    if (lookingAhead) {
                        choiceHistory[90] = generation;
                    }
                    break;
                }
            default:
                choiceHistory[90] = generation;
                break;
        }
        // parseBetweenClause2 takes kind 6 between its bounds, and its bounds come from
        // parseAdditive2 rather than parseAndExpression2. So in x 11 a 6 b 6 c, the first 6
        // belongs to the BETWEEN and only the second joins an AND operand.
        consumeToken(11);
        parseAdditive2();
        consumeToken(6);
        parseAdditive2();
    }

    /**
     * The shape is optional 62, then 56 and one additive operand.
     */
    static final void parseLikeClause() throws ParseException {
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
            case 62:
                {
                    consumeToken(62);
                    if (lookingAhead) {
                        choiceHistory[91] = generation;
                    }
                    break;
                }
            default:
                choiceHistory[91] = generation;
                break;
        }
        consumeToken(56);
        parseAdditive2();
    }

    /**
     * The shape is 54, optional 62, then 64.
     */
    static final void parseIsNullClause2() throws ParseException {
        consumeToken(54);
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
            case 62:
                {
                    consumeToken(62);
                    if (lookingAhead) {
                        choiceHistory[92] = generation;
                    }
                    break;
                }
            default:
                choiceHistory[92] = generation;
                break;
        }
        consumeToken(64);
    }

    /**
     * This rule is a chain of parseMultiplicative2 operands joined by 135, 136 or 137, with
     * operators taken left to right. Operator 140 binds tighter than 138 and 139, which bind
     * tighter than 135 to 137. For example, a 135 b 138 c 140 d groups as a 135 (b 138 (c 140 d)).
     */
    static final void parseAdditive2() throws ParseException {
        boolean before = lookingAhead;
        parseMultiplicative2();
        do {
            l1: {
                switch (currentKind == -1 ? peekNextKind() : currentKind) {
                    case 135:
                    case 136:
                    case 137:
                        if (before) {
                            break;
                        }
                        break l1;
                    default:
                        break;
                }
                choiceHistory[93] = generation;
                if (!before) {
                    return;
                }
            }
            l3: {
                l4: {
                    l5: {
                        // This switch repeats the outer test to pick which operator to consume.
                        // Its default can only be reached with lookingAhead set, because only then
                        // does the body run when the outer test found no operator.
                        switch (currentKind == -1 ? peekNextKind() : currentKind) {
                            case 135:
                                {
                                    consumeToken(135);
                                    if (before) {
                                        break;
                                    }
                                    break l3;
                                }
                            case 136:
                                break;
                            case 137:
                                break l5;
                            default:
                                break l4;
                        }
                        consumeToken(136);
                        if (!before) {
                            break l3;
                        }
                    }
                    consumeToken(137);
                    if (!before) {
                        break l3;
                    }
                }
                choiceHistory[94] = generation;
                consumeToken(-1);
                throw new ParseException();
            }
            parseMultiplicative2();
        } while (!before);
    }

    /**
     * This rule is a chain of parseConcat operands joined by 138 or 139.
     */
    static final void parseMultiplicative2() throws ParseException {
        boolean before = lookingAhead;
        parseConcat();
        do {
            l1: {
                switch (currentKind == -1 ? peekNextKind() : currentKind) {
                    case 138:
                    case 139:
                        if (before) {
                            break;
                        }
                        break l1;
                    default:
                        break;
                }
                choiceHistory[95] = generation;
                if (!before) {
                    return;
                }
            }
            l3: {
                l4: {
                    switch (currentKind == -1 ? peekNextKind() : currentKind) {
                        case 138:
                            {
                                consumeToken(138);
                                if (before) {
                                    break;
                                }
                                break l3;
                            }
                        case 139:
                            break;
                        default:
                            break l4;
                    }
                    consumeToken(139);
                    if (!before) {
                        break l3;
                    }
                }
                choiceHistory[96] = generation;
                consumeToken(-1);
                throw new ParseException();
            }
            parseConcat();
        } while (!before);
    }

    /**
     * This rule is a chain of parseUnary2 operands joined by 140.
     */
    static final void parseConcat() throws ParseException {
        boolean before = lookingAhead;
        parseUnary2();
        do {
            l1: {
                switch (currentKind == -1 ? peekNextKind() : currentKind) {
                    case 140:
                        if (before) {
                            break;
                        }
                        break l1;
                    default:
                        break;
                }
                choiceHistory[97] = generation;
                if (!before) {
                    return;
                }
            }
            consumeToken(140);
            parseUnary2();
        } while (!before);
    }

    /**
     * Kinds 64, 93, 111, 117, 120, 121 and 124 go straight to the primary. Any other kind, apart
     * from a sign, throws.
     */
    static final void parseUnary2() throws ParseException {
        boolean before = lookingAhead;
        l1: {
            switch (currentKind == -1 ? peekNextKind() : currentKind) {
                case 64:
                case 93:
                case 111:
                case 117:
                case 120:
                case 121:
                case 124:
                    break;
                case 135:
                case 136:
                    l3: {
                        l4: {
                            switch (currentKind == -1 ? peekNextKind() : currentKind) {
                                case 135:
                                    {
                                        consumeToken(135);
                                        if (before) {
                                            break;
                                        }
                                        break l3;
                                    }
                                case 136:
                                    break;
                                default:
                                    break l4;
                            }
                            consumeToken(136);
                            if (!before) {
                                break l3;
                            }
                        }
                        choiceHistory[98] = generation;
                        consumeToken(-1);
                        throw new ParseException();
                    }
                    // Only one sign is taken. The primary follows at once, and parsePrimary2's
                    // switches have no case for 135 or 136.
                    parsePrimary2();
                    if (before) {
                        break;
                    }
                    return;
                default:
                    break l1;
            }
            parsePrimary2();
            if (!before) {
                return;
            }
        }
        choiceHistory[99] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    static final void parsePrimary2() throws ParseException {
        boolean before = lookingAhead;
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
            case 64:
                {
                    consumeToken(64);
                    if (before) {
                        break;
                    }
                    return;
                }
            default:
                break;
        }
        choiceHistory[103] = generation;
        // Three forms begin with kind 117: 117 followed by one of 141 to 144, the call form 117
        // 124 arguments 125, and the plain or 132-qualified name in the switch below. Both tries
        // must run before that switch, because its 117 case takes only an optional 132 and would
        // stop after the name.
        if (tryRule8(2)) {
            consumeToken(117);
            // The same label chain as parseComparisonOperator applies here: exactly one of 141 to
            // 144 is consumed.
            l2: {
                l3: {
                    l4: {
                        switch (currentKind == -1 ? peekNextKind() : currentKind) {
                            case 141:
                                {
                                    consumeToken(141);
                                    if (before) {
                                        break;
                                    }
                                    return;
                                }
                            case 142:
                                break;
                            case 143:
                                break l4;
                            case 144:
                                break l3;
                            default:
                                break l2;
                        }
                        consumeToken(142);
                        if (!before) {
                            return;
                        }
                    }
                    consumeToken(143);
                    if (!before) {
                        return;
                    }
                }
                consumeToken(144);
                if (!before) {
                    return;
                }
            }
            choiceHistory[100] = generation;
            consumeToken(-1);
            throw new ParseException();
        }
        if (tryRule9(2)) {
            consumeToken(117);
            consumeToken(124);
            parseArguments();
            consumeToken(125);
            if (!before) {
                return;
            }
        }
        l6: {
            l7: {
                l8: {
                    l9: {
                        switch (currentKind == -1 ? peekNextKind() : currentKind) {
                            case 93:
                                break l6;
                            case 111:
                                {
                                    consumeToken(111);
                                    if (before) {
                                        break;
                                    }
                                    return;
                                }
                            case 117:
                                {
                                    consumeToken(117);
                                    switch (currentKind == -1 ? peekNextKind() : currentKind) {
                                        case 132:
                                            {
                                                consumeToken(132);
                                                consumeToken(117);
                                                if (before) {
                                                    break;
                                                }
                                                return;
                                            }
                                        default:
                                            break;
                                    }
                                    choiceHistory[101] = generation;
                                    if (before) {
                                        break l6;
                                    }
                                    return;
                                }
                            case 120:
                                break l9;
                            case 121:
                                break;
                            case 124:
                                break l8;
                            default:
                                break l7;
                        }
                        consumeToken(121);
                        if (!before) {
                            return;
                        }
                    }
                    consumeToken(120);
                    if (!before) {
                        return;
                    }
                }
                consumeToken(124);
                parseExpressionList();
                consumeToken(125);
                if (!before) {
                    return;
                }
            }
            choiceHistory[104] = generation;
            consumeToken(-1);
            throw new ParseException();
        }
        // After kind 93, exactly one of 141, 142, 143 or 144 is required; any other kind throws.
        consumeToken(93);
        l12: {
            l13: {
                l14: {
                    switch (currentKind == -1 ? peekNextKind() : currentKind) {
                        case 141:
                            {
                                consumeToken(141);
                                if (before) {
                                    break;
                                }
                                return;
                            }
                        case 142:
                            break;
                        case 143:
                            break l14;
                        case 144:
                            break l13;
                        default:
                            break l12;
                    }
                    consumeToken(142);
                    if (!before) {
                        return;
                    }
                }
                consumeToken(143);
                if (!before) {
                    return;
                }
            }
            consumeToken(144);
            if (!before) {
                return;
            }
        }
        choiceHistory[102] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * This rule takes one to three identifiers separated by 132, for example 117 132 122 132 117.
     * A third 132 is left for the caller.
     */
    static final void parseAliasList() throws ParseException {
        boolean before = lookingAhead;
        parseIdentifier();
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
            case 132:
                {
                    consumeToken(132);
                    parseIdentifier();
                    switch (currentKind == -1 ? peekNextKind() : currentKind) {
                        case 132:
                            {
                                consumeToken(132);
                                parseIdentifier();
                                if (before) {
                                    break;
                                }
                                return;
                            }
                        default:
                            break;
                    }
                    choiceHistory[105] = generation;
                    if (before) {
                        break;
                    }
                    return;
                }
            default:
                break;
        }
        choiceHistory[106] = generation;
    }

    /**
     * Only kinds 117 and 122 are accepted.
     */
    static final void parseIdentifier() throws ParseException {
        boolean before = lookingAhead;
        l1: {
            switch (currentKind == -1 ? peekNextKind() : currentKind) {
                case 117:
                    {
                        consumeToken(117);
                        if (before) {
                            break;
                        }
                        return;
                    }
                case 122:
                    break;
                default:
                    break l1;
            }
            consumeToken(122);
            if (!before) {
                return;
            }
        }
        choiceHistory[107] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * Exactly one of 134 or 145 to 151 is accepted.
     */
    static final void parseComparisonOperator() throws ParseException {
        boolean before = lookingAhead;
        // Each break to a label skips the consumes nested inside that label and lands on the
        // consume for the kind just seen; 145 breaks the switch itself and lands on the first one.
        // With lookingAhead clear, every consume is followed by a return, so exactly one operator
        // kind is taken.
        l1: {
            l2: {
                l3: {
                    l4: {
                        l5: {
                            l6: {
                                l7: {
                                    switch (currentKind == -1 ? peekNextKind() : currentKind) {
                                        case 134:
                                            {
                                                consumeToken(134);
                                                if (before) {
                                                    break;
                                                }
                                                return;
                                            }
                                        case 145:
                                            break;
                                        case 146:
                                            break l7;
                                        case 147:
                                            break l6;
                                        case 148:
                                            break l5;
                                        case 149:
                                            break l4;
                                        case 150:
                                            break l3;
                                        case 151:
                                            break l2;
                                        default:
                                            break l1;
                                    }
                                    consumeToken(145);
                                    if (!before) {
                                        return;
                                    }
                                }
                                consumeToken(146);
                                if (!before) {
                                    return;
                                }
                            }
                            consumeToken(147);
                            if (!before) {
                                return;
                            }
                        }
                        consumeToken(148);
                        if (!before) {
                            return;
                        }
                    }
                    consumeToken(149);
                    if (!before) {
                        return;
                    }
                }
                consumeToken(150);
                if (!before) {
                    return;
                }
            }
            consumeToken(151);
            if (!before) {
                return;
            }
        }
        choiceHistory[108] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * This rule takes one or two identifiers separated by 132.
     */
    static final void parseAlias() throws ParseException {
        parseIdentifier();
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
            case 132:
                {
                    consumeToken(132);
                    parseIdentifier();
                    if (lookingAhead) {
                        break;
                    }
                    return;
                }
            default:
                break;
        }
        choiceHistory[109] = generation;
    }

    /**
     * This rule needs at least one parseSubquery, with 126 between items.
     */
    static final void parseColumnList() throws ParseException {
        boolean before = lookingAhead;
        parseSubquery();
        do {
            l1: {
                switch (currentKind == -1 ? peekNextKind() : currentKind) {
                    case 126:
                        if (before) {
                            break;
                        }
                        break l1;
                    default:
                        break;
                }
                choiceHistory[110] = generation;
                if (!before) {
                    return;
                }
            }
            consumeToken(126);
            parseSubquery();
        } while (!before);
    }

    /**
     * This rule accepts either a lone 117, or 111 with an optional single sign before it, for
     * example 136 111.
     */
    static final void parseTableReference() throws ParseException {
        boolean before = lookingAhead;
        l1: {
            switch (currentKind == -1 ? peekNextKind() : currentKind) {
                case 111:
                case 135:
                case 136:
                    break;
                case 117:
                    {
                        consumeToken(117);
                        if (before) {
                            break;
                        }
                        return;
                    }
                default:
                    break l1;
            }
            l3: switch (currentKind == -1 ? peekNextKind() : currentKind) {
                case 135:
                case 136:
                    {
                        l4: {
                            switch (currentKind == -1 ? peekNextKind() : currentKind) {
                                case 135:
                                    {
                                        consumeToken(135);
                                        if (before) {
                                            break;
                                        }
                                        break l3;
                                    }
                                case 136:
                                    break;
                                default:
                                    break l4;
                            }
                            consumeToken(136);
                            if (!before) {
                                break;
                            }
                        }
                        choiceHistory[111] = generation;
                        consumeToken(-1);
                        throw new ParseException();
                    }
                default:
                    choiceHistory[112] = generation;
                    break;
            }
            consumeToken(111);
            if (!before) {
                return;
            }
        }
        choiceHistory[113] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * The shape is 117, then, when the next kind is in the set below, an optional 48, an optional
     * 72, a data type and an optional 26 or 127 followed by an expression list. For any other next
     * kind, only the 117 is consumed.
     */
    static final void parseSubquery() throws ParseException {
        boolean before = lookingAhead;
        consumeToken(117);
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
            case 12:
            case 13:
            case 15:
            case 23:
            case 40:
            case 48:
            case 51:
            case 61:
            case 65:
            case 72:
            case 80:
            case 103:
            case 104:
            case 117:
            case 122:
                switch (currentKind == -1 ? peekNextKind() : currentKind) {
                    case 48:
                        {
                            consumeToken(48);
                            if (before) {
                                choiceHistory[114] = generation;
                            }
                            break;
                        }
                    default:
                        choiceHistory[114] = generation;
                        break;
                }
                switch (currentKind == -1 ? peekNextKind() : currentKind) {
                    case 72:
                        {
                            consumeToken(72);
                            if (before) {
                                choiceHistory[115] = generation;
                            }
                            break;
                        }
                    default:
                        choiceHistory[115] = generation;
                        break;
                }
                parseDataType();
                switch (currentKind == -1 ? peekNextKind() : currentKind) {
                    case 26:
                    case 127:
                        l5: {
                            l6: {
                                switch (currentKind == -1 ? peekNextKind() : currentKind) {
                                    case 26:
                                        break;
                                    case 127:
                                        {
                                            consumeToken(127);
                                            if (before) {
                                                break;
                                            }
                                            break l5;
                                        }
                                    default:
                                        break l6;
                                }
                                consumeToken(26);
                                if (!before) {
                                    break l5;
                                }
                            }
                            choiceHistory[116] = generation;
                            consumeToken(-1);
                            throw new ParseException();
                        }
                        parseExpressionList();
                        if (before) {
                            break;
                        }
                        return;
                    default:
                        break;
                }
                choiceHistory[117] = generation;
                if (before) {
                    break;
                }
                return;
            default:
                break;
        }
        choiceHistory[118] = generation;
    }

    /**
     * The list must hold at least one expression. An empty 124 125 carries 125 down to
     * parseUnary2, which has no case for it and throws.
     */
    static final void parseArguments() throws ParseException {
        parseValueList3();
    }

    /**
     * The order is parseQuery, an optional update clause (70), then an optional create index (41).
     * The two optional parts are accepted only in that order.
     */
    static final void parseSelectBody2() throws ParseException {
        boolean before = lookingAhead;
        parseQuery();
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
            case 70:
                parseUpdateClause();
                if (before) {
                    choiceHistory[119] = generation;
                }
                break;
            default:
                choiceHistory[119] = generation;
                break;
        }
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
            case 41:
                parseCreateIndex();
                if (before) {
                    break;
                }
                return;
            default:
                break;
        }
        choiceHistory[120] = generation;
    }

    /**
     * The accepted order after 89 is: optional 5 or 29, the statement list, optional table list
     * (53), the order-by list, optional where (106), optional join (19 or 94), optional group
     * (45), and optional create clause (52, 59 or 99). Each optional part is chosen by the single
     * next kind, so the order of these switches is the only clause order accepted.
     */
    static final void parseQuery() throws ParseException {
        boolean before = lookingAhead;
        consumeToken(89);
        l1: switch (currentKind == -1 ? peekNextKind() : currentKind) {
            case 5:
            case 29:
                {
                    l2: {
                        // At most one of 5 or 29 may follow 89.
                        switch (currentKind == -1 ? peekNextKind() : currentKind) {
                            case 5:
                                {
                                    consumeToken(5);
                                    if (before) {
                                        Action.popupCount++;
                                        break;
                                    }
                                    break l1;
                                }
                            case 29:
                                break;
                            default:
                                break l2;
                        }
                        consumeToken(29);
                        if (!before) {
                            break;
                        }
                    }
                    choiceHistory[121] = generation;
                    consumeToken(-1);
                    throw new ParseException();
                }
            default:
                choiceHistory[122] = generation;
                break;
        }
        parseStatementList();
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
            case 53:
                parseTableList();
                if (before) {
                    choiceHistory[123] = generation;
                }
                break;
            default:
                choiceHistory[123] = generation;
                break;
        }
        parseOrderByList();
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
            case 106:
                parseWhereClause();
                if (before) {
                    choiceHistory[124] = generation;
                }
                break;
            default:
                choiceHistory[124] = generation;
                break;
        }
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
            case 19:
            case 94:
                parseJoinClause3();
                if (before) {
                    choiceHistory[125] = generation;
                }
                break;
            default:
                choiceHistory[125] = generation;
                break;
        }
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
            case 45:
                parseGroupByClause();
                if (before) {
                    choiceHistory[126] = generation;
                }
                break;
            default:
                choiceHistory[126] = generation;
                break;
        }
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
            case 52:
            case 59:
            case 99:
                parseCreateClause();
                if (before) {
                    break;
                }
                return;
            default:
                break;
        }
        choiceHistory[127] = generation;
    }
}
