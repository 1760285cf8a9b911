package com.esri.mo2.data.sql;

import java.io.StringReader;
import java.util.Vector;

/**
 * All parse state below is static and shared by every caller, so only one parse may run at a time;
 * a second parse started mid-way would overwrite the token, cached kind and choiceHistory of the
 * first.
 */
public class SQLParser
    implements ParserConstants
{

    /**
     * Node in a chain linked through next; jj_ls holds 21 such entries.
     */
    static final class LookaheadState
    {
        int gen;
        Token first;
        int arg;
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
                // The octal literal '\200' is U+0080, so the test is strictly greater than that
                // value; each such character becomes a single 'A'.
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
            // The clause is wrapped in a complete SELECT statement so the statement rule can parse
            // it unchanged; the table name is fixed and never checked.
            String s1 = (new StringBuffer()).append("SELECT * FROM T_NAME WHERE ").append(stringbuffer.toString()).append("/n;/n;/n").toString();
            SQLParser sqlparser = null;
            if(debugTrace)
            {
                sqlparser = instance;
                sqlparser.reInit(new StringReader(s1));
            } else
            {
                sqlparser = new SQLParser(s1);
            }
            // Success is reported only by returning; any syntax error reaches the caller as a
            // ParseException, so false is never returned.
            parseStatement2();
            return true;
        }

        SQLParser(String s)
        {
            this(new StringReader(s));
            // Once any instance has been built, debugTrace stays true and later checkWhere calls
            // take the reInit branch.
            debugTrace = true;
        }

    static final void parseStatement2()
        throws ParseException
    {
        boolean flag = lookingAhead;
        // A currentKind of -1 means no kind is cached for the next token, so peekNextKind is asked
        // instead; every rule reads the next kind this way before branching.
        int i = currentKind == -1 ? peekNextKind() : currentKind;
        switch(i)
        {
        case 77:
            parseJoinClause4();
            // With lookingAhead false, each alternative returns once it has matched, so only the
            // first case whose kind matches is ever parsed.
            if(!flag)
                return;
            // fall through
        case 43:
            parseSelectItem();
            if(!flag)
                return;
            // fall through
        case 10:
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
        // Each choice point owns one slot of choiceHistory (0 to 184) and stamps it with the
        // current generation when reached; the slot number here is what ties a failure back to
        // this rule.
        choiceHistory[0] = generation;
        consumeToken(-1);
        throw new ParseException();
    }

    static final void parseFromClause2()
        throws ParseException
    {
        consumeToken(25);
        parseTableReferences();
    }

    static final void parseTableReferences()
        throws ParseException
    {
        boolean flag = lookingAhead;
        // Each pass parses one reference (kind 117, 22 or 75) and then requires a closing kind-123
        // token.
        while(true)
        {
            int i = currentKind == -1 ? peekNextKind() : currentKind;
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
            consumeToken(123);
            // Another reference may follow directly; with lookingAhead false the outer loop
            // repeats for it.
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
            choiceHistory[2] = generation;
            // After the references, any run of kind-77 or kind-43 items is parsed; any other next
            // kind ends the rule normally.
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
                    choiceHistory[3] = generation;
                    if(!flag)
                        return;
                    break;
                }
                i = currentKind == -1 ? peekNextKind() : currentKind;
                switch(i)
                {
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

    static final void parseColumnClause()
        throws ParseException
    {
        boolean flag = lookingAhead;
        consumeToken(117);
        int i = currentKind == -1 ? peekNextKind() : currentKind;
        // The middle case list must match the kinds that parseAliasDecl, via parseDataType, can
        // start with, or those inputs fall to the error below.
        switch(i)
        {
        case 20:
            parseNamedType();
            if(!flag)
                return;
            // fall through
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

    static final void parseFieldDef()
        throws ParseException
    {
        boolean flag = lookingAhead;
        consumeToken(22);
        consumeToken(117);
        int i = currentKind == -1 ? peekNextKind() : currentKind;
        // Optional column list bracketed by kinds 124 and 125; when absent, the slot is stamped
        // and parsing goes straight on to kind 54.
        switch(i)
        {
        default:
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
        consumeToken(54);
        parseSelectBody2();
    }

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
        // A kind-123 token ends the clause at once; otherwise kind 54 must follow with a table
        // source.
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

    static final void parseTableSource()
        throws ParseException
    {
        // Reads lookingAhead directly instead of taking a snapshot at entry.
        int i = currentKind == -1 ? peekNextKind() : currentKind;
        switch(i)
        {
        // The references are optional here; parseHeader always runs afterwards whether or not they
        // were present.
        default:
            choiceHistory[9] = generation;
            break;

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
        // Kind 83 and a data type are required after the optional column list; the item then ends
        // with 123 or continues with 54 and a group body.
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

    static final void parseGroupBody()
        throws ParseException
    {
        // Same shape as parseTableSource, but it stamps its own slot 12 so failures here are told
        // apart.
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

    static final void parseRangeCondition()
        throws ParseException
    {
        // Fixed shape: 75 35 124, a reference, 126, a second reference, 125; both references are
        // required.
        consumeToken(75);
        consumeToken(35);
        consumeToken(124);
        parseTableReference();
        consumeToken(126);
        parseTableReference();
        consumeToken(125);
    }

    static final void parseAliasDecl()
        throws ParseException
    {
        boolean flag = lookingAhead;
        parseDataType();
        int i = currentKind == -1 ? peekNextKind() : currentKind;
        switch(i)
        {
        default:
            choiceHistory[13] = generation;
            break;

        // Optional two-token pair 62 64; both tokens must appear together.
        case 62:
            consumeToken(62);
            consumeToken(64);
            if(flag)
                choiceHistory[13] = generation;
            break;
        }
        // The trailing 26 or 127 with an expression list is optional here; when neither follows,
        // slot 15 is stamped and the rule ends without error.
        i = currentKind == -1 ? peekNextKind() : currentKind;
        switch(i)
        {
        case 26:
        case 127:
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
        // Unlike parseAliasDecl, the 127 or 26 plus expression list is mandatory here; any other
        // kind fails at slot 17.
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
        choiceHistory[19] = generation;
        // tryRule0 is tried before tryRule1 and before the plain kind-117 case; once it succeeds,
        // the 117 must be followed by 128 or 129 or parsing fails, with no fallback to the later
        // alternatives.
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
        // Reached only when tryRule0 declined; a qualifier followed by kind 128 is accepted here.
        if(tryRule1(Integer.MAX_VALUE))
        {
            parseQualifier();
            consumeToken(128);
            if(!flag)
                return;
        }
        // Last alternative: a lone kind-117 token; anything else fails at slot 20.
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

    static final void parseTypeKeyword()
        throws ParseException
    {
        boolean flag = lookingAhead;
        int i = currentKind == -1 ? peekNextKind() : currentKind;
        switch(i)
        {
        case 15:
        case 40:
        case 51:
        case 61:
        case 65:
        case 80:
        case 103:
        case 104:
            // The eight kinds above each stand alone and may take the bracketed size suffix below;
            // kinds 23, 12 and 13 further down never take one.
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
            i = currentKind == -1 ? peekNextKind() : currentKind;
            switch(i)
            {
            // Optional suffix of one or two kind-111 tokens, comma-style separated by 126 and
            // bracketed by 124 and 125; for example 15 124 111 126 111 125 is accepted, and so is
            // 15 124 111 125.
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
            // No suffix followed, which is allowed; the slot is still stamped.
            choiceHistory[23] = generation;
            if(!flag)
                return;
            // fall through
        case 23:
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

    static boolean debugTrace = false;
    private static SQLParser instance;
    private static boolean initialized = false;
    static TokenManager tokenManager;
    static JavaCharStream tokenManager2;
    static Token token;
    static Token nextToken;
    private static int currentKind;
    private static Token scanToken;
    private static Token lastScanToken;
    private static int lookaheadDepth;
    static boolean inLookahead = false;
    private static boolean errorFlag;
    private static int generation;
    /**
     * Sized to cover every slot index used by the rules, 0 to 184.
     */
    private static final int choiceHistory[] = new int[185];
    private static final int firstSetA[] = {168100864, 4194304, 4194304, 0, 0, 9482240, 0, 0, 0, 4194304, 0, 0, 4194304, 0,
            67108864, 67108864, 0, 67108864, 0, 8433664, 0, 32768, 0, 0, 8433664, 0, 0, 168100864, 0, 0, 0, 33554432,
            168100864, 134545408, 0, 0, 0, 0, 0, 0, 0, Integer.MIN_VALUE, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 131072, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 131072, 0, 0, 0, 0, 0, 0, 0, 2097152, 0, 0, 0, 0, 0, 0, 0, 0, 2097152, 0, 0, 64, 0, 0,
            0, 2048, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 67108864,
            67108864, 8433664, 0, 0, 536870944, 536870944, 0, 0, 524288, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 32,
            0, 0, 268435968, 268435968, 0, 268435968, 268435968, 0, 0, 64, 0, 0, 0, 0, 0, 0, 0, 2048, 0, 160, 160, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 536870944, 536870944, 0, 536870944, 0, 0};
    private static final int firstSetB[] = {100965056, 0, 0, 2048, 2048, 537395460, 0, 0, 4194304, 0, 0, 4194304, 0, 1073741824,
            0, 0, 1073741824, 0, 0, 537395456, 0, 537395456, 0, 0, 537395456, 4, 0, 100963008, 0, 0, 0, 0, 100963008,
            33816704, 0, 0, 0, 0, 0, 0, 1, 0, 0, 67109376, 0, 512, 0, 0, 0, 0, 0, 1073741824, 0, 0, 0, 0, 0, 0,
            Integer.MIN_VALUE, 0, 0, 0, 0, 0, 0, 0, 16, 0, 0, 16, 0, 1073741856, 0, 0, 1073741824, 0, 0, 0, 1024, 0,
            1073741856, 0, 0, 0, 1073741824, 0, 4194304, 1094778880, 0, 1073741824, 1073741824, 1073741824, 1073741824,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 65536, 0, 0, 0, 537460992, 0, 512, 0, 0,
            2097152, 0, 0, 8192, 135266304, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 16384, 0, 135266304, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 1073741824, 1073741824, 1073741824, 0, 0, 0, 4194304, 1094778880, 0, 0, 0, 0, 0, 1073741824, 0,
            1073741824, 1073741824, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final int firstSetC[] = {111697937, 2048, 2048, 8192, 8192, 65538, 0, 0, 0, 2048, 0, 0, 2048, 0, 0, 0, 0, 0,
            0, 65538, 0, 65538, 0, 0, 65538, 0, 0, 111689745, 0, 32, 128, 0, 111689745, 111149072, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 1048576, 1048576, 0, 0, 0, 536870913, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8388608, 0, 0, 8, 32768,
            134217728, 4194304, 4194304, 138412032, 0, 4097, 0, 0, 536870913, 0, 0, 33554432, 0, 0, 4097, 0, 32, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 536870913, 0, 0, 0, 1, 536870912, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            256, 0, 0, 65794, 64, 0, 0, 0, 0, 0, 1073741824, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 1073741824, 1073741824, 0,
            0, 0, 33554432, 0, 0, 0, 0, 0, 0, 32, 0, 0, 4097, 0, 4096, 4097, 0, 0, 0, 0, 0, 0, 4096, 4097, 0, 33554433,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 1, 0, 0};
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
    private static final int firstSetE[] = {4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 4,
            0, 0, 0, 0, 4, 0, 16, 0, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 384, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 384, 0, 0, 384, 0, 0, 0, 0, 0, 384, 0, 0, 0, 0, 16646208, 0, 16646208, 0, 0, 0, 0,
            0, 896, 896, 3072, 3072, 4096, 384, 384, 122880, 16, 122880, 0, 0, 16, 16, 0, 16646208, 16, 0, 384, 384,
            384, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1408, 0, 384, 0, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 384, 0, 0, 384, 16646208, 0, 16646208, 0, 0, 0, 0, 384, 0, 384, 0, 0, 896, 896, 3072,
            3072, 4096, 384, 384, 0, 0, 16, 16, 0, 0, 1408, 1408, 16, 16};
    private static final LookaheadState jj_ls[] = new LookaheadState[21];
    private static boolean lookaheadActive = false;
    private static int lookaheadDepth2 = 0;
    private static Vector expectedEntries = new Vector();
    private static int currentExpansion[];
    private static int lastKind = -1;
    /**
     * Holds at most 100 kinds.
     */
    private static int expectedKinds[] = new int[100];
    private static int endPosition;
    public static boolean lookingAhead;
}
