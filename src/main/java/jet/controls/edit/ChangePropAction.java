/*
 * Toggles each named property between a plain value and a change-by object. After each run it
 * stores the opposite form, so repeated act() calls alternate.
 */
package jet.controls.edit;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.controls.JetObject;
import jet.controls.JetProperty;

public class ChangePropAction extends PropertiesAction {
    /**
     * For each name, a Boolean: true means the stored value is set as the plain value, false means
     * it becomes the change-by object; it flips on every act().
     */
    Hashtable applied;

    /**
     * Each name must be added through this overload, because act() unboxes applied.get(name) and a
     * missing entry gives null.
     */
    public void putProperty(String name, Object value, boolean applied) {
        super.putProperty(name, value);
        this.applied.put(name, new Boolean(applied));
    }

    public ChangePropAction() {
        super();
        applied = new Hashtable(16);
    }

    public ChangePropAction(JetObject target) {
        super(target);
        applied = new Hashtable(16);
    }

    public int act() {
        JetProperty p;
        String name;
        for (Enumeration e = properties.keys(); e.hasMoreElements(); ) {
            name = (String) e.nextElement();
            p = target.nameToProperty(name);
            String o = (String) properties.get(name);
            Object r;
            boolean a = ((Boolean) applied.get(name)).booleanValue();
            // Applied: the current change-by object is saved, cleared and replaced by the plain
            // value. Otherwise: the current text is saved and the stored value becomes the
            // change-by object.
            if (a) {
                r = p.getChangeByObject();
                p.setChangeByObject(null);
                p.set(o);
            } else {
                r = p.toString();
                p.setChangeByObject(o);
            }
            properties.put(name, (r == null) ? "" : r);
            applied.put(name, new Boolean(!a));
        }
        return CHANGED;
    }


}
