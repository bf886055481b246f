/*
 * Base for reversible edit steps on one target object; act() applies the step and returns flag
 * bits.
 */
package jet.controls.edit;

import jet.controls.JetObject;

public abstract class Action {
    /**
     * The flags are distinct bits (0, 1, 2, 4), so the results of several actions can be combined
     * with bitwise OR.
     */
    public static final int INSENSIBILITY = 0;
    public static final int SENSILE = 1;
    public static final int CHANGED = 2;
    public static final int TREMENDOUS = 4;
    JetObject target;

    public JetObject getTarget() {
        return target;
    }

    public void setTarget(JetObject target) {
        this.target = target;
    }

    public Action() {

    }

    public Action(JetObject target) {
        this.target = target;
    }

    public abstract int act();
}
