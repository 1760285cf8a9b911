package com.esri.mo2.data.qb;

import com.esri.mo2.data.feat.Field;
import com.esri.mo2.data.feat.Fields;
import com.esri.mo2.data.sql.SQLParser;
import com.esri.mo2.util.Resource;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Defines constants and static methods for building, parsing and compiling
 * SQL WHERE clauses.
 */
public class QueryEnvironment {

    private static String quoteChar = "'";

    private static String inappropriateValueKey = "QInappropriateValueException";
    private static String invalidValueKey = "QInvalidValueException";
    private static String unknownOperatorKey = "QUnknownOperatorException";
    private static String fieldNotFoundKey = "QFieldNotFoundException";
    private static String insufficientKey = "QInsufficientException";

    /**
     * Keyed by the operator strings below; logicalHandlers uses andOp and orOp.
     */
    static HashMap operatorHandlers;

    static HashMap logicalHandlers;

    private static BasePreParser defaultPreParser = new BasePreParser();

    private static DateFormat[] dateFormats;

    /**
     * Index 0 is the pattern encodeDate writes, and parseDate tries the patterns in this order.
     */
    private static String[] dateFormatPatterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd",
            "yyyy-MM-dd HH", "yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss.SSS" };

    static String containsOp = "cn";
    static String notEqualOp = "<>";
    static String equalOp = "=";
    static String greaterThanOp = ">";
    static String lessThanOp = "<";
    static String greaterEqualOp = ">=";
    static String lessEqualOp = "<=";
    static String likeOp = "like";
    static String notLikeOp = "not like";
    static String likeAbbrevOp = "lk";
    static String inOp = "in";
    static String notInOp = "not in";
    static String betweenOp = "between";
    static String notBetweenOp = "not between";
    static String isOp = "is";
    static String andOp = "and";
    static String orOp = "or";
    static String notOp = "not";
    static String spaceStr = " ";
    static String openParenPrefix = "( ";
    static String closeParenSuffix = " )";
    static String nullStr = "null";
    /**
     * Read by the loops of this package; it stays false, so they run to their end.
     */
    static boolean stopAfterFirst;

    static {
        int numberOfFormats = dateFormatPatterns.length;
        dateFormats = new DateFormat[numberOfFormats];
        // All formats share one zone, so text parsed by parseDate and written by encodeDate agree,
        // regardless of the JVM default zone.
        TimeZone gmt = TimeZone.getTimeZone("GMT0");
        for (int i = 0; i < numberOfFormats; i++) {
            SimpleDateFormat format = new SimpleDateFormat(dateFormatPatterns[i]);
            format.setTimeZone(gmt);
            dateFormats[i] = format;
        }

        // Initialize predicate handler table
        operatorHandlers = new HashMap();
        operatorHandlers.put(containsOp, new ContainsPredicate());
        operatorHandlers.put(notEqualOp, new NotEqualsPredicate());
        operatorHandlers.put(equalOp, new EqualsPredicate());
        operatorHandlers.put(greaterThanOp, new GreaterThanPredicate());
        operatorHandlers.put(lessThanOp, new LessThanPredicate());
        operatorHandlers.put(greaterEqualOp, new GreaterEqualPredicate());
        operatorHandlers.put(lessEqualOp, new LessEqualPredicate());
        operatorHandlers.put(likeOp, new LikePredicate());
        operatorHandlers.put(notLikeOp, new NotLikePredicate());
        operatorHandlers.put(likeAbbrevOp, new LikeAbbrevPredicate());
        operatorHandlers.put(inOp, new InPredicate());
        operatorHandlers.put(notInOp, new NotInPredicate());
        operatorHandlers.put(isOp, new IsPredicate());
        operatorHandlers.put(betweenOp, new BetweenPredicate());
        operatorHandlers.put(notBetweenOp, new NotBetweenPredicate());

        logicalHandlers = new HashMap();
        logicalHandlers.put(andOp, new AndNode());
        logicalHandlers.put(orOp, new OrNode());

    }

    /**
     * This utility method adds parenthesis by prefixing and suffixing the
     * specified SQL string.
     *
     * @param s clause
     * @return s in parenthesis
     */
    public static String bracketWrap(String s) {
        return (new StringBuffer()).append(openParenPrefix).append(s).append(
                closeParenSuffix).toString();
    }

    /**
     * This utility method concatenates the specified operator between the
     * specified operands. Parentheses are added to preserve precedence.
     *
     * @param leftOperand operand1
     * @param op operator
     * @param rightOperand operand2
     * @return (operand1 operator operand2)
     */
    public static String binaryOp(String leftOperand, String op, String rightOperand) {
        // For example ("A", "=", "1") gives "( A = 1 )".
        return bracketWrap((new StringBuffer()).append(leftOperand).append(spaceStr).append(op)
                .append(spaceStr).append(rightOperand).toString());
    }

    /**
     * Converts the specified expression into an object that can be used to test
     * whether datasource rows fit the expression.
     *
     * @param expressionTree the SQL WHERE expression represented as a tree of
     *            QTreeNode objects
     * @param types the types of the fields that form the domain of the
     *            expression
     * @return object that tests specific datasource rows to determine if they
     *         fit the expression
     */
    public static WhereClauseExaminer compile(QTreeNode expressionTree, Fields types)
            throws QCompileException {
        // No tree means no filter, so an examiner that applies no WHERE condition is returned.
        if (expressionTree == null) {
            return new EmptyExaminer();
        }
        // The root from parse has a single child holding the whole expression.
        return compileNode((QTreeNode) expressionTree.getChildAt(0), types);

    }

    /**
     * True only when "[%" occurs and a "%]" follows it; "%]x[%" gives false.
     */
    public static boolean valueContainsSqParameter(String str) {
        boolean result = false;
        int i = str.indexOf("[%");
        if (i >= 0) {
            i = str.indexOf("%]", i);
            if (i >= 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Converts the specified string to parse by substituting it's standard
     * query parameters, using the BasePreparser class.
     *
     * @param sqlWhereClause A "standard" SQL Where clause that may contain
     *            standard query parameters.
     * @throws ParseException if a parsing error occurs
     */
    public static String preparse(String sqlWhereClause) throws ParseException {
        return preparse(sqlWhereClause, defaultPreParser);
    }

    /**
     * Converts the specified string to parse by substituting it's standard
     * query parameters, using an instance of a class implementing the
     * PreParser interface
     * class.
     *
     * @param sqlWhereClause A "standard" SQL Where clause that may contain
     *            standard query parameters.
     * @param pp A class to be used to substitute query parameters.
     * @throws ParseException if a parsing error occurs
     */
    public static String preparse(String sqlWhereClause, PreParser pp) throws ParseException {
        // Scans for {...} parameters left to right; ss accumulates finished output and suffix
        // holds what is still unscanned.
        String ss = "";
        String suffix = sqlWhereClause;
        int begin;
        while ((begin = suffix.indexOf('{')) >= 0) {
            // The first '}' after '{' closes the parameter; a '{' with no closing brace ends
            // scanning and the rest is copied unchanged.
            int end = suffix.indexOf('}', begin);
            if (end >= 0) {
                String param = substituteParameter(pp, suffix.substring(begin + 1, end));
                // When not substituted, the '{' is kept and scanning resumes right after it, so
                // the braces remain in the output.
                if (param == null) {
                    ss += suffix.substring(0, begin + 1);
                    suffix = suffix.substring(begin + 1);
                } else {
                    ss += suffix.substring(0, begin) + param;
                    suffix = suffix.substring(end + 1);
                }
            } else
                break;
        }
        return ss + suffix;
    }

    /**
     * Converts the specified SQL WHERE clause into an expression tree that
     * represents the SQL operations
     *
     * @param whereClause an SQL WHERE clause
     * @return Root of an expression tree
     */
    public static QTreeNode parse(String whereClause) throws QSyntaxException {
        // A preparse failure and any checker error other than its ParseException are both reported
        // as QSyntaxException.
        String sqlWhereClause = null;
        QTreeNode root = null;
        try {
            sqlWhereClause = preparse(whereClause);
        } catch (Exception e) {
            throw new QSyntaxException();
        }

        try {
            // check validity of SQL
            if (!SQLParser.checkWhere(sqlWhereClause)) {
                // A clause the checker rejects outright yields a null tree, not an exception.
                return null;
            }
        } catch (com.esri.mo2.data.sql.ParseException pe) {
            // be lenient on failing syntax check
        } catch (Throwable t) {
            throw new QSyntaxException();
        }
        root = buildExpressionTree(sqlWhereClause);
        return root;
    }

    /**
     * Composes a clause(String) which can be used for various needs.
     *
     * @param aFilterNode the QTreeNode instance.
     * @return a composed clause(sql) String.
     */
    public static String composeClause(QTreeNode aFilterNode) {
        if (aFilterNode == null)
            return "";

        if (aFilterNode.getChildCount() == 1) { // every unary node has only
            // one child
            if (aFilterNode.toString().equals("()")) {
                // Unary nodes print as prefix text, and binary nodes in infix order without added
                // parentheses.
                return new String("( " + composeClause((QTreeNode) aFilterNode.getChildAt(0))
                        + " )");
            }
            // the tree root contributes no text of its own
            if (aFilterNode.getNodePriotity() == QTreeNode.PR_EXPRESSION_TREE) {
                return new String(composeClause((QTreeNode) aFilterNode.getChildAt(0)));
            }

            return new String(aFilterNode.toString() + " "
                    + composeClause((QTreeNode) aFilterNode.getChildAt(0)));
        }

        if (aFilterNode.getChildCount() == 2) // every binary node has two
        // children

            return new String(composeClause((QTreeNode) aFilterNode.getChildAt(0)) + " "
                    + aFilterNode.toString() + " "
                    + composeClause((QTreeNode) aFilterNode.getChildAt(1)));

        return new String(aFilterNode.toString());
    }

    public static String composeClause2(QTreeNode aFilterNode) {
        if (aFilterNode != null) {
            if (aFilterNode.getChildCount() == 1) {
                // tree root
                if (aFilterNode.getNodeType() == QTreeNode.IS_EXPRESSION_TREE) {
                    return new String(composeClause2((QTreeNode) aFilterNode.getChildAt(0)));
                }

                return new String(aFilterNode.toString() + " "
                        + composeClause2((QTreeNode) aFilterNode.getChildAt(0)));

            }

            if (aFilterNode.getChildCount() == 2) {
                // list comma or the AND of a BETWEEN range
                if (aFilterNode.getNodeType() == QTreeNode.IS_COMMA_OPERATOR
                        || aFilterNode.getNodeType() == QTreeNode.IS_BETWEEN_AND_OPERATOR) {
                    return new String(composeClause2((QTreeNode) aFilterNode.getChildAt(0)) + " "
                            + aFilterNode.toString() + " "
                            + composeClause2((QTreeNode) aFilterNode.getChildAt(1)));

                }

                // IN and NOT IN
                if (aFilterNode.getNodeType() == QTreeNode.IS_IN_OPERATOR
                        || aFilterNode.getNodeType() == QTreeNode.IS_NOT_IN_OPERATOR) {
                    // IN and NOT IN wrap their list in parentheses, for example (A in (1 , 2)).
                    return new String("(" + composeClause2((QTreeNode) aFilterNode.getChildAt(0))
                            + " " + aFilterNode.toString() + " ("
                            + composeClause2((QTreeNode) aFilterNode.getChildAt(1)) + "))");
                }
                // Every other binary node is fully parenthesized, which restores the grouping lost
                // when simplifyTree dropped group nodes.
                return new String("(" + composeClause2((QTreeNode) aFilterNode.getChildAt(0))
                        + " " + aFilterNode.toString() + " "
                        + composeClause2((QTreeNode) aFilterNode.getChildAt(1)) + ")");
            }

            // timestamp value
            if (aFilterNode.getNodeType() == QTreeNode.IS_DATE_VALUE) {
                // Dates converted by coerceDateOperands print in escape form, for example {ts
                // '2000-01-02 03:04:05'}.
                String temp = encodeDate((java.util.Date) aFilterNode.getUserObject());
                return new String(temp.toString());
            }
            return new String(aFilterNode.toString());
        }

        return new String("");
    }

    /**
     * Encode a string literal by doubling delimiters.
     *
     * @param value the String to be encoded
     * @return the encoded String
     */
    public static String encodeString(String value) {
        // Embedded quotes are doubled and the whole value is quoted, for example O'Neil becomes
        // 'O''Neil'.
        int index;
        String encodedValue = value;
        if ((index = value.indexOf(quoteChar)) >= 0) {
            StringBuffer sb = new StringBuffer();
            int lastIndex = 0;

            while (index >= 0) {
                sb.append(value.substring(lastIndex, index));
                sb.append(quoteChar);
                sb.append(quoteChar);
                lastIndex = index + 1;
                index = value.indexOf(quoteChar, lastIndex);
            }

            sb.append(value.substring(lastIndex));
            encodedValue = sb.toString();
        }

        return (new StringBuffer()).append(quoteChar).append(encodedValue).append(quoteChar)
                .toString();
    }

    /**
     * This utility method, along with composeClause(...) method, is called by
     * other public methods to construct pieces of SQL clause being inserted
     * into the QTreeNode to create an SQL String.
     *
     * @param fieldName name of field to compose a comparison expression using,
     *            for example:'SSN'.
     * @param op comparison operator, for example: '>, <, =, eq, ne, lt, gt'
     * @param value the comparing value, which can be a String instance, for
     *            example 'abc','567232'
     */
    public static String constructSimpleExpression(String fieldName, String op, Object value) {
        // value must not be null, since non-String, non-Date values are appended through
        // toString().
        StringBuffer sb = new StringBuffer(fieldName);
        sb.append(' ');
        sb.append(op);
        sb.append(' ');
        if (value instanceof String) {
            sb.append(encodeString((String) value));
        } else {
            if (value instanceof Date) {
                sb.append(quoteDate((Date) value));
            } else {
                sb.append(value.toString());
            }
        }
        return sb.toString();
    }

    /**
     * Tries the patterns in array order and returns the result of the pattern that reads the
     * most text, the earlier one on a tie. If none match, the last pattern's ParseException is
     * rethrown.
     */
    public static Date parseDate(String stringDate) throws ParseException {
        ParseException caught = null;
        java.util.Date best = null;
        int bestEnd = -1;
        for (int i = 0; i < dateFormats.length; i++) {
            ParsePosition pos = new ParsePosition(0);
            java.util.Date javaDate = dateFormats[i].parse(stringDate, pos);
            if (javaDate == null) {
                caught = new ParseException("Unparseable date: \"" + stringDate + "\"",
                        pos.getErrorIndex());
            } else if (pos.getIndex() > bestEnd) {
                best = javaDate;
                bestEnd = pos.getIndex();
            }
        }
        if (best == null) {
            throw caught;
        }
        return new com.esri.mo2.util.Date(best.getTime());
    }

    public static String quoteDate(Date d) {
        return (new StringBuffer()).append('\'').append(d.toString()).append('\'').toString();
    }

    /**
     * Always uses pattern 0, to the second, in GMT.
     */
    public static String encodeDate(Date d) {
        return (new StringBuffer()).append("{ts '").append(dateFormats[0].format(d)).append("'}")
                .toString();
    }

    /**
     * Removes quotes only when both ends have one; "'" is unchanged and "''" becomes an empty
     * string.
     */
    public static String stripQuotes(final String s) {
        String substring = s;
        if (s.length() >= 2) {
            if (s.startsWith("'") && s.endsWith("'")) {
                substring = s.substring(1, s.length() - 1);
            }
        }
        return substring;
    }

    /**
     * Types 5, 11 and 4 become container nodes whose children are compiled recursively.
     * Comparison, arithmetic and list types compile as binary filters. An unclosed '(' (type 13)
     * reaches the default and raises an unknown-operator error.
     */
    private static QueryNode compileNode(QTreeNode root, Fields types) throws QCompileException {
        QueryNode result = null;

        switch (root.getNodeType()) {
        case QTreeNode.IS_NOT_OPERATOR: // not
            result = new NotNode();
            break;

        case QTreeNode.IS_PARENTHESIS: // parenthesized group
            result = new GroupNode();
            break;

        case QTreeNode.IS_OPERATOR: // comparison operator
            return compileBinary(root, types);

        case QTreeNode.IS_LOGICAL_OPERATOR: // and / or
            // The node's text ("and" or "or") selects the node class.
            result = QueryNode.createNode((String) root.getUserObject());
            break;

        case QTreeNode.IS_IS_OPERATOR:
        case QTreeNode.IS_IN_OPERATOR:
        case QTreeNode.IS_BETWEEN_OPERATOR:
        case QTreeNode.IS_BETWEEN_AND_OPERATOR:
        case QTreeNode.IS_LIKE_OPERATOR:
        case QTreeNode.IS_COMMA_OPERATOR:
        case QTreeNode.IS_NOT_LIKE_OPERATOR:
        case QTreeNode.IS_NOT_IN_OPERATOR:
        case QTreeNode.IS_NOT_BETWEEN_OPERATOR:
        case QTreeNode.IS_NUM_OPERATOR:
            return compileBinary(root, types);

        default:
            throwCompileError(unknownOperatorKey);
        }

        for (int i = 0; i < root.getChildCount(); i++) {
            result.add(compileNode((QTreeNode) root.getChildAt(i), types));
        }

        return result;
    }

    private static QueryNode compileBinary(QTreeNode node, Fields types) throws QCompileException {
        String opToken = (String) node.getUserObject();
        QueryPredicate op = QueryPredicate.createPredicate(opToken);

        // Must run before the filter is built, so date literals are already converted values.
        coerceDateOperands(node, types);

        return new ComparisonFilter((QTreeNode) node.getChildAt(0), (QTreeNode) node.getChildAt(1),
                op);
    }

    private static Object parseFieldValue(String stringValue, Field field) throws Exception {
        Object value = stringValue.trim();
        // Values holding a [% ... %] parameter are left as trimmed text and not parsed.
        if (false == valueContainsSqParameter((String) value)) {
            // Date text is taken with its enclosing single quotes removed.
            if (field.isDate())
                value = stripQuotes((String) value);
            value = field.parseNoDefault((String) value, Locale.getDefault());
        }
        return value;
    }

    /**
     * Parameter text must be a name followed by a single-quoted value, for example "p 'v'" calls
     * pp.substitute("p", "v"). Any other shape returns null.
     */
    private static String substituteParameter(PreParser pp, String p) throws ParseException {
        String ss = null;
        p = p.trim();
        String name = firstToken(p);
        if (name != null) {
            String value = extractQuoted(name, p);
            if (value != null) {
                ss = pp.substitute(name, value);
            }
        }
        return ss;
    }

    private static String firstToken(String p) {
        StringTokenizer st = new StringTokenizer(p);
        String name = null;
        if (st.hasMoreTokens()) {
            name = st.nextToken();
        }
        return name;
    }

    private static String extractQuoted(String name, String p) {
        String value = null;
        // p is trimmed and name is its first token, so name starts at index 0; "p'v'" has no
        // separating space, and yields null.
        String suffix = (p.substring(name.length())).trim();
        if (suffix.startsWith("'") && suffix.endsWith("'")) {
            value = suffix.substring(1, suffix.length() - 1);
        }
        return value;
    }

    /**
     * Hangs a new operator above current. A lower priority number binds tighter (leaves -1, '*' 2,
     * '=' 7, AND 24, OR 25, '(' 29, root 30). Equal priorities also climb, so "a = b = c" nests as
     * ((a = b) = c).
     */
    private static QTreeNode insertOperatorNode(QTreeNode current, String op, int priority) {

        QTreeNode parent = (QTreeNode) current.getParent();

        // climb to the first ancestor that binds less tightly than this operator
        while (priority >= parent.getNodePriotity()) {
            current = parent;
            parent = (QTreeNode) current.getParent();
        }

        QTreeNode operatorNode = new QTreeNode(op);
        // op is compared by identity below, which works only because every caller passes a string
        // literal and Java interns literals; a computed string would fall through to type 1.
        operatorNode.setNodePriority(priority);

        // Set nodeype flag so that QueryNode can be created at compile time
        if (op == "+" || op == "-" || op == "*" || op == "/")
            operatorNode.setNodeType(QTreeNode.IS_NUM_OPERATOR);
        else if (op == "not")
            operatorNode.setNodeType(QTreeNode.IS_NOT_OPERATOR);
        else
            operatorNode.setNodeType(QTreeNode.IS_OPERATOR);

        // current becomes the operator's first child, and the operator is returned as current so
        // the next operand token is added as its second child.
        current.removeFromParent();
        parent.add(operatorNode);
        operatorNode.setParent(parent);
        operatorNode.add(current);
        current.setParent(operatorNode);
        current = operatorNode;

        return current;
    }

    /**
     * Builds the tree top-down from tokens; each operand leaf becomes current, and operators are
     * spliced above it by priority. The result is the root node of type 20 with one child.
     */
    private static QTreeNode buildExpressionTree(String savedText) throws QSyntaxException {
        String str = null;
        QTreeNode newTokenNode;
        LinkedList tokens = tokenize(savedText, spaceStr);

        // An expression needs at least three tokens.
        if ((tokens == null) || (tokens.size() <= 2)) {
            // Fewer than three tokens cannot form an operand-operator-operand expression, so this
            // throws rather than building a partial tree.
            throwSyntaxError(insufficientKey);
        }

        QTreeNode treeRoot = new QTreeNode("Expression Tree");

        // Priority 30 exceeds every operator's, so climbs in insertOperatorNode always stop below
        // the root; composeClause emits no text for this priority.
        treeRoot.setNodePriority(QTreeNode.PR_EXPRESSION_TREE);

        // Set nodeype flag so that QueryNode can be created at compile time
        treeRoot.setNodeType(QTreeNode.IS_EXPRESSION_TREE);

        QTreeNode parent;
        QTreeNode current = treeRoot;
        // Set by BETWEEN so the next AND is taken as the range separator (priority 13, type 17)
        // instead of a logical AND.
        boolean previousPredicateClause = false;
        // Cleared by IN so list commas stay separators; while set, "1 , 5" after a number is
        // joined into 1.5. AND and OR set it again.
        boolean wholeNumber = true;

        while (tokens.size() > 0) {
            str = tokens.remove(0).toString();
            parent = (QTreeNode) current.getParent();
            if (str.trim().toLowerCase().equals("*")) {
                current = insertOperatorNode(current, "*", QTreeNode.PR_MUL_OPERATOR);

            } else if (str.trim().toLowerCase().equals("/")) {
                current = insertOperatorNode(current, "/", 2);
            } else if (str.trim().toLowerCase().equals("+")) {
                current = insertOperatorNode(current, "+", QTreeNode.PR_PLUS_OPERATOR);

            } else if (str.trim().toLowerCase().equals("-")) {
                current = insertOperatorNode(current, "-", 4);

            } else if (str.trim().toLowerCase().equals("||")) {
                // Concatenation is compiled as the arithmetic '+' node.
                current = insertOperatorNode(current, "+", QTreeNode.PR_PLUS_OPERATOR);

            } else if (str.trim().toLowerCase().equals("=")) {
                current = insertOperatorNode(current, "=", QTreeNode.PR_EQUALS_OPERATOR);

            } else if (str.trim().toLowerCase().equals("<>")) {
                current = insertOperatorNode(current, "<>", QTreeNode.PR_NOT_EQUALS_OPERATOR);

            } else if (str.trim().toLowerCase().equals("!=")) {
                current = insertOperatorNode(current, "<>", QTreeNode.PR_NOT_EQUALS_OPERATOR);

            } else if (str.trim().toLowerCase().equals("<")) {
                current = insertOperatorNode(current, "<", QTreeNode.PR_LESS_OPERATOR);

            } else if (str.trim().toLowerCase().equals(">")) {
                current = insertOperatorNode(current, ">", QTreeNode.PR_GREATER_OPERATOR);

            } else if (str.trim().toLowerCase().equals("<=")) {
                current = insertOperatorNode(current, "<=", QTreeNode.PR_LESS_EQUALS_OPERATOR);

            } else if (str.trim().toLowerCase().equals(">=")) {
                current = insertOperatorNode(current, ">=",
                        QTreeNode.PR_GREATER_EQUALS_OPERATOR);

            } else if (str.trim().toLowerCase().equals("not")) {
                // Handle NOT LIKE, NOT IN, NOT BETWEEN and NOT NULL.
                String next = tokens.get(0).toString();
                boolean handled = false;
                if (next.trim().toLowerCase().equals("like")) {
                    str = tokens.remove(0).toString();
                    current = insertOperatorNode(current, "not like",
                            QTreeNode.PR_NOT_LIKE_OPERATOR);
                    // Set nodeype flag so that QueryNode can be created at
                    // compile time
                    current.setNodeType(QTreeNode.IS_NOT_LIKE_OPERATOR);
                    handled = true;
                }
                if (next.trim().toLowerCase().equals("in")) {
                    str = tokens.remove(0).toString();
                    current = insertOperatorNode(current, "not in",
                            QTreeNode.PR_NOT_IN_OPERATOR);
                    // Set nodeype flag so that QueryNode can be created at
                    // compile time
                    current.setNodeType(QTreeNode.IS_NOT_IN_OPERATOR);
                    wholeNumber = false;
                    handled = true;
                }
                if (next.trim().toLowerCase().equals("between")) {
                    str = tokens.remove(0).toString();
                    current = insertOperatorNode(current, "not between",
                            QTreeNode.PR_NOT_BETWEEN_OPERATOR);
                    // Set nodeype flag so that QueryNode can be created at
                    // compile time
                    current.setNodeType(QTreeNode.IS_NOT_BETWEEN_OPERATOR);
                    handled = true;
                    previousPredicateClause = true;
                }
                if (next.trim().toLowerCase().equals("null")) {
                    str = tokens.remove(0).toString();
                    // "not null" is a string-typed leaf, not an operator, so "A is not null"
                    // becomes is(A, 'not null').
                    newTokenNode = new QTreeNode("not null");
                    newTokenNode.setNodePriority(-1);
                    // Set nodeype flag so that QueryNode can be created at
                    // parse time
                    newTokenNode.setNodeType(QTreeNode.IS_VALUE);

                    current.add(newTokenNode);
                    newTokenNode.setParent(current);
                    current = newTokenNode;
                    handled = true;
                }

                if (!handled) {
                    // A bare NOT is a unary node added below current, so the following operand
                    // becomes its only child.
                    newTokenNode = new QTreeNode("not");
                    newTokenNode.setNodePriority(QTreeNode.PR_NOT_OPERATOR);
                    // Set nodeype flag so that QueryNode can be created at
                    // compile time
                    newTokenNode.setNodeType(QTreeNode.IS_NOT_OPERATOR);
                    current.add(newTokenNode);
                    newTokenNode.setParent(current);
                    current = newTokenNode;
                }
            } else if (str.trim().toLowerCase().equals("and")) {
                // After BETWEEN, the AND closes the range.
                if (previousPredicateClause) {
                    // Priority 13 binds tighter than BETWEEN's 14, so "x between 1 and 5" gives
                    // between(x, and(1, 5)), and a following logical AND climbs past both.
                    current = insertOperatorNode(current, "and", QTreeNode.PR_BETWEEN_AND_OPERATOR);
                    // Set nodeype flag so that QueryNode can be created at
                    // compile time
                    current.setNodeType(QTreeNode.IS_BETWEEN_AND_OPERATOR);
                    previousPredicateClause = false;
                } else {
                    // Logical AND (24) sits below OR (25), so AND binds tighter than OR.
                    current = insertOperatorNode(current, "and", QTreeNode.PR_AND_OPERATOR);
                    // Set nodeype flag so that QueryNode can be created at
                    // compile time
                    current.setNodeType(QTreeNode.IS_LOGICAL_OPERATOR);

                    wholeNumber = true;
                }
            } else if (str.trim().toLowerCase().equals("or")) {
                current = insertOperatorNode(current, "or", QTreeNode.PR_OR_OPERATOR);
                // Set nodeype flag so that QueryNode can be created at compile
                // time
                current.setNodeType(QTreeNode.IS_LOGICAL_OPERATOR);

                wholeNumber = true;
            } else if (str.trim().toLowerCase().equals("in")) {
                // "A in ( 1 , 2 )" becomes in(A, group(,(1, 2))); the comma's priority 16 binds
                // tighter than IN's 17.
                current = insertOperatorNode(current, "in",
                        QTreeNode.PR_IN_OPERATOR);
                // Set nodeype flag so that QueryNode can be created at compile
                // time
                current.setNodeType(QTreeNode.IS_IN_OPERATOR);

                wholeNumber = false;
            } else if (str.trim().toLowerCase().equals("like")) {
                current = insertOperatorNode(current, "like",
                        QTreeNode.PR_LIKE_OPERATOR);
                current.setNodeType(QTreeNode.IS_LIKE_OPERATOR);

            } else if (str.trim().toLowerCase().equals("is")) {
                current = insertOperatorNode(current, "is", QTreeNode.PR_IS_OPERATOR);
                // Set nodeype flag so that QueryNode can be created at compile
                // time
                current.setNodeType(QTreeNode.IS_IS_OPERATOR);

            } else if (str.trim().toLowerCase().equals("between")) {
                current = insertOperatorNode(current, "between",
                        QTreeNode.PR_BETWEEN_OPERATOR);
                current.setNodeType(QTreeNode.IS_BETWEEN_OPERATOR);

                previousPredicateClause = true;
            } else if (str.trim().toLowerCase().equals(",")) {
                current = insertOperatorNode(current, ",", QTreeNode.PR_COMMA_OPERATOR);
                current.setNodeType(QTreeNode.IS_COMMA_OPERATOR);

            } else if (str.trim().toLowerCase().equals("(")) {
                newTokenNode = new QTreeNode("(");
                // Priority 29 stops every operator climb inside the group, since all operators are
                // below 29.
                newTokenNode.setNodePriority(QTreeNode.PR_LEFT_PARENTHESIS);
                // Set nodeype flag so that QueryNode can be created at parse
                // time
                newTokenNode.setNodeType(QTreeNode.IS_LEFT_PARENTHESIS);
                current.add(newTokenNode);
                current = newTokenNode;
            } else if (str.trim().toLowerCase().equals(")")) {

                // walk back to the matching '('
                while (QTreeNode.PR_LEFT_PARENTHESIS != current.getNodePriotity()) {
                    // parent was read at the top of the loop, so this walks up from current to the
                    // nearest open '(' node.
                    current = parent;
                    parent = (QTreeNode) current.getParent();
                }
                // Lowering to 27 lets OR (25) and AND (24) still stop at a closed group, while
                // later operators after the ')' are inserted above it.
                current.setNodePriority(QTreeNode.PR_PARENTHESIS);

                // Set nodeype flag so that QueryNode can be created at parse
                // time
                current.setNodeType(QTreeNode.IS_PARENTHESIS);
                // The "()" text is what composeClause tests to re-emit parentheses, and type 11 is
                // what simplifyTree removes.
                current.setUserObject(new String("()"));
            } else {
                newTokenNode = new QTreeNode(str);
                newTokenNode.setNodePriority(-1);
                current.add(newTokenNode);
                newTokenNode.setParent(current);
                current = newTokenNode;

                // Parse value to node to determine what datatype it is
                String s = (current.toString());
                // Typing looks only at the first character: a leading digit, '-' or '.' means
                // number; a leading quote or a B'/X' prefix means string.
                s = new String(s);

                // Set nodeype flag so that QueryNode can be created at compile
                // time: 9 string, 10 number, 6 boolean, 7 field
                if (s.charAt(0) == '\'')
                    current.setNodeType(QTreeNode.IS_VALUE);
                else if (s.charAt(0) >= '0' && s.charAt(0) <= '9')
                    current.setNodeType(QTreeNode.IS_NUMBER_VALUE);
                else if (s.charAt(0) == '-')
                    current.setNodeType(QTreeNode.IS_NUMBER_VALUE);
                else if (s.charAt(0) == '.')
                    current.setNodeType(QTreeNode.IS_NUMBER_VALUE);
                else if ((s.length() > 1)
                        && (s.substring(0, 2).equals("B'") || s.substring(0, 2).equals("X'")))
                    current.setNodeType(QTreeNode.IS_VALUE);
                else if ((s.toString().toLowerCase()).equals("true")) {
                    // true and false leaves carry Boolean objects instead of their text.
                    current.setNodeType(QTreeNode.IS_LOGICAL_VALUE);
                    current.setUserObject(Boolean.TRUE);
                } else if ((s.toString().toLowerCase()).equals("false")) {
                    current.setNodeType(QTreeNode.IS_LOGICAL_VALUE);
                    current.setUserObject(Boolean.FALSE);
                } else if ((s.toString().toLowerCase()).equals("null"))
                    current.setNodeType(QTreeNode.IS_VALUE);
                else
                    current.setNodeType(QTreeNode.IS_FIELD_NAME);
            }
            // Join a number written with a decimal comma, e.g. 1,5 becomes 1.5
            if (tokens.size() != 0) {
                String followingToken = tokens.get(0).toString();

                // The joined value is stored as a StringBuffer, for example tokens "1", ",", "5"
                // give "1.5".
                if ((current.getNodeType() == QTreeNode.IS_NUMBER_VALUE) && (followingToken.equals(",")) && true == wholeNumber) {
                    str = tokens.remove(0).toString();
                    StringBuffer xbuf = new StringBuffer(current.toString());
                    xbuf.append(".");
                    xbuf.append(tokens.remove(0).toString());
                    current.setUserObject(xbuf);
                }

            }
        }

        simplifyTree(treeRoot);
        return treeRoot;
    }

    /**
     * Separates an SQL WHERE clause into tokens.
     *
     * @param str Any SQL WHERE clause
     * @param delim A String appended to the end of the clause before it is
     *            split
     * @return a linked list of the tokens.
     */

    private static LinkedList tokenize(String str, String delim) {
        LinkedList tokensList = new LinkedList();
        StringBuffer tmp = new StringBuffer(str);
        String token;
        // The trailing space guarantees that any non-space character still has one character after
        // it, so the two-character checks below stay in range, and the name loop always finds an
        // end.
        tmp.append(delim);
        boolean quoted = false;
        boolean name = false;
        int POSITIVE = 1;
        int NEGTIVE = 2;
        int NONE = 3;
        int value = NONE;

        while (tmp.length() > 0) {
            // Skip spaces outside quotes
            if ((tmp.substring(0, 1).equals(" ")) && false == quoted) {
                tmp.delete(0, 1);
                continue;
            }

            if ((tmp.substring(0, 1).equals("(")) && false == quoted) {
                tokensList.add("(");
                tmp.delete(0, 1);
                continue;
            }

            if ((tmp.substring(0, 1).equals(")")) && false == quoted) {
                tokensList.add(")");
                tmp.delete(0, 1);
                continue;
            }

            if ((tmp.substring(0, 1).equals(",")) && false == quoted) {
                tokensList.add(",");
                tmp.delete(0, 1);
                continue;
            }

            if ((tmp.substring(0, 1).equals("*")) && false == quoted) {
                tokensList.add("*");
                tmp.delete(0, 1);
                continue;
            }

            if ((tmp.substring(0, 1).equals("/")) && false == quoted) {
                tokensList.add("/");
                tmp.delete(0, 1);
                continue;
            }

            /*
             * The plus(+) could be the sign of a value or an operator.
             */

            if ((tmp.substring(0, 1).equals("+")) && false == quoted) {
                // A sign after '=', ',', a comparison or '(' is kept in value and prefixed to the
                // next name token, so "= -5" yields the single token "-5".
                token = new String(tokensList.getLast().toString());
                /*
                 * After a comparison, a comma or '(' the sign belongs to the
                 * following value; otherwise it is an operator.
                 */
                if (token.equals("=") || token.equals(",") || token.equals(">")
                        || token.equals("<") || token.equals(">=") || token.equals("<=")
                        || token.equals("(")) {
                    value = POSITIVE;
                } else
                    tokensList.add("+");

                tmp.delete(0, 1);
                continue;
            }

            /*
             * The minus(-) could be the sign of a negative value or an
             * operator.
             */

            if ((tmp.substring(0, 1).equals("-")) && false == quoted) {
                token = new String(tokensList.getLast().toString());
                /*
                 * After a comparison, a comma, BETWEEN or '(' the sign belongs
                 * to the following value; otherwise it is an operator.
                 */
                if (token.equals("=") || token.equals(",") || token.equals(">")
                        || token.equals("<") || token.equals(">=") || token.equals("<=")
                        || token.equals("between") || token.equals("(")) {
                    value = NEGTIVE;
                } else
                    tokensList.add("-");

                tmp.delete(0, 1);
                continue;
            }

            // Two-character operators must be tested before '<', '>' and '=', otherwise "<=" would
            // split into '<' and '='.
            if ((tmp.substring(0, 2).equals("<>")) && false == quoted) {
                tokensList.add("<>");
                tmp.delete(0, 2);
                continue;
            }

            if ((tmp.substring(0, 2).equals("!=")) && false == quoted) {
                // "!=" is normalized to "<>" here, so later stages see a single not-equal token.
                tokensList.add("<>");
                tmp.delete(0, 2);
                continue;
            }

            if ((tmp.substring(0, 2).equals("<=")) && false == quoted) {
                tokensList.add("<=");
                tmp.delete(0, 2);
                continue;
            }

            if ((tmp.substring(0, 2).equals(">=")) && false == quoted) {
                tokensList.add(">=");
                tmp.delete(0, 2);
                continue;
            }

            if ((tmp.substring(0, 1).equals("<")) && false == quoted) {
                tokensList.add("<");
                tmp.delete(0, 1);
                continue;
            }

            if ((tmp.substring(0, 1).equals(">")) && false == quoted) {
                tokensList.add(">");
                tmp.delete(0, 1);
                continue;
            }

            if ((tmp.substring(0, 1).equals("=")) && false == quoted) {
                tokensList.add("=");
                tmp.delete(0, 1);
                continue;
            }

            if ((tmp.substring(0, 2).equals("||")) && false == quoted) {
                tokensList.add("||");
                tmp.delete(0, 2);
                continue;
            }

            // Handle single-quote delimit pairs.

            if ((tmp.substring(0, 1).equals("'")) && false == quoted) {
                quoted = true;
                StringBuffer buf = new StringBuffer("'");
                tmp.delete(0, 1);

                while (quoted) {
                    // A doubled quote inside a literal collapses to one; 'O''Neil' becomes the
                    // token 'O'Neil', with outer quotes kept.
                    if ((tmp.substring(0, 2).equals("''"))) {
                        buf.append("'");
                        tmp.delete(0, 2);
                    } else if ((tmp.substring(0, 1).equals("'"))) {
                        buf.append(tmp.substring(0, 1));
                        tmp.delete(0, 1);
                        quoted = false;

                    } else {
                        buf.append(tmp.substring(0, 1));
                        tmp.delete(0, 1);
                    }
                }

                tokensList.add(buf.toString());
                continue;
            }

            // Handle double-quote delimit pairs.

            if ((tmp.substring(0, 1).equals("\"")) && false == quoted) {
                // Double-quoted text is emitted without its quotes, so "My Field" becomes one
                // token containing a space.
                quoted = true;
                StringBuffer buf = new StringBuffer("");
                tmp.delete(0, 1);
                while (quoted) {
                    if ((tmp.substring(0, 1).equals("\""))) {
                        tmp.delete(0, 1);
                        quoted = false;
                    } else {
                        buf.append(tmp.substring(0, 1));
                        tmp.delete(0, 1);
                    }

                }
                tokensList.add(buf.toString());
                continue;
            }

            StringBuffer buf = new StringBuffer("");
            name = true;

            if (value == NEGTIVE) {
                buf.append("-");
            }

            if (value == POSITIVE) {
                buf.append("+");
            }
            value = NONE;

            // A name or number runs until a space or one of > < = ( ) - + / * , |, so an unquoted
            // "a-b" splits into three tokens.
            while (name) {
                buf.append(tmp.substring(0, 1));
                tmp.delete(0, 1);
                if ((0 == tmp.length()) || (tmp.substring(0, 1).equals(" "))
                        || (tmp.substring(0, 1).equals(">")) || (tmp.substring(0, 1).equals("<"))
                        || (tmp.substring(0, 1).equals("=")) || (tmp.substring(0, 1).equals("("))
                        || (tmp.substring(0, 1).equals(")")) || (tmp.substring(0, 1).equals("-"))
                        || (tmp.substring(0, 1).equals("+")) || (tmp.substring(0, 1).equals("/"))
                        || (tmp.substring(0, 1).equals("*")) || (tmp.substring(0, 1).equals(","))
                        || (tmp.substring(0, 1).equals("|"))) {
                    name = false;
                }
            }

            tokensList.add(buf.toString());
        }

        return tokensList;
    }

    /**
     * Simplify the tree by removing parenthesized group nodes.
     */
    private static void simplifyTree(QTreeNode cNode) {

        // Only single-child type 11 groups are spliced out. The tree shape already records the
        // grouping, and composeClause2 re-parenthesizes binary nodes.
        if (cNode != null) {
            if (cNode.getChildCount() == 1) {
                if (cNode.getNodeType() == QTreeNode.IS_PARENTHESIS) {

                    QTreeNode parent = (QTreeNode) cNode.getParent();
                    QTreeNode child = (QTreeNode) cNode.getChildAt(0);
                    int index = parent.getIndex(cNode);

                    // The child goes into the group's old index, so operand order under the parent
                    // is kept.
                    cNode.removeFromParent();
                    child.removeFromParent();
                    parent.insert(child, index);
                    child.setParent(parent);
                    cNode = child;

                    simplifyTree(cNode);
                    return;
                }
                simplifyTree((QTreeNode) cNode.getChildAt(0));
            }

            if (cNode.getChildCount() == 2) {
                simplifyTree((QTreeNode) cNode.getChildAt(0));
                simplifyTree((QTreeNode) cNode.getChildAt(1));
            }
        }

    }

    /**
     * Mutates node in place: a string literal (type 9) compared with a date field is parsed and
     * retyped as 8. A second compile therefore skips conversion, since the leaf is no longer type
     * 9.
     */
    private static void coerceDateOperands(QTreeNode node, Fields types) throws QCompileException {
        if (node == null || node.getChildCount() != 2) {
            return;
        } else if (((QTreeNode) node.getChildAt(0)).getNodeType() == QTreeNode.IS_FIELD_NAME) {
            String fieldName = (String) ((QTreeNode) node.getChildAt(0)).getUserObject();
            int fIndex = types.findField(fieldName);
            if (fIndex < 0) {
                // Falls back to matching a qualified name, such as "T.NAME" for "name",
                // case-insensitively; the first match wins.
                fIndex = findFieldIndex(fieldName, types);
                if (fIndex < 0)
                    throwFieldError(fieldNotFoundKey, fieldName);
            }
            // Only string literals are converted, so numbers compared with date fields pass
            // through unchanged.
            if (((QTreeNode) node.getChildAt(1)).getNodeType() == QTreeNode.IS_VALUE
                    && types.getField(fIndex).isDate()) {
                ((QTreeNode) node.getChildAt(1)).setUserObject(convertDateOperand(
                        (QTreeNode) node.getChildAt(1), types.getField(fIndex)));
                ((QTreeNode) node.getChildAt(1)).setNodeType(QTreeNode.IS_DATE_VALUE);
            }
        }

        if (((QTreeNode) node.getChildAt(1)).getNodeType() == QTreeNode.IS_FIELD_NAME) {
            String fieldName = (String) ((QTreeNode) node.getChildAt(1)).getUserObject();
            int fIndex = types.findField(fieldName);
            if (fIndex < 0) {
                fIndex = findFieldIndex(fieldName, types);
                if (fIndex < 0)
                    throwFieldError(fieldNotFoundKey, fieldName);
            }
            if (((QTreeNode) node.getChildAt(0)).getNodeType() == QTreeNode.IS_VALUE
                    && types.getField(fIndex).isDate()) {
                ((QTreeNode) node.getChildAt(0)).setUserObject(convertDateOperand(
                        (QTreeNode) node.getChildAt(0), types.getField(fIndex)));
                ((QTreeNode) node.getChildAt(0)).setNodeType(QTreeNode.IS_DATE_VALUE);
            }
        }
    }

    private static int findFieldIndex(String name, Fields types) {
        int index = -1, count = types.size();

        String match = (new StringBuffer()).append('.').append(name.toUpperCase()).toString();

        for (int i = 0; index < 0 && i < count; i++) {
            String tyName = types.getField(i).getName().toUpperCase();
            if (tyName.endsWith(match)) {
                index = i;
            }
        }

        return index;
    }

    private static Object convertDateOperand(QTreeNode node, Field type) throws QCompileException {
        if (node == null || node.getNodeType() != QTreeNode.IS_VALUE) {
            throwCompileError(inappropriateValueKey);
        }
        try {
            return parseFieldValue((String) node.getUserObject(), type);
        } catch (Exception e) {
            throwFieldError(invalidValueKey, (String) node.getUserObject());
            // Unreachable because throwFieldError always throws; it is needed only to satisfy the
            // compiler.
            return null;
        }
    }

    private static void throwSyntaxError(String key) throws QSyntaxException {
        throw new QSyntaxException(Resource.formatMessage0(key));
    }

    private static void throwCompileError(String key) throws QCompileException {
        throw new QCompileException(Resource.formatMessage0(key));
    }

    private static void throwFieldError(String key, String fieldName) throws QCompileException {
        throw new QCompileException(Resource.formatMessage1(key, fieldName));
    }

}
