package com.esri.mo2.client.sde;

/**
 * A where clause that an SDE server for coverages cannot take (longer than 320 characters once
 * preparsed). It carries the clause.
 */
class SdeCovsWhereException extends Exception {
    SdeCovsWhereException(String whereClause) {
        super("Where clause too long for SDE coverages: " + whereClause);
    }
}
