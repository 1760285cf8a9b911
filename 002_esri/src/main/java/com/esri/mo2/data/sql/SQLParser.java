/*
 * Checks text against a SQL-style grammar without building any result: each rule method consumes
 * tokens in a fixed order and either returns normally or throws ParseException, and checkWhere
 * wraps a filter clause in a fixed statement before running the rules. All state is static, so
 * token (the last consumed token), currentKind (the cached kind of the next token) and generation
 * (a count of successful consumes) are shared by every method. Where one token cannot pick a
 * branch, a tryRule method runs a boolean scan ahead on scanToken without consuming anything, and
 * records where that scan started in lookaheadStates. On a mismatch, generateParseException builds
 * the expected-token lists from three sources: the choice points stamped at the current
 * generation, the firstSet tables, and replays of the saved scans. A parser is constructed once,
 * and every later input goes through reInit.
 */
package com.esri.mo2.data.sql;

import java.io.StringReader;
import com.esri.mo2.ui.cmn.Action;
import java.io.InputStream;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Every field and rule is static, so an instance exists only to run a constructor once; the rules
 * need no instance, which is how checkWhere calls parseStatement2.
 */
public class SQLParser
    implements ParserConstants
{
    /**
     * Saved starting point of one lookahead attempt. position is the last generation it applies
     * to, token is where scanning began, depth is its token limit, and next chains further states
     * for the same slot.
     *
     * Node in a chain linked through next; lookaheadStates holds 21 such entries.
     */
    static final class LookaheadState
    {
        /**
         * saveLookaheadState sets this to generation plus the number of tokens the scan read
         * beyond token. A node stays live while this is above generation: saveLookaheadState skips
         * live nodes and fillLookaheadStates replays only them. For example, at generation 40 a
         * depth-2 scan that read two new tokens gets position 42, so the node is live at
         * generation 41 and reusable from 42 on.
         */
        int position;
        /**
         * The token that was current when the scan began; a replay restarts scanToken and
         * lastScanToken here. consumeToken sets it to null on nodes whose position has fallen
         * below generation, so those nodes stop holding the token chain.
         */
        Token token;
        /**
         * The budget the scan started with; fillLookaheadStates copies it back into
         * lookaheadDepth, so the replay stops where the original scan could.
         */
        int depth;
        LookaheadState next;
    }

        /**
         * Checks a WHERE clause by parsing it as part of a full SELECT statement.
         * Characters above \u0080 are replaced by 'A' before parsing.
         */
        public static boolean checkWhere(String s)
            throws ParseException
        {
            boolean flag = lookingAhead;
            StringBuffer stringbuffer = new StringBuffer(s.length());
            int i = 0;
            do
            {
                if(i >= s.length())
                    break;
                // Each char above '\200' (code 128) becomes 'A' and every other char is copied, so
                // the text keeps its length; for example "NAME = 'café'" is parsed as "NAME =
                // 'cafA'".
                if(s.charAt(i) > '\200')
                {
                    stringbuffer.append('A');
                    if(flag)
                        stringbuffer.append(s.charAt(i));
                } else
                {
                    stringbuffer.append(s.charAt(i));
                }
                i++;
            } while(!flag);
            // The clause becomes the tail of the fixed statement SELECT * FROM T_NAME WHERE,
            // followed by the text "\n;\n;\n", so it must parse in the place a WHERE clause takes
            // in that statement; the table name only adds tokens and is not looked up anywhere in
            // this class.
            String s1 = (new StringBuffer()).append("SELECT * FROM T_NAME WHERE ").append(stringbuffer.toString()).append("\n;\n;\n").toString();
            SQLParser sqlparser = null;
            // debugTrace starts false and the String constructor sets it to true. So the first
            // call constructs the parser, and every later call reuses the static state through
            // reInit. A second constructor call would throw Error, because initialized is already
            // set.
            if(debugTrace)
            {
                sqlparser = instance;
                // reInit(Reader) is static, so this call works on the shared state whatever
                // sqlparser refers to. It also resets generation and choiceHistory, so stamps left
                // by an earlier check cannot leak into this check's error report.
                sqlparser.reInit(new StringReader(s1));
            } else
            {
                sqlparser = new SQLParser(s1);
            }
            // parseStatement2 reads the static state set up above, and sqlparser is not used
            // again. Any syntax error escapes as ParseException, so reaching the return means the
            // rules matched a statement from the start of the text; this method does not check for
            // tokens left after that statement.
            parseStatement2();
            return true;
        }

        SQLParser(String s)
        {
            this(new StringReader(s));
            // Records that the one allowed construction has happened; from then on checkWhere
            // switches to reInit.
            debugTrace = true;
        }

    /**
     * Entry rule used by checkWhere: the first token picks one of three branches, and when none
     * applies the rule fails with a report of the kinds that were possible here.
     */
    static final void parseStatement2()
        throws ParseException
    {
        boolean flag = lookingAhead;
        // currentKind is -1 right after any consume, so the first switch at a new position calls
        // peekNextKind, which reads or fetches the next token and caches its kind. Later switches
        // at the same position reuse the cache. Every rule below reads the next kind this way.
        int i = currentKind == -1 ? peekNextKind() : currentKind;
        switch(i)
        {
        case 77:
            parseJoinClause4();
            // With lookingAhead false, which is its default, this return ends the rule once the
            // chosen branch has matched; the fall-through into the next case runs only when the
            // flag is set. The same flag-gated returns follow every branch in the rules below.
            if(!flag)
                return;
            // fall through
        case 43:
            parseSelectItem();
            if(!flag)
                return;
            // fall through
        case 10:
        // These 26 kinds are the ones parseStatements keeps looping on and the ones
        // parseStatement5 dispatches on, so the three lists hold the same kinds.
        case 16:
        case 18:
        case 25:
        case 27:
        case 38:
        case 39:
        case 41:
        case 44:
        case 47:
        case 50:
        case 57:
        case 58:
        case 64:
        case 68:
        case 78:
        case 83:
        case 85:
        case 87:
        case 89:
        case 90:
        case 100:
        case 107:
        case 117:
        case 120:
        case 130:
            parseStatements();
            if(!flag)
                return;
            break;
        }
        // Reached only when no case matched. Stamping slot 0 with generation makes
        // generateParseException add slot 0's firstSet row to the expected kinds. consumeToken(-1)
        // then raises the error: unless the next token has kind -1, it puts token back and throws
        // generateParseException(). The same stamp-then-consumeToken(-1) ending closes every
        // choice in the rules below.
        choiceHistory[0] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * Requires kind 25 and then the table references. parseStatement5 calls this only after it has
     * seen 25, so the first consume succeeds there.
     */
    static final void parseFromClause2()
        throws ParseException
    {
        consumeToken(25);
        parseTableReferences();
    }

    /**
     * Matches one or more items, each a parseColumnClause (117), parseFieldDef (22) or
     * parseRangeCondition (75) followed by kind 123. After them it takes any number of
     * parseJoinClause4 (77) and parseSelectItem (43) parts in any order, and it returns once the
     * next kind is neither 43 nor 77.
     */
    static final void parseTableReferences()
        throws ParseException
    {
        boolean flag = lookingAhead;
        while(true)
        {
            int i = currentKind == -1 ? peekNextKind() : currentKind;
            // The first item is required: any kind other than 117, 22 or 75 fails here with slot
            // 1.
            switch(i)
            {
            case 117:
                parseColumnClause();
                if(!flag)
                    break;
                // fall through
            case 22:
                parseFieldDef();
                if(!flag)
                    break;
                // fall through
            case 75:
                parseRangeCondition();
                if(!flag)
                    break;
                // fall through
            default:
                choiceHistory[1] = generation;
                consumeToken(-1);
                throw new ParseException();
            }
            // Every item must be closed by 123 before the next kind can start another item.
            consumeToken(123);
            // A 22, 75 or 117 after the 123 restarts the outer loop for one more item. For example
            // 117 … 123 22 … 123 77 … parses as two items and then one parseJoinClause4.
            i = currentKind == -1 ? peekNextKind() : currentKind;
            switch(i)
            {
            case 22:
            case 75:
            case 117:
                if(!flag)
                    continue;
                break;
            }
            // No further item follows, so slot 2 records that 22, 75 or 117 could have appeared
            // here; an error at this token then lists those kinds along with the kinds of the next
            // step.
            choiceHistory[2] = generation;
            while(true)
            {
                i = currentKind == -1 ? peekNextKind() : currentKind;
                switch(i)
                {
                case 43:
                case 77:
                    if(!flag)
                        break;
                    // fall through
                default:
                    // Neither 43 nor 77 follows: slot 3 records that they were possible, and the
                    // rule ends normally.
                    choiceHistory[3] = generation;
                    if(!flag)
                        return;
                    break;
                }
                i = currentKind == -1 ? peekNextKind() : currentKind;
                switch(i)
                {
                // Each trailing part returns control to the inner loop, which checks the next kind
                // again.
                case 77:
                    parseJoinClause4();
                    if(!flag)
                        continue;
                    // fall through
                case 43:
                    parseSelectItem();
                    if(!flag)
                        continue;
                    break;
                }
                break;
            }
            choiceHistory[4] = generation;
            consumeToken(-1);
            throw new ParseException();
        }
    }

    /**
     * After kind 117, one token picks the rest: 20 starts parseNamedType; a type-keyword kind, 117
     * or 122 starts parseAliasDecl; and 34 is a lone parseAsterisk. Any other kind fails with slot
     * 5.
     */
    static final void parseColumnClause()
        throws ParseException
    {
        boolean flag = lookingAhead;
        consumeToken(117);
        int i = currentKind == -1 ? peekNextKind() : currentKind;
        switch(i)
        {
        case 20:
            parseNamedType();
            if(!flag)
                return;
            // fall through
        case 12:
        // The kinds parseDataType can begin with: the eleven type keywords, plus 117 and 122 for
        // names.
        case 13:
        case 15:
        case 23:
        case 40:
        case 51:
        case 61:
        case 65:
        case 80:
        case 103:
        case 104:
        case 117:
        case 122:
            parseAliasDecl();
            if(!flag)
                return;
            // fall through
        case 34:
            parseAsterisk();
            if(!flag)
                return;
            break;
        }
        choiceHistory[5] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * Matches 22 117, then an optional parenthesised parseColumnList (124 … 125), then 54 and
     * parseSelectBody2.
     */
    static final void parseFieldDef()
        throws ParseException
    {
        boolean flag = lookingAhead;
        consumeToken(22);
        consumeToken(117);
        int i = currentKind == -1 ? peekNextKind() : currentKind;
        switch(i)
        {
        default:
            // Skipping the optional list still stamps slot 6. If the consumeToken(54) below then
            // fails, the error lists 54 together with the kinds in slot 6's row, which include the
            // kind that would have opened the list.
            choiceHistory[6] = generation;
            break;

        case 124:
            consumeToken(124);
            parseColumnList();
            consumeToken(125);
            if(flag)
                choiceHistory[6] = generation;
            break;
        }
        // 54 is required whether or not the list was present.
        consumeToken(54);
        parseSelectBody2();
    }

    /**
     * Same head as parseFieldDef, but starting with 77: 77 117 and an optional parenthesised
     * parseColumnList. After the head, either 123 ends the clause, or 54 leads into
     * parseTableSource.
     */
    static final void parseJoinClause4()
        throws ParseException
    {
        boolean flag = lookingAhead;
        consumeToken(77);
        consumeToken(117);
        int i = currentKind == -1 ? peekNextKind() : currentKind;
        switch(i)
        {
        default:
            choiceHistory[7] = generation;
            break;

        case 124:
            consumeToken(124);
            parseColumnList();
            consumeToken(125);
            if(flag)
                choiceHistory[7] = generation;
            break;
        }
        i = currentKind == -1 ? peekNextKind() : currentKind;
        // Any kind other than 123 or 54 after the head fails with slot 8.
        switch(i)
        {
        case 123:
            consumeToken(123);
            if(!flag)
                return;
            // fall through
        case 54:
            consumeToken(54);
            parseTableSource();
            if(!flag)
                return;
            break;
        }
        choiceHistory[8] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * An optional parseTableReferences, then parseHeader. parseGroupBody has the same body, using
     * slot 12 instead of 9.
     */
    static final void parseTableSource()
        throws ParseException
    {
        int i = currentKind == -1 ? peekNextKind() : currentKind;
        switch(i)
        {
        default:
            choiceHistory[9] = generation;
            break;

        // These are the kinds that can start an item of parseTableReferences. Any other kind skips
        // the references, stamping slot 9, and parseHeader then requires its own first kind.
        case 117:
        case 22:
        case 75:
            parseTableReferences();
            if(lookingAhead)
                choiceHistory[9] = generation;
            break;
        }
        parseHeader();
    }

    /**
     * Matches 43 117, an optional parenthesised parseColumnList, 83 and a parseDataType, then
     * either 123 or 54 followed by parseGroupBody.
     */
    static final void parseSelectItem()
        throws ParseException
    {
        boolean flag = lookingAhead;
        consumeToken(43);
        consumeToken(117);
        int i = currentKind == -1 ? peekNextKind() : currentKind;
        switch(i)
        {
        default:
            choiceHistory[10] = generation;
            break;

        case 124:
            consumeToken(124);
            parseColumnList();
            consumeToken(125);
            if(flag)
                choiceHistory[10] = generation;
            break;
        }
        // 83 is required between the head and the data type.
        consumeToken(83);
        parseDataType();
        i = currentKind == -1 ? peekNextKind() : currentKind;
        switch(i)
        {
        case 123:
            consumeToken(123);
            if(!flag)
                return;
            // fall through
        case 54:
            consumeToken(54);
            parseGroupBody();
            if(!flag)
                return;
            break;
        }
        choiceHistory[11] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * Same shape as parseTableSource: optional table references when the next kind is 117, 22 or
     * 75, then parseHeader; an absent list stamps slot 12.
     */
    static final void parseGroupBody()
        throws ParseException
    {
        int i = currentKind == -1 ? peekNextKind() : currentKind;
        switch(i)
        {
        default:
            choiceHistory[12] = generation;
            break;

        case 117:
        case 22:
        case 75:
            parseTableReferences();
            if(lookingAhead)
                choiceHistory[12] = generation;
            break;
        }
        parseHeader();
    }

    /**
     * A fixed sequence with no choice point: 75 35 124, a parseTableReference, 126, a second
     * parseTableReference, 125. A wrong kind fails inside consumeToken, which names that kind as
     * the expected one.
     */
    static final void parseRangeCondition()
        throws ParseException
    {
        consumeToken(75);
        consumeToken(35);
        consumeToken(124);
        parseTableReference();
        consumeToken(126);
        parseTableReference();
        consumeToken(125);
    }

    /**
     * A data type, an optional 62 64 pair, and then an optional default part made of 127 or 26
     * followed by parseExpressionList. When neither 127 nor 26 follows, slot 15 is stamped and the
     * rule ends without error.
     */
    static final void parseAliasDecl()
        throws ParseException
    {
        boolean flag = lookingAhead;
        parseDataType();
        int i = currentKind == -1 ? peekNextKind() : currentKind;
        // The 62 64 pair is optional. When it is absent, slot 13 is stamped and the next step is
        // tried on the same token.
        switch(i)
        {
        default:
            choiceHistory[13] = generation;
            break;

        case 62:
            consumeToken(62);
            consumeToken(64);
            if(flag)
                choiceHistory[13] = generation;
            break;
        }
        i = currentKind == -1 ? peekNextKind() : currentKind;
        switch(i)
        {
        case 26:
        case 127:
            // The outer case has already seen 127 or 26, so with lookingAhead false the default at
            // slot 14 cannot be reached from here.
            i = currentKind == -1 ? peekNextKind() : currentKind;
            switch(i)
            {
            case 127:
                consumeToken(127);
                if(!flag)
                    break;
                // fall through
            case 26:
                consumeToken(26);
                if(!flag)
                    break;
                // fall through
            default:
                choiceHistory[14] = generation;
                consumeToken(-1);
                throw new ParseException();
            }
            parseExpressionList();
            if(!flag)
                return;
            break;
        }
        choiceHistory[15] = generation;
    }

    /**
     * Like parseAliasDecl but starting with kind 20, and here the 127-or-26 part with its
     * expression list is required: without it slot 17 is stamped and the rule fails.
     */
    static final void parseNamedType()
        throws ParseException
    {
        boolean flag = lookingAhead;
        consumeToken(20);
        parseDataType();
        int i = currentKind == -1 ? peekNextKind() : currentKind;
        switch(i)
        {
        default:
            choiceHistory[16] = generation;
            break;

        case 62:
            consumeToken(62);
            consumeToken(64);
            if(flag)
                choiceHistory[16] = generation;
            break;
        }
        i = currentKind == -1 ? peekNextKind() : currentKind;
        // For example 20 <type> 127 <expressions> passes, while 20 <type> 123 fails at slot 17.
        switch(i)
        {
        case 127:
            consumeToken(127);
            if(!flag)
            {
                parseExpressionList();
                return;
            }
            // fall through
        case 26:
            consumeToken(26);
            if(!flag)
            {
                parseExpressionList();
                return;
            }
            break;
        }
        choiceHistory[17] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * Tries four alternatives in order. First, a type keyword chosen by one token. Second, 117
     * followed by 128 or 129, chosen by a two-token scan. Third, a parseAliasList closed by 128,
     * chosen by a scan of unlimited depth. Last, a lone 117.
     */
    static final void parseDataType()
        throws ParseException
    {
        boolean flag = lookingAhead;
        int i = currentKind == -1 ? peekNextKind() : currentKind;
        switch(i)
        {
        case 12:
        case 13:
        case 15:
        case 23:
        case 40:
        case 51:
        case 61:
        case 65:
        case 80:
        case 103:
        case 104:
            parseTypeKeyword();
            if(!flag)
                return;
            break;
        }
        // Slot 19 is stamped before the scans, so an error at this token also lists the type
        // keywords.
        choiceHistory[19] = generation;
        // tryRule0(2) reads at most two tokens and accepts 117 followed by 128 or 129. For input
        // 117 128 this branch consumes both tokens. For 117 123 the scan fails, and the later
        // alternatives are tried on the unchanged token, because a scan never moves token.
        if(tryRule0(2))
        {
            consumeToken(117);
            i = currentKind == -1 ? peekNextKind() : currentKind;
            switch(i)
            {
            case 128:
                consumeToken(128);
                if(!flag)
                    return;
                // fall through
            case 129:
                consumeToken(129);
                if(!flag)
                    return;
                break;
            }
            choiceHistory[18] = generation;
            consumeToken(-1);
            throw new ParseException();
        }
        // tryRule1 scans parseFunctionCall2, which has the parseAliasList shape (a name, then
        // optionally one or two 132-name pairs) followed by 128. With Integer.MAX_VALUE the budget
        // never runs out, so the whole sequence must match. 117 128 already went to the branch
        // above, so this branch takes forms such as 117 132 122 128.
        if(tryRule1(Integer.MAX_VALUE))
        {
            parseAliasList();
            consumeToken(128);
            if(!flag)
                return;
        }
        // The last alternative is a single 117 that none of the scans accepted, for example 117
        // followed by 123.
        i = currentKind == -1 ? peekNextKind() : currentKind;
        switch(i)
        {
        case 117:
            consumeToken(117);
            if(!flag)
                return;
            break;
        }
        choiceHistory[20] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * Eight of the type kinds accept an optional size part 124 111 (126 111)? 125. Kinds 23, 12
     * and 13 are single tokens with no size part. Any other kind fails with slot 24.
     */
    static final void parseTypeKeyword()
        throws ParseException
    {
        boolean flag = lookingAhead;
        int i = currentKind == -1 ? peekNextKind() : currentKind;
        switch(i)
        {
        // The inner switch consumes whichever of the eight kinds is next; its default at slot 21
        // cannot be reached from here while lookingAhead is false.
        case 15:
        case 40:
        case 51:
        case 61:
        case 65:
        case 80:
        case 103:
        case 104:
            i = currentKind == -1 ? peekNextKind() : currentKind;
            switch(i)
            {
            case 15:
                consumeToken(15);
                if(!flag)
                    break;
                // fall through
            case 104:
                consumeToken(104);
                if(!flag)
                    break;
                // fall through
            case 103:
                consumeToken(103);
                if(!flag)
                    break;
                // fall through
            case 51:
                consumeToken(51);
                if(!flag)
                    break;
                // fall through
            case 65:
                consumeToken(65);
                if(!flag)
                    break;
                // fall through
            case 61:
                consumeToken(61);
                if(!flag)
                    break;
                // fall through
            case 80:
                consumeToken(80);
                if(!flag)
                    break;
                // fall through
            case 40:
                consumeToken(40);
                if(!flag)
                    break;
                // fall through
            default:
                choiceHistory[21] = generation;
                consumeToken(-1);
                throw new ParseException();
            }
            // The optional size part, for example 124 111 125 or 124 111 126 111 125. The second
            // 111 sits behind its own optional 126, and slot 22 marks the place where that part
            // was skipped.
            i = currentKind == -1 ? peekNextKind() : currentKind;
            switch(i)
            {
            case 124:
                consumeToken(124);
                consumeToken(111);
                i = currentKind == -1 ? peekNextKind() : currentKind;
                switch(i)
                {
                default:
                    choiceHistory[22] = generation;
                    break;

                case 126:
                    consumeToken(126);
                    consumeToken(111);
                    if(flag)
                        choiceHistory[22] = generation;
                    break;
                }
                consumeToken(125);
                if(!flag)
                    return;
                break;
            }
            // No size part follows: slot 23 is stamped and the rule ends.
            choiceHistory[23] = generation;
            if(!flag)
                return;
            // fall through
        case 23:
            // Kinds 23, 12 and 13 each consume their own token and return.
            consumeToken(23);
            if(!flag)
                return;
            // fall through
        case 12:
            consumeToken(12);
            if(!flag)
                return;
            // fall through
        case 13:
            consumeToken(13);
            if(!flag)
                return;
            break;
        }
        choiceHistory[24] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    static final void parseAsterisk()
        throws ParseException
    {
        consumeToken(34);
    }

    /**
     * Set by the String constructor. checkWhere uses it to choose between building the parser and
     * reusing it through reInit.
     */
    static boolean debugTrace = false;
    private static SQLParser instance;
    /**
     * Set by each constructor. A later constructor call sees it and throws Error, which limits the
     * class to one construction per class loader.
     */
    private static boolean initialized = false;
    /**
     * Stored by the constructors; tokens are fetched with the static TokenManager.getNextToken()
     * and ReInit, not through this field.
     */
    static TokenManager tokenManager;
    static JavaCharStream tokenManager2;
    /**
     * The last consumed token. Tokens are linked through next, so tokens a scan reads ahead stay
     * in the chain and consumeToken later walks the same objects instead of fetching them again.
     */
    static Token token;
    /**
     * Written by peekNextKind with token.next; it stays null when that call had to fetch the
     * token.
     */
    static Token nextToken;
    /**
     * Kind of the token after token, or -1 when that position has not been looked at. consumeToken
     * and advanceToken reset it to -1 so the next peek reads the new position.
     */
    private static int currentKind;
    /**
     * Cursor of the current lookahead scan. It moves ahead of token without consuming anything,
     * and scans restore it to back out of optional parts.
     */
    private static Token scanToken;
    /**
     * The furthest token the current scan has reached. A step from here fetches or follows one new
     * token and uses up one unit of lookaheadDepth.
     */
    private static Token lastScanToken;
    /**
     * Remaining lookahead budget. When it is 0 and scanToken has reached lastScanToken, every
     * method below stops with false.
     *
     * While this is nonzero, reaching lastScanToken does not end a scan early.
     */
    private static int lookaheadDepth;
    /**
     * When set, peekTokenAt counts from scanToken rather than from token.
     */
    static boolean inLookahead = false;
    private static boolean errorFlag;
    /**
     * Stamped into choiceHistory at each choice point. This class uses slots 74 to 127, one fixed
     * slot per choice point, and every slot must stay below the array length of 185.
     *
     * The rules below stamp choiceHistory slots 128 through 184 with this value. The array length
     * of 185 has to stay above the highest slot used.
     */
    private static int generation;
    /**
     * One slot per choice point; a slot is set to the current generation when the parser passes over
     * that point.
     */
    // token generation recorded where a choice point falls through to its default
    // generation stamp recorded at each choice point
    /**
     * Each entry is compared with generation to find the choice points tried at the failing token.
     * -1 never equals a generation counted up from 0.
     *
     * Sized to cover every slot index used by the rules, 0 to 184.
     */
    private static final int choiceHistory[] = new int[185];
    /**
     * Row k of these five tables holds, as 32-bit masks, the token kinds that may come at choice
     * point k. firstSetA covers kinds 0 to 31, firstSetB 32 to 63, firstSetC 64 to 95, firstSetD
     * 96 to 127 and firstSetE from 128 on. Each table needs at least 185 entries, since
     * generateParseException reads row k for every choiceHistory slot.
     */
    private static final int firstSetA[] = {168100864, 4194304, 4194304, 0, 0, 9482240, 0, 0, 0, 4194304, 0, 0, 4194304, 0,
            67108864, 67108864, 0, 67108864, 0, 8433664, 0, 32768, 0, 0, 8433664, 0, 0, 168100864, 0, 0, 0, 33554432,
            168100864, 134545408, 0, 0, 0, 0, 0, 0, 0, Integer.MIN_VALUE, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 131072, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 131072, 0, 0, 0, 0, 0, 0, 0, 2097152, 0, 0, 0, 0, 0, 0, 0, 0, 2097152, 0, 0, 64, 0, 0,
            0, 2048, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 67108864,
            67108864, 8433664, 0, 0, 536870944, 536870944, 0, 0, 524288, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 32,
            0, 0, 268435968, 268435968, 0, 268435968, 268435968, 0, 0, 64, 0, 0, 0, 0, 0, 0, 0, 2048, 0, 160, 160, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 536870944, 536870944, 0, 536870944, 0, 0};
    /**
     * Kinds 32 to 63: bit l marks kind 32 + l.
     */
    private static final int firstSetB[] = {100965056, 0, 0, 2048, 2048, 537395460, 0, 0, 4194304, 0, 0, 4194304, 0, 1073741824,
            0, 0, 1073741824, 0, 0, 537395456, 0, 537395456, 0, 0, 537395456, 4, 0, 100963008, 0, 0, 0, 0, 100963008,
            33816704, 0, 0, 0, 0, 0, 0, 1, 0, 0, 67109376, 0, 512, 0, 0, 0, 0, 0, 1073741824, 0, 0, 0, 0, 0, 0,
            Integer.MIN_VALUE, 0, 0, 0, 0, 0, 0, 0, 16, 0, 0, 16, 0, 1073741856, 0, 0, 1073741824, 0, 0, 0, 1024, 0,
            1073741856, 0, 0, 0, 1073741824, 0, 4194304, 1094778880, 0, 1073741824, 1073741824, 1073741824, 1073741824,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 65536, 0, 0, 0, 537460992, 0, 512, 0, 0,
            2097152, 0, 0, 8192, 135266304, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 16384, 0, 135266304, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 1073741824, 1073741824, 1073741824, 0, 0, 0, 4194304, 1094778880, 0, 0, 0, 0, 0, 1073741824, 0,
            1073741824, 1073741824, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Kinds 64 to 95: bit l marks kind 64 + l.
     */
    private static final int firstSetC[] = {111697937, 2048, 2048, 8192, 8192, 65538, 0, 0, 0, 2048, 0, 0, 2048, 0, 0, 0, 0, 0,
            0, 65538, 0, 65538, 0, 0, 65538, 0, 0, 111689745, 0, 32, 128, 0, 111689745, 111149072, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 1048576, 1048576, 0, 0, 0, 536870913, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8388608, 0, 0, 8, 32768,
            134217728, 4194304, 4194304, 138412032, 0, 4097, 0, 0, 536870913, 0, 0, 33554432, 0, 0, 4097, 0, 32, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 536870913, 0, 0, 0, 1, 536870912, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            256, 0, 0, 65794, 64, 0, 0, 0, 0, 0, 1073741824, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 1073741824, 1073741824, 0,
            0, 0, 33554432, 0, 0, 0, 0, 0, 0, 32, 0, 0, 4097, 0, 4096, 4097, 0, 0, 0, 0, 0, 0, 4096, 4097, 0, 33554433,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 1, 0, 0};
    /**
     * Kinds 96 to 127: bit l marks kind 96 + l.
     */
    private static final int firstSetD[] = {18876432, 2097152, 2097152, 0, 0, 69206400, 268435456, 268435456, 134217728,
            2097152, 268435456, 134217728, 2097152, 0, Integer.MIN_VALUE, Integer.MIN_VALUE, 0, Integer.MIN_VALUE, 0,
            384, 2097152, 384, 1073741824, 268435456, 384, 0, 2097152, 18876432, 512, 0, 2097152, 0, 18876432, 16, 0,
            268435456, 0, 18874368, 2097152, 512, 0, 0, 2097152, 2048, 2097152, 0, 0, 0, 268435456, 270532608, 2097152,
            320897024, 8192, 0, 18874368, 1073741824, 18874368, 1073741824, 0, 268435456, 8192, 0, 2, 0, 16384, 32, 0,
            16, 16, 0, 2097152, 388005888, 1024, 1073741824, 320897024, 1073741824, 268435456, 64, 0, 2097152,
            388005888, 1024, 0, 0, 0, 0, 0, 0, 1073741824, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 320897024, 0, 0, 0, 0,
            320897024, 0, 0, 69206016, 0, 0, 1073741824, 0, 0, 2129920, 0, 0, Integer.MIN_VALUE, Integer.MIN_VALUE,
            69206400, 0, 0, 0, 0, 0, 1024, 0, 0, 8, 1073741824, 388005888, 2097152, 388005888, 1073741824, 0, 18874368,
            1073741824, 2097152, 0, 0, 0, 0, 8, 0, 0, 0, 1073741824, 0, 0, 1073741824, 0, 0, 0, 388005888, 0, 0,
            388005888, 0, 0, 0, 1073741824, 0, 0, 0, 388005888, 0, 388005888, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 388005888,
            0, 0, 0, 0, 388005888, 388005888, 0, 0};
    /**
     * Kinds from 128 on: bit l marks kind 128 + l. generateParseException keeps 153 flags, so only
     * bits 0 to 24 of these masks map to a kind.
     */
    private static final int firstSetE[] = {4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 4,
            0, 0, 0, 0, 4, 0, 16, 0, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 384, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 384, 0, 0, 384, 0, 0, 0, 0, 0, 384, 0, 0, 0, 0, 16646208, 0, 16646208, 0, 0, 0, 0,
            0, 896, 896, 3072, 3072, 4096, 384, 384, 122880, 16, 122880, 0, 0, 16, 16, 0, 16646208, 16, 0, 384, 384,
            384, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1408, 0, 384, 0, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 384, 0, 0, 384, 16646208, 0, 16646208, 0, 0, 0, 0, 384, 0, 384, 0, 0, 896, 896, 3072,
            3072, 4096, 384, 384, 0, 0, 16, 16, 0, 0, 1408, 1408, 16, 16};
    /**
     * The size is the char '\25', which is 21.
     *
     * There is one entry per tryRule method, slots 0 to 20. A new rule slot needs this array to
     * grow.
     *
     * One chain per lookahead routine. The index must match the switch in fillLookaheadStates.
     */
    private static final LookaheadState lookaheadStates[] = new LookaheadState[21];
    /**
     * True only while fillLookaheadStates replays saved scans. During that time scanLookaheadToken
     * reports each step it takes to addExpectedSequence.
     */
    private static boolean lookaheadActive = false;
    /**
     * Counts successful consumes. Past 100, consumeToken resets it and clears stale token
     * references in lookaheadStates.
     */
    private static int lookaheadDepth2 = 0;
    /**
     * The expected-token sequences for the next ParseException, each an int[] of kinds.
     * generateParseException clears it at the start.
     */
    private static Vector expectedEntries = new Vector();
    /**
     * The last array added to or compared against expectedEntries. A new array is allocated each
     * time, so arrays already in the Vector are never overwritten.
     */
    private static int currentExpansion[];
    /**
     * The kind consumeToken wanted when it failed. generateParseException marks it expected and
     * resets it to -1; a negative value adds nothing.
     */
    private static int lastKind = -1;
    /**
     * Kinds of the sequence being built during a replay. Its 100 entries match the n >= 100 cutoff
     * in addExpectedSequence, so index n - 1 stays in range.
     */
    private static int expansionBuffer[] = new int[100];
    /**
     * Number of valid entries in expansionBuffer; 0 means no sequence is pending.
     */
    private static int expansionLength;
    /**
     * Each rule that copies this flag into a local at entry keeps that mode even if a nested rule
     * changes the field. When the flag was set, a matched alternative does not return; it falls
     * through to the following steps.
     *
     * lookingAhead is public and is read by every optional or repeated part below. When an optional part
     * fails and lookingAhead is false, the scan skips it and moves on. When lookingAhead is true, the scan falls
     * through to the budget check first. In a repetition, a failed item ends the repetition as a
     * match only while lookingAhead is false.
     *
     * Read by the optional and repeated scans. When one of those elements returns true, this flag
     * decides whether the scan ends there with false or carries on.
     *
     * Read by the optional and repeated parts above. When it is false, a failed repetition ends the
     * enclosing scan with false. When it is true, an optional part that rewinds onto lastScanToken
     * stops the scan there.
     */
    public static boolean lookingAhead;

  
  /**
   * Matches 10, parseStatements, an optional parseSelectList, then 33, an optional 117 and a
   * closing 123.
   */
  static final void parseHeader()
    throws ParseException
  {
    boolean found = lookingAhead;
    consumeToken(10);
    parseStatements();
    // The select list is entered only on 34, the kind parseSelectList starts with; otherwise slot
    // 25 records the skip before 33 is required.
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
    // The optional 117 after 33; when absent, slot 26 is stamped and 123 is required next.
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
  
  /**
   * One or more parseStatement5 calls. The loop continues while the next kind is one of the
   * statement-start kinds and stamps slot 27 when it stops, so a failure right after the last
   * statement also lists those kinds.
   */
  static final void parseStatements()
    throws ParseException
  {
    for (;;)
    {
      parseStatement5();
      // The same 26 kinds that parseStatement5 dispatches on; any other kind ends the list.
      switch (currentKind == -1 ? peekNextKind() : currentKind) {
      case 10: case 16: case 18: case 25: case 27: case 38: case 39: 
      case 41: case 44: case 47: case 50: case 57: case 58: case 64: 
      case 68: case 78: case 83: case 85: case 87: case 89: case 90: 
      case 100: case 107: case 117: case 120: case 130: 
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
  
  /**
   * Kind 34 followed by one or more parseSelectItem2, each of which starts with 105.
   */
  static final void parseSelectList()
    throws ParseException
  {
    consumeToken(34);
    for (;;)
    {
      parseSelectItem2();
      // Another 105 starts another item; any other kind ends the list with slot 28 stamped.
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
  
  /**
   * After 105, either 117 followed by any number of 69 117 pairs, or a single 71. Both forms then
   * require 96 and a parseStatements.
   */
  static final void parseSelectItem2()
    throws ParseException
  {
    boolean found = lookingAhead;
    consumeToken(105);
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    case 117: 
      consumeToken(117);
      do
      {
        separator: {
          // Each 69 must be followed by another 117. For example 105 117 69 117 96 reaches
          // parseStatements after two names.
          switch (currentKind == -1 ? peekNextKind() : currentKind) {
          case 69: 
            if (found) {
              break;
            }
            break separator;
          default: 
            break;
          }
          // No 69 follows, so the name list ends here: 96 and the statements complete the item.
          choiceHistory[29] = generation;
          if (!found) {
            consumeToken(96);
            parseStatements();
            return;
          }
        }
        consumeToken(69);
        consumeToken(117);
      } while (!found);
    // The 71 form has no names before 96.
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
  
  /**
   * Parses one statement. A call statement is recognised first by a full scan; otherwise the first
   * token alone picks the rule, through the labeled blocks below.
   */
  static final void parseStatement5()
    throws ParseException
  {
    boolean found = lookingAhead;
    // 117 can start both a call statement and parseCreateClause2, so one token cannot decide.
    // tryRule2 scans the whole call shape (117, optional 132 117, optional parenthesised list,
    // 123) before this branch is taken.
    if (tryRule2(Integer.MAX_VALUE))
    {
      parseCallStatement();
      if (!found) {
        return;
      }
    }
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
                        // Each case breaks out of a labeled block, and control resumes just after
                        // that block's closing brace. 10 and 25 reach the
                        // optional-from-plus-parseHeader code. The twelve kinds under definition
                        // reach parseDefinition. 38 reaches parseAlterClause, 44 parseUseClause,
                        // 47 parseInsertStatement, 41 58 107 parseDeleteOrUpdate, 64
                        // parseBlockMarker, 78 parseCheckClause, 83 parseTypedClause and 130
                        // parseBracketedIdentifier. Any other kind reaches the error at slot 32.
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
                        // 117 and 120 reach parseCreateClause2 only after tryRule2 has rejected
                        // the call shape.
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
      // Kind 25 adds a parseFromClause2 before parseHeader, while kind 10 goes straight to
      // parseHeader, which begins by consuming 10.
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
    choiceHistory[32] = generation;
    consumeToken(-1);
    throw new ParseException();
  }
  
  /**
   * The fixed sequence 130 117 131.
   */
  static final void parseBracketedIdentifier()
    throws ParseException
  {
    consumeToken(130);
    consumeToken(117);
    consumeToken(131);
  }
  
  /**
   * Dispatches a definition on its first kind; each target rule consumes that kind itself.
   */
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
                          // The labels do not name their targets: the code after each labeled
                          // block runs. 16 goes to parseGrantClause, 18 to parseRoleClause, 27 to
                          // parseJoinClause2, 39 to parseIndexClause, 50 to parseFromClause, 57 to
                          // parseViewClause, 68 to parseTriggerClause, 85 to parseProcedureClause,
                          // 87 to parseCommitClause, 89 to parseEndClause, 90 to parseTailClause
                          // and 100 to parseSelectBody. Any other kind fails with slot 33.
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
                        parseJoinClause2();
                        if (!found) {
                          return;
                        }
                      }
                      parseIndexClause();
                      if (!found) {
                        return;
                      }
                    }
                    parseFromClause();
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
          parseEndClause();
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
  
  /**
   * 117, an optional 132 117 qualifier, an optional parenthesised parseArguments, then 123.
   * tryRule2 in parseStatement5 checks the same shape before this rule is called.
   */
  static final void parseCallStatement()
    throws ParseException
  {
    boolean found = lookingAhead;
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
    // Without a 124, slot 35 is stamped and 123 must follow directly.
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
  
  /**
   * Two forms: 117, optional 132 117, 127, expression list, 123; or 120, 127, expression list,
   * 123. Any other first kind fails with slot 37.
   */
  static final void parseCreateClause2()
    throws ParseException
  {
    boolean found = lookingAhead;
    invalid: {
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
        // In the 117 form, 127 is required after the optional qualifier.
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
      // The 120 form has no qualifier.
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
  
  /**
   * 38, an optional 117, an optional 105 followed by an expression list, then 123.
   */
  static final void parseAlterClause()
    throws ParseException
  {
    boolean found = lookingAhead;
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
  
  /**
   * The fixed sequence 44 117 123.
   */
  static final void parseUseClause()
    throws ParseException
  {
    consumeToken(44);
    consumeToken(117);
    consumeToken(123);
  }
  
  /**
   * 47, an expression list, 96 and statements. Then any number of 32 <expressions> 96 <statements>
   * branches, an optional 31 with statements, and the closing 33 47, an optional 117 and 123.
   */
  static final void parseInsertStatement()
    throws ParseException
  {
    boolean found = lookingAhead;
    consumeToken(47);
    parseExpressionList();
    consumeToken(96);
    parseStatements();
    // Each further branch starts with 32. At any other kind, slot 40 is stamped and the loop ends.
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
    // An optional final branch: 31 followed by statements.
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
    // The closing pair 33 47 repeats the opening kind 47.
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
    if (Action.popupCount != 0) {
      lookingAhead = (!found);
    }
  }
  
  /**
   * 41 goes to parseConditionalTail, 58 to parseSetClause and 107 to parseAssignment, through the
   * labeled blocks. Any other kind fails with slot 43.
   */
  static final void parseDeleteOrUpdate()
    throws ParseException
  {
    boolean found = lookingAhead;
    invalid: {
      conditionalTail: {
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
  
  /**
   * 58, statements, the closing pair 33 58, an optional 117, then 123. parseAssignment,
   * parseJoinWithOn and parseKeyClause all end with this rule.
   */
  static final void parseSetClause()
    throws ParseException
  {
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
  
  /**
   * 107, an expression list, then a parseSetClause that starts with its own 58.
   */
  static final void parseAssignment()
    throws ParseException
  {
    consumeToken(107);
    parseExpressionList();
    parseSetClause();
  }
  
  /**
   * Both alternatives start with 41 117 48, so one token cannot choose between them. tryRule3,
   * with unlimited depth, scans 41 117 48, an optional 84, an additive expression and 133. Only
   * when all of that matches is parseJoinWithOn used; otherwise a 41 goes to parseKeyClause.
   */
  static final void parseConditionalTail()
    throws ParseException
  {
    boolean found = lookingAhead;
    if (tryRule3(Integer.MAX_VALUE))
    {
      parseJoinWithOn();
      if (!found) {
        return;
      }
    }
    // With the scan rejected, only 41 is accepted here, and parseKeyClause then requires the 117
    // 48 that follows.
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
  
  /**
   * 41 117 48, an optional 84, parseAdditive2, 133, a second parseAdditive2, then parseSetClause.
   */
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
    parseAdditive2();
    parseSetClause();
  }
  
  /**
   * 41 117 48, then either 117 with an optional parenthesised argument list, or a parenthesised
   * parseSelectBody2. Both end with parseSetClause.
   */
  static final void parseKeyClause()
    throws ParseException
  {
    boolean found = lookingAhead;
    consumeToken(41);
    consumeToken(117);
    consumeToken(48);
    invalid: {
      // 117 and 124 pick the two forms; any other kind fails with slot 49.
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
  
  /**
   * The fixed sequence 64 123.
   */
  static final void parseBlockMarker()
    throws ParseException
  {
    consumeToken(64);
    consumeToken(123);
  }
  
  /**
   * 78, an optional 117, then 123.
   */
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
  
  /**
   * 83, an optional expression list, then 123.
   */
  static final void parseTypedClause()
    throws ParseException
  {
    consumeToken(83);
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    // The expression list is entered only when the next kind can start one. Otherwise slot 51
    // records the skip, and 123 is required.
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
  
  /**
   * The fixed sequence 16 117 123.
   */
  static final void parseGrantClause()
    throws ParseException
  {
    consumeToken(16);
    consumeToken(117);
    consumeToken(123);
  }
  
  /**
   * 18, an optional 109, an optional 17 121 pair, then 123.
   */
  static final void parseRoleClause()
    throws ParseException
  {
    boolean found = lookingAhead;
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
  
  /**
   * 39 117 53, a first column that is 117 or 120, further columns each after 126, then 123.
   */
  static final void parseIndexClause()
    throws ParseException
  {
    boolean found = lookingAhead;
    consumeToken(39);
    consumeToken(117);
    consumeToken(53);
    firstColumn: {
      invalid: {
        // The first column is required: a kind other than 117 or 120 fails with slot 54.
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
    columns: for (;;)
    {
      separator: {
        // A 126 asks for another column; otherwise slot 55 is stamped and 123 ends the clause. For
        // example 39 117 53 117 126 120 123 is accepted.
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
      // After a 126 the column must again be 117 or 120; anything else fails with slot 56.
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
  
  /**
   * 57 95, one or more parseAlias separated by 126, then 48, parseOrderList, 60, an optional 63,
   * and 123.
   */
  static final void parseViewClause()
    throws ParseException
  {
    boolean found = lookingAhead;
    consumeToken(57);
    consumeToken(95);
    parseAlias();
    // Another 126 adds one more parseAlias. At any other kind, slot 57 is stamped, and 48 must
    // follow.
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
  
  /**
   * 68 117, an optional parenthesised argument list, then 123.
   */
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
  
  /**
   * 85, an optional 109, an optional 97 (87)? 117 group, an optional 17 121 pair, then 123.
   */
  static final void parseProcedureClause()
    throws ParseException
  {
    boolean found = lookingAhead;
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
    // In the 97 group, 87 is optional but 117 is required.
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
  
  /**
   * 90 98, then either 79 followed by 67 or 110, or the sequence 101 85 88 117. Both forms end
   * with 123.
   */
  static final void parseTailClause()
    throws ParseException
  {
    boolean found = lookingAhead;
    consumeToken(90);
    consumeToken(98);
    // A kind other than 79 or 101 fails with slot 65; after 79, a kind other than 67 or 110 fails
    // with slot 64.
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
  
  /**
   * Accepts 36 alone, 86 followed by 36 or 91, or 91 followed optionally by 86 36 or by 100.
   */
  static final void parseOrderList()
    throws ParseException
  {
    boolean found = lookingAhead;
    invalid: {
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
        // After 91 the tail is optional: 86 must then be followed by 36, 100 stands alone, and any
        // other kind stamps slot 68 and ends the rule.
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
  
  /**
   * The fixed sequence 87 117 123.
   */
  static final void parseCommitClause()
    throws ParseException
  {
    consumeToken(87);
    consumeToken(117);
    consumeToken(123);
  }
  
  /**
   * 100, parseAlias, an optional 117, 90 and a parseValueList, then an optional 106 part, and 123.
   */
  static final void parseSelectBody()
    throws ParseException
  {
    boolean found = lookingAhead;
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
    // After 106 comes either an OR-expression or the sequence 21 66 117. Without a 106, slot 72 is
    // stamped and 123 follows directly.
    switch (currentKind == -1 ? peekNextKind() : currentKind) {
    case 106: 
      consumeToken(106);
      invalid: {
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
        case 21: 
          break;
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
  
  /**
   * One or more assignments, each being parseAliasList, 134 and a parseStatement, separated by
   * 126.
   */
  static final void parseValueList()
    throws ParseException
  {
    boolean found = lookingAhead;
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

    /*
     * Recursive-descent parser that keeps all of its state in static fields, so only one parse can run
     * at a time in a class loader. Every rule reads the next kind as currentKind, falling back to
     * peekNextKind only when currentKind is -1. Each rule copies lookingAhead into before on entry.
     * With it clear, the returns gated on !before end the rule once a branch is complete. With it set,
     * those returns are skipped and control runs on to the following consumes or to the throw.
     *
     * A statement is either 124 select body 125 or an expression list.
     */
    static final void parseStatement() throws ParseException {
        boolean before = lookingAhead;
        // tryRule4 accepts one or more 124 followed by 89, and checks all of them. So 124 124 89
        // takes this branch, while 124 117 falls through to the expression list, whose start kinds
        // also include 124.
        if (tryRule4(Integer.MAX_VALUE)) {
            consumeToken(124);
            parseSelectBody2();
            consumeToken(125);
            if (!before) {
                return;
            }
        }
        // The kinds that can start parseExpressionList; any other kind fails with slot 74.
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
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * 50 53, parseAlias, an optional parenthesised alias list, then either 102 with a
     * parenthesised value list or a parseSelectBody2, and finally 123.
     */
    static final void parseFromClause() throws ParseException {
        boolean before = lookingAhead;
        consumeToken(50);
        consumeToken(53);
        parseAlias();
        // Inside the optional parentheses the alias lists are separated by 126; slot 75 marks
        // where the list ended.
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
            case 124:
                {
                    consumeToken(124);
                    parseAliasList();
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
            // 89 is the kind parseSelectBody2 starts with. Any kind other than 89 or 102 fails
            // with slot 77.
            switch (currentKind == -1 ? peekNextKind() : currentKind) {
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
     * 27, an optional 42, parseAlias, an optional 117, then an optional 106 part, and 123.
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
        // The 106 part is either an OR-expression or 21 66 117, as in parseSelectBody.
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
            case 106:
                {
                    consumeToken(106);
                    l4: {
                        switch (currentKind == -1 ? peekNextKind() : currentKind) {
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
     * A parseSelectBody2 closed by 123.
     */
    static final void parseEndClause() throws ParseException {
        parseSelectBody2();
        consumeToken(123);
    }

    /**
     * One or more parseAndExpression2 joined by 69. The loop stops, stamping slot 82, at the first
     * token that is not 69.
     */
    static final void parseExpressionList() throws ParseException {
        boolean before = lookingAhead;
        parseAndExpression2();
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
     * One or more parseNotExpression2 joined by 6; slot 83 marks the stop.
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
     * An optional 62 before a parseComparison2.
     */
    static final void parseNotExpression2() throws ParseException {
        switch (currentKind == -1 ? peekNextKind() : currentKind) {
            case 62:
                {
                    consumeToken(62);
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
        // These kinds can begin an operator tail. Any other kind leaves the additive expression on
        // its own, with slot 87 stamped.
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
                    // A comparison operator kind takes the operator and a second additive
                    // expression.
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
                    // 62 can begin the IN, BETWEEN and LIKE forms alike, so each is chosen by a
                    // two-token scan. For 62 48 tryRule5 succeeds; for 62 11 it fails on 11 and
                    // tryRule6 succeeds; for 62 56 only tryRule7 does.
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
                    // The last form needs no scan, because only 54 starts parseIsNullClause2. Slot
                    // 86 reports all four forms when none matches.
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
     * One or more expression lists separated by 126; slot 88 marks the stop.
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
     * An optional 62, then 48 and a parenthesised value list.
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

    /**
     * An optional 62, then 11, an additive expression, 6 and a second additive expression.
     */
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
        consumeToken(11);
        parseAdditive2();
        consumeToken(6);
        parseAdditive2();
    }

    /**
     * An optional 62, then 56 and an additive expression.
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
     * 54, an optional 62, then 64.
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
     * One or more parseMultiplicative2 joined by 135, 136 or 137; slot 93 marks the stop.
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
                        // The nested labels route each operator kind to its own consume; after any
                        // of them the loop reads the next operand.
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
     * One or more parseConcat joined by 138 or 139; slot 95 marks the stop.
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
     * One or more parseUnary2 joined by 140; slot 97 marks the stop.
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
     * An optional sign (135 or 136) before a parsePrimary2. A kind that can start neither a sign
     * nor a primary fails with slot 99.
     */
    static final void parseUnary2() throws ParseException {
        boolean before = lookingAhead;
        l1: {
            // These primary-start kinds go straight to parsePrimary2 without a sign.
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

    /**
     * Primary term: 64, 117 with a single suffix from 141 to 144, a call of the form 117 124 …
     * 125, 93 with a suffix, 111, 117 with an optional 132 117 qualifier, 120, 121, or a
     * parenthesised expression list.
     */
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
        // Stamped before the scans, so an error at this token also lists 64.
        choiceHistory[103] = generation;
        // 117 starts three of the forms, so two-token scans pick among them. tryRule8 accepts 117
        // followed by 141, 142, 143 or 144, and tryRule9 accepts 117 followed by 124. For 117 132
        // both scans fail and the switch below takes the qualified-name form.
        if (tryRule8(2)) {
            consumeToken(117);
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
        // A call: 117, then a parenthesised argument list.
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
                        // From here the kind alone decides. 93 continues after the labeled blocks,
                        // and 124 opens a parenthesised expression list. Any other kind fails with
                        // slot 104.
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
        // After 93 one of 141, 142, 143 or 144 is required; anything else fails with slot 102.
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
     * A parseIdentifier, optionally followed by 132 and a second identifier, and after that
     * optionally 132 and a third. Slots 105 and 106 mark where each optional part was skipped.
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
     * Accepts 117 or 122; any other kind fails with slot 107.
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
     * Accepts one of 134 and 145 to 151, which are the same kinds the comparison rules test before
     * calling it.
     */
    static final void parseComparisonOperator() throws ParseException {
        boolean before = lookingAhead;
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
     * A parseIdentifier with an optional 132 identifier part; slot 109 marks where that part was
     * skipped.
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
     * One or more parseSubquery separated by 126; slot 110 marks the stop.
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
     * Either 117 alone, or 111 with an optional 135 or 136 sign before it. Any other kind fails
     * with slot 113.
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
            // The sign is optional; without it slot 112 is stamped and 111 is required.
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
     * 117 followed by an optional column specification. The specification is entered only when the
     * next kind can start it, and then gives an optional 48, an optional 72, a data type, and an
     * optional 127-or-26 part with an expression list.
     */
    static final void parseSubquery() throws ParseException {
        boolean before = lookingAhead;
        consumeToken(117);
        // These are the type and name kinds that parseDataType starts with, plus 48 and 72 for the
        // optional prefixes. Any other kind ends the rule after 117, with slot 118 stamped.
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
                // The data type is required once the specification has started, even after only 48
                // or 72.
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
     * Arguments are a parseValueList3: expression lists separated by 126.
     */
    static final void parseArguments() throws ParseException {
        parseValueList3();
    }

    /**
     * A parseQuery, an optional parseUpdateClause (70), then an optional parseCreateIndex (41).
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
     * 89, an optional 5 or 29, a statement list, an optional table list (53), a required
     * parseOrderByList, and then in order an optional where (106), join (19 or 94), group (45) and
     * trailing clause (52, 59 or 99).
     */
    static final void parseQuery() throws ParseException {
        boolean before = lookingAhead;
        consumeToken(89);
        // 5 and 29 are alternatives for one optional slot; without either, slot 122 is stamped.
        l1: switch (currentKind == -1 ? peekNextKind() : currentKind) {
            case 5:
            case 29:
                {
                    l2: {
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
        // The statement list is required and must come before any of the optional clauses.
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
        // parseOrderByList starts with a required 42, so 42 must follow the statement list or the
        // optional table list.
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

    /*
     * SQL statement parser.
     *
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
            // The first statement follows an expression-start kind. Each 126 then requires one
            // more statement, and the loop ends, with slot 128 stamped, when no 126 follows.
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
        choiceHistory[129] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    /**
     * One statement item: a name followed by 152, a qualified name 132 name followed by 152, or an
     * additive expression with an optional trailing 117.
     */
    final static void parseStatement3() throws ParseException {
        boolean lookahead = lookingAhead;
        // tryRule10(2) accepts 117 or 122 followed by 152. tryRule11(4) accepts name 132 name 152,
        // which takes four tokens. So 117 152 takes the first branch, 117 132 122 152 the second,
        // and 117 135 falls to the expression.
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
        // Without a matching scan, the next kind must start an additive expression; otherwise the
        // rule fails with slot 131.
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
     * 53, then one or more parseTableRef separated by 126; slot 132 marks the stop.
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
     * Either 117 with an optional 132 117 qualifier, or 120. Any other kind fails with slot 134.
     */
    final static void parseTableRef() throws ParseException {
        boolean lookahead = lookingAhead;
        choice: {
            switch ((currentKind==-1)?peekNextKind():currentKind) {
            case 117: {
                consumeToken(117);
                switch ((currentKind==-1)?peekNextKind():currentKind) {
                case 132: {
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
     * 42, then one or more parseOrderItem separated by 126; slot 135 marks the stop.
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
     * A parseAlias with an optional trailing 117; slot 136 marks where it was skipped.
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
     * 106 followed by an OR-expression.
     */
    final static void parseWhereClause() throws ParseException {
        consumeToken(106);
        parseOrExpression();
    }

    /**
     * An optional 94 108 OR-expression part, then 19 14 with an OR-expression, then a second
     * optional 94 108 part. parseQuery enters this rule on 19 or 94.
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
     * 45 14 with a value list, then an optional 46 followed by an OR-expression.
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
     * A prefix of 52, 59, or 99 with an optional 5, then either a parenthesised query or a bare
     * query. A missing prefix fails with slot 141; a missing query fails with slot 142.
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
        // tryRule12 checks only that the next kind is 124, so the parenthesised form is chosen
        // whenever 124 follows the prefix.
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
     * 70 14, then one or more additive expressions separated by 126, each with an optional 9 or 28
     * after it.
     */
    final static void parseUpdateClause() throws ParseException {
        boolean lookahead = lookingAhead;
        consumeToken(70);
        consumeToken(14);
        parseAdditive();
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
        // Each 126 requires another expression. Slots 147 and 145 mark a skipped suffix and the
        // end of the list.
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
     * The fixed head 41 100 66, then one or more parseAliasList separated by 126.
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
     * One or more parseAndExpression joined by 69; slot 149 marks the stop.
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
     * One or more parseNotExpression joined by 6; slot 150 marks the stop.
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
     * Either an EXISTS-style prefix (an optional 62, then 37 and a parenthesised query) or an
     * optional 62 before a parseComparison.
     */
    final static void parseNotExpression() throws ParseException {
        boolean lookahead = lookingAhead;
        // 62 can begin both forms. tryRule13(2) accepts 62 37 or 37 124, so 62 37 takes the prefix
        // while 62 117 falls to the comparison.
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
     * An optional 62, then 37, 124, a query and 125.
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
     * A left side, which is a parenthesised value list or an additive expression with an optional
     * 76, followed by an optional operator tail.
     */
    final static void parseComparison() throws ParseException {
        boolean lookahead = lookingAhead;
        leftSide: {
            // tryRule14 scans 124, an additive expression and 126 with unlimited depth. A
            // parenthesised list of two or more values takes this branch, while a single
            // parenthesised value is left to the additive expression.
            if (tryRule14(Integer.MAX_VALUE)) {
                consumeToken(124);
                parseValueList2();
                consumeToken(125);
                if (!lookahead) {
                    break leftSide;
                }
            }
            // The additive left side; 76 before it is optional, and slot 154 marks its absence.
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
        // The optional tail, chosen like the one in parseComparison2. When no tail kind follows,
        // slot 158 is stamped and the rule ends.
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
            // tryRule15, 16 and 17 each read two tokens, to tell apart the forms that can begin
            // with 62. For 62 48 the IN form is taken, for 62 11 the BETWEEN form, and for 62 56
            // the form handled by parseIsNullClause.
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
     * One or more parseAdditive separated by 126; slot 159 marks the stop.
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
     * A comparison operator, followed either by a subquery form or by an additive expression with
     * an optional 76.
     */
    final static void parseLikeOrIn() throws ParseException {
        boolean lookahead = lookingAhead;
        parseComparisonOperator();
        // tryRule18 succeeds when the next token is 7 or 5, or when it is 124 followed by 89. That
        // form then takes an optional 5 or 7, a required 124, a query and 125.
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
        // Without the subquery form, the right side is an optional 76 and an additive expression;
        // any other kind fails with slot 163.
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
     * An optional 62, 48 and 124, then either a value list or a query, and finally 125.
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
            // Expression-start kinds give a value list, and 89 gives a query. Any other kind fails
            // with slot 165.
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
     * An optional 62, then 11, an additive expression, 6 and a second additive expression.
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
     * An optional 62, then 56 and an additive expression.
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
     * One or more parseMultiplicative joined by 135, 136 or 137; slot 168 marks the stop.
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
     * One or more parseConcatenation joined by 138 or 139; slot 170 marks the stop.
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
     * One or more parseUnary joined by 140; slot 172 marks the stop.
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
     * An optional 135 or 136 before a parsePrimary; slot 174 marks a missing sign.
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
     * Primary term: 64, a function call, an aggregate call, 111, a name list, 121, 120, or a
     * parenthesised OR-expression.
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
        // A function call and an aggregate call both begin with a name list, just as a plain name
        // does, so full-depth scans decide between them. tryRule19 needs the whole call shape
        // through its closing 125, and tryRule20 needs the shape … 124 135 125.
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
                        // After both scans fail, the kind alone decides: 117 or 122 gives a plain
                        // name list, and 124 a parenthesised OR-expression. Any other kind fails
                        // with slot 176.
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
     * A name of up to three parts joined by 132, then 124, an optional body, and 125.
     */
    final static void parseFunctionCall() throws ParseException {
        boolean lookahead = lookingAhead;
        parseIdentifier();
        // Slots 177 and 178 record which optional name parts were skipped.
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
        // The body is an optional 5 or 29, followed by either an argument list or 138. For example
        // f 124 138 125 and f 124 5 x 125 both pass.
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
                // Once the body has started, an argument list or 138 is required; anything else
                // fails with slot 181.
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

    /**
     * Arguments are additive expressions separated by 126.
     */
    final static void parseArgumentList() throws ParseException {
        parseValueList2();
    }

    /**
     * A name of up to three parts, followed by the fixed sequence 124 135 125.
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

    /*
     * Parser for SQL statements. The methods below are the syntactic lookahead
     * routines: each one tries to match a grammar fragment against the token
     * stream without consuming it.
     */

  static final void parseStatement4() throws ParseException
  {
    // Delegates to parseQuery. parseExistsPrefix, parseLikeOrIn and parseInSubquery use it for a
    // parenthesised query.
    parseQuery();
  }

  // Each tryRule method runs one lookahead scan from the current token and
  // records the result for the given rule slot.
  private static final boolean tryRule0(int prevChoice)
  {
    // lookaheadDepth is the number of new tokens this scan may read past token. With 2 the next
    // two tokens decide, and once both are read without a mismatch the scan counts as a match.
    lookaheadDepth = prevChoice;
    // The scan starts at the last consumed token, so the first step examines the next, unconsumed
    // token. token itself never moves during a scan.
    lastScanToken = scanToken = token;
    // Scan routines return true on a mismatch, so the negation makes tryRule0 return true when the
    // sequence matched or the budget ran out before any mismatch.
    boolean scanResult = !parseSemicolonOrAlias();
    // Saved after the scan so that, if parsing later fails within the tokens this scan read,
    // fillLookaheadStates can replay it to report what it expected.
    saveLookaheadState(0, prevChoice);
    return scanResult;
  }

  /**
   * Used by parseDataType with Integer.MAX_VALUE: scans a name of up to three 132-joined parts
   * followed by 128.
   */
  private static final boolean tryRule1(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !parseFunctionCall2();
    saveLookaheadState(1, prevChoice);
    return scanResult;
  }

  /**
   * Used by parseStatement5 with Integer.MAX_VALUE: scans 117, an optional 132 117, an optional
   * parenthesised list, and 123.
   */
  private static final boolean tryRule2(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !parseSymbolSequence();
    saveLookaheadState(2, prevChoice);
    return scanResult;
  }

  /**
   * Used by parseConditionalTail with Integer.MAX_VALUE: scans 41 117 48, an optional 84, an
   * additive expression and 133.
   */
  private static final boolean tryRule3(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !scanLimit();
    saveLookaheadState(3, prevChoice);
    return scanResult;
  }

  /**
   * Used by parseStatement with Integer.MAX_VALUE: scans one or more 124 followed by 89.
   */
  private static final boolean tryRule4(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !matchOpenParenSequence();
    saveLookaheadState(4, prevChoice);
    return scanResult;
  }

  /**
   * Used by parseComparison2 with depth 2: scans an optional 62, then 48 124; only the first two
   * tokens read matter.
   */
  private static final boolean tryRule5(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !parseUnaryPrefix();
    saveLookaheadState(5, prevChoice);
    return scanResult;
  }

  /**
   * Used by parseComparison2 with depth 2: scans an optional 62, then 11.
   */
  private static final boolean tryRule6(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !scanProjection();
    saveLookaheadState(6, prevChoice);
    return scanResult;
  }

  /**
   * Used by parseComparison2 with depth 2: scans an optional 62, then 56.
   */
  private static final boolean tryRule7(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !scanSelect();
    saveLookaheadState(7, prevChoice);
    return scanResult;
  }

  /**
   * Used by parsePrimary2 with depth 2: scans 117 followed by one of 141, 142, 143 or 144.
   */
  private static final boolean tryRule8(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !matchGroupClause();
    saveLookaheadState(8, prevChoice);
    return scanResult;
  }

  /**
   * Used by parsePrimary2 with depth 2: scans 117 followed by 124.
   */
  private static final boolean tryRule9(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !matchFunctionCall();
    saveLookaheadState(9, prevChoice);
    return scanResult;
  }

  /**
   * Used by parseStatement3 with depth 2: scans 117 or 122, then 152.
   */
  private static final boolean tryRule10(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !parseSelectHead();
    saveLookaheadState(10, prevChoice);
    return scanResult;
  }

  /**
   * Used by parseStatement3 with depth 4: scans name, 132, name and 152.
   */
  private static final boolean tryRule11(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !parseSelectModifiers();
    saveLookaheadState(11, prevChoice);
    return scanResult;
  }

  /**
   * Used by parseCreateClause: checks only that the next token is 124, so its unlimited depth
   * makes no difference.
   */
  private static final boolean tryRule12(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !scanKeyword124();
    saveLookaheadState(12, prevChoice);
    return scanResult;
  }

  /**
   * Used by parseNotExpression with depth 2: scans an optional 62, then 37 124.
   */
  private static final boolean tryRule13(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !matchSearchOperand();
    saveLookaheadState(13, prevChoice);
    return scanResult;
  }

  /**
   * Used by parseComparison with Integer.MAX_VALUE: scans 124, an additive expression and 126.
   */
  private static final boolean tryRule14(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !matchCaseBranch();
    saveLookaheadState(14, prevChoice);
    return scanResult;
  }

  /**
   * Used by parseComparison with depth 2: scans an optional 62, then 48 124.
   */
  private static final boolean tryRule15(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !matchValueOperand();
    saveLookaheadState(15, prevChoice);
    return scanResult;
  }

  /**
   * Used by parseComparison with depth 2: scans an optional 62, then 11.
   */
  private static final boolean tryRule16(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !matchFunctionOperand();
    saveLookaheadState(16, prevChoice);
    return scanResult;
  }

  /**
   * Used by parseComparison with depth 2: scans an optional 62, then 56.
   */
  private static final boolean tryRule17(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !matchNameOperand();
    saveLookaheadState(17, prevChoice);
    return scanResult;
  }

  /**
   * Used by parseLikeOrIn with Integer.MAX_VALUE: succeeds on 7 or on 5, or on 124 followed by 89.
   */
  private static final boolean tryRule18(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !scanTailClause();
    saveLookaheadState(18, prevChoice);
    return scanResult;
  }

  /**
   * Used by parsePrimary with Integer.MAX_VALUE: scans the function-call shape, from the name
   * through the closing 125.
   */
  private static final boolean tryRule19(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !scanWhere();
    saveLookaheadState(19, prevChoice);
    return scanResult;
  }

  /**
   * Used by parsePrimary with Integer.MAX_VALUE: scans a name of up to three parts, then 124 135
   * 125.
   */
  private static final boolean tryRule20(int prevChoice)
  {
    lookaheadDepth = prevChoice;
    lastScanToken = scanToken = token;
    boolean scanResult = !scanQuery();
    saveLookaheadState(20, prevChoice);
    return scanResult;
  }

  /**
   * Follows parseMultiplicative2: one parseOptionalSequence, then repeated 138-or-139 parts, each
   * with another parseOptionalSequence. The repetition ends the scan as a match at the first part
   * that fails.
   */
  private static final boolean scanCompound()
  {
    if (parseOptionalSequence())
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
      if (parseStatementPrefix())
      {
        scanToken = myt;
        if (!lookingAhead)
        {
          return false;
        }
      }
    } while ((lookaheadDepth != 0) || (scanToken != lastScanToken));
    return false;
  }

  /**
   * Scans 46 followed by an OR-expression, the optional tail of a grouping clause.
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

  /**
   * Follows parseGroupByClause: 45 14, a value list, and an optional 46 OR-expression part.
   */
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
    Token myt = scanToken;
    if (scanOperand())
    {
      scanToken = myt;
      if (!lookingAhead)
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
   * Scans 132 and a name, then optionally a second 132 and name: the qualifier part of an
   * aggregate call.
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
      if (!lookingAhead)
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
   * Follows parseAdditive2: one scanCompound, then repeated 135, 136 or 137 parts, each followed
   * by another scanCompound.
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
        if (!lookingAhead)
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

  /**
   * Scans 94 108 followed by an OR-expression; scanAtom has the same body.
   */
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

  /**
   * Scans 132 followed by a name.
   */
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
    // lookingAhead is copied at entry. Both optional parts below then decide with the value seen on
    // entry, even if lookingAhead changes during the nested scans.
    boolean flag = lookingAhead;
    Token myt = scanToken;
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
   * Follows parseIsNullClause2: 54, an optional 62, then 64.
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
        if (!lookingAhead)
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
   * Follows parseAggregateCall: a name, an optional qualifier, then 124 135 125.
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
        if (!lookingAhead)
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
   * Follows parseLikeClause: an optional 62, 56, then an additive expression.
   */
  private static final boolean scanClause()
  {
    Token myt = scanToken;
    optionalOpenParen:
    {
      if (scanOpenParen())
      {
        scanToken = myt;
        if (!lookingAhead)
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
      if (!lookingAhead)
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
   * Follows parseBetweenClause2: an optional 62, 11, an expression, 6, and a second expression.
   */
  private static final boolean scanSelectItem()
  {
    Token myt = scanToken;
    optionalDot:
    {
      if (scanDot())
      {
        scanToken = myt;
        if (!lookingAhead)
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
   * Accepts 29 or 5; it is tried as an optional part by scanTable.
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
   * The body of a call's parentheses: an optional 29 or 5, then either a value list or 138.
   */
  private static final boolean scanTable()
  {
    Token myt = scanToken;
    optionalAlias:
    {
      if (scanAlias())
      {
        scanToken = myt;
        if (!lookingAhead)
        {
          break optionalAlias;
        }
      }
      if ((lookaheadDepth == 0) && (scanToken == lastScanToken))
      {
        return false;
      }
    }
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
   * Follows parseOrderItem: a name with an optional 132 name part, then an optional 117.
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
      if (!lookingAhead)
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
   * Scans 126 followed by an expression list: one further item in a scanStringList.
   */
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
   * kind 125. Both optional parts decide with the lookingAhead value copied at entry.
   */
  private static final boolean scanWhereClause()
  {
    boolean flag = lookingAhead;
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
   * Follows parseInClause: an optional 62, 48, 124, a list of expression lists, and 125.
   */
  private static final boolean scanJoin()
  {
    Token myt = scanToken;
    optionalCloseParen:
    {
      if (scanCloseParen())
      {
        scanToken = myt;
        if (!lookingAhead)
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
   * Follows parseOrderByList: 42, one order item, then repeated 126 items. The repetition is the
   * last part, so the scan matches as soon as it ends.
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
        if (!lookingAhead)
        {
          return false;
        }
      }
    } while ((lookaheadDepth != 0) || (scanToken != lastScanToken));
    return false;
  }

  /**
   * Scans 126 followed by one table reference.
   */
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
   * Follows parseValueList3: expression lists separated by 126.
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
        if (!lookingAhead)
        {
          return false;
        }
      }
    } while ((lookaheadDepth != 0) || (scanToken != lastScanToken));
    return false;
  }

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
   * Scans 117 with an optional 132 117 qualifier.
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
      if (!lookingAhead)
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
   * Follows parseTableRef: either the qualified 117 form or a lone 120.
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
   * Scans 41 117 48, an optional 84, an additive expression, and 133.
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
        if (!lookingAhead)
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
   * Follows parseTableList: 53, a table reference, then repeated 126 references.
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
        if (!lookingAhead)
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

  /**
   * Scans 124, an OR-expression and 125.
   */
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

    /*
     * Lookahead scanning routines that share one static scan position. Each method advances scanToken
     * through the token stream. A boolean result either passes up from the inner scan or stops the
     * scan early. Because every field is static, all methods in the class read and write the same
     * scanToken, lastScanToken and lookaheadDepth.
     *
     * Single-step wrapper: a true result from the inner scan is returned unchanged, and every
     * other path returns false. Most of the short methods below follow this same shape.
     */
    private static final boolean parseUnaryPrefix() {
        if(scanJoin())
            return true;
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
     * Follows the tail of parseComparison2 as a five-way choice, trying each alternative from the
     * same saved position: an operator with an expression, the IN form, the BETWEEN form, the LIKE
     * form, and the 54 form. The scan fails only when all five fail.
     */
    private static final boolean parseCompoundTerm() {
        Token saveScanToken2 = SQLParser.scanToken;
        if(parseLeadingToken()) {
            SQLParser.scanToken = saveScanToken2;
            if(parseUnaryPrefix()) {
                SQLParser.scanToken = saveScanToken2;
                if(scanProjection()) {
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

    /**
     * An operator from matchOperatorSuffix, followed by an additive expression.
     */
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
     * Follows parsePrimary as an eight-way choice: 64, a function call, an aggregate call, a name
     * list, 111, 121, 120, or a parenthesised OR-expression. Each alternative is retried from the
     * saved position.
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

    private static final boolean parseOptionalSuffix() {
        if(parseWhereSegment())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        // The optional keyword clause is undone on a true result. The method then returns false at
        // once unless lookingAhead is set.
        Token saveScanToken3 = SQLParser.scanToken;
        if(parseKeywordClause()) {
            SQLParser.scanToken = saveScanToken3;
            if(!lookingAhead)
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
     * Follows parseComparison2: an additive expression with an optional tail.
     */
    private static final boolean parseOptionalCompound() {
        if(scanList())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        Token saveScanToken3 = SQLParser.scanToken;
        if(parseCompoundTerm()) {
            SQLParser.scanToken = saveScanToken3;
            if(!lookingAhead)
                return false;
        }
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Scans name, 132, name and 152; read with depth 4 this covers exactly these four tokens.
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
     * Follows parseStatement3: a name followed by 152, a qualified name followed by 152, or an
     * expression with an optional 117.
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
     * Scans a name followed by 152.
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

    private static final boolean parseDotToken() {
        if(scanLookaheadToken(136))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseSlashToken() {
        if(scanLookaheadToken(138))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * The repeated part of parseTableReference2: 138 or 139, then a parseNameList.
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
        if(parseNameList())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseRepeatedItems() {
        if(parseJoinedClause())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        // This loop can only end by returning false: either through the lookingAhead check or once the
        // budget and position stop test holds. No path out of the loop returns true.
        do {
            Token saveScanToken3 = SQLParser.scanToken;
            if(parseTrailingItem()) {
                SQLParser.scanToken = saveScanToken3;
                if(!lookingAhead)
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

    private static final boolean parsePlusToken() {
        if(scanLookaheadToken(135))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Follows parseUnary: an optional 135 or 136, then a primary.
     */
    private static final boolean parseNamedTerm() {
        Token saveScanToken2 = SQLParser.scanToken;
        if(parsePlusOrMinus()) {
            SQLParser.scanToken = saveScanToken2;
            // A true result from the optional part is undone by restoring the position. The scan
            // then goes on to the expression chain unless lookingAhead is set and the budget is spent.
            if(lookingAhead && lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                return false;
        } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        if(parseExpressionChain())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseEqualsToken() {
        if(scanLookaheadToken(62))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Scans a name of up to three parts, then 128.
     */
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
     * Follows parseNotExpression2: an optional 62, then parseOptionalCompound.
     */
    private static final boolean parseOptionalPrefix() {
        Token saveScanToken2 = SQLParser.scanToken;
        if(parseEqualsToken()) {
            SQLParser.scanToken = saveScanToken2;
            if(lookingAhead && lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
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
     * Follows parseStatementList: either a lone 138 or a list of statement items.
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
     * Follows parseAndExpression2: parseOptionalPrefix items joined by 6.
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
                if(!lookingAhead)
                    return false;
            }
        } while(lookaheadDepth != 0 || SQLParser.scanToken != SQLParser.lastScanToken);
        return false;
    }

    /**
     * Follows parseConcatenation: parseNamedTerm items joined by 140.
     */
    private static final boolean parseNameList() {
        if(parseNamedTerm())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        do {
            Token saveScanToken3 = SQLParser.scanToken;
            if(parseFieldListItem()) {
                SQLParser.scanToken = saveScanToken3;
                if(!lookingAhead)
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
     * Scans 117, then 128 or 129.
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
     * Accepts 5 or 29, the optional quantifier of a query.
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
     * Follows parseExpressionList: parseOrChain items joined by 69.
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
                if(!lookingAhead)
                    return false;
            }
        } while(lookaheadDepth != 0 || SQLParser.scanToken != SQLParser.lastScanToken);
        return false;
    }

    /**
     * Follows parseMultiplicative: parseNameList items joined by 138 or 139.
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
                if(!lookingAhead)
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
        if(scanHaving())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Follows parseQuery's order of parts: 89, an optional quantifier, the statement list, an
     * optional table list, the required order list, and then optional where, join and group parts.
     */
    private static final boolean parseSelectStatement() {
        // lookingAhead is read once here. Every optional check in this method therefore sees the value it
        // had on entry, even if a nested scan changes the public field.
        boolean notOp2 = lookingAhead;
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
        // unless lookingAhead was set on entry, and the final stop test runs either way.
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
     * Follows parseAdditive: parseTableReference2 items joined by 135, 136 or 137. Most expression
     * scans reach it through this method.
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
                if(!lookingAhead)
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
     * Follows parseIsNullClause: an optional 62, 56, then an additive expression.
     */
    private static final boolean parseGroupClause() {
        Token saveScanToken2 = SQLParser.scanToken;
        if(parseOpenToken()) {
            SQLParser.scanToken = saveScanToken2;
            if(lookingAhead && lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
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
     * Follows parseBetweenClause: an optional 62, 11, an expression, 6, and a second expression.
     */
    private static final boolean parseOrderClause() {
        Token saveScanToken2 = SQLParser.scanToken;
        if(parseLeftParen()) {
            SQLParser.scanToken = saveScanToken2;
            if(lookingAhead && lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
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
     * Follows parseInSubquery: an optional 62, 48, 124, then either a value list or a query, and
     * 125.
     */
    private static final boolean parseHavingClause() {
        Token saveScanToken2 = SQLParser.scanToken;
        if(parseRightParen()) {
            SQLParser.scanToken = saveScanToken2;
            if(lookingAhead && lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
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
        if(scanLookaheadToken(125))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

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
     * Matches when the next token is 7 or 5, or when it is 124 followed by 89.
     */
    private static final boolean scanTailClause() {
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
     * Scans an optional 76 followed by an additive expression.
     */
    private static final boolean parseUnionClause() {
        Token saveScanToken2 = SQLParser.scanToken;
        if(parseUnionToken()) {
            SQLParser.scanToken = saveScanToken2;
            if(lookingAhead && lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
                return false;
        } else if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        if(parseWhereSegment())
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    private static final boolean parseWhereToken() {
        if(scanLookaheadToken(5))
            return true;
        if(lookaheadDepth == 0 && SQLParser.scanToken == SQLParser.lastScanToken)
            return false;
        return false;
    }

    /**
     * Accepts 5 or 7.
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

    /*
     * Lookahead scans for the SQL grammar. Each matchX method moves the shared scanToken cursor
     * forward and returns true as soon as a part fails to match. It returns false when the whole
     * construct matches, or when the scan reaches lastScanToken while lookaheadDepth is 0. All cursor
     * state is static, so only one scan can run at a time.
     *
   * An optional parseWhereStatement, then token 124, scanSuffix and token 125, in that order.
   */
  private static final boolean matchBracketedExpression() {
    Token xsp;
    xsp = scanToken;
    if (parseWhereStatement()) {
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
   * 124 is matched first; the loop then consumes further 124 tokens until one fails, backs up to
   * that token, and requires 89 there. For example 124 124 89 matches, and 124 117 fails on 117.
   */
  private static final boolean matchOpenParenSequence() {
    Token xsp;
    if (matchOpenParen()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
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
   * Follows parseLikeOrIn: a comparison operator, then either a parenthesised query (with an
   * optional 5 or 7 before it) or an additive expression with an optional 76.
   */
  private static final boolean matchPredicate() {
    Token xsp;
    if (matchOperatorSuffix()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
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
   * Follows parseValueList2: additive expressions separated by 126.
   */
  private static final boolean matchUnaryList() {
    Token xsp;
    if (parseWhereSegment()) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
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
   * A name with an optional 132 name part.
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
   * Follows parseCallStatement: 117, an optional 132 117, an optional parenthesised list, then
   * 123.
   */
  private static final boolean matchSelectItem() {
    Token xsp;
    boolean lookingAheadBefore = lookingAhead;
    if (scanLookaheadToken(117)) {
      return true;
    }
    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
      return false;
    }
    xsp = scanToken;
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
   * Follows the tail of parseComparison as a five-way choice: operator form, IN, BETWEEN, the 56
   * form, and the 54 form.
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
   * Accepts exactly one of 134 and 145 to 151, trying each from the same saved position.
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
   * Scans 132 and a name, then optionally another 132 and a name.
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

  /**
   * Scans 124, an additive expression and 126, so only a parenthesised list with at least one
   * separator matches.
   */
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
   * Accepts 117 or 122, like parseIdentifier.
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
   * Follows parseComparison: a parenthesised value list or an additive expression with an optional
   * 76, then an optional tail.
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

  /**
   * Follows parseAliasList: a name with up to two further 132 name parts.
   */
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
   * Follows parseExistsPrefix: an optional 62, then 37, 124, a query, and 125.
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
   * An optional 62 before the comparison scan.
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
   * Follows parseNotExpression: the EXISTS-style scan or the comparison form.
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
   * Follows parseAndExpression: matchBooleanFactor items joined by 6.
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

  /**
   * Scans 117, 124, a list of expression lists, and 125.
   */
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
   * Follows parseOrExpression: matchOrList items joined by 69.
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
   * Scans 117 followed by one of 141, 142, 143 or 144.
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
   * Follows parsePrimary2 as a nine-way choice, each alternative retried from the saved position:
   * 64, 117 with a suffix, a call, a qualified name, 93 with a suffix, 111, 121, 120, or a
   * parenthesised expression list.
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
   * Scans 140 followed by one signed primary; this is the repeated part of parseOptionalSequence.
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


    private static final boolean scanKeyword139() {
        if (scanLookaheadToken(139)) {
            return true;
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            return false;
        } else {
            return false;
        }
    }

    private static final boolean scanKeyword136() {
        if (scanLookaheadToken(136)) {
            return true;
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            return false;
        } else {
            return false;
        }
    }

    private static final boolean scanKeyword137() {
        if (scanLookaheadToken(137)) {
            return true;
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            return false;
        } else {
            return false;
        }
    }

    private static final boolean scanKeyword138() {
        if (scanLookaheadToken(138)) {
            return true;
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            return false;
        } else {
            return false;
        }
    }

    /**
     * Scans 138 or 139 followed by parseOptionalSequence; this is the repeated part of
     * scanCompound.
     */
    private static final boolean parseStatementPrefix() {
        Token xsp = scanToken;
        if (scanKeyword138()) {
            scanToken = xsp;
            if (scanKeyword139()) {
                return true;
            } else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
                return false;
            }
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            ;
        } else {
            return false;
        }
        if (parseOptionalSequence()) {
            return true;
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            return false;
        } else {
            return false;
        }
    }

    private static final boolean parseOperandChoice() {
        if (matchStatement()) {
            return true;
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            return false;
        } else {
            return false;
        }
    }

    private static final boolean scanKeyword52() {
        if (scanLookaheadToken(52)) {
            return true;
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            return false;
        } else {
            return false;
        }
    }

    private static final boolean scanKeyword135() {
        if (scanLookaheadToken(135)) {
            return true;
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            return false;
        } else {
            return false;
        }
    }

    /**
     * Follows parseUnary2: a 135 or 136 before a primary, or a primary alone.
     */
    private static final boolean parseExpressionChoice() {
        Token xsp = scanToken;
        if (parseUnaryChoice()) {
            scanToken = xsp;
            if (parseOperandChoice()) {
                return true;
            } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
                return false;
            }
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            ;
        } else {
            return false;
        }
        return false;
    }

    /**
     * Scans 135 or 136 followed by a primary.
     */
    private static final boolean parseUnaryChoice() {
        Token xsp = scanToken;
        if (scanKeyword135()) {
            scanToken = xsp;
            if (scanKeyword136()) {
                return true;
            } else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
                return false;
            }
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            ;
        } else {
            return false;
        }
        if (matchStatement()) {
            return true;
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            return false;
        } else {
            return false;
        }
    }

    private static final boolean scanKeyword136Alt() {
        if (scanLookaheadToken(136)) {
            return true;
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            return false;
        } else {
            return false;
        }
    }

    private static final boolean scanKeyword124() {
        if (scanLookaheadToken(124)) {
            return true;
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            return false;
        } else {
            return false;
        }
    }

    private static final boolean parseIdentifierOrQuoted() {
        if (scanIdentifier()) {
            return true;
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            return false;
        } else {
            return false;
        }
    }

    private static final boolean scanKeyword135Alt() {
        if (scanLookaheadToken(135)) {
            return true;
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            return false;
        } else {
            return false;
        }
    }

    private static final boolean scanKeyword5() {
        if (scanLookaheadToken(5)) {
            return true;
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            return false;
        } else {
            return false;
        }
    }

    /**
     * Scans one of 135, 136 or 137 followed by scanCompound; this is the repeated part of
     * scanList.
     */
    private static final boolean parseComparisonChoice() {
        Token xsp = scanToken;
        if (scanKeyword135Alt()) {
            scanToken = xsp;
            if (scanKeyword136Alt()) {
                scanToken = xsp;
                if (scanKeyword137()) {
                    return true;
                } else if (lookaheadDepth == 0 && scanToken == lastScanToken) {
                    return false;
                }
            } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
                ;
            } else {
                return false;
            }
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            ;
        } else {
            return false;
        }
        if (scanCompound()) {
            return true;
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            return false;
        } else {
            return false;
        }
    }

    private static final boolean parseSymbolSequence() {
        if (matchSelectItem()) {
            return true;
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            return false;
        } else {
            return false;
        }
    }

    /**
     * Follows parseConcat: one signed primary, then repeated 140 parts.
     */
    private static final boolean parseOptionalSequence() {
        if (parseExpressionChoice()) {
            return true;
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            ;
        } else {
            return false;
        }
        do {
            Token xsp = scanToken;
            if (matchQuery()) {
                scanToken = xsp;
                if (lookingAhead) {
                    ;
                } else {
                    return false;
                }
            }
        } while (lookaheadDepth != 0 || scanToken != lastScanToken);
        return false;
    }

    private static final boolean parseQualifiedName() {
        if (scanLookaheadToken(124)) {
            return true;
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            ;
        } else {
            return false;
        }
        if (scanIdentifier()) {
            return true;
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            ;
        } else {
            return false;
        }
        if (scanLookaheadToken(125)) {
            return true;
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            return false;
        } else {
            return false;
        }
    }

    private static final boolean parseLiteralChoice() {
        if (scanLookaheadToken(132)) {
            return true;
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            ;
        } else {
            return false;
        }
        if (matchTableName()) {
            return true;
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            return false;
        } else {
            return false;
        }
    }

    /**
     * Scans 99 and then an optional 5.
     */
    private static final boolean parseOptionalKeyword99() {
        if (scanLookaheadToken(99)) {
            return true;
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            ;
        } else {
            return false;
        }
        Token xsp = scanToken;
        if (scanKeyword5()) {
            scanToken = xsp;
            if (lookingAhead) {
                ;
            } else {
                return false;
            }
        }
        if (lookaheadDepth == 0 && scanToken == lastScanToken) {
            return false;
        }
        return false;
    }

    private static final boolean parseClauseChoice() {
        Token xsp;
        xsp = scanToken;
        if (parseOptionalKeyword99()) {
            scanToken = xsp;
            if (scanKeyword52()) {
                scanToken = xsp;
                if (matchFromKeyword()) {
                    return true;
                } else {
                    if (lookaheadDepth == 0 && scanToken == lastScanToken) {
                        return false;
                    }
                }
            } else {
                if (lookaheadDepth == 0 && scanToken == lastScanToken) {
                    return false;
                }
            }
        } else {
            if (lookaheadDepth == 0 && scanToken == lastScanToken) {
                return false;
            }
        }
        xsp = scanToken;
        if (parseQualifiedName()) {
            scanToken = xsp;
            if (parseIdentifierOrQuoted()) {
                return true;
            } else {
                if (lookaheadDepth == 0 && scanToken == lastScanToken) {
                    return false;
                }
            }
        } else {
            if (lookaheadDepth == 0 && scanToken == lastScanToken) {
                return false;
            }
        }
        return false;
    }

    SQLParser(final InputStream stream) {
        final boolean z = lookingAhead;
        // initialized is never cleared, so any second constructor call prints the message and
        // throws Error; reInit is the way to parse further input.
        if (SQLParser.initialized) {
            System.out.println("ERROR: Second call to constructor of static parser.  You must");
            System.out.println("       either use ReInit() or set the JavaCC option STATIC to false");
            System.out.println("       during parser generation.");
            throw new Error();
        }
        SQLParser.initialized = true;
        SQLParser.tokenManager2 = new JavaCharStream(stream, 1, 1);
        SQLParser.tokenManager = new TokenManager(SQLParser.tokenManager2);
        SQLParser.token = new Token();
        SQLParser.currentKind = -1;
        generation = 0;
        int i = 0;
        // With lookingAhead false this loop sets all 185 slots to -1, so no slot counts as visited
        // at generation 0.
        while (i < 185) {
            SQLParser.choiceHistory[i] = -1;
            ++i;
            if (z) {
                break;
            }
        }
        int j = 0;
        // Fresh nodes have position 0, which is not above generation 0, so no saved scan carries
        // over into the new parse.
        while (j < SQLParser.lookaheadStates.length) {
            SQLParser.lookaheadStates[j] = new SQLParser.LookaheadState();
            ++j;
            if (z) {
                break;
            }
        }
    }

    /**
     * Restarts the shared state on a new InputStream without the single-construction check. It
     * re-points the existing character stream and token manager, and resets token, currentKind,
     * generation, choiceHistory and lookaheadStates as a constructor does. It uses tokenManager2,
     * so a constructor that creates it must have run first.
     */
    static void reInit(final InputStream stream) {
        final boolean z = lookingAhead;
        SQLParser.tokenManager2.ReInit(stream, 1, 1);
        TokenManager.ReInit(SQLParser.tokenManager2);
        SQLParser.token = new Token();
        SQLParser.currentKind = -1;
        generation = 0;
        int i = 0;
        while (i < 185) {
            SQLParser.choiceHistory[i] = -1;
            ++i;
            if (z) {
                break;
            }
        }
        int j = 0;
        while (j < SQLParser.lookaheadStates.length) {
            SQLParser.lookaheadStates[j] = new SQLParser.LookaheadState();
            ++j;
            if (z) {
                break;
            }
        }
    }

    /**
     * Same setup as the InputStream constructor, reading characters from reader. The String
     * constructor, and with it checkWhere's first call, come through here.
     */
    SQLParser(final Reader reader) {
        final boolean z = lookingAhead;
        if (SQLParser.initialized) {
            System.out.println("ERROR: Second call to constructor of static parser.  You must");
            System.out.println("       either use ReInit() or set the JavaCC option STATIC to false");
            System.out.println("       during parser generation.");
            throw new Error();
        }
        SQLParser.initialized = true;
        SQLParser.tokenManager2 = new JavaCharStream(reader, 1, 1);
        SQLParser.tokenManager = new TokenManager(SQLParser.tokenManager2);
        SQLParser.token = new Token();
        SQLParser.currentKind = -1;
        generation = 0;
        int i = 0;
        while (i < 185) {
            SQLParser.choiceHistory[i] = -1;
            ++i;
            if (z) {
                break;
            }
        }
        int j = 0;
        while (j < SQLParser.lookaheadStates.length) {
            SQLParser.lookaheadStates[j] = new SQLParser.LookaheadState();
            ++j;
            if (z) {
                break;
            }
        }
    }

    /**
     * Reader form of reInit; checkWhere calls it for every check after the first.
     */
    static void reInit(final Reader reader) {
        final boolean z = lookingAhead;
        SQLParser.tokenManager2.ReInit(reader, 1, 1);
        TokenManager.ReInit(SQLParser.tokenManager2);
        SQLParser.token = new Token();
        SQLParser.currentKind = -1;
        generation = 0;
        int i = 0;
        while (i < 185) {
            SQLParser.choiceHistory[i] = -1;
            ++i;
            if (z) {
                break;
            }
        }
        int j = 0;
        while (j < SQLParser.lookaheadStates.length) {
            SQLParser.lookaheadStates[j] = new SQLParser.LookaheadState();
            ++j;
            if (z) {
                break;
            }
        }
    }

    /**
     * Uses the given token manager instead of building a character stream; tokenManager2 is not
     * set here.
     */
    SQLParser(final TokenManager tokenManager) {
        final boolean z = lookingAhead;
        if (SQLParser.initialized) {
            System.out.println("ERROR: Second call to constructor of static parser.  You must");
            System.out.println("       either use ReInit() or set the JavaCC option STATIC to false");
            System.out.println("       during parser generation.");
            throw new Error();
        }
        SQLParser.initialized = true;
        SQLParser.tokenManager = tokenManager;
        SQLParser.token = new Token();
        SQLParser.currentKind = -1;
        generation = 0;
        int i = 0;
        while (i < 185) {
            SQLParser.choiceHistory[i] = -1;
            ++i;
            if (z) {
                break;
            }
        }
        int j = 0;
        while (j < SQLParser.lookaheadStates.length) {
            SQLParser.lookaheadStates[j] = new SQLParser.LookaheadState();
            ++j;
            if (z) {
                break;
            }
        }
    }

    /**
     * An instance method, unlike the other reInit forms. It resets token, currentKind, generation
     * and the error bookkeeping as the constructors do.
     */
    void reInit(final TokenManager tokenManager) {
        final boolean z = lookingAhead;
        SQLParser.tokenManager = tokenManager;
        SQLParser.token = new Token();
        SQLParser.currentKind = -1;
        generation = 0;
        int i = 0;
        while (i < 185) {
            SQLParser.choiceHistory[i] = -1;
            ++i;
            if (z) {
                break;
            }
        }
        int j = 0;
        while (j < SQLParser.lookaheadStates.length) {
            SQLParser.lookaheadStates[j] = new SQLParser.LookaheadState();
            ++j;
            if (z) {
                break;
            }
        }
    }

    /**
     * Moves token forward one place and requires the new token to have expectedKind. On success it
     * advances generation and returns that token. On failure it restores token, records
     * expectedKind in lastKind and throws the exception built by generateParseException, so a
     * wrong token is never left consumed.
     */
    private static final Token consumeToken(final int expectedKind) throws ParseException {
        final boolean z = lookingAhead;
        Token token;
        Token previous;
        // Reuses the next token already linked by a scan or a peek; otherwise it fetches one from
        // TokenManager and links it. Tokens read during lookahead are therefore consumed without
        // being fetched twice.
        if ((token = SQLParser.token).next != null) {
            SQLParser.token = SQLParser.token.next;
            if (z) {
                previous = SQLParser.token;
                SQLParser.token = previous.next = TokenManager.getNextToken();
            }
        } else {
            previous = SQLParser.token;
            SQLParser.token = previous.next = TokenManager.getNextToken();
        }
        SQLParser.currentKind = -1;
        // Only a matching token advances generation. Stamps made before this consume no longer
        // equal generation afterwards, so they drop out of any later error report.
        if (SQLParser.token.kind == expectedKind) {
            ++generation;
            // periodically drop tokens held by stale lookahead states
            if (++lookaheadDepth2 > 100) {
                lookaheadDepth2 = 0;
                int i = 0;
                while (i < SQLParser.lookaheadStates.length) {
                    SQLParser.LookaheadState lookaheadState = SQLParser.lookaheadStates[i];
                    while (lookaheadState != null) {
                        // Nodes whose position is below generation can no longer be replayed, so
                        // their token reference is dropped. Their position stays, and
                        // saveLookaheadState will reuse them.
                        if (lookaheadState.position < generation) {
                            lookaheadState.token = null;
                        }
                        lookaheadState = lookaheadState.next;
                        if (z) {
                            break;
                        }
                    }
                    ++i;
                    if (z) {
                        break;
                    }
                }
            }
            return SQLParser.token;
        }
        // ParseException then receives the last token that did match; the offending token is its
        // next.
        SQLParser.token = token;
        lastKind = expectedKind;
        throw generateParseException();
    }

    // Returns true when the scanned token is not of the expected kind.
    private static final boolean scanLookaheadToken(final int expectedKind) {
        final boolean z = lookingAhead;
        Label_0132:
        {
            // At the frontier each step uses one unit of budget and moves lastScanToken along;
            // behind it, after an optional part was backed out, a step only rereads linked tokens.
            // For example tryRule5(2) on 48 124 reads 48 for the optional 62 (depth 1), backs up,
            // rereads 48 for free, then reads 124 (depth 0) and stops as a match.
            if (SQLParser.scanToken == lastScanToken) {
                --SQLParser.lookaheadDepth;
                // The frontier token has no successor yet, so a new token is fetched and linked,
                // and both cursors move onto it.
                if (SQLParser.scanToken.next == null) {
                    final Token scanToken = SQLParser.scanToken;
                    final Token lastScanToken = TokenManager.getNextToken();
                    scanToken.next = lastScanToken;
                    SQLParser.scanToken = lastScanToken;
                    SQLParser.lastScanToken = lastScanToken;
                    if (!z) {
                        break Label_0132;
                    }
                }
                final Token lastScanToken2 = SQLParser.scanToken.next;
                SQLParser.scanToken = lastScanToken2;
                SQLParser.lastScanToken = lastScanToken2;
                if (z) {
                    SQLParser.scanToken = SQLParser.scanToken.next;
                }
            } else {
                // Rereading a token already fetched costs no budget.
                SQLParser.scanToken = SQLParser.scanToken.next;
            }
        }
        // Only during fillLookaheadStates replays: counts the steps from token to scanToken and
        // passes that distance to addExpectedSequence, so the kind is recorded as the n-th token
        // of an expected sequence.
        if (SQLParser.lookaheadActive) {
            int n = 0;
            Token token = SQLParser.token;
            while (token != null && token != SQLParser.scanToken) {
                ++n;
                token = token.next;
                if (z) {
                    break;
                }
            }
            if (token != null) {
                addExpectedSequence(expectedKind, n);
            }
        }
        // True means a mismatch, which is the convention of all scan routines.
        return SQLParser.scanToken.kind != expectedKind;
    }

    /**
     * Consumes the next token without checking its kind, linking a new one from TokenManager when
     * needed, and advances generation like a successful consumeToken. lookaheadDepth2 and the
     * stale-node cleanup are left untouched.
     */
    static final Token advanceToken() {
        Token token;
        if (SQLParser.token.next != null) {
            SQLParser.token = SQLParser.token.next;
            if (SQLParser.lookingAhead) {
                token = SQLParser.token;
                SQLParser.token = token.next = TokenManager.getNextToken();
            }
        } else {
            token = SQLParser.token;
            SQLParser.token = token.next = TokenManager.getNextToken();
        }
        SQLParser.currentKind = -1;
        ++generation;
        return SQLParser.token;
    }

    /**
     * Returns the token i positions ahead of scanToken during inLookahead, or of token otherwise,
     * fetching and linking missing tokens as it goes. An i of 0 returns the start token itself.
     */
    static final Token peekTokenAt(final int i) {
        final boolean z = lookingAhead;
        Token token = SQLParser.inLookahead ? SQLParser.scanToken : SQLParser.token;
        int n = 0;
        while (n < i) {
            if (token.next != null) {
                token = token.next;
                if (z) {
                    token = token.next = TokenManager.getNextToken();
                }
            } else {
                token = token.next = TokenManager.getNextToken();
            }
            ++n;
            if (z) {
                break;
            }
        }
        return token;
    }

    /**
     * Reads the kind of the token after token, fetching that token when nothing has linked it yet,
     * and caches the kind in currentKind so repeated switches at one position do not walk the
     * chain again.
     */
    private static final int peekNextKind() {
        if ((SQLParser.nextToken = SQLParser.token.next) == null) {
            final Token token = SQLParser.token;
            final Token nextToken = TokenManager.getNextToken();
            token.next = nextToken;
            return SQLParser.currentKind = nextToken.kind;
        }
        return SQLParser.currentKind = SQLParser.nextToken.kind;
    }

    /**
     * Builds multi-token expected sequences from the replayed scans. A step at distance
     * expansionLength + 1 extends the sequence in expansionBuffer. Any other distance first stores
     * the pending sequence in expectedEntries, unless an equal array is already there, then
     * restarts the buffer at that distance. For example steps (117, 1), (124, 2), (89, 1) build
     * [117, 124], store it on the third step, and leave [89] pending.
     */
    private static void addExpectedSequence(final int kind, final int n) {
        final boolean z = lookingAhead;
        // Distances of 100 or more are dropped, which keeps n - 1 inside the 100-entry
        // expansionBuffer.
        if (n >= 100) {
            return;
        }
        // The step continues the pending sequence by one token.
        if (n == SQLParser.expansionLength + 1) {
            SQLParser.expansionBuffer[SQLParser.expansionLength++] = kind;
            if (!z) {
                return;
            }
        }
        // With nothing pending, a step that does not extend the buffer is ignored; with an empty
        // buffer only a step at distance 1 starts a sequence.
        if (SQLParser.expansionLength != 0) {
            SQLParser.currentExpansion = new int[SQLParser.expansionLength];
            int i = 0;
            while (i < SQLParser.expansionLength) {
                SQLParser.currentExpansion[i] = SQLParser.expansionBuffer[i];
                ++i;
                if (z) {
                    break;
                }
            }
            boolean b = false;
            final Enumeration elements = SQLParser.expectedEntries.elements();
            // Linear search for an array with the same length and contents, so each sequence is
            // added at most once.
            while (elements.hasMoreElements()) {
                final int[] array = (int[]) elements.nextElement();
                if (array.length == SQLParser.currentExpansion.length) {
                    b = true;
                    int j = 0;
                    while (j < SQLParser.currentExpansion.length) {
                        if (array[j] != SQLParser.currentExpansion[j]) {
                            b = false;
                            if (!z) {
                                break;
                            }
                        }
                        ++j;
                        if (z) {
                            break;
                        }
                    }
                    if (b) {
                        break;
                    }
                }
                if (z) {
                    break;
                }
            }
            if (!b) {
                SQLParser.expectedEntries.addElement(SQLParser.currentExpansion);
            }
            // A distance of 0, as in generateParseException's final flush, stores the pending
            // sequence without writing a new one.
            if (n != 0) {
                SQLParser.expansionBuffer[(SQLParser.expansionLength = n) - 1] = kind;
            }
            return;
        }
    }

    /**
     * Assembles the expected-token lists for the error. It collects single kinds from lastKind and
     * from the firstSet rows of the choice points stamped with the current generation, then longer
     * sequences from replaying the saved lookahead scans.
     */
    static final ParseException generateParseException() {
        final boolean z = lookingAhead;
        SQLParser.expectedEntries.removeAllElements();
        // One flag per token kind, 0 to 152; a kind named by several sources is listed once.
        final boolean[] array = new boolean[153];
        int i = 0;
        while (i < 153) {
            array[i] = false;
            ++i;
            if (z) {
                break;
            }
        }
        // The kind consumeToken was asked for. consumeToken(-1) leaves lastKind at -1, so only the
        // stamped choice points contribute.
        if (SQLParser.lastKind >= 0) {
            array[SQLParser.lastKind] = true;
            SQLParser.lastKind = -1;
        }
        int k = 0;
        while (k < 185) {
            // Bit l of row k marks kind l in firstSetA, 32 + l in firstSetB, 64 + l in firstSetC,
            // 96 + l in firstSetD and 128 + l in firstSetE.
            if (SQLParser.choiceHistory[k] == generation) {
                int l = 0;
                while (l < 32) {
                    if ((firstSetA[k] & 1 << l) != 0x0) {
                        array[l] = true;
                    }
                    if ((firstSetB[k] & 1 << l) != 0x0) {
                        array[32 + l] = true;
                    }
                    if ((firstSetC[k] & 1 << l) != 0x0) {
                        array[64 + l] = true;
                    }
                    if ((firstSetD[k] & 1 << l) != 0x0) {
                        array[96 + l] = true;
                    }
                    if ((firstSetE[k] & 1 << l) != 0x0) {
                        array[128 + l] = true;
                    }
                    ++l;
                    if (z) {
                        break;
                    }
                }
            }
            ++k;
            if (z) {
                break;
            }
        }
        // Each marked kind becomes a one-element sequence in expectedEntries.
        int n = 0;
        while (n < 153) {
            if (array[n]) {
                (SQLParser.currentExpansion = new int[1])[0] = n;
                SQLParser.expectedEntries.addElement(SQLParser.currentExpansion);
            }
            ++n;
            if (z) {
                break;
            }
        }
        // The buffer is emptied so the replay starts a fresh sequence.
        SQLParser.expansionLength = 0;
        // Replays the saved scans, adding multi-token sequences through addExpectedSequence.
        fillLookaheadStates();
        // Flushes the sequence still pending after the replay.
        addExpectedSequence(0, 0);
        final int[][] expected = new int[SQLParser.expectedEntries.size()][];
        int n2 = 0;
        while (n2 < SQLParser.expectedEntries.size()) {
            expected[n2] = (int[]) SQLParser.expectedEntries.elementAt(n2);
            ++n2;
            if (z) {
                break;
            }
        }
        // token is still the last token that matched, because consumeToken restored it before
        // calling here.
        return new ParseException(SQLParser.token, expected, tokenImage);
    }

    static final void noOpHookA() {
    }

    static final void noOpHookB() {
    }

    /**
     * Replays each saved scan whose position is still ahead of generation, starting from its saved
     * token and budget, with lookaheadActive set so that every token step is passed to
     * addExpectedSequence. Case i has to run the same scan routine that tryRule i runs, or the
     * report lists the wrong alternatives.
     */
    private static final void fillLookaheadStates() {
        final boolean z = lookingAhead;
        SQLParser.lookaheadActive = true;
        int i = 0;
        while (i < 21) {
            SQLParser.LookaheadState lookaheadState = SQLParser.lookaheadStates[i];
            do {
                // Only nodes whose scan read beyond the failing position are replayed; older scans
                // could not have expected anything there.
                if (lookaheadState.position > generation) {
                    lookaheadDepth = lookaheadState.depth;
                    SQLParser.lastScanToken = SQLParser.scanToken = lookaheadState.token;
                    // with lookingAhead set, each case runs on into the following ones
                    switch (i) {
                        case 0:
                            parseSemicolonOrAlias();
                            if (!z) {
                                break;
                            }
                        case 1:
                            parseFunctionCall2();
                            if (!z) {
                                break;
                            }
                        case 2:
                            parseSymbolSequence();
                            if (!z) {
                                break;
                            }
                        case 3:
                            scanLimit();
                            if (!z) {
                                break;
                            }
                        case 4:
                            matchOpenParenSequence();
                            if (!z) {
                                break;
                            }
                        case 5:
                            parseUnaryPrefix();
                            if (!z) {
                                break;
                            }
                        case 6:
                            scanProjection();
                            if (!z) {
                                break;
                            }
                        case 7:
                            scanSelect();
                            if (!z) {
                                break;
                            }
                        case 8:
                            matchGroupClause();
                            if (!z) {
                                break;
                            }
                        case 9:
                            matchFunctionCall();
                            if (!z) {
                                break;
                            }
                        case 10:
                            parseSelectHead();
                            if (!z) {
                                break;
                            }
                        case 11:
                            parseSelectModifiers();
                            if (!z) {
                                break;
                            }
                        case 12:
                            scanKeyword124();
                            if (!z) {
                                break;
                            }
                        case 13:
                            matchSearchOperand();
                            if (!z) {
                                break;
                            }
                        case 14:
                            matchCaseBranch();
                            if (!z) {
                                break;
                            }
                        case 15:
                            matchValueOperand();
                            if (!z) {
                                break;
                            }
                        case 16:
                            matchFunctionOperand();
                            if (!z) {
                                break;
                            }
                        case 17:
                            matchNameOperand();
                            if (!z) {
                                break;
                            }
                        case 18:
                            scanTailClause();
                            if (!z) {
                                break;
                            }
                        case 19:
                            scanWhere();
                            if (!z) {
                                break;
                            }
                        case 20:
                            scanQuery();
                            break;
                        default:
                            break;
                    }
                }
                lookaheadState = lookaheadState.next;
            } while (lookaheadState != null);
            ++i;
            if (z) {
                break;
            }
        }
        // Cleared again so that ordinary lookahead no longer feeds addExpectedSequence.
        SQLParser.lookaheadActive = false;
    }

    /**
     * Records where the scan for slot n started. It walks the slot's chain past nodes that are
     * still live, appends a new node when the chain ends, and reuses the first node that is no
     * longer live.
     */
    private static final void saveLookaheadState(final int n, final int depth) {
        final boolean z = lookingAhead;
        SQLParser.LookaheadState lookaheadState = SQLParser.lookaheadStates[n];
        // A node is live while its position is above generation, so its scan may still need
        // replaying.
        while (lookaheadState.position > generation) {
            if (lookaheadState.next == null) {
                lookaheadState = lookaheadState.next = new SQLParser.LookaheadState();
                if (!z) {
                    break;
                }
            }
            lookaheadState = lookaheadState.next;
            if (z) {
                break;
            }
        }
        // depth - lookaheadDepth is the number of new tokens the scan read. For example, at
        // generation 10 a depth-2 scan that used its whole budget stores position 12; a depth of
        // Integer.MAX_VALUE that read three tokens stores 13.
        lookaheadState.position = generation + depth - lookaheadDepth;
        lookaheadState.token = SQLParser.token;
        lookaheadState.depth = depth;
    }
}
