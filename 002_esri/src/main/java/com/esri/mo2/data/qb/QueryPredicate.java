package com.esri.mo2.data.qb;

import java.util.Locale;

/**
 * Tests a row value against the value of a comparison, and writes the comparison back as SQL.
 * Each operator has one registered instance in QueryEnvironment.operatorHandlers, which
 * createPredicate copies.
 */
abstract class QueryPredicate implements Cloneable {
    /** The right-hand value of the comparison. */
    Object value;

    void setValue(Object o) {
        this.value = o;
    }

    void setOperand(Object o) {
        setValue(o);
    }

    abstract boolean matches(Object o);

    abstract String composeWhere(QTreeNode nameNode, QTreeNode valueNode, Locale loc, boolean forDatabase);

    /**
     * A copy of the predicate registered for the operator, in any case.
     */
    static QueryPredicate createPredicate(String operator) throws QCompileException {
        QueryPredicate registered = (QueryPredicate) QueryEnvironment.operatorHandlers.get(operator.toLowerCase());
        if (registered == null) throw new QCompileException(operator);
        try {
            return (QueryPredicate) registered.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    final String composeBinary(QTreeNode nameNode, String op, QTreeNode valueNode) {
        return new StringBuffer().append("( ").append(QueryEnvironment.composeClause2(nameNode)).append(" ")
                .append(op).append(" ").append(QueryEnvironment.composeClause2(valueNode)).append(" )")
                .toString();
    }
}
