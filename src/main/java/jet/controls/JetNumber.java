/*
 * A numeric property that keeps a boxed Number in value and uses defaultValue while isnull is set.
 * The readers cast to Number, so both fields must hold Numbers when read. The typed setValue
 * overloads box the argument as Integer, Long, Float or Double, clear isnull and fire a
 * PropertyChangeEvent. The public set overloads also fire the no-argument propertyChanged, while
 * setInt fires only the event.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.sql.Types;

import jet.convert.NumberInfo;

public class JetNumber extends JetProperty implements Integerable, NumberInfo {
    /**
     * Truncates any stored long, float or double to int.
     */
    public int get() {
        if (isnull) {
            return ( (Number)defaultValue).intValue();
        }
        return ( (Number)value).intValue();
    }
    public int intValue() {
        if (isnull) {
            return ( (Number)defaultValue).intValue();
        }
        return ( (Number)value).intValue();
    }
    public double doubleValue()
    {
	if (isnull)
	    return ((Number)defaultValue).doubleValue();

	return ((Number)value).doubleValue();
    }

    public void set(int value) {
        setValue(value);
        propertyChanged();

    }
    public String toString() {

        if (isnull) {
            return defaultValue.toString();
        }
        return value.toString();
    }
    /**
     * Returns 0 rather than the default value while isnull is set.
     */
    public int getInt() {
        if (isnull) {
            return 0;
        }
        return ( (Number)value).intValue();
    }

    public void setInt(int value) {

        Object oldvalue = this.value;

        this.value = new Integer(value);
        isnull = false;

        propertyChanged(new PropertyChangeEvent(this, name, oldvalue, this.value));
    }

    public JetNumber() {}
    /**
     * Constructs a JetNumber with a value and default value of 0.
     * @param obj the owning object
     * @param name the name of the property
     *
     */
    public JetNumber(JetObject obj, String name) {
        super(obj, name);

        value = new Integer(0);

        defaultValue = new Integer(0);

    }

    /**
     * Constructs a JetNumber with a value of 0 and the given default value.
     * @param obj the owning object
     * @param name the name of the property
     * @param value the default value
     *
     */

    public JetNumber(JetObject obj, String name, int value) {
        super(obj, name);

        // The int argument sets only the default; the current value always starts at 0.
        this.value = new Integer(0);

        defaultValue = new Integer(value);

    }

    public void set(long value)
    {
	setValue(value);
	propertyChanged();
    }

    public void set(float value)
    {
	setValue(value);
	propertyChanged();
    }

    public void set(double value)
    {
        setValue(value);
        propertyChanged();

    }

    /**
     * Parses the text as a double and truncates it toward zero: "3.7" is stored as 3 and "-2.9" as
     * -2. Null or empty text keeps the old value but still clears isnull and fires both notices.
     * Text that is not a number throws NumberFormatException.
     */
    public void set(String value) {

        Object oldvalue = this.value;

        if (value != null && value.length() != 0) {
            this.value = new Integer( (new Double(value)).intValue());
        }
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, name, oldvalue, this.value));
        propertyChanged();

    }
    public void setValue(int value) {
        Object oldvalue = this.value;

        this.value = new Integer(value);
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, name, oldvalue, this.value));
    }

    void setValue(long value) {
        Object oldvalue = this.value;

        this.value = new Long(value);
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, name, oldvalue, this.value));
    }

    void setValue(float value) {
        Object oldvalue = this.value;

        this.value = new Float(value);
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, name, oldvalue, this.value));
    }


    void setValue(double value) {
        Object oldvalue = this.value;

        this.value = new Double(value);
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, name, oldvalue, this.value));
    }

    public	int[] getMatchingSqlType() {
        // Built fresh on every call, so callers may change the returned array.
        final int[] values = {Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.NUMERIC, Types.DECIMAL, Types.FLOAT, Types.REAL, Types.DOUBLE};
        return values;
    }

    public float floatValue() {
        if (isnull) {
            return ( (Number)defaultValue).floatValue();
        }
        return ( (Number)value).floatValue();
    }

    public long longValue() {
        if (isnull) {
            return ( (Number)defaultValue).longValue();
        }
        return ( (Number)value).longValue();
    }
    /**
     * True only when the text parses as an int. "1.5", values outside the int range and null all
     * make parseInt throw, which gives false.
     */
    public boolean	addToAtomicAction(String value) {
	boolean isNumber = true;

	try {
		Integer.parseInt(value);
	}
	catch(NumberFormatException e)
	{
	     isNumber = false;
      	}

	return isNumber;
    }
}
