package com.esri.mo2.cs.proj;

import com.esri.mo2.cs.gdb.GeodeticRow;
import com.esri.mo2.cs.gdb.InvalidRowDataException;
import com.esri.mo2.cs.gdb.Parameter;
import com.esri.mo2.cs.gdb.ProjectionSchema;
import com.esri.mo2.cs.geod.AngularUnit;
import com.esri.mo2.cs.geod.CalculationException;
import com.esri.mo2.cs.geod.GeodeticObject;
import com.esri.mo2.cs.geod.InvalidDataException;
import com.esri.mo2.cs.geod.Point3D;
import com.esri.mo2.cs.geod.Unit;
import com.esri.mo2.cs.geod.ValidationException;
import com.esri.mo2.cs.geom.RelativeCompare;

/**
 * A projection whose parameters are given by its projection schema. The
 * values are kept in schema order: the angular unit (parameter AUNIT) and the
 * linear unit (LUNIT) as unit objects, the others as numbers in MKS units
 * (radians, meters). A projection of a schema without formulas of its own
 * projects no point.
 */
public class GenericProjection extends BaseProjection implements Cloneable
{
    protected ProjectionSchema _schema;
    protected Object[] _values;

    public GenericProjection()
    {
    }

    public GenericProjection(ProjectionSchema schema)
    {
        setFactory(schema);
    }

    /**
     * Reads the values from the row's columns offset on. The unit columns name
     * rows of the unit tables, and the other values are written in those
     * units.
     */
    public GenericProjection(ProjectionSchema schema, GeodeticRow row, int offset)
        throws InvalidRowDataException
    {
        setFactory(schema);
        int count = schema.getNumberOfParameters();
        if (row.getLength() < offset + count)
            throw new InvalidRowDataException(row);
        String[] columns = new String[count];
        for (int i = 0; i < count; i++)
            columns[i] = row.getColumn(offset + i);
        try
        {
            readValues(null, null, columns);
        }
        catch (InvalidDataException e)
        {
            throw new InvalidRowDataException(row);
        }
    }

    /**
     * Reads the values from values[offset] on, written in the given units; the
     * unit parameters take the given units.
     */
    public GenericProjection(Unit lunit, Unit aunit, String[] values, int offset, ProjectionSchema schema)
        throws InvalidDataException
    {
        setFactory(schema);
        int count = schema.getNumberOfParameters();
        String[] columns = new String[count];
        for (int i = 0; i < count && offset + i < values.length; i++)
            columns[i] = values[offset + i];
        readValues(lunit, aunit, columns);
    }

    private void readValues(Unit lunit, Unit aunit, String[] columns) throws InvalidDataException
    {
        int count = columns.length;
        _values = new Object[count];
        for (int i = 0; i < count; i++)
        {
            Parameter parameter = _schema.getParameterSchema(i);
            if (parameter.getName().equals("AUNIT"))
            {
                if (aunit == null)
                    aunit = (Unit)parameter.convert(columns[i], null, null);
                _values[i] = aunit;
            }
            else if (parameter.getName().equals("LUNIT"))
            {
                if (lunit == null)
                    lunit = (Unit)parameter.convert(columns[i], null, null);
                _values[i] = lunit;
            }
        }
        for (int i = 0; i < count; i++)
        {
            if (_values[i] == null)
            {
                if (columns[i] == null)
                    throw new InvalidDataException();
                _values[i] = _schema.getParameterSchema(i).convert(columns[i], lunit, aunit);
            }
        }
        _unit = lunit != null ? lunit : aunit;
    }

    public ProjectionSchema getSchema()
    {
        return _schema;
    }

    public ProjectionSchema getFactory()
    {
        return _schema;
    }

    public Object getParameterValue(int index)
    {
        assignValues();
        return _values[index];
    }

    /**
     * The value of the AUNIT parameter, else the unit of an angular
     * projection, else decimal degrees.
     */
    public Unit getAngularUnit()
    {
        if (_schema != null && _values != null)
            for (int i = 0; i < _values.length; i++)
                if (_schema.getParameterSchema(i).getName().equals("AUNIT") && _values[i] instanceof Unit)
                    return (Unit)_values[i];
        return super.getAngularUnit();
    }

    /**
     * Sets the schema whose parameters this projection has; the projection
     * takes the schema's name and description.
     */
    public void setFactory(ProjectionSchema schema)
    {
        _schema = schema;
        if (schema != null)
        {
            _name = schema.getName();
            _description = schema.getDescription();
            _longDescription = schema.getLongDescription();
        }
    }

    /**
     * The value at the schema index, in MKS units; 0 for an index past the
     * schema's parameters, which a subclass reading a wider layout may ask for.
     */
    protected double getValue(int index)
    {
        if (index >= _values.length)
            return 0.0;
        return ((Number)_values[index]).doubleValue();
    }

    /**
     * An index past the schema's parameters is ignored.
     */
    protected void setValue(int index, double value)
    {
        if (_values == null)
        {
            if (_schema == null)
                return;
            _values = new Object[_schema.getNumberOfParameters()];
        }
        if (index < _values.length)
            _values[index] = new Double(value);
    }

    /**
     * Writes the fields of the projection back into its values; here the
     * linear unit (or, without one, the angular unit) from the projection's
     * unit.
     */
    protected void assignValues()
    {
        if (_schema == null)
            return;
        if (_values == null)
            _values = new Object[_schema.getNumberOfParameters()];
        boolean linear = false;
        for (int i = 0; i < _values.length; i++)
        {
            if (_schema.getParameterSchema(i).getName().equals("LUNIT"))
            {
                _values[i] = _unit;
                linear = true;
            }
        }
        for (int i = 0; i < _values.length; i++)
        {
            if (_schema.getParameterSchema(i).getName().equals("AUNIT"))
            {
                if (!linear && _unit != null)
                    _values[i] = _unit;
                else if (_values[i] == null)
                    _values[i] = AngularUnit.DECIMAL_DEGREES;
            }
        }
    }

    public GeodeticObject createObject(GeodeticRow row, int offset)
        throws InvalidRowDataException
    {
        return new GenericProjection(_schema, row, offset);
    }

    public GeodeticObject createObject(Unit lunit, Unit aunit, String[] values, int offset)
        throws InvalidDataException
    {
        return new GenericProjection(lunit, aunit, values, offset, _schema);
    }

    public void init() throws ValidationException
    {
        makeHorizon(0.0, -Math.PI / 2.0, Math.PI / 2.0);
    }

    public void toGeographic(Point3D point) throws CalculationException
    {
        throw new CalculationException(getName());
    }

    public void fromGeographic(Point3D point) throws CalculationException
    {
        throw new CalculationException(getName());
    }

    /**
     * PROJECTION["name"] and the parameters, angles in the angular unit of the
     * values, followed by the linear unit.
     */
    public String getPEString()
    {
        if (_schema == null)
            return null;
        assignValues();
        String parameters = _schema.getPEString(getAngularUnit(), _unit, _values);
        if (parameters == null)
            return null;
        return "PROJECTION[\"" + _schema.getPEProjectionName() + "\"]" + parameters;
    }

    /**
     * True for projections of the same class on equivalent ellipsoids with
     * equivalent units.
     */
    protected boolean equalProjections(GenericProjection other)
    {
        if (other == null || other.getClass() != getClass())
            return false;
        if (_ellipsoid == null ? other._ellipsoid != null : !_ellipsoid.isEquivalent(other._ellipsoid))
            return false;
        if (_unit == null ? other._unit != null : !_unit.isEquivalent(other._unit))
            return false;
        return true;
    }

    /**
     * Equal projections with the same numeric values.
     */
    public boolean isEquivalent(Object other)
    {
        if (!(other instanceof GenericProjection))
            return false;
        GenericProjection o = (GenericProjection)other;
        if (!equalProjections(o))
            return false;
        if (_values == null || o._values == null)
            return _values == o._values;
        if (_values.length != o._values.length)
            return false;
        for (int i = 0; i < _values.length; i++)
        {
            if (_values[i] instanceof Number && o._values[i] instanceof Number
                && !RelativeCompare.eq(((Number)_values[i]).doubleValue(), ((Number)o._values[i]).doubleValue()))
                return false;
        }
        return true;
    }

    public Object clone()
    {
        GenericProjection copy = (GenericProjection)super.clone();
        if (_values != null)
            copy._values = _values.clone();
        return copy;
    }
}
