/*
 * Swaps each named property's change-by object with the value stored here, so a second act()
 * restores the first state.
 */
package jet.controls.edit;

import java.util.Enumeration;

import jet.controls.JetObject;
import jet.controls.JetProperty;

public class ChangeByPropAction extends PropertiesAction {

    public ChangeByPropAction() {
        super();
    }

    public ChangeByPropAction(JetObject target) {
        super(target);
    }

    /**
     * An empty string stands for null both ways. For example, if "x" is stored and the property
     * holds null, the property gets "x" and "" is stored back.
     */
    public int act() {
        JetProperty p;
        String name;
        for (Enumeration e = properties.keys(); e.hasMoreElements(); ) {
            name = (String) e.nextElement();
            p = target.nameToProperty(name);
            Object r = p.getChangeByObject();
            String s = (String) properties.get(name);
            p.setChangeByObject((s.length() == 0) ? null : s);
            properties.put(name, (r == null) ? "" : r);
        }
        return CHANGED;
    }
}
