/*
 * A multi-selection property that keeps its list of choice strings apart from its selected value.
 * Every setter goes through setValue, which stores the value, clears isnull, and fires both a
 * PropertyChangeEvent and the no-argument propertyChanged notice; get returns defaultValue while
 * isnull is set.
 */
package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Vector;

public class JetMultiSel extends JetProperty {

    Vector choices = new Vector();

    public void removeAll() {

        choices.removeAllElements();
    }

    public void set(Object value) {
        setValue(value);
    }

    public void set(String value) {
        setValue(value);
    }

    public void setValue(Object value) {
        Object oldvalue = this.value;
        this.value = value;
        isnull = false;
        propertyChanged(new PropertyChangeEvent(this, name, oldvalue, this.value));
        propertyChanged();

    }
    public Object get() {
        if (isnull) {
            return defaultValue;
        }

        return value;
    }

    public String toString() {
        String ret = "";

        Object obj = get();

        if (obj != null) {
            ret = obj.toString();
        }

        return ret;
    }

    public JetMultiSel() {}

    public JetMultiSel(JetObject obj, String name) {
        super(obj, name);
        editorType = JetProperty.MULSEL_EDITOR;

    }

    public void add(String value) {
        choices.addElement(value);
    }

    /**
     * Returns -1 for any non-Integer value, including null.
     */
    public int intValue() {
        Object obj = get();

        if (obj instanceof Integer) {
            return ( (Integer)obj).intValue();
        }

        return -1;
    }

    /**
     * Replaces the list with the caller's Vector instead of appending to it, so later add and
     * remove calls change the caller's Vector.
     */
    public void addAll(Vector choices) {
        this.choices = choices;
    }

    public java.util.Vector getPropertyChoice() {
        return choices;
    }

    public	boolean	remove(String obj) {
        return choices.removeElement(obj);
    }

    public	void remove(int index) {
        choices.removeElementAt(index);
    }
}
