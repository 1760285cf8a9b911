package com.esri.mo2.data.feat;

import com.esri.mo2.cs.geom.Envelope;
import com.esri.mo2.cs.geom.FeatureGeometry;
import com.esri.mo2.data.qb.QBException;
import com.esri.mo2.data.qb.QTreeNode;
import com.esri.mo2.data.qb.QueryEnvironment;
import com.esri.mo2.data.qb.WhereClauseExaminer;

/**
 * Passes on the rows of another cursor that meet a query filter: its where clause and, for a
 * spatial filter with a geometry, its spatial relation (0 compares envelopes, any other relation
 * the shapes).
 */
public class BaseQueryFilterCursor extends BaseFilterCursor {
    private final QTreeNode whereTree;
    private WhereClauseExaminer examiner;
    /** The filter geometry and relation as they were at the search: callers may put another back. */
    private final FeatureGeometry filterGeometry;
    private final int spatialRelation;

    public BaseQueryFilterCursor(Cursor cursor, QueryFilter filter) throws QBException {
        if (cursor == null || filter == null) throw new IllegalArgumentException();
        _cursor = cursor;
        String where = filter.getWhereClause();
        whereTree = (where == null || where.trim().length() == 0) ? null : QueryEnvironment.parse(where);
        filterGeometry = filter instanceof SpatialFilter ? ((SpatialFilter) filter).getGeometry() : null;
        spatialRelation = filterGeometry != null ? ((SpatialFilter) filter).getSpatialRelation() : 0;
        // The where clause is compiled against the fields of the first row, so a field it names
        // that the rows lack is reported here. Without one, the first row is read when asked for:
        // a cursor fed by another thread must not wait for it while its maker holds locks.
        if (whereTree == null) return;
        try {
            peek();
        } catch (CompileFailure f) {
            throw f.cause;
        }
        started = true;
    }

    private boolean started;

    public boolean hasMore() {
        if (!started) {
            started = true;
            peek();
        }
        return super.hasMore();
    }

    public Data next() {
        hasMore();
        return super.next();
    }

    protected boolean accept(Data datum) {
        if (filterGeometry != null && !meetsRelation(datum)) return false;
        if (whereTree == null) return true;
        Row row = (Row) datum;
        if (examiner == null) {
            try {
                examiner = QueryEnvironment.compile(whereTree, row.getFields());
            } catch (QBException e) {
                throw new CompileFailure(e);
            }
        }
        return examiner.test(row);
    }

    private boolean meetsRelation(Data datum) {
        // the elements of a graphics layer are searched by their geometry as features are
        FeatureGeometry shape = datum instanceof Feature ? ((Feature) datum).getGeometry()
                : datum instanceof com.esri.mo2.map.core.Element ? ((com.esri.mo2.map.core.Element) datum).getGeometry() : null;
        if (shape == null) return false;
        FeatureGeometry g = filterGeometry;
        if (spatialRelation == 0) {
            return overlaps(shape.getEnvelope(), g.getEnvelope());
        }
        return !g.clem_disjoint(shape);
    }

    static boolean overlaps(Envelope a, Envelope b) {
        return a.getXMin() <= b.getXMax() && b.getXMin() <= a.getXMax()
                && a.getYMin() <= b.getYMax() && b.getYMin() <= a.getYMax();
    }

    private static final class CompileFailure extends RuntimeException {
        final QBException cause;

        CompileFailure(QBException cause) {
            this.cause = cause;
        }
    }
}
