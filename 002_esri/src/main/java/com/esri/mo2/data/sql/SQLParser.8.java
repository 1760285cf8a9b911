package com.esri.mo2.data.sql;

import java.io.InputStream;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Vector;

public class SQLParser implements ParserConstants {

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

    private static int generation;

    /**
     * Each entry is compared with generation to find the choice points tried at the failing token.
     * -1 never equals a generation counted up from 0.
     */
    private static final int[] choiceHistory = new int[185];

    /**
     * One chain per lookahead routine. The index must match the switch in fillLookaheadStates.
     */
    private static final SQLParser.LookaheadState[] lookaheadStates = new SQLParser.LookaheadState[21];

    private static boolean lookaheadActive = false;

    /**
     * Counts successful consumes since the last sweep of lookaheadStates.
     */
    private static int lookaheadDepth2 = 0;

    /**
     * Holds int[] sequences of token kinds, and the order of insertion is kept. Cleared at the
     * start of each error report.
     */
    private static Vector expectedEntries = new Vector();

    private static int[] currentExpansion;

    /**
     * -1 means no failed consumeToken kind is waiting to be reported.
     */
    private static int lastKind = -1;

    private static int[] expansionBuffer = new int[100];

    private static int expansionLength;

    public static boolean optionalFlag;


    /**
     * Scan helpers return true when the input does not match. false means it matched, or the
     * lookahead limit was reached at the furthest fetched token.
     */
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
     * A choice between kinds 138 and 139, followed by parseOptionalSequence. If an alternative
     * fails, scanToken is restored before the next one is tried.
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
        if (scanOperand()) {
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
     * Returns true only when both parseUnaryChoice and parseOperandChoice fail. scanToken is
     * restored between the two attempts.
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
     * A choice between kinds 135 and 136, then an operand. If neither kind matches, the method
     * fails without scanning the operand.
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
        if (scanOperand()) {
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
     * A choice of kind 135, 136 or 137, then scanComparisonTail.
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
        if (scanComparisonTail()) {
            return true;
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            return false;
        } else {
            return false;
        }
    }

    private static final boolean parseSymbolSequence() {
        if (scanSymbolSequence()) {
            return true;
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            return false;
        } else {
            return false;
        }
    }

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
            if (scanRepeatedTerm()) {
                scanToken = xsp;
                if (optionalFlag) {
                    ;
                } else {
                    return false;
                }
            }
        } while (lookaheadDepth != 0 || scanToken != lastScanToken);
        return false;
    }

    /**
     * A sequence of kind 124, an identifier and kind 125. The first element that does not match
     * makes the whole sequence fail.
     */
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

    /**
     * Kind 132 followed by scanLiteralTail. Both must match.
     */
    private static final boolean parseLiteralChoice() {
        if (scanLookaheadToken(132)) {
            return true;
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            ;
        } else {
            return false;
        }
        if (scanLiteralTail()) {
            return true;
        } else if (lookaheadDepth != 0 || scanToken != lastScanToken) {
            return false;
        } else {
            return false;
        }
    }

    /**
     * Kind 99 with an optional kind 5 after it. When kind 5 is absent, scanToken is restored so
     * nothing is consumed for it.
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
            if (optionalFlag) {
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

    /**
     * Two choices in sequence. The first is parseOptionalKeyword99, kind 52 or
     * scanClauseAlternative. The second is parseQualifiedName or parseIdentifierOrQuoted. Reaching
     * the lookahead limit right after a matched alternative ends the scan as a success.
     */
    private static final boolean parseClauseChoice() {
        Token xsp;
        xsp = scanToken;
        if (parseOptionalKeyword99()) {
            scanToken = xsp;
            if (scanKeyword52()) {
                scanToken = xsp;
                if (scanClauseAlternative()) {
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

    /**
     * All parser state is static, so only one instance may be constructed. A second construction
     * prints a message and throws Error, and reInit must be used instead.
     */
    SQLParser(final InputStream stream) {
        final boolean z = optionalFlag;
        if (SQLParser.initialized) {
            System.out.println("ERROR: Second call to constructor of static parser.  You must");
            System.out.println("       either use ReInit() or set the JavaCC option STATIC to false");
            System.out.println("       during parser generation.");
            throw new Error();
        }
        SQLParser.initialized = true;
        // Both line and column numbering start at 1.
        SQLParser.tokenManager2 = new JavaCharStream(stream, 1, 1);
        SQLParser.tokenManager = new TokenManager(SQLParser.tokenManager2);
        SQLParser.token = new Token();
        // -1 marks that no next-token kind is cached.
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
     * Restarts the single static parser on a new stream. This method requires a preceding
     * constructor call, because tokenManager2 must already exist.
     */
    static void reInit(final InputStream stream) {
        final boolean z = optionalFlag;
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

    SQLParser(final Reader reader) {
        final boolean z = optionalFlag;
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

    static void reInit(final Reader reader) {
        final boolean z = optionalFlag;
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

    SQLParser(final TokenManager tokenManager) {
        final boolean z = optionalFlag;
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
     * Replaces the token source and resets the parse state without creating a new character
     * stream.
     */
    void reInit(final TokenManager tokenManager) {
        final boolean z = optionalFlag;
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
     * Moves to the next token, reusing a token already fetched by lookahead before asking the
     * token manager. On a kind mismatch the current token is put back, the wanted kind is kept in
     * lastKind for the error report, and a ParseException is thrown.
     */
    private static final Token consumeToken(final int expectedKind) throws ParseException {
        final boolean z = optionalFlag;
        Token token;
        Token previous;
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
        if (SQLParser.token.kind == expectedKind) {
            ++generation;
            // periodically drop tokens held by stale lookahead states
            if (++lookaheadDepth2 > 100) {
                lookaheadDepth2 = 0;
                int i = 0;
                while (i < SQLParser.lookaheadStates.length) {
                    SQLParser.LookaheadState lookaheadState = SQLParser.lookaheadStates[i];
                    while (lookaheadState != null) {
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
        SQLParser.token = token;
        lastKind = expectedKind;
        throw generateParseException();
    }

    // Returns true when the scanned token is not of the expected kind.
    private static final boolean scanLookaheadToken(final int expectedKind) {
        // The lookahead budget lookaheadDepth only drops when scanning steps past lastScanToken,
        // the furthest token fetched so far. Stepping over tokens already in the chain costs
        // nothing.
        final boolean z = optionalFlag;
        Label_0132:
        {
            if (SQLParser.scanToken == lastScanToken) {
                --SQLParser.lookaheadDepth;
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
                SQLParser.scanToken = SQLParser.scanToken.next;
            }
        }
        // lookaheadActive is set only while fillLookaheadStates runs. Then the distance n from the
        // current token to the scan position is counted, and the expected kind is recorded at that
        // offset.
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
        return SQLParser.scanToken.kind != expectedKind;
    }

    /**
     * Like consumeToken but with no kind check. The generation still advances, which makes earlier
     * choice records and lookahead states stale.
     */
    static final Token advanceToken() {
        Token token;
        if (SQLParser.token.next != null) {
            SQLParser.token = SQLParser.token.next;
            if (SQLParser.optionalFlag) {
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
     * Returns the token i positions ahead of the current token, or of the scan position while
     * inLookahead is set. Tokens are fetched and linked as needed. i = 0 returns the starting
     * token itself.
     */
    static final Token peekTokenAt(final int i) {
        final boolean z = optionalFlag;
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
     * Caches the kind in currentKind and links a newly fetched token so that later consumes reuse
     * it.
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
     * Builds multi-token expected sequences in expansionBuffer. A call with n == expansionLength +
     * 1 extends the current path. Any other call stores the pending path in expectedEntries,
     * unless an equal array is already there, and restarts the buffer at length n. Example: buffer
     * [7, 9] and a call (4, 1) store [7, 9] and leave the buffer as [4].
     */
    private static void addExpectedSequence(final int kind, final int n) {
        final boolean z = optionalFlag;
        // Offsets of 100 or more are dropped because expansionBuffer holds 100 entries.
        if (n >= 100) {
            return;
        }
        if (n == SQLParser.expansionLength + 1) {
            SQLParser.expansionBuffer[SQLParser.expansionLength++] = kind;
            if (!z) {
                return;
            }
        }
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
            if (n != 0) {
                SQLParser.expansionBuffer[(SQLParser.expansionLength = n) - 1] = kind;
            }
            return;
        }
    }

    /**
     * Collects every token kind that could have appeared where parsing failed, then turns them
     * into the expected list of the exception.
     */
    static final ParseException generateParseException() {
        final boolean z = optionalFlag;
        SQLParser.expectedEntries.removeAllElements();
        final boolean[] array = new boolean[153];
        int i = 0;
        while (i < 153) {
            array[i] = false;
            ++i;
            if (z) {
                break;
            }
        }
        // lastKind is -1 when no consumeToken mismatch is pending. It is reset after use so a
        // later report does not repeat it.
        if (SQLParser.lastKind >= 0) {
            array[SQLParser.lastKind] = true;
            SQLParser.lastKind = -1;
        }
        int k = 0;
        while (k < 185) {
            // Only choice points whose entry equals the current generation were tried at the
            // failing token. Bit l of word k in the five tables marks kind 32 * table + l. For
            // example, bit 3 of firstSetC[k] marks kind 67.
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
        // Single kinds are in place at this point. The lookahead states are then replayed to add
        // longer sequences, and the call with (0, 0) stores the last pending path without starting
        // a new one.
        SQLParser.expansionLength = 0;
        fillLookaheadStates();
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
        return new ParseException(SQLParser.token, expected, tokenImage);
    }

    static final void noOpHookA() {
    }

    static final void noOpHookB() {
    }

    /**
     * Replays each saved lookahead whose position is still ahead of the generation, from its saved
     * token and depth. The slot index picks the routine to rerun. While lookaheadActive is set,
     * scanLookaheadToken records what each replay expected.
     */
    private static final void fillLookaheadStates() {
        final boolean z = optionalFlag;
        SQLParser.lookaheadActive = true;
        int i = 0;
        while (i < 21) {
            SQLParser.LookaheadState lookaheadState = SQLParser.lookaheadStates[i];
            do {
                if (lookaheadState.position > generation) {
                    lookaheadDepth = lookaheadState.depth;
                    SQLParser.lastScanToken = SQLParser.scanToken = lookaheadState.token;
                    // with optionalFlag set, each case runs on into the following ones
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
                            parseTailClause();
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
        SQLParser.lookaheadActive = false;
    }

    /**
     * Records a lookahead for slot n in the first chained state that is no longer ahead of the
     * generation, appending a new state when all are in use. The position is generation + depth -
     * lookaheadDepth. For example, with generation 10, depth 3 and 1 left in the budget, the state
     * stays relevant up to generation 12.
     */
    private static final void saveLookaheadState(final int n, final int depth) {
        final boolean z = optionalFlag;
        SQLParser.LookaheadState lookaheadState = SQLParser.lookaheadStates[n];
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
        lookaheadState.position = generation + depth - lookaheadDepth;
        lookaheadState.token = SQLParser.token;
        lookaheadState.depth = depth;
    }

    /**
     * Saved starting point of one lookahead attempt. position is the last generation it applies
     * to, token is where scanning began, depth is its token limit, and next chains further states
     * for the same slot.
     */
    static final class LookaheadState
    {
        int position;
        Token token;
        int depth;
        LookaheadState next;
    }
}
