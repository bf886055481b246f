/*
 * Base class for numeric values: subclasses supply typed conversions and assignment from another
 * number. Assignment from a non-numeric value falls back to its string form. compare orders
 * numbers of different SQL types by their double values.
 */
package jet.connect;

public abstract class DbNumber extends DbValue
    {
    public abstract void setValue(DbNumber s);

    public void setValue(DbValue s)
        {
        if (s instanceof DbNumber)
            setValue((DbNumber) s);
        else
            setValue(s.toString());
        }

    public abstract int intValue();

    public abstract double doubleValue();


    public DbNumber()
        {
        super();
        }

    public DbNumber(DbColDesc colDesc)
        {
        super(colDesc);
        }

    public abstract byte byteValue();

    public abstract float floatValue();

    public abstract long longValue();

    public abstract short shortValue();


    public int compare(DbNumber another)
        {
        // Values of the same SQL type defer to compareTo. Otherwise a null sorts below any
        // non-null, two nulls are equal, and the rest compare as doubles, e.g. 2 against 2.5 gives
        // -1.
        if (this.desc.sqlType == another.desc.sqlType)
            return compareTo(another);
        if (another.bNull)
            return bNull ? 0 : 1;
        if (bNull)
            return another.bNull ? 0 : -1;
        double compareValueFirst = doubleValue();
        double compareValueSecond = another.doubleValue();
        if (compareValueFirst == compareValueSecond)
            return 0;
        else if (compareValueFirst < compareValueSecond)
            return -1;
        return 1;
        }
    }
