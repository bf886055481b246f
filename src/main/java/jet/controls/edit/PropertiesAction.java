/*
 * Holds new values for named properties of the target. On act() it writes them in and stores each
 * property's previous value in their place, so calling act() again undoes the change. References
 * and vectors take objects; other properties take strings.
 */
package jet.controls.edit;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetVector;

public class PropertiesAction extends Action {
    /**
     * Maps each property name to the value the next act() writes; after act() it holds the values
     * that were replaced.
     */
    Hashtable properties;

    public void putProperty(String name, String value) {
        properties.put(name, value);
    }

    public void putProperty(String name, Object value) {
        properties.put(name, value);
    }

    public Object getValue(String name) {
        return properties.get(name);
    }

    public PropertiesAction() {
        super();
        properties = new Hashtable(16);
    }

    public PropertiesAction(JetObject target) {
        super(target);
        properties = new Hashtable(16);
    }

    public Enumeration getNames() {
        return properties.keys();
    }

    /**
     * Returns the field itself, so changes made by the caller affect what act() writes.
     */
    public Hashtable getProperties() {
        return properties;
    }

    public boolean isEmpty() {
        return properties.isEmpty();
    }

    public int act() {
        JetProperty p;
        String name;
        for (Enumeration e = properties.keys(); e.hasMoreElements(); ) {
            name = (String) e.nextElement();
            p = target.nameToProperty(name);
            Object r;
            // For references an empty string means no object, and a null previous object is stored
            // as "", so the value survives the round trip.
            if (p instanceof JetReference) {
                r = p.getObject();
                Object o = properties.get(name);
                if (o instanceof String && ((String) o).length() == 0)
                    o = null;

                p.setObject(o);

            } else if (p instanceof JetVector) {
                r = p.getObject();
                p.setObject(properties.get(name));
            } else {
                // Other properties go through their string form, so the stored value must be a
                // String or the cast fails.
                r = p.toString();
                p.set((String) properties.get(name));
            }
            // Only existing keys are overwritten during the enumeration, so the key set stays the
            // same.
            properties.put(name, (r == null) ? "" : r);
        }
        // Returns INSENSIBILITY (0), which adds no flag bits to a batch result.
        return Action.INSENSIBILITY;
    }
}
